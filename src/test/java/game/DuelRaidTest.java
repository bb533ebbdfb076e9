/*
 * Checks, in the running emulator, that the camp's duel (person 2) and raid (person 3) are refused
 * with popup 31 until purchases[4] is set, and are played after that. The duel against two
 * generals is lost and recorded, and the raid is won for at least 300 experience. A raid left
 * through the pause menu is not resumed: continue returns to the camp instead.
 */
package game;

import static game.GameRunner.choose;
import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DuelRaidTest {
    @Test
    public void duelAndRaidAreRefusedThenPlayedWithTheBestSuit() {
        GameRunner.play();
        GameRunner.talkTo(2);
        assertEquals(16, engine.state);
        assertEquals("without the best suit", 31, engine.popupId);
        waitFor("play", 5000, () -> engine.state == 41);

        // Marks the best suit as bought without the SMS purchase, so talking to person 2 now opens
        // the duel screen (31) instead of popup 31.
        engine.purchases[4] = 1;
        GameRunner.talkTo(2);
        assertEquals(31, engine.state);
        key(-6);
        assertEquals(32, engine.state);
        waitFor("the duel", 8000, () -> engine.state == 41);
        // A general with 1 hp, and the hero 20 px before him facing him, falls to one attack key,
        // which brings on the second general (duelCount 2).
        engine.enemies[0].setHp(1);
        engine.hero.facing = engine.enemies[0].x > engine.hero.x ? 0 : 1;
        engine.hero.x = engine.enemies[0].x + (engine.hero.facing == 0 ? -20 : 20);
        engine.hero.y = engine.enemies[0].y;
        key(-5);
        waitFor("the second general", 2000, () -> engine.duelCount == 2);
        assertEquals(32, engine.state);
        waitFor("the second duel", 8000, () -> engine.state == 41);
        // Zero hero hp loses the second duel, so the record screen (33) shows duelResult 1, and
        // leaving it stores 1 in records[4].
        engine.hero.setHp(0);
        waitFor("the record", 2000, () -> engine.state == 33);
        assertEquals(1, engine.duelResult);
        key(-7);
        assertEquals(1, engine.records[4]);
        waitFor("the camp", 5000, () -> engine.inCamp && engine.state == 41);

        GameRunner.talkTo(3);
        assertEquals(34, engine.state);
        key(-6);
        waitFor("the raid's area", 5000, () -> engine.mapIndex == 1 && engine.sceneReady);
        assertEquals(6, engine.enemies.length);
        waitFor("play", 5000, () -> engine.state == 41);
        for (int i = 0; i < engine.enemies.length; i++)
            engine.enemies[i].setHp(1);
        // Full rage plus key 57 fires the super attack, which hits every enemy, so all six enemies
        // at 1 hp fall together.
        engine.rage = 1000;
        key(57);
        waitFor("the raid won", 3000, () -> engine.totalExp >= 300);
        // A popup with popupLength 0 stays up until key -5 closes it.
        if (engine.state == 16 && engine.popupLength == 0)
            key(-5);
        waitFor("the camp", 8000, () -> engine.inCamp);
        assertTrue(engine.totalExp >= 300);
        waitFor("the raid's success", 8000, () -> engine.state == 16 && engine.popupId == 23);
        waitFor("play", 8000, () -> engine.state == 41);
    }

    /**
     * Key -7 pauses, then two presses of -2 and one of -6 reach the main menu (5); the message
     * names the popup if one blocked the way.
     */
    private static void pauseToMenu() {
        key(-7);
        key(-2);
        key(-2);
        key(-6);
        assertEquals("popup " + engine.popupId, 5, engine.state);
    }

    @Test
    public void aRaidLeftByThePauseMenuIsNotContinued() {
        // Starts a new game only when nothing runs or the menu is shown; otherwise the test goes
        // on from the camp that the previous test left.
        if (GameRunner.canvas == null || engine.state == 5)
            GameRunner.play();
        engine.purchases[4] = 1;
        GameRunner.talkTo(3);
        key(-6);
        waitFor("the raid's area", 8000, () -> engine.mapIndex == 1 && engine.state == 41 && engine.transitionMode == 0);
        GameRunner.sleep(200);
        if (engine.state == 15)
            key(48);
        pauseToMenu();
        // Continue (entry 1) comes back to the camp, not to the raid's area.
        choose(1);
        key(-6);
        key(-6);
        waitFor("the camp", 5000, () -> engine.state == 41 && engine.inCamp);
        GameRunner.walk(true);
        pauseToMenu();
    }
}
