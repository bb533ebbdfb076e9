/*
 * Tests the skip key of the title sequence and the scrolling window of the main menu.
 */
package app.core.engine;

import static app.core.engine.Bare.press;
import static app.core.engine.Bare.ticks;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuRulesTest {
    @Test
    public void zeroSkipsOnlyTheTitleSequence() {
        GameEngine engine = Bare.engine();
        // In state 2, key 14 is ignored until key 5 answers the sound question (volume 5,
        // introStep 1). It is still ignored until 5 ticks load the intro pages (introStep 2), and
        // only then does it move to state 3.
        engine.state = 2;
        press(engine, 14);
        assertEquals("the sound question waits for its answer", 2, engine.state);
        press(engine, 5);
        assertEquals(5, engine.volume);
        assertEquals(1, engine.introStep);
        press(engine, 14);
        assertEquals("the intro pages still load", 2, engine.state);
        ticks(engine, 5);
        assertEquals(2, engine.introStep);
        press(engine, 14);
        assertEquals(3, engine.state);
    }

    @Test
    public void theMenuWindowScrollsDownSlowlyAndUpAtOnce() {
        GameEngine engine = Bare.engine();
        engine.openMenu();
        // menuTo stays 0 while the selection moves down three entries. The fourth move, to entry
        // 4, sets menuTo to 1. menuFrom follows only on the fifth tick, with menuScroll at 4 on
        // the tick before.
        press(engine, 1, 1, 1);
        assertEquals(0, engine.menuTo);
        press(engine, 1);
        assertEquals(4, engine.menuSelection);
        assertEquals(1, engine.menuTo);
        ticks(engine, 4);
        assertEquals(0, engine.menuFrom);
        assertEquals(4, engine.menuScroll);
        ticks(engine, 1);
        assertEquals(1, engine.menuFrom);
        assertEquals(0, engine.menuScroll);

        // Moving up, menuFrom follows at once when the selection passes above it. Up from entry 0
        // wraps to 8 with menuTo 5, and a key pressed during that scroll first finishes it, then
        // moves the selection to 0.
        press(engine, 0, 0, 0);
        assertEquals(1, engine.menuSelection);
        assertEquals(1, engine.menuFrom);
        press(engine, 0);
        assertEquals(0, engine.menuFrom);
        assertEquals(0, engine.menuTo);

        press(engine, 0);
        assertEquals("up from the first entry wraps to the last", 8, engine.menuSelection);
        assertEquals(5, engine.menuTo);
        press(engine, 1);
        assertEquals("a key during the scroll ends it first", 0, engine.menuSelection);
        assertEquals(0, engine.menuFrom);
        assertEquals(0, engine.menuTo);
    }
}
