/*
 * Checks the game centre (menu entry 2, state 35). Its arrows animate through pushTick, left and
 * right move pushSelection among three games and wrap at the ends, back returns to the menu, and
 * choosing a game with -6 stops the MIDlet.
 */
package game;

import static game.GameRunner.choose;
import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinksTest {
    @Test
    public void theGameCentreChoosesAGameAndItsLinkEndsTheGame() {
        GameRunner.menu();
        choose(2);
        assertEquals(35, engine.state);
        int tick = engine.pushTick;
        waitFor("the arrows moving", 1000, () -> engine.pushTick > tick);
        key(-3);
        assertEquals("left from the first game wraps", 2, engine.pushSelection);
        key(-4);
        key(-4);
        assertEquals(1, engine.pushSelection);
        key(-7);
        assertEquals(5, engine.state);
        choose(2);
        key(-4);
        key(-6);
        waitFor("the game to end", 2000, () -> GameRunner.canvas.stopped);
    }
}
