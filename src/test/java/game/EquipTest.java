/*
 * Goes from play through the hero's info (18, 19) and its second tab to the weapon list (20, type
 * 0). It equips a weapon planted in slot 1, checks that attack and skin follow the change, and
 * then backs out to play.
 */
package game;

import static game.GameRunner.engine;
import static game.GameRunner.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EquipTest {
    @Test
    public void theHeroReadsHisInfoAndEquipsAnotherWeapon() {
        GameRunner.play();
        key(-6);
        assertEquals(18, engine.state);
        key(-5);
        assertEquals(19, engine.state);
        key(-7);
        key(-4);
        assertEquals(1, engine.tabIndex);
        key(-5);
        assertEquals(20, engine.state);
        assertEquals(0, engine.equipType);

        engine.weapons[1] = 4;
        engine.weaponAttack[1] = 50;
        int attack = engine.attack;
        Image skin = GameRunner.canvas.pageImages[3][0];
        key(-4);
        key(-5);
        assertEquals(1, engine.weaponSlot);
        // The old weapon's share is swapped for the new one's: an attack of 120 with
        // weaponAttack[0] at 20 becomes 120 - 20 + 50 = 150.
        assertEquals(attack - engine.weaponAttack[0] + 50, engine.attack);
        assertEquals(4, engine.weaponSkin);
        assertNotSame("the weapon's skin page is built anew", skin, GameRunner.canvas.pageImages[3][0]);
        key(-7);
        key(-7);
        assertEquals(41, engine.state);
    }
}
