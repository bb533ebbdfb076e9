package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Headless;

import app.core.engine.GameEngine;

/**
 * Starts the MIDlet in MicroEmulator's headless launcher inside the test's JVM, with the system
 * class loader so that the test sees the game's own objects, and drives it with raw key codes.
 */
public final class GameRunner {
    static BattleCanvas canvas;
    static GameEngine engine;
    static DisplayAccess display;

    private GameRunner() {
    }

    static BattleCanvas start() {
        if (canvas != null)
            return canvas;
        final String[] args = {"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "src/main/jad/MANIFEST.MF", "game.GameMIDlet"};
        Thread thread = new Thread(() -> Headless.main(args));
        thread.setDaemon(true);
        thread.start();
        waitFor("the canvas shown", 20000, () -> {
            MIDletAccess access = MIDletBridge.getMIDletAccess();
            return access != null && access.getDisplayAccess() != null
                    && access.getDisplayAccess().getCurrent() instanceof BattleCanvas;
        });
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        canvas = (BattleCanvas) display.getCurrent();
        engine = canvas.engine;
        return canvas;
    }

    /** Boots, answers the sound question with the given soft key, skips the title, enters the menu. */
    static void toMenu(int soundKey) {
        start();
        waitFor("the sound question", 20000, () -> engine.state == 2);
        key(soundKey);
        waitFor("the title sequence", 10000, () -> engine.introStep >= 2);
        key(48);
        waitFor("the title", 10000, () -> engine.state == 4);
        key(-5);
        waitFor("the main menu", 2000, () -> engine.state == 5);
    }

    /** Brings the running game to the main menu, booting it first when it has not started. */
    static void menu() {
        if (canvas == null)
            toMenu(-6);
        waitFor("the main menu", 2000, () -> engine.state == 5);
    }

    /** Moves the menu selection to entry and opens it with the left soft key. */
    static void choose(int entry) {
        while (engine.menuSelection != entry)
            key(-2);
        key(-6);
    }

    /** From the main menu: a new game (a save wiped), its story skipped, at the campaign screen. */
    static void newGame() {
        choose(0);
        if (engine.introPage == 0)
            key(-6);
        key(48);
        key(-5);
    }

    /** From the main menu: a new game, its story skipped, the first stage of campaign 1 in play. */
    static void play() {
        menu();
        newGame();
        key(-6);
        key(-6);
        waitFor("the camp's first words", 3000, () -> engine.state == 14);
        key(48);
        waitFor("play", 3000, () -> engine.state == 41);
    }

    /** In play, walks the hero off the right (or left) edge into the next area and waits there. */
    static void walk(boolean right) {
        int next = engine.mapIndex + (right ? 1 : -1);
        engine.hero.x = right ? 470 : 10;
        display.keyPressed(right ? -4 : -3);
        waitFor("the next area", 3000, () -> engine.mapIndex == next);
        display.keyReleased(right ? -4 : -3);
        waitFor("play", 5000, () -> engine.state == 41 && engine.sceneReady && engine.transitionMode == 0);
        sleep(200);
        if (engine.state == 15)
            key(48);
    }

    /** In the camp, walks up to camp person index (a keyed popup closed first) and talks to the end. */
    static void talkTo(int index) {
        for (int i = 0; i < 200 && !(engine.state == 41 && engine.selectedNpc == index); i++) {
            if (engine.state == 16 && engine.popupLength == 0)
                key(-5);
            engine.hero.x = engine.npcs.length > index ? engine.npcs[index][1] : engine.hero.x;
            engine.hero.y = engine.npcs.length > index ? engine.npcs[index][2] : engine.hero.y;
            sleep(50);
        }
        assertTrue("the person selected, in state " + engine.state, engine.selectedNpc == index);
        key(-5);
        for (int i = 0; i < 10 && engine.state == 14; i++)
            key(engine.tutorialStep < 4 ? 48 : -5);
    }

    static void key(int code) {
        display.keyPressed(code);
        sleep(30);
        display.keyReleased(code);
        sleep(90);
    }

    static void show(Displayable displayable) {
        Display.getDisplay(canvas.midlet).setCurrent(displayable);
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " in state " + (engine == null ? -1 : engine.state), System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
