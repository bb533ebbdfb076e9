/*
 * Checks a fight in the first area past the camp: one attack hurts an enemy, targets it and builds
 * rage, and a full-rage super attack empties rage and reaches the last enemy as well. It also
 * checks that canvas.advanceX gives equal advances for the pairs 20/36 and 24/40.
 */
package game;

import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.core.engine.Unit;

public class FightTest {
    @Test
    public void theHeroFightsTheEnemiesOfAnArea() {
        GameRunner.play();
        GameRunner.walk(true);
        assertTrue(engine.enemies.length > 0);
        Unit enemy = engine.enemies[0];
        engine.hero.facing = 0;
        // With facing 0 and the hero 20 px to the left of the enemy, the enemy is within reach of
        // one attack on key -5.
        engine.hero.x = enemy.x - 20;
        engine.hero.y = enemy.y;
        key(-5);
        waitFor("the first fight's tip", 1000, () -> engine.state == 15);
        assertEquals(0, engine.tipIndex);
        // Key 48 closes tip 0; by then the blow has landed, so hp is below maxHp, targetUnit is 0
        // and rage is above 0.
        key(48);
        assertTrue(enemy.hp < enemy.maxHp);
        assertEquals(0, engine.targetUnit);
        assertTrue(engine.rage > 0);

        engine.rage = 1000;
        key(57);
        waitFor("the rage tip out of the way", 1000, () -> engine.state == 41 || engine.state == 15);
        if (engine.state == 15)
            key(48);
        assertEquals(0, engine.rage);
        assertTrue("the super attack strikes every enemy", engine.enemies[engine.enemies.length - 1].hp < engine.enemies[engine.enemies.length - 1].maxHp);
    }

    @Test
    public void bottomAnchoredNumbersAdvanceByTheGlyphWidth() {
        BattleCanvas canvas = GameRunner.start();
        waitFor("the pictures loaded", 20000, () -> engine.state >= 2);
        assertEquals("damage numbers", canvas.advanceX(34, 1, 100, 20), canvas.advanceX(34, 1, 100, 36));
        assertEquals("the hit count", canvas.advanceX(34, 1, 100, 24), canvas.advanceX(34, 1, 100, 40));
    }
}
