/*
 * Drives duels and raids on a bare engine. A talk with kind 2 or kind 3, ended with true, opens
 * them; key presses choose and start them; direct hit() calls and ticks stand in for the fighting.
 * Each step is checked by the state number, popup id and counters the engine leaves, down to the
 * return to the camp on map 0.
 */
package app.core.engine;

import static app.core.engine.Bare.press;
import static app.core.engine.Bare.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DuelRaidRulesTest {
    /**
     * Runs a whole talk and ends it with true. Each test uses this to open a duel (kind 2) or a
     * raid (kind 3).
     */
    private static void talkedTo(GameEngine engine, int kind) {
        engine.talk(kind);
        engine.endTalk(true);
    }

    @Test
    public void bothAreRefusedWithoutTheBestSuit() {
        GameEngine engine = Bare.inArea(0);
        talkedTo(engine, 2);
        assertEquals(16, engine.state);
        assertEquals(31, engine.popupId);
        // With purchases[4] unset, both talks end in state 16 with popup 31 instead of opening
        // their screen. The state is set back to 41 so that the second talk starts from the area
        // again.
        engine.state = 41;
        talkedTo(engine, 3);
        assertEquals(31, engine.popupId);
    }

    @Test
    public void aDuelCountsDownGoesOnWithoutHealingAndKeepsItsRecord() {
        GameEngine engine = Bare.inArea(0);
        // Marking item 4 as bought is what the refused test lacks, so this time kind 2 reaches
        // state 31.
        engine.purchases[4] = 1;
        talkedTo(engine, 2);
        assertEquals(31, engine.state);
        press(engine, 4);
        assertEquals(32, engine.state);
        assertEquals(1, engine.enemies.length);
        Unit general = engine.enemies[0];
        assertTrue(general.kind >= 4);
        assertEquals(general.maxHp, general.hp);
        // 80 ticks run out the countdown, and the fight goes on in state 41.
        ticks(engine, 80);
        assertEquals(41, engine.state);
        // The hero loses 10 hp before the general falls, so an unchanged hp afterwards shows that
        // nothing healed him between generals.
        engine.hero.setHp(engine.hero.hp - 10);
        int hp = engine.hero.hp;
        // A hit for exactly the general's hp defeats him. The duel then moves on to a second
        // general (duelCount 2, state 32) rather than back to the area.
        engine.hit(0, general.hp, false);
        assertEquals("the next general", 32, engine.state);
        assertEquals(2, engine.duelCount);
        assertEquals(hp, engine.hero.hp);
        engine.state = 41;
        // At zero hp the next tick ends the duel in state 33 with duelResult 1. After key 6,
        // records[4] holds that 1, and 12 ticks bring the hero to map 0 in the camp.
        engine.hero.setHp(0);
        ticks(engine, 1);
        assertEquals(33, engine.state);
        assertEquals(1, engine.duelResult);
        press(engine, 6);
        assertEquals(1, engine.records[4]);
        ticks(engine, 12);
        assertEquals(0, engine.mapIndex);
        assertTrue(engine.inCamp);
    }

    @Test
    public void aRaidIsChosenFoughtAndWon() {
        GameEngine engine = Bare.inArea(0);
        engine.purchases[4] = 1;
        talkedTo(engine, 3);
        assertEquals(34, engine.state);
        // The selection starts at raid 0. Key 0 wraps it to the last raid, and two presses of key
        // 1 go last, then 0, then 1.
        press(engine, 0);
        assertEquals("up from the first wraps", GameData.raidNames.length - 1, engine.raid);
        press(engine, 1, 1);
        assertEquals(1, engine.raid);
        press(engine, 4);
        ticks(engine, 12);
        // raidData holds raidStride values per raid. For raid 1 the test expects its map at offset
        // 0, its enemy count at offset 2, and at offset 3 the least experience the raid must add.
        assertEquals(GameData.raidData[GameData.raidStride], engine.mapIndex);
        assertEquals(GameData.raidData[GameData.raidStride + 2], engine.enemies.length);
        engine.state = 41;
        int exp = engine.totalExp;
        for (int i = 0; i < engine.enemies.length; i++)
            engine.hit(i, engine.enemies[i].hp, false);
        assertTrue(engine.totalExp >= exp + GameData.raidData[GameData.raidStride + 3]);
        // If the experience opened state 16, as a level-up does, key 4 closes it so that the
        // return can go on.
        if (engine.state == 16)
            press(engine, 4);
        ticks(engine, 12);
        assertEquals(0, engine.mapIndex);
        engine.transitionMode = 0; // the flash has ended: a bare screen draws none
        ticks(engine, 26);
        assertEquals("after the camp's name, the raid's success", 23, engine.popupId);
    }
}
