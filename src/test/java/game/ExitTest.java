/*
 * Opens menu entry 8, the exit screen (36), which shows one of the games 0 to 2, and checks that
 * key -7 there stops the MIDlet's canvas.
 */
package game;

import static game.GameRunner.choose;
import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitShowsAGameAndBackQuits() {
        GameRunner.menu();
        choose(8);
        assertEquals(36, engine.state);
        assertTrue(engine.gameInfo >= 0 && engine.gameInfo <= 2);
        key(-7);
        waitFor("the game to end", 2000, () -> GameRunner.canvas.stopped);
    }
}
