/*
 * Tests SMS purchases. An offer opens state 29 with an smsItem, and bought(n) applies item n's
 * effect. purchases[n] marks n as paid, which campaignOpen, hasBestSuit and the bag's room depend
 * on.
 */
package app.core.engine;

import static app.core.engine.Bare.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseRulesTest {
    @Test
    public void aCampaignPastTheFirstNeedsItsPurchase() {
        GameEngine engine = Bare.engine();
        // With campaign 1 locked, choosing it offers smsItem 0. Key 6 goes back to state 12 on
        // campaign 0. Once purchases[0] is set, every campaign up to 7 is open.
        engine.campaignUnlocked[1] = 0;
        engine.openCampaigns();
        press(engine, 1, 5);
        assertEquals(29, engine.state);
        assertEquals(0, engine.smsItem);
        press(engine, 6);
        assertEquals(12, engine.state);
        assertEquals(0, engine.campaignView);
        assertFalse(engine.campaignOpen(1));
        engine.bought(0);
        engine.purchases[0] = 1;
        assertTrue("all eight open", engine.campaignOpen(7));
    }

    @Test
    public void aRefusedSmsBuysNothing() throws InterruptedException {
        GameEngine engine = Bare.inArea(1);
        // Key 5 starts sending (smsState 1). The test ticks up to 200 times, 10 ms apart, until
        // the send settles at smsState 2, with nothing bought.
        engine.offerPurchase(4, 17);
        press(engine, 5);
        assertEquals(1, engine.smsState);
        for (int i = 0; i < 200 && engine.smsState == 1; i++) {
            Thread.sleep(10);
            Bare.ticks(engine, 1);
        }
        assertEquals(2, engine.smsState);
        assertEquals(0, engine.purchases[4]);
        press(engine, 6);
        assertEquals(17, engine.state);
        assertFalse(engine.hasBestSuit());
    }

    @Test
    public void eachItemBuysItsEffect() {
        GameEngine engine = Bare.inArea(1);
        // From 1 hp, bought(1) gives level 5, 5 chests, full hp and full superRage. A second
        // bought(1) stops at LEVEL_CAP.
        engine.hero.setHp(1);
        engine.bought(1);
        assertEquals(5, engine.level);
        assertEquals(5, engine.chests);
        assertEquals(engine.hero.maxHp, engine.hero.hp);
        assertEquals(GameEngine.FULL_RAGE, engine.superRage);
        engine.bought(1);
        assertEquals("the level cap still holds", GameEngine.LEVEL_CAP, engine.level);

        // With the bag full, item 3 offers smsItem 2, and turning the offer down opens the bag
        // screen. Once purchases[2] is set, the same item goes into slot 6.
        for (int i = 1; i < 6; i++)
            engine.addItem(2);
        engine.receiveItem(3, 41);
        assertEquals("a full bag offers the bag expansion", 29, engine.state);
        assertEquals(2, engine.smsItem);
        press(engine, 6);
        assertEquals("refused: give the item up or replace a slot", 20, engine.state);
        engine.purchases[2] = 1;
        engine.receiveItem(3, 41);
        assertEquals(3, engine.weapons[6]);

        // With purchases[4] set, bought(4) gives the best suit and puts weapon 8, armor 17 and
        // horse 26 in the slots checked.
        engine.purchases[4] = 1;
        engine.bought(4);
        assertTrue(engine.hasBestSuit());
        assertEquals(8, engine.weapons[7]);
        assertEquals(17, engine.armors[1]);
        assertEquals(26, engine.horses[0]);
    }

    @Test
    public void thePauseMenusEntries() {
        GameEngine engine = Bare.inArea(1);
        // Key 6 opens the pause menu, state 17, and key 4 continues play. The second entry opens
        // settings (7), which key 6 leaves back to 17. Two steps up from there offer smsItem 4,
        // and one step up opens state 5.
        press(engine, 6);
        assertEquals(17, engine.state);
        press(engine, 4);
        assertEquals("continue", 41, engine.state);
        press(engine, 6, 1, 4);
        assertEquals(7, engine.state);
        press(engine, 6);
        assertEquals("settings go back to the pause menu", 17, engine.state);
        press(engine, 0, 0, 4);
        assertEquals(29, engine.state);
        assertEquals(4, engine.smsItem);
        press(engine, 6);
        press(engine, 0, 4);
        assertEquals(5, engine.state);
    }
}
