/*
 * Runs a GameEngine made by Bare, without the emulator, feeding it key codes through press and
 * frames through ticks. It checks two rules: the campaign list keeps its visible window
 * (campaignTop) in step with the chosen campaign, and the hero's walk is clamped at both ends of
 * the row of areas, at x 0 in the camp (area 0) and at AREA_WIDTH in area 5, instead of moving him
 * into another area.
 */
package app.core.engine;

import static app.core.engine.Bare.press;
import static app.core.engine.Bare.ticks;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WorldRulesTest {
    @Test
    public void theCampaignWindowFollowsTheChoice() {
        GameEngine engine = Bare.engine();
        engine.openCampaigns();
        press(engine, 0);
        assertEquals(7, engine.campaign);
        assertEquals(3, engine.campaignTop);
        press(engine, 1);
        assertEquals(0, engine.campaignTop);
        press(engine, 1, 1, 1, 1, 1);
        assertEquals(5, engine.campaign);
        assertEquals(1, engine.campaignTop);
    }

    @Test
    public void theRowOfAreasEndsAtTheCampAndAtTheLastArea() {
        GameEngine engine = Bare.engine();
        engine.startStage();
        ticks(engine, 1);
        assertEquals("the loading screen is painted with its page loaded", 13, engine.state);
        assertEquals(0, engine.frameCount);
        ticks(engine, 1);
        assertEquals("the camp's first words", 14, engine.state);
        engine.endTalk(false);
        // With the hero at x 2 and key 2 held for three ticks, he stops at 0 facing 1 and mapIndex
        // stays 0, because the camp has no area to its left.
        engine.hero.x = 2;
        engine.onKeyPressed(2);
        ticks(engine, 3);
        assertEquals(0, engine.mapIndex);
        assertEquals(0, engine.hero.x);
        assertEquals(1, engine.hero.facing);
        engine.onKeyReleased(2);

        engine.enterArea(5);
        // State 41 is the play state in the other tests; it is set here directly so that key 20
        // moves the hero at once.
        engine.state = 41;
        engine.hero.x = GameEngine.AREA_WIDTH - 2;
        engine.onKeyPressed(20);
        ticks(engine, 3);
        assertEquals(5, engine.mapIndex);
        assertEquals(GameEngine.AREA_WIDTH, engine.hero.x);
        engine.enterArea(4);
        assertEquals("entering from the right edge", GameEngine.AREA_WIDTH - 10, engine.hero.x);
    }
}
