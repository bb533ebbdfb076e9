package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: builds the canvas and shows it. The link addresses come from the
 * application properties (the JAD or the jar's manifest).
 */
public class GameMIDlet extends MIDlet {
    private static GameMIDlet instance;
    public String[] pushUrls = new String[3];
    public String homeUrl;
    BattleCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            instance = this;
            for (int i = 0; i < pushUrls.length; i++)
                pushUrls[i] = getAppProperty("Push-Url-" + (i + 1));
            homeUrl = getAppProperty("Home-Url");
            canvas = new BattleCanvas(this, getAppProperty("MIDlet-Name"));
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null)
            canvas.stop();
    }

    /** Ends the MIDlet; the canvas calls it when its loop has stopped. */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
