/*
 * Takes a new game from the campaign screen (12) into campaign 1's camp. The second entry is
 * offered for sale (29), and the first leads to campaign view 1 and the camp's opening talk
 * (dialogMode 2). Talking to person 0 leads to the task (21), and walking right into area 1 shows
 * tip 3 and a minimap that shows only while key 49 is held.
 */
package game;

import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldTest {
    @Test
    public void aCampaignIsChosenItsCampWalkedAndItsAreasEntered() {
        GameRunner.menu();
        GameRunner.newGame();
        assertEquals(12, engine.state);
        // Key -2 moves to the second campaign and -6 opens its sale screen; -1 later moves back to
        // the first.
        key(-2);
        key(-6);
        assertEquals("the second campaign is offered for sale", 29, engine.state);
        key(-7);
        assertEquals(12, engine.state);
        assertEquals(0, engine.campaignView);
        key(-1);
        key(-6);
        assertEquals(1, engine.campaignView);
        assertEquals(2, engine.stages[2]);
        key(-6);
        waitFor("play", 3000, () -> engine.state == 41 || engine.state == 14);
        waitFor("the camp's first words", 3000, () -> engine.state == 14);
        assertEquals(2, engine.dialogMode);
        key(48);
        waitFor("play", 3000, () -> engine.state == 41);
        assertTrue(engine.inCamp);

        // Standing at 110, 220 selects person 0 without any key.
        engine.hero.x = 110;
        engine.hero.y = 220;
        waitFor("the person selected", 1000, () -> engine.selectedNpc == 0);
        key(-5);
        assertEquals(14, engine.state);
        assertEquals(0, engine.dialogMode);
        int lines = 0;
        while (engine.state == 14 && lines++ < 10)
            key(48);
        assertEquals("the talk leads to the task", 21, engine.state);
        key(-7);
        assertEquals(41, engine.state);

        // At x 470 with right held, the hero leaves the camp for area 1, which starts a
        // transition.
        engine.hero.x = 470;
        GameRunner.display.keyPressed(-4);
        waitFor("the next area", 3000, () -> engine.mapIndex == 1);
        GameRunner.display.keyReleased(-4);
        assertTrue(!engine.inCamp);
        assertTrue(engine.transitionMode > 0 || engine.transitionTick > 0);
        waitFor("the minimap tip", 3000, () -> engine.state == 15);
        assertEquals(3, engine.tipIndex);
        key(48);
        assertEquals(41, engine.state);
        // The map shows only while key 49 is held: showMap is 1 when pressed and 0 after release.
        GameRunner.display.keyPressed(49);
        GameRunner.sleep(100);
        assertEquals(1, engine.showMap);
        GameRunner.display.keyReleased(49);
        GameRunner.sleep(100);
        assertEquals(0, engine.showMap);
    }
}
