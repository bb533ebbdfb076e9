/*
 * Checks buying the best suit from the pause menu (17). The SMS screen (29) for item 4 fails
 * (smsState 2) while the carrier Connection refuses to send. After setAccepting(true) the purchase
 * succeeds, records the message and grants the suit.
 */
package game;

import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PurchaseTest {
    @Test
    public void theBestSuitIsRefusedByTheCarrierUntilItAccepts() {
        GameRunner.play();
        key(-7);
        assertEquals(17, engine.state);
        key(-1);
        assertEquals(0, engine.pauseSelection);
        key(-6);
        assertEquals(29, engine.state);
        assertEquals(4, engine.smsItem);
        key(-6);
        waitFor("the refusal", 5000, () -> engine.smsState == 2);
        assertEquals(0, engine.purchases[4]);
        // Nothing is kept, because a refused send throws before it adds to sent().
        assertTrue(Connection.sent().isEmpty());
        key(-7);
        assertEquals(17, engine.state);

        Connection.setAccepting(true);
        try {
            key(-6);
            key(-6);
            waitFor("the purchase", 5000, () -> engine.state == 30);
            assertEquals(3, engine.smsState);
            assertTrue(engine.hasBestSuit());
            assertEquals("sms://10660000 BUY4 suit", Connection.sent().elementAt(0));
            key(-7);
            assertEquals(17, engine.state);
        } finally {
            Connection.setAccepting(false);
        }
    }
}
