/*
 * Boots the MIDlet through GameRunner and follows the start-up states in order: loading (1), the
 * sound question (2), the intro pages, the opening (3), the title (4) and the main menu (5). It
 * then checks that hiding the canvas moves the engine to state 9 and that a key brings back the
 * state it left.
 */
package game;

import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class BootTest {
    @Test
    public void bootsThroughTheIntroToTheMainMenu() {
        GameRunner.start();
        assertEquals("http://games.example/push/2", GameRunner.canvas.midlet.pushUrls[1]);
        waitFor("the loading screen", 10000, () -> engine.state == 1);
        waitFor("the sound question", 20000, () -> engine.state == 2);
        assertEquals(0, engine.introStep);
        assertTrue(!GameRunner.canvas.isPageEmpty(44));
        // Key -7 at the sound question leaves the volume at 0.
        key(-7);
        assertEquals(0, engine.volume);
        waitFor("the intro pages", 5000, () -> engine.introStep == 2);
        assertTrue(!GameRunner.canvas.isPageEmpty(31));
        int frame = engine.overlays[0].frame;
        waitFor("the rider walking", 2000, () -> engine.overlays[0].frame != frame);
        waitFor("the opening", 20000, () -> engine.state == 3);
        waitFor("the title", 10000, () -> engine.state == 4);
        key(-5);
        waitFor("the main menu", 2000, () -> engine.state == 5);
        key(-2);
        assertEquals(1, engine.menuSelection);

        // Making another Displayable current hides the canvas, so the engine keeps 5 in
        // previousState and waits in state 9 until key -5 restores it.
        GameRunner.show(new Form("away"));
        waitFor("the hidden state", 2000, () -> engine.state == 9);
        assertEquals(5, engine.previousState);
        GameRunner.show(GameRunner.canvas);
        key(-5);
        assertEquals(5, engine.state);
    }
}
