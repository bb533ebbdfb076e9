/*
 * Plays a stage from its task to its rating. It takes the task from person 0 (21, missionState 1),
 * clears every enemy of area 2 and walks back to hand the task in (missionState 2). It then checks
 * that the rating screens lead to the campaign screen with campaignView 1 and stage 1.
 */
package game;

import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.engine.Unit;

public class StageTest {
    @Test
    public void aStageIsPlayedFromItsTaskToItsRating() {
        GameRunner.play();
        GameRunner.talkTo(0);
        assertEquals(21, engine.state);
        key(-6);
        assertEquals(1, engine.missionState);
        waitFor("play", 5000, () -> engine.state == 41);
        GameRunner.walk(true);
        GameRunner.walk(true);
        assertEquals(2, engine.mapIndex);
        for (Unit enemy : engine.enemies) {
            enemy.setHp(1);
            // Each enemy, set to 1 hp, gets up to ten attacks from 20 px to its left, with any tip
            // closed by 48, before the loop moves on.
            for (int i = 0; i < 10 && enemy.hp > 0; i++) {
                engine.hero.facing = 0;
                engine.hero.x = enemy.x - 20;
                engine.hero.y = enemy.y;
                key(-5);
                while (engine.state == 15)
                    key(48);
                GameRunner.sleep(200);
            }
        }
        waitFor("the task done", 3000, () -> engine.missionState == 2);
        waitFor("play", 5000, () -> engine.state == 41);
        GameRunner.walk(false);
        GameRunner.walk(false);
        GameRunner.talkTo(0);
        assertEquals(21, engine.state);
        // After the task is done, the task screen opens with cursor 1.
        assertEquals(1, engine.cursor);
        key(-6);
        assertEquals(22, engine.state);
        key(-5);
        assertEquals(24, engine.state);
        key(-7);
        assertEquals(12, engine.state);
        assertEquals(1, engine.campaignView);
        assertEquals(1, engine.stage);
    }
}
