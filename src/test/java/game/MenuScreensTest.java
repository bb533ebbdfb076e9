/*
 * Checks the main menu's screens from state 5, which the @Before method reaches. It covers new
 * game and continue with the record store as the save, the save read back by a freshly built
 * engine, the volume setting driving the music Player, the help pages, about and the board. All
 * tests share one running game, so each one ends back at the menu.
 */
package game;

import static game.GameRunner.choose;
import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import app.core.engine.GameEngine;

public class MenuScreensTest {
    @Before
    public void atTheMenu() {
        GameRunner.menu();
    }

    /**
     * Any record store counts as a save; a null from listRecordStores counts as none.
     */
    private static boolean saved() {
        String[] names = RecordStore.listRecordStores();
        return names != null && names.length > 0;
    }

    @Test
    public void newGameContinueAndTheSave() {
        choose(0);
        assertEquals("no save: the story starts at once", 1, engine.introPage);
        int shown = engine.textProgress;
        waitFor("the story typing", 1000, () -> engine.textProgress > shown);
        key(-5);
        // Key -5 while the story is still typing only reaches state 6; keys 48 and -5 then go on
        // to the campaign screen (12).
        assertEquals("5 waits for the story's end", 6, engine.state);
        key(48);
        key(-5);
        assertEquals(12, engine.state);
        // Marks ratings[2], so that the value continue reads back proves the save held it.
        engine.ratings[2] = 3;
        key(-7);
        waitFor("the menu", 1000, () -> engine.state == 5);
        assertTrue("leaving the game saves it", saved());

        engine.ratings[2] = 0;
        choose(1);
        assertEquals(12, engine.state);
        assertEquals("continue reads the save", 3, engine.ratings[2]);
        key(-7);

        // With a save present, new game asks first (introPage 0): -4 then -6 answers no and keeps
        // the store, while -6 alone answers yes and deletes it.
        choose(0);
        assertEquals("a save asks before it is wiped", 0, engine.introPage);
        key(-4);
        key(-6);
        assertEquals("no keeps it", 5, engine.state);
        assertTrue(saved());
        choose(0);
        key(-6);
        assertEquals(1, engine.introPage);
        assertTrue("yes wipes it", !saved());
        assertEquals(0, engine.ratings[2]);
        key(48);
        key(-5);
        key(-7);
    }

    @Test
    public void theSaveIsReadWhenTheGameStartsAgain() throws Exception {
        GameRunner.newGame();
        engine.qqScore = 30;
        key(-7);
        waitFor("the menu", 1000, () -> engine.state == 5);
        // A second GameEngine on the same canvas, given the first one's loadOrder, acts as a
        // restart; the old engine is suspended before the canvas switches to the new one.
        GameEngine restarted = new GameEngine(GameRunner.canvas, 240, 320, GameRunner.canvas.midlet);
        restarted.loadOrder = engine.loadOrder;
        engine.suspend();
        GameRunner.canvas.engine = GameRunner.engine = restarted;
        GameRunner.toMenu(-6);
        choose(3);
        assertEquals(37, engine.state);
        assertEquals("the score before continue", 30, engine.qqScore);
        key(-7);
        // Deletes the store so later tests start without this save.
        RecordStore.deleteRecordStore("save");
    }

    @Test
    public void settingsDriveTheVolumeAndTheMusic() {
        choose(4);
        assertEquals(7, engine.state);
        assertEquals(5, engine.volume);
        assertEquals(Player.STARTED, engine.music.getState());
        key(-4);
        assertEquals(6, engine.volume);
        // Eight steps down from 6 go past 0 and show that the volume clamps there; at 0 the music
        // stops, and one step up starts it again.
        for (int i = 0; i < 8; i++)
            key(-3);
        assertEquals("the volume stops at 0", 0, engine.volume);
        assertTrue(engine.music.getState() != Player.STARTED);
        key(-4);
        assertEquals(Player.STARTED, engine.music.getState());
        key(-7);
        assertEquals(5, engine.state);
    }

    @Test
    public void helpTurnsItsPages() {
        choose(5);
        assertEquals(8, engine.state);
        assertTrue(engine.helpPageCount >= 9);
        key(-4);
        assertEquals(1, engine.helpPage);
        key(-3);
        key(-3);
        assertEquals("left from the first page wraps", engine.helpPageCount - 1, engine.helpPage);
        // Sets helpPage to 5 through 8 directly, with time to paint each, so the later pages are
        // drawn without being asserted.
        for (int i = 5; i < 9; i++) {
            engine.helpPage = i;
            GameRunner.sleep(150);
        }
        key(-7);
        assertEquals(5, engine.state);
    }

    @Test
    public void aboutAndTheBoard() {
        choose(7);
        assertEquals(10, engine.state);
        key(-7);
        assertEquals(5, engine.state);
        choose(6);
        assertEquals(11, engine.state);
        key(-4);
        assertEquals(1, engine.boardPage);
        key(-3);
        assertEquals(0, engine.boardPage);
        key(-7);
        assertEquals(5, engine.state);
    }
}
