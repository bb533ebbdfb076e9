/*
 * Tests the fighting rules: the damage arithmetic, combos and kill chains that reset after idle
 * ticks, experience and the level cap, pickups, a horse's stamina, and the hero's death. Most
 * tests call facing(), press keys and run ticks to step the engine, then read the counters the
 * engine keeps.
 */
package app.core.engine;

import static app.core.engine.Bare.press;
import static app.core.engine.Bare.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightRulesTest {
    /** An engine in area 1 with one enemy of the given kind right in front of the hero. */
    private static GameEngine facing(int kind) {
        GameEngine engine = Bare.inArea(1);
        // Only the hero stays in middleLayer, so the units placed by enterArea are gone. The enemy
        // is put 20 to the hero's right, and enemyTimers is sized to match the one-element enemies
        // array.
        engine.middleLayer.removeAllElements();
        engine.middleLayer.addElement(engine.hero);
        engine.enemies = new Unit[]{engine.enemy(kind, engine.hero.x + 20, engine.hero.y)};
        engine.enemyTimers = new int[1];
        return engine;
    }

    @Test
    public void aHitTakesAttackMinusDefenceAndACriticalDoubles() {
        // 50 - 20 = 30, and 60 with a critical. Attack 5 against defence 20 would give a negative
        // number, so the result is held at 1.
        assertEquals(30, GameEngine.damage(50, 20, false));
        assertEquals(60, GameEngine.damage(50, 20, true));
        assertEquals("a blow always hurts", 1, GameEngine.damage(5, 20, false));
        GameEngine engine = facing(0);
        // With critical at 0 the test expects no doubling, so the enemy loses exactly attack minus
        // enemyDefense.
        engine.critical = 0;
        Unit enemy = engine.enemies[0];
        press(engine, 4);
        assertEquals(enemy.maxHp - (engine.attack - engine.enemyDefense(enemy)), enemy.hp);
        assertEquals(0, engine.targetUnit);
        // damageNumbers[0] is expected to hold damageLife, and damageNumbers[1] the amount dealt.
        assertEquals(engine.damageLife, engine.damageNumbers[0]);
        assertEquals(engine.attack - engine.enemyDefense(enemy), engine.damageNumbers[1]);
    }

    @Test
    public void combosAndKillChainsEndOnTime() {
        GameEngine engine = facing(3);
        // With 10000 hp the enemy survives three blows, each followed by 4 ticks, so comboCount
        // and stance both reach 3. Then 12 idle ticks clear them both.
        engine.enemies[0].setHp(engine.enemies[0].maxHp = 10000);
        for (int i = 0; i < 3; i++) {
            press(engine, 4);
            ticks(engine, 4);
        }
        assertEquals(3, engine.comboCount);
        assertEquals("each 5 of a chain is the next stance", 3, engine.hero.stance);
        ticks(engine, 12);
        assertEquals(0, engine.comboCount);
        assertEquals(0, engine.hero.stance);

        // At 1 hp the next blow kills, which starts a chain with hitCount 1. 61 ticks without
        // another kill reset it to 0.
        engine.enemies[0].setHp(1);
        press(engine, 4);
        assertEquals(1, engine.hitCount);
        ticks(engine, 61);
        assertEquals(0, engine.hitCount);
    }

    @Test
    public void aKillGivesExperienceUpToTheLevelCap() {
        GameEngine engine = facing(2);
        engine.enemies[0].setHp(1);
        engine.critical = 0;
        press(engine, 4);
        // Killing this kind-2 enemy is expected to give 10 + 5 * 2 = 20 experience.
        assertEquals(10 + 5 * 2, engine.totalExp);
        assertEquals(0, engine.level);
        // Gaining exactly levelExpNeeded reaches level 1 and opens state 16 with popup 13. The
        // attack without the weapon then equals the second row of levelStats, at levelStatStride.
        engine.gainExp(engine.levelExpNeeded);
        assertEquals(1, engine.level);
        assertEquals(16, engine.state);
        assertEquals(13, engine.popupId);
        assertEquals(GameData.levelStats[GameData.levelStatStride], engine.attack - engine.weaponAttack[0]);
        // Without purchases[3], a huge gain stops at LEVEL_CAP, one point short of the next level.
        // With it, the same gain reaches MAX_LEVEL.
        engine.gainExp(1000000);
        assertEquals(GameEngine.LEVEL_CAP, engine.level);
        assertEquals("experience stops short of the capped level", engine.levelExpNeeded - 1, engine.totalExp - engine.levelStartExp);
        engine.purchases[3] = 1;
        engine.gainExp(1000000);
        assertEquals(GameEngine.MAX_LEVEL, engine.level);
    }

    @Test
    public void pickupsApplyTheirEffect() {
        GameEngine engine = facing(0);
        engine.hero.setHp(10);
        // A pickup placed on the hero is taken on the next tick. Item 35 restores full hp, clears
        // pickup and sets pickupTimer to 28; item 40 gives 200 experience.
        engine.pickup = new Sprite(4, 1, engine.hero.x, engine.hero.y);
        engine.pickupItem = 35;
        ticks(engine, 1);
        assertEquals("full hp", engine.hero.maxHp, engine.hero.hp);
        assertNull(engine.pickup);
        assertEquals(28, engine.pickupTimer);
        engine.pickup = new Sprite(4, 1, engine.hero.x, engine.hero.y);
        engine.pickupItem = 40;
        ticks(engine, 1);
        assertEquals(200, engine.pickupExp);
        assertTrue(engine.totalExp >= 200);
        // A pickup left in backLayer is removed with the layer when another area is entered.
        engine.pickup = new Sprite(4, 1, 0, 0);
        engine.backLayer.addElement(engine.pickup);
        engine.enterArea(2);
        assertNull("a pickup stays in its area", engine.pickup);
        assertEquals(0, engine.backLayer.size());
    }

    @Test
    public void aHorseRunsBackToTheCampAtZeroStamina() {
        GameEngine engine = Bare.inArea(1);
        engine.enemies = new Unit[0];
        // Horse 18 in slot 0 with 4 stamina: key 12 mounts it, and 8 ticks use the stamina up. The
        // hero is dismounted, the horse is marked away with popup 8 and cannot be ridden, and
        // entering the camp, area 0, brings it back.
        engine.horses[0] = 18;
        engine.horseSlot = 0;
        engine.stamina = 4;
        press(engine, 12);
        assertEquals(0, engine.hero.mount);
        ticks(engine, 8);
        assertEquals(-1, engine.hero.mount);
        assertEquals(1, engine.horseAway[0]);
        assertEquals(8, engine.popupId);
        engine.state = 41;
        press(engine, 12);
        assertEquals("a horse away cannot be ridden", -1, engine.hero.mount);
        engine.enterArea(0);
        assertEquals(0, engine.horseAway[0]);
    }

    @Test
    public void theHeroDiesAndReturnsToTheCamp() {
        GameEngine engine = facing(3);
        // With the enemy on the hero's x, 20 ticks kill the hero at 1 hp and give state 28. 40
        // more bring the revive offer for smsItem 1. Key 6 there returns play to 41, and 12 ticks
        // take the hero to map 0 with full hp.
        engine.enemies[0].x = engine.hero.x;
        engine.hero.setHp(1);
        ticks(engine, 20);
        assertEquals(28, engine.state);
        ticks(engine, 40);
        assertEquals("the revive offer", 29, engine.state);
        assertEquals(1, engine.smsItem);
        press(engine, 6);
        assertEquals(41, engine.state);
        ticks(engine, 12);
        assertEquals(0, engine.mapIndex);
        assertEquals(engine.hero.maxHp, engine.hero.hp);
    }
}
