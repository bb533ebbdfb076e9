/*
 * Checks the equipment rules. equip() recomputes attack, defense, the weapon skill and the stamina
 * from GameData.itemEffects, and a horse marked away cannot be equipped. A new item that meets a
 * full bag goes through state 29 into the bag screen, state 20, where it either replaces a slot or
 * is given up.
 */
package app.core.engine;

import static app.core.engine.Bare.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquipRulesTest {
    @Test
    public void equippingChangesTheHerosStats() {
        GameEngine engine = Bare.inArea(0);
        int attack = engine.attack;
        assertTrue(engine.addItem(5));
        engine.itemStats(19);
        engine.putItem(19, 0);
        assertTrue(engine.equip(0, 1));
        // The expected attack drops itemEffects[0] and adds itemEffects[5], so equip(0, 1) swaps
        // out item 0 for item 5.
        assertEquals(attack - GameData.itemEffects[0] + GameData.itemEffects[5], engine.attack);
        assertEquals("weapon 5 has a skill", 28, engine.weaponSkills[1]);
        assertEquals(1, engine.hero.skillIcon);
        int defense = engine.defense;
        assertTrue(engine.equip(2, 0));
        assertEquals(defense + GameData.itemEffects[19], engine.defense);
        assertEquals(engine.horseStamina[0], engine.maxStamina);
    }

    @Test
    public void aRunAwayHorseIsRefused() {
        GameEngine engine = Bare.inArea(1);
        engine.addItem(18);
        engine.addItem(20);
        // With horseAway[0] at 1, slot 0 is refused and horseSlot stays -1, while the horse in
        // slot 1 can still be equipped.
        engine.horseAway[0] = 1;
        assertFalse(engine.equip(2, 0));
        assertEquals(-1, engine.horseSlot);
        assertTrue(engine.equip(2, 1));
    }

    @Test
    public void aNewItemMeetsAFullBag() {
        GameEngine engine = Bare.inArea(0);
        // Counting from 1, this fills every remaining slot of bagSize(), so item 7 then meets a
        // full bag and opens state 29.
        for (int i = 1; i < engine.bagSize(); i++)
            assertTrue(engine.addItem(1));
        engine.receiveItem(7, 41);
        assertEquals(29, engine.state);
        press(engine, 6);
        assertEquals("the bag opens with the new item", 20, engine.state);
        assertEquals(3, engine.cursor);
        assertEquals(7, engine.rewardItem);
        // The cursor starts at 3. Key 3 twice, then key 4, asks to replace (replaceChoice 0). Key
        // 3 and then key 4 answer no, which sets replaceChoice to -1 and stays in state 20.
        press(engine, 3, 3);
        press(engine, 4);
        assertEquals(0, engine.replaceChoice);
        press(engine, 3, 4);
        assertEquals("no keeps the slot", -1, engine.replaceChoice);
        assertEquals(20, engine.state);
        // Two presses of key 4 replace weapon slot 2 with item 7. weaponAttack[2] takes item 7's
        // effect, and play returns to state 41.
        press(engine, 4, 4);
        assertEquals(7, engine.weapons[2]);
        assertEquals(GameData.itemEffects[7], engine.weaponAttack[2]);
        assertEquals(41, engine.state);

        engine.receiveItem(6, 41);
        // Key 6 twice reaches the give-up question with discardChoice 0. Key 4 confirms it, so
        // item 6 appears in none of the first ten weapon slots.
        press(engine, 6, 6);
        assertEquals(0, engine.discardChoice);
        press(engine, 4);
        assertEquals(41, engine.state);
        for (int i = 0; i < 10; i++)
            assertTrue("the new item is given up", engine.weapons[i] != 6);
    }
}
