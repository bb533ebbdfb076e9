/*
 * Draws every screen of the game onto a full-screen canvas and runs the main loop. The constructor
 * builds the GameEngine and starts a thread. Each pass of that thread calls engine.tick, then
 * repaint and serviceRepaints. paint stores the Graphics in a field, resets clip and font, and
 * calls engine.render; the draw methods below read engine fields and draw through that stored
 * Graphics. Key events go to the engine either raw or as small action indexes. Images live in
 * pageImages by page number, and atlas sprites are cut through the frames table, so a page must be
 * loaded before anything draws from it.
 */
package game;

import app.core.engine.Drawable;
import app.core.engine.GameData;
import app.core.engine.GameEngine;
import app.core.engine.Renderable;
import app.core.engine.Sprite;
import app.core.engine.Unit;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's main canvas: draws every screen, forwards input events to the
 * engine and runs the main game loop.
 */
public class BattleCanvas extends Canvas implements Renderable, Runnable {
    GameMIDlet midlet;
    /**
     * Target milliseconds per loop pass. run sets it to 60 or 150 at the top of every pass, so the
     * initial 160 is never used for timing.
     */
    public int frameInterval = 160;
    /**
     * The size and anchor values are copied from the engine in the constructor. The engine is
     * built for 240 by 320, and many draw calls below use fixed coordinates sized for that screen.
     */
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    /**
     * Copied from engine.centerY. Screens use it as the vertical anchor for centred prompts, and
     * drawDialog uses it as the line between its upper and lower halves.
     */
    public int bottomY;
    final int keySoftLeft;
    final int keySoftRight;
    final int keyTen;
    final int keyFire;
    final int keyLeft;
    final int keyRight;
    final int keyDown;
    final int keyUp;
    /**
     * Graphics of the paint call in progress. Every helper draws through this field, so drawing
     * works only while paint runs. It is null until the first paint, which is why drawSplash,
     * drawLoading, drawOpening and updateFlash check it.
     */
    Graphics graphics;
    Font font;
    GameEngine engine;
    /**
     * Images per page number, 45 slots. A page holds either several separate images or one atlas
     * image at index 0 whose sprites are cut out through frames[page]. Null means the page is not
     * loaded.
     */
    Image[][] pageImages;
    final byte index0;
    final byte index1;
    final byte index2;
    final byte index3;
    final byte index4;
    final byte index5;
    final byte index6;
    final byte index7;
    final byte index8;
    final byte index9;
    final byte index10;
    final byte index11;
    final byte index12;
    final byte index13;
    final byte index14;
    final byte index15;
    final byte index16;
    final byte index17;
    final byte index18;
    final byte index19;
    final byte index20;
    final byte index21;
    final byte index22;
    final byte index23;
    final byte index24;
    final byte index25;
    final byte index26;
    final byte index27;
    final byte index28;
    final byte index29;
    final byte index30;
    final byte index31;
    final byte index32;
    final byte index33;
    final byte index34;
    final byte index35;
    final byte index36;
    final byte index37;
    final byte index38;
    final byte index39;
    final byte index40;
    final byte index41;
    final byte index42;
    final byte index43;
    final byte index44;
    final byte index45;
    /**
     * Load order handed to engine.loadOrder. drawLoading uses its length, 38, as the 100% mark.
     */
    public int[] order;
    private final int limitA;
    private final int limitB;
    private final int limitC;
    private final int limitD;
    private final int limitE;
    private final int limitF;
    private final int limitG;
    private final int limitH;
    private final int limitI;
    /**
     * Two facing rows, each {transform XOR, a value not read here, x sign}. Row 0 adds part
     * offsets to x and keeps the transform. Row 1 subtracts the offsets and XORs the transform
     * with 2.
     */
    private short[][] facing;
    /**
     * Maps a stored transform id straight to the same Sprite transform constant, 0 to 7.
     */
    int[] flipModes;
    /**
     * Anchor per facing row and transform id. Row 0 repeats TOP|LEFT (20), BOTTOM|LEFT (36),
     * TOP|RIGHT (24), BOTTOM|RIGHT (40). Row 1 swaps left and right, so a mirrored part hangs from
     * the mirrored side of its point.
     */
    private int[][] blendTable;
    /**
     * Set by stop. run checks it once per pass, so the loop finishes the current frame, then
     * suspends the engine and quits.
     */
    public boolean stopped;
    /**
     * Colours are packed 0xRRGGBB ints passed to Graphics.setColor.
     */
    private int textColor;
    private int normalColor;
    private int borderColor;
    private int disabledColor;
    private int bgColor;
    private int hintColor;
    private int extraColor;
    private int redColor;
    byte[] dataOffsets;
    public String[] equipNames;
    public String[] speedNames;
    /**
     * Promotion images. drawMainMenu drops loadingImages and gameImages, and drawPushPanel reloads
     * them when both are needed again.
     */
    Image[] loadingImages;
    Image[] gameImages;
    Image[] pushImages;
    /**
     * Splash picture shown by drawSplash for the first 40 frames. It is set to null after that,
     * and a failed load in the constructor also leaves it null.
     */
    Image splashImage;
    /**
     * Sixteen characters that drawDialog shows as four vertical columns of four.
     */
    private String titleText;
    /**
     * Per-frame offsets for the bobbing page arrows, picked by frameCount % 4, so an arrow moves
     * 1, 2, 3, 2 pixels in a four-frame cycle.
     */
    private byte[] arrowBob;
    /**
     * Scratch values for drawTiles. They are kept as fields and overwritten for every tile, so
     * they hold nothing useful between calls.
     */
    private int tileStart;
    private int tileEnd;
    private int tileOffset;
    private int tileX;
    private int tileRight;
    private int tileY;
    private int tileBottom;
    /**
     * Sprite index for each of the 30 cells of the transition grid, 5 columns by 6 rows. -1 means
     * the cell is not revealed yet.
     */
    private byte[] slotState;
    /**
     * Order in which the 30 cells are revealed. It spirals clockwise and inward from the top-left
     * cell: top row, right column down, bottom row back, left column up, then the inner rings.
     */
    private final byte[] slotOrder;
    /**
     * Set at the start of each transition. 0 or 1 repaints every cell with sprite 1 or 2 at the
     * end; any other value keeps the random sprites.
     */
    private byte variant;
    /**
     * Last slotOrder position shown at each transition tick. Tick 1 shows two cells and each later
     * tick adds two, up to 28 cells at tick 14; ticks 15 and 16 add one each, so tick 16 shows all
     * 30.
     */
    private final byte[] stepStarts;
    /**
     * x, y pair per transition cell, written when the cell is first revealed and moved by
     * shiftSlots.
     */
    private short[] slotPos;
    /**
     * Scratch values for drawSpriteList, reused for every part it draws.
     */
    int flipValue;
    int spriteIndex;
    /**
     * Triples {image on page 39, dx, dy} per minimap icon, read by drawIcon.
     */
    private byte[] iconOffsets;
    private final byte mode0;
    private final byte mode1;
    private final byte mode2;
    private final byte mode3;
    private final byte mode4;
    private final byte mode5;
    private final byte mode7;
    /**
     * Minimap with icons baked in by buildMinimap and drawn by drawMapOverlay. It stays null until
     * buildMinimap succeeds.
     */
    private Image minimapImage;
    /**
     * Frame table per page. Each row is {x, y, width, height} of one sprite in the page's atlas,
     * fetched from engine.frameTable when a page is loaded.
     */
    public short[][][] frames;
    /**
     * Rows 0 to 2 are the text lines for the three promotion pages of drawPushPanel and
     * drawGameInfo. Row 3, entry 0, is the marquee line along the top of drawPushPanel.
     */
    String[][] helpText;

    /**
     * Fills the constant tables, builds the engine and starts the loop thread. The thread is
     * started last, after pageImages exists and engine.loadOrder is set, so run and the first
     * paint see a fully built canvas.
     */
    public BattleCanvas(GameMIDlet midlet, String title) {
        super();
        keySoftLeft = -6;
        keySoftRight = -7;
        keyTen = -10;
        keyFire = -5;
        keyLeft = -3;
        keyRight = -4;
        keyDown = -2;
        keyUp = -1;
        pageImages = (Image[][]) null;
        index0 = (byte) 0;
        index1 = (byte) 1;
        index2 = (byte) 2;
        index3 = (byte) 3;
        index4 = (byte) 4;
        index5 = (byte) 5;
        index6 = (byte) 6;
        index7 = (byte) 7;
        index8 = (byte) 8;
        index9 = (byte) 9;
        index10 = (byte) 10;
        index11 = (byte) 11;
        index12 = (byte) 12;
        index13 = (byte) 13;
        index14 = (byte) 14;
        index15 = (byte) 15;
        index16 = (byte) 16;
        index17 = (byte) 17;
        index18 = (byte) 18;
        index19 = (byte) 19;
        index20 = (byte) 20;
        index21 = (byte) 21;
        index22 = (byte) 22;
        index23 = (byte) 23;
        index24 = (byte) 24;
        index25 = (byte) 25;
        index26 = (byte) 26;
        index27 = (byte) 27;
        index28 = (byte) 28;
        index29 = (byte) 29;
        index30 = (byte) 30;
        index31 = (byte) 31;
        index32 = (byte) 32;
        index33 = (byte) 33;
        index34 = (byte) 34;
        index35 = (byte) 35;
        index36 = (byte) 36;
        index37 = (byte) 37;
        index38 = (byte) 38;
        index39 = (byte) 39;
        index40 = (byte) 40;
        index41 = (byte) 41;
        index42 = (byte) 42;
        index43 = (byte) 43;
        index44 = (byte) 44;
        index45 = (byte) 45;
        order = new int[]{37, 38, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 22, 23,
                25, 24, 26, 27, 33, 34, 35, 36, 39, 40, 42, 43, 44, 41};
        limitA = 20;
        limitB = 24;
        limitC = 36;
        limitD = 40;
        limitE = 33;
        limitF = 17;
        limitG = 3;
        limitH = 10;
        limitI = 6;
        facing = new short[][]{{0, 20, -1}, {2, 24, 1}};
        flipModes = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        blendTable = new int[][]{{20, 36, 24, 40, 20, 36, 24, 40}, {24, 40, 20, 36, 24, 40, 20, 36}};
        stopped = false;
        textColor = 16771001;
        normalColor = 13745819;
        borderColor = 13745819;
        disabledColor = 8947848;
        bgColor = 1189162;
        hintColor = 8278783;
        extraColor = 1580065;
        redColor = 16711680;
        dataOffsets = new byte[]{-2, 2, 0, 0};
        equipNames = new String[]{"\u6b66\u5668", "\u94e0\u7532", "\u9a6c\u5339"};
        speedNames = new String[]{"\u6162\u901f", "\u5e38\u901f", "\u5feb\u901f"};
        loadingImages = null;
        gameImages = null;
        pushImages = null;
        splashImage = null;
        titleText = "\u4e1c\u6c49\u672b\u5e74\u8bf8\u4faf\u5e76\u8d77\u897f\u51c9\u9a6c\u8d85\u4e71\u4e16\u82f1\u96c4";
        arrowBob = new byte[]{(byte) 1, (byte) 2, (byte) 3, (byte) 2};
        tileStart = 0;
        tileEnd = 0;
        tileOffset = 0;
        tileX = 0;
        tileRight = 0;
        tileY = 0;
        tileBottom = 0;
        slotState = new byte[30];
        slotOrder = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 9,
                (byte) 14, (byte) 19, (byte) 24, (byte) 29, (byte) 28, (byte) 27, (byte) 26, (byte) 25, (byte) 20, (byte) 15,
                (byte) 10, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 13, (byte) 18, (byte) 23, (byte) 22, (byte) 21, (byte) 16,
                (byte) 11, (byte) 12, (byte) 17};
        variant = (byte) 0;
        stepStarts = new byte[]{(byte) 0, (byte) 1, (byte) 3, (byte) 5, (byte) 7, (byte) 9, (byte) 11, (byte) 13,
                (byte) 15, (byte) 17, (byte) 19, (byte) 21, (byte) 23, (byte) 25, (byte) 27, (byte) 28, (byte) 29};
        slotPos = new short[60];
        flipValue = 0;
        spriteIndex = 0;
        iconOffsets = new byte[]{(byte) 4, (byte) 0, (byte) 0, (byte) 3, (byte) 0, (byte) 0, (byte) 2, (byte) -1, (byte) -3, (byte) 5, (byte) -2, (byte) -2, (byte) 6, (byte) -1, (byte) -7};
        mode0 = (byte) 0;
        mode1 = (byte) 1;
        mode2 = (byte) 2;
        mode3 = (byte) 3;
        mode4 = (byte) 4;
        mode5 = (byte) 5;
        mode7 = (byte) 7;
        minimapImage = null;
        // One frame-table slot per page, matching pageImages; entries stay null until a page is
        // loaded as an atlas.
        frames = new short[45][][];
        helpText = new String[][]{{"\u4e09\u56fd\u731b\u5c063", "\u5178\u97e6\u53cc\u621f\u6a2a\u626b\u5343\u519b\uff01", "\u4e94\u5927\u5175\u5668\u5929\u4e0b\u65e0\u654c\uff01", "\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09"},
                {"\u91ce\u4eba\u5c9b3\u65f6\u7a7a\u4e4b\u8f6e", "\u8d85\u70ab\u4e3d\u7684\u753b\u9762\uff01", "\u8d85\u53ef\u7231\u7684\u5185\u5bb9\uff01", "\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09"},
                {"\u53cd\u6050\u7279\u8b663", "\u770b\u5c3d\u8b66\u532a\u6069\u6028", "\u6fc0\u4eab\u706b\u7206\u67aa\u6218\uff01", "\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09"},
                {"\u6e29\u99a8\u63d0\u793a\uff1a\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u6e38\u620f\u8fc7\u7a0b\u4e2d\u4f1a\u6536\u53d6\u90e8\u5206\u529f\u80fd\u8d39\uff0c\u5177\u4f53\u8d44\u8d39\u6e38\u620f\u4e2d\u4f1a\u63d0\u793a\u786e\u8ba4\uff01"}};
        // Full-screen mode removes the title and command area, so the canvas owns the whole
        // display, including the bottom corners where the soft-key icons are drawn.
        setFullScreenMode(true);
        pageImages = new Image[45][];
        this.midlet = midlet;
        // The engine gets this canvas as its renderer, a fixed 240 by 320 size and the MIDlet. The
        // dimensions and anchors used here are then read back from it.
        engine = new GameEngine(this, 240, 320, this.midlet);
        screenWidth = engine.width;
        screenHeight = engine.height;
        centerX = engine.centerX;
        bottomY = engine.centerY;
        // The engine loads pages in this order, and drawLoading shows progress against the same
        // array.
        engine.loadOrder = order;
        // A missing splash image is ignored and splashImage stays null.
        try {
            splashImage = Image.createImage("/data/push/qq.png");
        } catch (Exception ex) {
        }
        // The loop thread starts here, so ticking and painting begin as soon as the canvas is
        // built.
        new Thread(this).start();
    }

    public void run() {
        try {
            long lastTime = 0L;
            while (!stopped) {
                // Each pass targets 60 ms, or 150 ms while engine.slowMode is positive. For
                // example, a pass that takes 20 ms then sleeps 40 ms, giving about 16 passes a
                // second; a pass slower than the target does not sleep at all.
                frameInterval = 60;
                long frameStart = System.currentTimeMillis();
                if (engine.slowMode > 0)
                    frameInterval = 150;
                engine.tick();
                // serviceRepaints blocks until paint has finished, so a tick never runs in the
                // middle of a paint, and the measured time covers both the update and the drawing.
                repaint();
                serviceRepaints();
                long elapsed = System.currentTimeMillis() - frameStart;
                if (elapsed < frameInterval)
                    Thread.sleep(frameInterval - elapsed);
            }
        } catch (Exception ex) {
            // Any exception ends the loop, including an interrupted sleep or a failure inside tick
            // or paint, and control falls through to shutdown.
            ex.printStackTrace();
        }
        // Shutdown runs after a normal stop and after an error alike: the engine is suspended,
        // then the application quits.
        engine.suspend();
        GameMIDlet.quit();
    }

    public void paint(Graphics graphics) {
        // Stored so that every draw helper called during this paint uses this Graphics, and the
        // clip is reset to the full screen each time.
        this.graphics = graphics;
        this.graphics.setClip(0, 0, screenWidth, screenHeight);
        // Small plain system font (face 0, style 0, SIZE_SMALL is 8). drawUnitName,
        // drawLabelNumber, drawHintText and the equipment screens measure text widths with this
        // field, so they need a paint to have run first.
        font = Font.getFont(0, 0, 8);
        this.graphics.setFont(font);
        engine.render();
    }

    /**
     * In engine state 38 the raw key code goes to the engine unchanged. In every other state it is
     * first turned into an action index by mapKeyCode, which gives -1 for keys it does not know.
     */
    public void keyPressed(int keyCode) {
        if (engine.state == 38)
            this.engine.onKeyPressed(keyCode);
        else
            this.engine.onKeyPressed(mapKeyCode(keyCode));
    }

    /**
     * Uses the same rule as keyPressed, so the engine gets matching press and release values for a
     * key in any one state.
     */
    public void keyReleased(int keyCode) {
        if (engine.state == 38)
            this.engine.onKeyReleased(keyCode);
        else
            this.engine.onKeyReleased(mapKeyCode(keyCode));
    }

    /**
     * Turns a key code into an engine action index. The arrow codes -1, -2, -3 and -4 give 0, 1, 2
     * and 3, and -6 and -7 give 5 and 6.
     */
    private int mapKeyCode(int keyCode) {
        int index = -1;
        switch (keyCode) {
            case -1: {
                index = 0;
                break;
            }
            case -2: {
                index = 1;
                break;
            }
            case -4: {
                index = 3;
                break;
            }
            case -3: {
                index = 2;
                break;
            }
            // Both code -5 and the '5' key (53) give action 4.
            case -5:
            case 53: {
                index = 4;
                break;
            }
            case -6: {
                index = 5;
                break;
            }
            case -7: {
                index = 6;
                break;
            }
            // '#' (35), '*' (42) and '0' (48) give 16, 15 and 14. '1', '3', '7' and '9' give 10,
            // 11, 12 and 13.
            case 35: {
                index = 16;
                break;
            }
            case 42: {
                index = 15;
                break;
            }
            case 48: {
                index = 14;
                break;
            }
            case 49: {
                index = 10;
                break;
            }
            // The digit keys 2, 8, 4 and 6 normally give the same indexes 0, 1, 2 and 3 as the
            // arrow codes. In engine state 41 they give 17, 18, 19 and 20 instead.
            case 50: {
                if (engine.state == 41) {
                    index = 17;
                } else {
                    index = 0;
                }
                break;
            }
            case 51: {
                index = 11;
                break;
            }
            case 52: {
                if (engine.state == 41) {
                    index = 19;
                } else {
                    index = 2;
                }
                break;
            }
            case 54: {
                if (engine.state == 41) {
                    index = 20;
                } else {
                    index = 3;
                }
                break;
            }
            case 55: {
                index = 12;
                break;
            }
            case 56: {
                if (engine.state == 41) {
                    index = 18;
                } else {
                    index = 1;
                }
                break;
            }
            case 57: {
                index = 13;
                break;
            }
        }
        // A code not listed above falls through and returns -1.
        return index;
    }

    /**
     * When the canvas is hidden in any state other than 0, 1 or 9, the engine saves its state,
     * switches to state 9 and is suspended.
     */
    protected void hideNotify() {
        if (engine.state != 0) {
            if (engine.state != 1) {
                if (engine.state != 9) {
                    // Skipping state 9 means a second hide does not overwrite previousState with
                    // 9, so the state saved on the first hide survives.
                    engine.previousState = engine.state;
                    engine.state = 9;
                    this.engine.suspend();
                }
            }
        }
    }

    /**
     * Nothing is done when the canvas returns; this method does not restore previousState.
     */
    protected void showNotify() {
    }

    public void fillBackground(int color) {
        fillRect(0, 0, screenWidth, screenHeight, color);
    }

    public void clearScreen() {
        fillRect(0, 0, screenWidth, screenHeight, 0);
    }

    /**
     * Every coloured fill goes through here, so it leaves the Graphics colour set to color, and
     * text drawn next without its own setColor uses that colour.
     */
    private void fillRect(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Asks the VM for a collection and yields. It is called after pages are dropped or cut so that
     * image memory can be freed before the next load.
     */
    public void collectGarbage() {
        Runtime.getRuntime().gc();
        Thread.yield();
    }

    /**
     * Sets the colour as a side effect. Text drawn afterwards with graphics.drawString keeps this
     * colour.
     */
    public void drawText(String text, int x, int y, int anchor, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Splash sequence keyed to engine.frameCount. It returns early when no paint has happened yet.
     */
    public void drawSplash() {
        if (graphics == null)
            return;
        // Pages 0 and 32 are loaded only on the first call. Page 32 image 8 is the frame that the
        // loading screens later draw over their bar.
        if (pageImages[0] == null) {
            loadPage(0);
            loadPage(32);
        }
        clearScreen();
        // Frames 0 to 39 show the splash picture centred (anchor 3 is HCENTER|VCENTER). Frames 40
        // to 79 drop that picture and show page 0 image 3. From frame 80 only the cleared screen
        // remains.
        if (engine.frameCount < 40)
            graphics.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, 3);
        else if (engine.frameCount < 80 && engine.frameCount >= 40) {
            splashImage = null;
            graphics.drawImage(pageImages[0][3], screenWidth >> 1, screenHeight >> 1, 3);
        }
    }

    /**
     * Loading screen driven by engine.frameCount, with progress frameCount - 1 out of
     * order.length. At frameCount 20 the text reads 19 * 100 / 38 = 50% and the bar fills 19 * 103
     * / 38 = 51 of its 103 pixels.
     */
    public void drawLoading() {
        int length = order.length;
        if (graphics == null)
            return;
        // Nothing is drawn once progress passes the list length.
        if (engine.frameCount - 1 > length)
            return;
        clearScreen();
        graphics.setColor(textColor);
        graphics.drawString(new StringBuffer().append("\u6570\u636e\u52a0\u8f7d\u4e2d").append((engine.frameCount - 1) * 100 / length).append("%").toString(), centerX, screenHeight - 50, 33);
        fillRect(70, 80, 98, 103, 3746085);
        // The bar grows downward: scaleWidth sets the height of a box 98 pixels wide, and the page
        // 32 frame is then drawn over it from the same corner.
        fillRect(70, 80, 98, scaleWidth(engine.frameCount - 1, length, 103), 8457485);
        graphics.drawImage(pageImages[32][8], 70, 80, 20);
    }

    /**
     * Intro sequence selected by engine.introStep. Step 0 asks a question with two answers, step 1
     * is a loading bar, steps 2 to 5 are scrolling scenes, and from step 2 on title columns appear
     * over them.
     */
    public void drawDialog() {
        clearScreen();
        // scrollX is read before cameraX changes, so the strips drawn this frame use the camera
        // value from before this frame's move.
        int scrollX = engine.cameraX;
        int offsetX = 0;
        switch (engine.introStep) {
            case 0:
                // Step 0 releases page 0 if it is still loaded, then draws the question with the
                // two answers in the bottom corners (36 is LEFT|BOTTOM, 40 is RIGHT|BOTTOM).
                if (!isPageEmpty(0))
                    clearPage(0);
                graphics.setColor(textColor);
                graphics.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3?", centerX, bottomY, 33);
                graphics.drawString("\u662f", 0, screenHeight - 3, 36);
                graphics.drawString("\u5426", screenWidth, screenHeight - 3, 40);
                break;
            case 1: {
                // Step 1 draws the same bar as drawLoading, but progress is stepTick - 1 over
                // engine.loadList.length.
                int length = engine.loadList.length;
                clearScreen();
                graphics.setColor(textColor);
                graphics.drawString(new StringBuffer().append("\u6570\u636e\u52a0\u8f7d\u4e2d").append((engine.stepTick - 1) * 100 / length).append("%").toString(), centerX, screenHeight - 50, 33);
                fillRect(70, 80, 98, 103, 3746085);
                fillRect(70, 80, 98, scaleWidth(engine.stepTick - 1, length, 103), 8457485);
                graphics.drawImage(pageImages[32][8], 70, 80, 20);
                break;
            }
            case 2:
            case 3: {
                // Steps 2 and 3 scroll the upper scene left 10 pixels a frame. The strip is drawn
                // twice, 943 pixels apart, so the second copy follows the first into view.
                engine.cameraX -= 10;
                drawTiles(28, 0, 6, scrollX, 0);
                drawTiles(28, 0, 6, scrollX + 943, 0);
                // The rider starts 30 pixels off the left edge and moves right (centerX + 30) / 30
                // pixels per tick. With centerX 120 that is 5 per tick, reaching 120 at tick 30.
                // Step 2 then holds it at the centre, and step 3 carries it on to the right from
                // the centre.
                int startX = (centerX + 30) / 30 * engine.stepTick - 30;
                int startY = 100;
                if (engine.introStep == 2 && engine.stepTick > 30)
                    startX = centerX;
                if (engine.introStep == 3)
                    startX = centerX + (centerX + 30) / 30 * engine.stepTick;
                drawSpriteList(engine.overlays[0].frameData(startX, startY));
                // The lower half is blacked out and page 36 sprite 0 is drawn centred along the
                // bottom edge.
                fillRect(0, bottomY, screenWidth, bottomY, 0);
                drawSprite(36, 0, centerX, screenHeight, 33);
                break;
            }
            case 4:
            case 5: {
                // Steps 4 and 5 mirror steps 2 and 3 in the lower half. The camera moves right,
                // the strips are drawn from bottomY, and the rider enters from 30 pixels past the
                // right edge; with centerX 120 it reaches 270 - 5 * 30 = 120 at tick 30.
                offsetX = engine.cameraX;
                engine.cameraX += 10;
                drawTiles(28, 0, 6, offsetX - 943, bottomY);
                drawTiles(28, 0, 6, offsetX, bottomY);
                int startX = screenWidth + 30 - (centerX + 30) / 30 * engine.stepTick;
                int startY = 100 + bottomY;
                if (engine.introStep == 4 && engine.stepTick > 30)
                    startX = centerX;
                if (engine.introStep == 5)
                    startX = centerX - (centerX + 30) / 30 * engine.stepTick;
                drawSpriteList(engine.overlays[0].frameData(startX, startY));
                fillRect(0, 0, screenWidth, bottomY, 0);
                // Sprites 3 to 20 of page 36 cross the blacked-out top half at 5 pixels a frame,
                // each one 50 pixels behind the one before.
                for (int j = 3; j < 21; j++)
                    drawSprite(36, j, engine.frameCount * 5 - j * 50, 60, 20);
                break;
            }
        }
        // Title columns run right to left, 40 pixels apart. Column j shows characters 4j to 4j + 3
        // of titleText once introStep reaches j + 2, and the column of the current step gains one
        // character every 10 ticks. At introStep 3 and stepTick 15, column 0 is full and column 1
        // shows 15 / 10 + 1 = 2 characters.
        int[] xs = new int[]{centerX + 60, centerX + 20, centerX - 20, centerX - 60};
        for (int j = 0; j < 4 && j <= engine.introStep - 2; j++) {
            if (j == engine.introStep - 2) {
                // The count for the current column is capped at 4 so it never reads past that
                // column's four characters.
                int count = engine.stepTick / 10 + 1;
                if (count > 4)
                    count = 4;
                drawOutlinedText(titleText, j * 4, count, xs[j], 100);
            } else drawOutlinedText(titleText, j * 4, 4, xs[j], 100);
        }
        // The skip prompt appears from step 2 on, once the scenes start.
        if (engine.introStep > 1)
            drawText("0\u952e\u8df3\u8fc7", screenWidth, screenHeight - 2, 40, hintColor);
    }

    /**
     * Draws count characters of text from index start, one per row, 40 pixels apart, centred on x
     * (anchor 17 is HCENTER|TOP). Each character is drawn four times in white, one pixel off in
     * each direction, then once in black on top, which gives a white outline.
     */
    private void drawOutlinedText(String text, int start, int count, int x, int y) {
        for (int j = 0; j < count; j++) {
            graphics.setColor(16777215);
            graphics.drawSubstring(text, start + j, 1, x - 1, y + j * 40, 17);
            graphics.drawSubstring(text, start + j, 1, x + 1, y + j * 40, 17);
            graphics.drawSubstring(text, start + j, 1, x, y + j * 40 - 1, 17);
            graphics.drawSubstring(text, start + j, 1, x, y + j * 40 + 1, 17);
            graphics.setColor(0);
            graphics.drawSubstring(text, start + j, 1, x, y + j * 40, 17);
        }
    }

    /**
     * Frames 15 to 23 play layouts 9 to 17, one per frame. From frame 24 layout 17 holds and the
     * prompt alternates every two frames between a light colour and black, since wrap(frameCount
     * >> 1, 2) flips every second frame. The colour is reset to black at the end.
     */
    public void drawHint() {
        if (engine.frameCount >= 15) {
            if (engine.frameCount < 24)
                drawFrame(9 + (engine.frameCount - 15), 0, 0, 0);
            else {
                drawFrame(17, 0, 0, 0);
                graphics.setColor(wrap(engine.frameCount >> 1, 2) == 0 ? 16775065 : 0);
                graphics.drawString("\u63095\u952e\u8fdb\u5165", screenWidth - 5, bottomY - 55, 24);
            }
        }
        graphics.setColor(0);
    }

    /**
     * Main menu: full background, six plates, overlays, nine labels scrolled by the engine's menu
     * fields, a title, and an animated image at the bottom right.
     */
    public void drawMainMenu() {
        // The images of the other promotion screens are dropped here. drawPushPanel reloads them
        // when it needs them again.
        loadingImages = null;
        gameImages = null;
        // The two animated images are loaded once. A failed load prints a message and leaves the
        // missing entries null.
        if (pushImages == null) {
            pushImages = new Image[2];
            try {
                pushImages[0] = Image.createImage("/data/push/this1.png");
                pushImages[1] = Image.createImage("/data/push/this2.png");
            } catch (Exception ex) {
                System.out.println("pic is error");
            }
        }
        drawFrame(0, 0, 0, 0);
        // Plates and labels are clipped to the band from y 60 to y 260, so entries scrolled
        // outside it are cut off.
        graphics.setClip(0, 60, screenWidth, 200);
        String[] labels = new String[]{"\u65b0\u7684\u5f00\u59cb", "\u7ee7\u7eed\u6e38\u620f", "QQ\u6e38\u620f\u4e2d\u5fc3", "\u6e38\u620f\u79ef\u5206\u67e5\u8be2", "\u6e38\u620f\u8bbe\u7f6e", "\u5e2e\u52a9", "\u9f99\u864e\u699c", "\u5173\u4e8e", "\u9000\u51fa"};
        // Six plates, 50 pixels apart, move up 10 pixels for each menuScroll step.
        for (int i = 0; i < 6; i++)
            drawFrame(2, 0, centerX, 40 + i * 50 - engine.menuScroll * 10);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (!engine.overlaysHidden)
            drawOverlays();
        graphics.setClip(0, 60, screenWidth, 200);
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            int labelX = centerX;
            // Labels sit 50 pixels apart with entry menuFrom at y 90. While scrolling, each label
            // moves up |menuTo - menuFrom| * menuScroll * 10 pixels. For example, menuFrom 2,
            // menuTo 3 and menuScroll 2 put label 3 at 90 + 50 - 20 = 120.
            int labelY = 90 + (i - engine.menuFrom) * 50;
            drawText(label, labelX, labelY - GameEngine.abs(engine.menuTo - engine.menuFrom) * engine.menuScroll * 10, 33, i == engine.menuSelection ? textColor : normalColor);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(textColor);
        graphics.drawString("\u4e3b\u83dc\u5355", centerX, 7, 17);
        graphics.setColor(borderColor);
        drawSpriteList(GameData.uiSprites[0]);
        // The image swaps every two frames. Anchor 8 | 0x20 is RIGHT|BOTTOM, so it sits against
        // the right edge, 22 pixels above the bottom.
        if (engine.frameCount / 2 % 2 == 0) {
            graphics.drawImage(pushImages[0], screenWidth, screenHeight - 22, 8 | 0x20);
        } else {
            graphics.drawImage(pushImages[1], screenWidth, screenHeight - 22, 8 | 0x20);
        }
        // Only the left soft-key icon is shown on this screen.
        drawButtons("ok", "");
    }

    /**
     * introPage 0 is a confirmation box: the highlight (layout 4) sits over the left answer for
     * confirmChoice 0 and over the right one otherwise. Any other page types out the story text
     * with a skip prompt.
     */
    public void drawIntro() {
        String text = "  \u4e1c\u6c49\u672b\u5e74\uff0c\u8463\u5353\u5e9f\u5e1d\u4e13\u6743\uff0c\u66f9\u64cd\u53d1\u77eb\u8bcf\u53ec\u96c6\u5404\u8def\u8bf8\u4faf\uff0c\u6b43\u8840\u4e3a\u76df\uff0c\u9009\u8881\u7ecd\u4e3a\u76df\u4e3b\uff0c\u65f6\u9a6c\u8d85\u5e74\u5e7c\uff0c\u968f\u7236\u4eb2\u897f\u51c9\u592a\u5b88\u9a6c\u817e\u540c\u8ba8\u8463\u8d3c\u3002";
        int choice = engine.confirmChoice;
        if (engine.introPage == 0) {
            drawFrame(0, 0, 0, 0);
            drawFrame(6, 0, 0, 0);
            drawFrame(3, 0, 0, 0);
            drawFrame(5, 0, centerX - 60, 190);
            drawFrame(5, 0, centerX + 60, 190);
            drawFrame(4, 0, choice == 0 ? centerX - 60 : centerX + 60, 190);
            graphics.setColor(textColor);
            graphics.drawString("\u91cd\u65b0\u5f00\u59cb\uff0c\u5b58\u6863\u6e05\u7a7a?", centerX, 130, 33);
            graphics.drawString("\u662f", centerX - 60, 190, 33);
            graphics.drawString("\u5426", centerX + 60, 190, 33);
            drawSpriteList(GameData.uiSprites[1]);
            drawButtons("ok", "cancel");
        } else {
            clearScreen();
            // textProgress is clamped to the last index, and substring ends at charCount + 1, so
            // at least one character shows and the whole text shows once progress reaches its
            // length.
            int charCount = engine.textProgress;
            if (charCount > text.length() - 1)
                charCount = text.length() - 1;
            drawWrappedText(graphics, text.substring(0, charCount + 1), 4, 60, screenWidth - 8, 60, textColor);
            drawText("0\u952e\u8df3\u8fc7", screenWidth, screenHeight - 2, 40, hintColor);
        }
    }

    /**
     * Settings screen: a title, the volume value and a bar, layout 31, the sprite list and the
     * right soft key.
     */
    public void drawSettings() {
        drawFrame(0, 0, 0, 0);
        drawText("\u8bbe\u7f6e", centerX, 6, 17, textColor);
        drawText(new StringBuffer().append("\u97f3\u91cf\uff1a").append(engine.volume).toString(), centerX, 96, 17, textColor);
        // Volume runs from 0 to 9. scaleWidth(volume, 9, 101) fills all 101 pixels at 9; volume 5
        // gives 5 * 100 * 101 / 9 / 100 = 56.
        fillRect(70, 169, scaleWidth(engine.volume, 9, 101), 13, 16062224);
        drawFrame(31, 0, 0, 0);
        drawSpriteList(GameData.uiSprites[6]);
        drawButtons("", "cancel");
    }

    /**
     * Each help page shows up to ten lines, from helpLines[helpPage * 10] to the end index. The
     * end index is capped at the array length, so the last page may be shorter.
     */
    public void drawHelp() {
        drawFrame(0, 0, 0, 0);
        drawText("\u5e2e\u52a9", centerX, 7, 17, textColor);
        int end = engine.helpPage * 10 + 10;
        if (end >= GameData.helpLines.length)
            end = GameData.helpLines.length;
        int lineStart = 40;
        // Pages 5 to 8 draw item sprites in a left column and move the text to x 40; every other
        // page starts the text at x 15.
        switch (engine.helpPage) {
            case 5:
                drawSprite(21, 74, 35, 96, 20);
                drawSprite(21, 76, 35, 136, 20);
                drawSprite(21, 77, 35, 176, 20);
                break;
            case 6:
                drawSprite(21, 45, 35, 56, 20);
                drawSprite(21, 52, 35, 96, 20);
                drawSprite(21, 68, 35, 136, 20);
                drawSprite(21, 53, 35, 176, 20);
                break;
            case 7:
                drawSprite(21, 83, 44, 100, 3);
                drawSprite(21, 83, 42, 143, 3);
                drawSprite(21, 83, 47, 140, 3);
                drawSprite(21, 83, 43, 179, 3);
                drawSprite(21, 83, 39, 183, 3);
                drawSprite(21, 83, 45, 185, 3);
                drawSprite(21, 61, 44, 220, 3);
                break;
            case 8:
                drawSprite(21, 54, 35, 56, 17);
                drawSprite(21, 78, 35, 96, 17);
                drawSprite(21, 48, 35, 136, 17);
                drawSprite(21, 79, 35, 176, 17);
                drawSprite(21, 49, 35, 216, 17);
                break;
            default:
                lineStart = 15;
                break;
        }
        drawStringRange(GameData.helpLines, lineStart, 50, 20, 20, textColor, engine.helpPage * 10, end);
        graphics.drawString(new StringBuffer().append(engine.helpPage + 1).append("/").append(engine.helpPageCount).toString(), centerX, 280, 33);
        // The page arrows bob by arrowBob, the left one moving right while the right one moves
        // left, so both move toward the centre together.
        drawSprite(12, 46, (centerX - 24) + arrowBob[engine.frameCount % arrowBob.length], 270, 10);
        drawSprite(12, 47, (centerX + 24) - arrowBob[engine.frameCount % arrowBob.length], 270, 6);
        // The hint scrolls if it is too wide for the screen, see drawHintText.
        drawHintText("4\u30016\u952e\u7ffb\u9875");
        drawButtons("", "cancel");
    }

    /**
     * Fixed lines, 20 pixels apart from y 55, anchored LEFT|TOP (4 | 0x10).
     */
    public void drawAbout() {
        drawFrame(0, 0, 0, 0);
        drawText("\u5173\u4e8e", centerX, 7, 17, textColor);
        String[] labels = new String[]{"\u793a\u4f8b\u8f6f\u4ef6", "\u5de5\u4f5c\u5ba4", "\u5ba2\u670d\u7535\u8bdd\uff1a", "000-00000000", "\u5ba2\u670dEMAIL\uff1a", "service@company.example", "\u516c\u53f8\u7f51\u7ad9\uff1a", "http://www.company.example", "\u5f00\u53d1\u5546\uff1a\u661f\u8fb0\u6e38\u620f"};
        for (int i = 0; i < labels.length; i++) {
            graphics.drawString(labels[i], 20, 55 + i * 20, 4 | 0x10);
        }
        drawButtons("", "cancel");
    }

    /**
     * Clears the screen to one centred prompt. Passing two empty labels draws no soft-key icons.
     */
    public void drawReturnHint() {
        clearScreen();
        drawText("\u63095\u952e\u8fd4\u56de", centerX, bottomY, 33, textColor);
        drawButtons("", "");
    }

    public void drawPauseMenu() {
        drawFrame(0, 0, 0, 0);
        String[] labels = new String[]{"\u6700\u5f3a\u5957\u88c5", "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u8fd4\u56de\u83dc\u5355"};
        // Four plates 50 pixels apart from y 90, one behind each label.
        for (int i = 0; i < 4; i++)
            drawFrame(2, 0, centerX, 90 + i * 50);
        drawOverlays();
        // Colour of the first entry. Later checks win, so an owned suit is always grey. Otherwise
        // the entry flashes red on three frames out of nine, and otherwise it is textColor when
        // selected and normalColor when not, like the other entries.
        int color = normalColor;
        if (engine.pauseSelection == 0)
            color = textColor;
        if (engine.frameCount / 3 % 3 == 0)
            color = redColor;
        if (engine.hasBestSuit())
            color = disabledColor;
        for (int i = 0; i < 4; i++)
            drawText(labels[i], centerX, 90 + i * 50, 33, i == 0 ? color : i == engine.pauseSelection ? textColor : normalColor);
        drawSpriteList(GameData.uiSprites[0]);
        drawButtons("ok", "cancel");
    }

    /**
     * engine.rating indexes the four labels and colours, so it must be 0 to 3. The rating line
     * takes its rank colour on three frames in every nine (frameCount / 3 % 3 == 0) and textColor
     * otherwise.
     */
    public void drawRating() {
        drawFrame(0, 0, 0, 0);
        graphics.setColor(textColor);
        String[] labels = new String[]{"\u504f\u5c06", "\u536b\u5c06\u519b", "\u8f66\u9a91\u5c06\u519b", "\u9aa0\u9a91\u5927\u5c06\u519b"};
        int[] colors = new int[]{11706957, 12549951, 14960923, 16646144};
        drawText("\u9636\u6bb5\u8bc4\u4ef7", centerX, 7, 17, textColor);
        // Five stats, 20 pixels apart, each with its number placed just after its label by
        // drawLabelNumber.
        drawLabelNumber("\u9636\u6bb5\u8017\u65f6\uff1a", engine.stageStats[0], 40, 50);
        drawLabelNumber("\u6700\u9ad8\u8fde\u51fb\uff1a", engine.stageStats[1], 40, 70);
        drawLabelNumber("\u6740\u4eba\u603b\u6570\uff1a", engine.stageStats[2], 40, 90);
        drawLabelNumber("\u6740\u5c06\u603b\u6570\uff1a", engine.stageStats[3], 40, 110);
        drawLabelNumber("\u4f24\u8840\u6bd4\u7387\uff1a", engine.stageStats[4], 40, 130);
        if (engine.frameCount / 3 % 3 == 0)
            drawText(new StringBuffer().append("\u9636\u6bb5\u8bc4\u4ef7\uff1a").append(labels[engine.rating]).toString(), 30, 180, 20, colors[engine.rating]);
        else
            drawText(new StringBuffer().append("\u9636\u6bb5\u8bc4\u4ef7\uff1a").append(labels[engine.rating]).toString(), 30, 180, 20, textColor);
        drawSpriteList(GameData.uiSprites[5]);
        drawButtons("", "cancel");
    }

    /**
     * Inventory screen for equipType (0 weapons, 1 armour, 2 horses). cursor / 3 is passed as the
     * detail kind: 0 compares the item under the row cursor with the equipped one, any other value
     * compares it with engine.rewardItem.
     */
    public void drawEquipReplace() {
        drawFrame(0, 0, 0, 0);
        byte cursor = engine.cursor;
        byte type = engine.equipType;
        drawText("\u88c5\u5907\u66ff\u6362", centerX, 7, 17, textColor);
        drawText("\u8bf7\u9009\u62e9\u8981\u66ff\u6362\u7684\u88c5\u5907\uff1a", 12, 250, 36, textColor);
        // The row is drawn at y 254 from the type's first visible index, with equipCursor marking
        // the slot under the cursor.
        drawEquipRow(engine.equipCursor[type], engine.equipFirst[type], type, 254);
        if (type == 0)
            drawEquipInfo(engine.weaponSlot, engine.equipCursor[type], cursor / 3);
        else if (type == 1)
            drawArmorInfo(engine.armorSlot, engine.equipCursor[type], cursor / 3);
        else if (type == 2)
            drawHorseInfo(engine.horseSlot, engine.equipCursor[type], cursor / 3);
        drawSpriteList(GameData.uiSprites[12]);
        drawButtons("", "cancel");
        byte choice = -1;
        String text = "";
        // A pending replace or discard choice opens a two-answer box over the screen. If both are
        // set, the discard text and choice win because they are checked second.
        if (engine.replaceChoice >= 0) {
            text = "\u662f\u5426\u66ff\u6362\u88c5\u5907?";
            choice = engine.replaceChoice;
        }
        if (engine.discardChoice >= 0) {
            text = "\u662f\u5426\u653e\u5f03\u88c5\u5907?";
            choice = engine.discardChoice;
        }
        if (choice >= 0) {
            drawFrame(6, 0, 0, 0);
            drawFrame(3, 0, 0, 0);
            drawFrame(5, 0, centerX - 60, 190);
            drawFrame(5, 0, centerX + 60, 190);
            drawFrame(4, 0, choice == 0 ? centerX - 60 : centerX + 60, 190);
            graphics.setColor(textColor);
            graphics.drawString("\u662f", centerX - 60, 190, 33);
            graphics.drawString("\u5426", centerX + 60, 190, 33);
            graphics.drawString(text, centerX, 130, 33);
        }
    }

    /**
     * Row of item slots 30 pixels apart from x 46, starting at inventory index first. The
     * highlight box and the top frame mark start, the cursor index, at column start - first; start
     * 7 with first 5 puts them at x 106. Weapons use frame sprite 73 and other types 71.
     */
    private void drawEquipRow(int start, byte first, int selected, int y) {
        int offset = 0;
        int colorKind = 71;
        byte[] visibleSlots = {first, (byte) (first + 1), (byte) (first + 2), (byte) (first + 3), (byte) (first + 4)};
        if (selected == 0)
            colorKind = 73;
        fillRect(46 + (start - visibleSlots[0]) * 30 - 1, y - 1, 26, 26, 16639311);
        // Only engine.visibleSlots columns are drawn, and visibleSlots here holds five indexes, so
        // that count must not exceed 5.
        for (int i = 0; i < engine.visibleSlots; i++) {
            drawSprite(21, colorKind, 46 + i * 30, y, 20);
            // Negative entries are empty slots and get only the frame. Filled slots get their icon
            // centred, and the equipped slot gets marker sprite 22 at its lower right.
            int equipValue = equipIndex(selected, visibleSlots[i]);
            if (equipValue >= 0) {
                drawSprite(21, GameData.itemIcons[equipValue], 58 + i * 30, y + 12, 3);
                if (isEquipped(selected, visibleSlots[i]))
                    drawSprite(21, 22, 62 + i * 30, y + 20, 40);
            }
        }
        // The top frame (colorKind - 1) over the cursor slot is drawn after all icons so it covers
        // them.
        drawSprite(21, colorKind - 1, 46 + (start - visibleSlots[0]) * 30, y, 20);
        drawSprite(12, 46, 24 + arrowBob[engine.frameCount % arrowBob.length], y + 12, 10);
        drawSprite(12, 47, (screenWidth - 24) - arrowBob[engine.frameCount % arrowBob.length], y + 12, 6);
    }

    /**
     * Item id at inventory index for type 0, 1 or 2. Any other type gives -1, which callers treat
     * as an empty slot.
     */
    private int equipIndex(int type, int index) {
        byte result = -1;
        switch (type) {
            case 0: {
                result = engine.weapons[index];
                break;
            }
            case 1: {
                result = engine.armors[index];
                break;
            }
            case 2: {
                result = engine.horses[index];
                break;
            }
        }
        return result;
    }

    /**
     * True only when index is the equipped slot of that same type, so the same index in another
     * type's list does not count.
     */
    private boolean isEquipped(int type, int index) {
        return (type == 0 && index == engine.weaponSlot) || (type == 1 && index == engine.armorSlot) || (type == 2 && index == engine.horseSlot);
    }

    /**
     * The map stays drawn behind a panel near the bottom. Tabs sit 60 pixels apart from x 30; the
     * active one is raised 2 pixels with layout 4, the others use layout 5. tabCount limits how
     * many of the four labels appear.
     */
    public void drawEquipTabs() {
        drawMap();
        drawPanel(0, screenHeight - 58, screenWidth, 20);
        drawText("4\u30016\u952e\u9009\u62e9\uff0c5\u952e\u786e\u8ba4", centerX, screenHeight - 38, 33, textColor);
        String[] labels = new String[]{"\u4fe1\u606f", "\u6b66\u5668", "\u94e0\u7532", "\u9a6c\u5339"};
        for (int i = 0; i < engine.tabCount; i++) {
            if (i == engine.tabIndex) {
                drawFrame(4, 0, 30 + i * 60, screenHeight - 62);
                drawText(labels[i], 30 + i * 60, screenHeight - 61, 33, textColor);
            } else {
                drawFrame(5, 0, 30 + i * 60, screenHeight - 60);
                drawText(labels[i], 30 + i * 60, screenHeight - 59, 33, normalColor);
            }
        }
        // The soft-key icon is lifted to 41 pixels above the bottom so it clears the tab panel.
        drawButtonsAt("", "cancel", 41);
    }

    /**
     * Fixed text lines, 20 pixels apart from y 50, under a title.
     */
    public void drawWinResult() {
        drawFrame(0, 0, 0, 0);
        drawText("\u606d\u559c\u901a\u5173", centerX, 7, 17, textColor);
        drawText("\u6f7c\u5173\u6218\u8d25\u671b\u98ce\u9003\uff0c", centerX, 50, 17, textColor);
        drawText("\u5b5f\u5fb7\u6006\u60f6\u8131\u9526\u888d\u3002", centerX, 70, 17, textColor);
        drawText("\u5251\u5272\u9aed\u9aef\u5e94\u4e27\u80c6\uff0c", centerX, 90, 17, textColor);
        drawText("\u9a6c\u8d85\u58f0\u4ef7\u76d6\u5929\u9ad8\u3002", centerX, 110, 17, textColor);
        drawText("\u8fdb\u5165\u731b\u5c06\u96be\u5ea6\uff01", centerX, 130, 17, textColor);
        drawText("\u654c\u4eba\u66f4\u52a0\u51f6\u731b\uff01", centerX, 150, 17, textColor);
        drawText("\u6740\u6b7b\u5168\u90e8\u654c\u4eba\uff01", centerX, 170, 17, textColor);
        drawSpriteList(GameData.uiSprites[5]);
        drawButtons("", "cancel");
    }

    /**
     * The background is red. While deathTimer is below 10 it switches to white on odd values, so
     * the screen flashes each frame.
     */
    public void drawBattle() {
        if (engine.deathTimer >= 10)
            fillBackground(16711680);
        else
            fillBackground(engine.deathTimer % 2 == 0 ? 16711680 : 16777215);
        int scrollX = engine.cameraX;
        int scrollY = engine.cameraY;
        // Sprite layers are drawn back to front with the camera offset, so front-layer sprites
        // cover the others.
        drawSprites(engine.backLayer, scrollX, scrollY);
        drawSprites(engine.middleLayer, scrollX, scrollY);
        drawSprites(engine.frontLayer, scrollX, scrollY);
        // Layout 32 is drawn whole while deathTimer is under 10, then loses one part every 5
        // ticks: 5 parts at 10, 4 at 15, 3 at 20, 2 from 25 to 29, and nothing from 30 on.
        if (engine.deathTimer < 30 && engine.deathTimer >= 10)
            drawSpriteRange(32, 0, 0, 0, 5 - (engine.deathTimer - 10) / 5);
        else if (engine.deathTimer < 10)
            drawFrame(32, 0, 0, 0);
        if (engine.effectIndex >= 0)
            drawFrame(36 + engine.effectFrame, 0, 0, 0);
        // The status panel gets 1000 as the rage maximum, matching drawMap.
        drawStatusPanel(engine.hero.hp, engine.hero.maxHp, engine.hero.hpPercent, engine.horseSlot, engine.stamina, engine.maxStamina, engine.rage, engine.superRage, 1000, engine.blinkTimer, engine.hero.skillIcon);
        drawCardAt(engine.targetUnit);
        drawCombo(engine.comboCount);
        drawRank(engine.hitCount, engine.hitRank);
        if (engine.bannerIndex >= 0)
            drawFrame(40 + engine.bannerFrame, 0, 0, 0);
        // Damage numbers: 60 ints scanned as records of four, see drawSpriteRows.
        drawSpriteRows(engine.damageNumbers, engine.damageLife, 60, 4);
    }

    public void update() {
    }

    /**
     * Draws one tile layer of a map. tileRanges holds five [from, to) pairs per map, so layer
     * start of map count is at count * 10 + start * 2; map 6, layer 0 reads entries 60 and 61.
     * Each tile is four shorts (x, y, image index, and a fourth value not read here), and
     * tileSizes holds width and height per image.
     */
    public void drawTiles(int page, int start, int count, int offsetX, int offsetY) {
        int rangeIndex = (count * 10) + (start * 2);
        tileStart = GameData.tileRanges[rangeIndex++];
        tileEnd = GameData.tileRanges[rangeIndex];
        // An empty range draws nothing.
        if (tileStart == tileEnd)
            return;
        for (int j = tileStart; j < tileEnd; j++) {
            tileOffset = j * 4;
            tileX = GameData.tiles[tileOffset] + offsetX;
            tileY = GameData.tiles[tileOffset + 1] + offsetY;
            tileRight = tileX + GameData.tileSizes[GameData.tiles[tileOffset + 2] << 1];
            tileBottom = tileY + GameData.tileSizes[(GameData.tiles[tileOffset + 2] << 1) + 1];
            // Tiles whose box misses the screen are skipped; the others are drawn from their
            // top-left corner (anchor 20), shifted by offsetX, offsetY.
            if (engine.intersects(0, 0, screenWidth, screenHeight, tileX, tileY, tileRight, tileBottom))
                graphics.drawImage(pageImages[page][GameData.tiles[tileOffset + 2]], tileX, tileY, 20);
        }
    }

    public void setMode(int mode) {
    }

    public void prepare() {
    }

    /**
     * Main play view. It clears the screen, applies shake to the camera offsets, then either draws
     * the full scene with its HUD or, while loading, only the hero.
     */
    public void drawMap() {
        clearScreen();
        int scrollX = engine.cameraX;
        int scrollY = engine.cameraY;
        int mapIndex = engine.mapIndex;

        // While shakeTimer runs, the view jitters: even ticks shift it by +1, +1 and odd ticks by
        // -1, 0.
        if (engine.shakeTimer > 0) {
            scrollX += wrap(engine.shakeTimer, 2) == 0 ? 1 : -1;
            scrollY += wrap(engine.shakeTimer, 2) == 0 ? 1 : 0;
        }
        // Until the scene is ready (sceneReady false while loadStep is above 0), only the hero is
        // drawn, and only once loadStep passes 1.
        if (engine.sceneReady || engine.loadStep <= 0) {
            // renderFlag moves from 0 to 1 on the first frame the scene is drawn; any other value
            // is left as it is.
            if (engine.renderFlag == 0)
                engine.renderFlag = 1;
            // During a cutscene only the three sprite layers are drawn. Otherwise tile layers 0 to
            // 2 go under the objects and sprites, and layer 4 on top of them; layer 3 is not drawn
            // here.
            if (engine.cutscene >= 0) {
                drawSprites(engine.backLayer, scrollX, scrollY);
                drawSprites(engine.middleLayer, scrollX, scrollY);
                drawSprites(engine.frontLayer, scrollX, scrollY);
            } else {
                drawTiles(engine.tilePage, 0, mapIndex, scrollX, scrollY);
                drawTiles(engine.tilePage, 1, mapIndex, scrollX, scrollY);
                drawTiles(engine.tilePage, 2, mapIndex, scrollX, scrollY);
                drawVisible(engine.backObjects, scrollX, scrollY);
                drawSprites(engine.backLayer, scrollX, scrollY);
                drawSprites(engine.middleLayer, scrollX, scrollY);
                // In camp, names are drawn above NPCs whose npcVisible entry is positive, between
                // the middle and front sprite layers, so front sprites can cover them.
                if (engine.inCamp) {
                    for (int j = 0; j < engine.npcVisible.length; j++) {
                        if (engine.npcVisible[j] > 0)
                            drawUnitName(scrollX, scrollY, j);
                    }
                }
                drawSprites(engine.frontLayer, scrollX, scrollY);
                drawVisible(engine.frontObjects, scrollX, scrollY);
                drawTiles(engine.tilePage, 4, mapIndex, scrollX, scrollY);
            }
            if (engine.flashing)
                drawBlinking(engine.flashObjects, scrollX, scrollY);
            if (engine.effectIndex >= 0)
                drawFrame(36 + engine.effectFrame, 0, 0, 0);
            // In camp, with no dialog mode, no talk running and an NPC selected, that NPC's line
            // replaces the status panel in the bottom 60 pixels.
            if (engine.inCamp && engine.dialogMode < 0 && !engine.talking && engine.selectedNpc >= 0) {
                drawPanel(0, screenHeight - 60, screenWidth, 60);
                drawWrappedText(graphics, GameData.npcTalk[engine.npcs[engine.selectedNpc][3]], 4, screenHeight - 56, screenWidth - 8, 60, textColor);
            } else {
                drawStatusPanel(engine.hero.hp, engine.hero.maxHp, engine.hero.hpPercent, engine.horseSlot, engine.stamina, engine.maxStamina, engine.rage, engine.superRage, 1000, engine.blinkTimer, engine.hero.skillIcon);
            }
            drawCardAt(engine.targetUnit);
            drawCombo(engine.comboCount);
            drawRank(engine.hitCount, engine.hitRank);
            if (engine.bannerIndex >= 0)
                drawFrame(40 + engine.bannerFrame, 0, 0, 0);
            drawSpriteRows(engine.damageNumbers, engine.damageLife, 60, 4);
            // Pickup panel and floating icon, with 24 as the switch point for sliding and 4 as the
            // slide-out threshold; see drawGauge.
            drawGauge(engine.pickupTimer, 24, engine.pickupItem, engine.pickupExp, 4);
            // The minimap shows while showMap is positive.
            if (engine.showMap > 0)
                drawMapOverlay(engine.areaStates, engine.markers, engine.mapId, engine.frameCount, engine.mapIndex);
            drawBattleInfo(engine.missionCounters, engine.missions, engine.missionState, engine.missionTarget, engine.missionGoal, engine.missionSlot, engine.missionTimerMode);
            // This hint needs purchases[0] set, purchases[4] clear, no talk, mapId above 3 and a
            // running hintTimer. It scrolls left 3 pixels a frame and restarts every 200 frames,
            // so on a 240-wide screen it runs from x 240 to x -357.
            if (engine.purchases[0] > 0 && engine.purchases[4] == 0 && !engine.talking && engine.mapId > 3 && engine.hintTimer > 0)
                drawShadowText("\u6682\u505c\u83dc\u5355\u53ef\u8d2d\u4e70\u6700\u5f3a\u5957\u88c5", screenWidth - engine.frameCount % 200 * 3, screenHeight - 60, 36, 0, textColor);
        } else {
            // While loading, the hero's frame is still drawn so the screen is not blank.
            if (engine.hero != null && engine.loadStep > 1)
                drawSpriteList(engine.hero.frameData(scrollX, scrollY));
        }
    }

    /**
     * Draws only in mission state 1. The kill-all text and the target counter share the same
     * position, and the counter is drawn second, so it lands on top.
     */
    private void drawBattleInfo(int[] counters, short[][] missionList, int mode, int target, int goal, int slot, int timerMode) {
        if (mode != 1) {
            return;
        }
        if (engine.killAllFlag > 0)
            drawShadowText("\u6740\u6b7b\u5168\u90e8\u654c\u4eba\uff01", 3, 39, 20, 0, textColor);
        if (target >= 0)
            drawShadowText(new StringBuffer().append(GameData.taskTexts[4]).append(counters[target]).append("/").append(goal).toString(), 3, 39, 20, 0, textColor);
        if (slot >= 0 && timerMode == 0 && missionList[slot][2] >= 0)
            drawClock(counters[13]);
    }

    /**
     * The clock is value >> 4 split into minutes and seconds. For example, 1000 gives 62, that is
     * 1 minute and 2 seconds, drawn as 1, 0 and 2. Minutes are right-aligned just left of centre
     * (anchor 40); the two second digits are left-aligned to its right (anchor 36).
     */
    private void drawClock(int value) {
        int minutes = (value >> 4) / 60;
        int seconds = (value >> 4) % 60;
        int onesDigit = seconds % 10;
        int tensDigit = seconds / 10;
        // The separator sprite shows whenever value is not a multiple of 16, so it blinks off once
        // every 16 steps.
        if (value % 16 != 0)
            drawSprite(40, 18, centerX, screenHeight - 69, 3);
        drawNumberSprites(10, tensDigit, centerX + 5, screenHeight - 60, 36);
        drawNumberSprites(10, onesDigit, centerX + 25, screenHeight - 60, 36);
        drawNumberSprites(10, minutes, centerX - 5, screenHeight - 60, 40);
    }

    /**
     * Slides the pickup panel by value: above max1 it sits (value - max1) * 8 below y 260, below
     * anchor it sits at 320 - value * 8, and in between at 260. With max1 24 and anchor 4, value
     * 26 gives y 276 and value 2 gives 304. A negative value draws nothing.
     */
    private void drawGauge(int value, int max1, int icon, int max2, int anchor) {
        if (value >= 0) {
            if (value > max1)
                drawReward(260 + (value - max1) * 8, icon, max2);
            else if (value < anchor)
                drawReward(320 - value * 8, icon, max2);
            else
                drawReward(260, icon, max2);
            // Above 18 an icon also floats over the hero, 70 pixels up plus 3 more per tick below
            // max1: value 24 puts the base 70 pixels up, value 19 puts it 85 up. The hero's world
            // position plus the camera gives screen coordinates.
            if (value > 18) {
                int gx = engine.hero.x + engine.cameraX;
                int gy = (engine.hero.y + engine.cameraY - 70) - (max1 - value) * 3;
                drawSprite(21, 71, gx, gy + 16, 3);
                drawSprite(21, 70, gx, gy + 16, 3);
                drawSprite(21, GameData.itemIcons[icon], gx, gy + 16, 3);
            }
        }
    }

    /**
     * Draws four copies in shadowColor, one pixel off in each direction, then the text itself in
     * color, which gives a one-pixel outline.
     */
    public void drawShadowText(String text, int x, int y, int anchor, int shadowColor, int color) {
        graphics.setColor(shadowColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * npcs rows give x at [1], y at [2] and a name index at [3]. The name box sits 80 pixels above
     * the NPC's point and is the name's pixel width plus 20 wide, centred on it.
     */
    public void drawUnitName(int x, int y, int index) {
        int left = x + engine.npcs[index][1];
        int top = y + engine.npcs[index][2] - 75;
        top -= 5;
        int halfWidth = font.stringWidth(GameData.npcNames[engine.npcs[index][3]]) / 2 + 10;
        drawPanel(left - halfWidth, top - 25, halfWidth * 2, 25);
        // Names 1 and 11 get a blue (0x0000FF) fill inside the panel border.
        if (engine.npcs[index][3] == 1 || engine.npcs[index][3] == 11)
            fillRect(left - halfWidth + 3, top - 22, halfWidth * 2 - 6, 19, 255);
        drawText(GameData.npcNames[engine.npcs[index][3]], left, top - 3, 33, engine.selectedNpc == index && (engine.blinkTimer >> 1) % 3 == 0 ? 16711680 : textColor);
    }

    /**
     * kind 0 or less draws the empty panel only. Otherwise the item icon is drawn over two frame
     * sprites, and itemEffects[kind] - 32 picks the caption: 0 to 4 give fixed texts, 5 to 8 an
     * experience line with sub, and any other value no caption.
     */
    public void drawReward(int y, int kind, int sub) {
        drawPanel(0, y, screenWidth, 32);
        if (kind > 0) {
            drawSprite(21, 71, 56, y + 16, 3);
            drawSprite(21, 70, 56, y + 16, 3);
            drawSprite(21, GameData.itemIcons[kind], 56, y + 16, 3);
            // Subtracting 32 maps the effect codes 32 to 40 onto cases 0 to 8.
            switch (GameData.itemEffects[kind] - 32) {
                case 0: {
                    drawText("\u52a0\u6ee1\u5fc5\u6740", 88, y + 26, 36, textColor);
                    break;
                }
                case 1: {
                    drawText("\u52a030%\u751f\u547d", 88, y + 26, 36, textColor);
                    break;
                }
                case 2: {
                    drawText("\u52a050%\u751f\u547d", 88, y + 26, 36, textColor);
                    break;
                }
                case 3: {
                    drawText("\u52a0\u6ee1\u751f\u547d", 88, y + 26, 36, textColor);
                    break;
                }
                case 4: {
                    drawText("\u83b7\u5f97\u5b9d\u7bb1", 88, y + 26, 36, textColor);
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8: {
                    graphics.setColor(textColor);
                    drawLabelNumber("\u7ecf\u9a8c+", sub, centerX, y + 4);
                    break;
                }
            }
        }
    }

    /**
     * Draws each Sprite in the vector through its frame data, offset by x, y, in vector order, so
     * later entries cover earlier ones.
     */
    public void drawSprites(Vector vector, int x, int y) {
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            drawSpriteList(((Sprite) vector.elementAt(i)).frameData(x, y));
        }
    }

    /**
     * Nothing is drawn for a count of 0 or less. Levels above 2 use digit set 10 with badge 7.
     * Below that, while hitTimer is under 20, every third tick switches to digit set 20 without
     * the badge, which makes it flash; the other ticks use digit set 0 with the badge, 2 pixels
     * higher.
     */
    public void drawRank(int value, int level) {
        if (value > 0) {
            if (level > 2) {
                drawNumberSprites(10, value, 216, 82, 40);
                drawSprite(35, 7, 218, 59, 20);
            } else if (engine.hitTimer < 20 && engine.hitTimer % 3 == 0) {
                drawNumberSprites(20, value, 216, 82, 40);
            } else {
                drawNumberSprites(0, value, 216, 80, 40);
                drawSprite(35, 7, 217, 61, 20);
            }
        }
    }

    /**
     * Badge sprite at the top-left corner, with the count in digit set 20 beside it. Nothing is
     * drawn for 0 or less.
     */
    public void drawCombo(int value) {
        if (value > 0) {
            drawSprite(35, 8, 0, 0, 20);
            drawNumberSprites(20, value, 30, 10, 20);
        }
    }

    /**
     * A negative index means no target, and no card is drawn.
     */
    public void drawCardAt(int index) {
        if (index >= 0)
            drawUnitCard(engine.enemies[index]);
    }

    /**
     * Portrait, frame and an hp bar 73 pixels wide; 30 of 120 hp fills 30 * 100 * 73 / 120 / 100 =
     * 18 pixels. A unit at 0 hp or below gets sprite 0 over the bar.
     */
    private void drawUnitCard(Unit unit) {
        drawSprite(36, GameData.portraits[unit.kind], screenWidth - 2, 2, 24);
        drawSprite(33, 19, screenWidth, 2, 24);
        fillRect(113, 7, 73, 10, 2557187);
        fillRect(113, 7, scaleWidth(unit.hp, unit.maxHp, 73), 10, 16062224);
        drawSprite(33, 18, 189, 5, 24);
        drawSprite(33, 17, 189, 30, 24);
        graphics.setColor(textColor);
        graphics.drawString(GameData.unitNames[unit.kind], 184, 33, 24);
        // The grade strip is 15 - 5 * grade wide: 15 at grade 0, 10 at 1, 5 at 2 and 0 at 3.
        fillRect(217, 50, 15 - 5 * unit.grade, 5, 1835008);
        if (unit.hp <= 0)
            drawSprite(33, 0, 190, 6, 20);
    }

    /**
     * Hero status panel. hp/hpMax fills the top bar, which flashes white on even frames once
     * hpPercent is 20 or less. rage and superRage are two layers of the middle bar measured
     * against rageMax; drawMap and drawBattle pass 1000. When superRage is full, the whole bar
     * flashes. When only rage is full, the bar flashes under the superRage fill. The bottom bar
     * is experience within the current level.
     */
    public void drawStatusPanel(int hp, int hpMax, int hpPercent, int horseSlot, int stamina, int maxStamina, int rage, int superRage, int rageMax, int frame, int icon) {
        // Black backings go down first for the hp, rage and experience bars and the stamina slot,
        // so the unfilled part of each bar shows black.
        fillRect(66, 273, 65, 8, 0);
        fillRect(66, 286, 65, 8, 0);
        fillRect(66, 299, 65, 8, 0);
        fillRect(180, 288, 45, 8, 0);
        if (hpPercent <= 20 && wrap(frame, 2) == 0)
            fillRect(66, 273, scaleWidth(hp, hpMax, 65), 8, 16777215);
        else
            fillRect(66, 273, scaleWidth(hp, hpMax, 65), 8, 16062224);
        if (superRage == rageMax)
            fillRect(66, 286, 65, 8, wrap(frame, 2) == 0 ? 16777215 : 513787);
        else if (rage == rageMax) {
            fillRect(66, 286, 65, 8, wrap(frame, 2) == 0 ? 16777215 : 1646072);
            fillRect(66, 286, scaleWidth(superRage, rageMax, 65), 8, 513787);
        } else
            fillRect(66, 286, scaleWidth(rage, rageMax, 65), 8, 1646072);
        // The experience bar shows progress inside the current level: totalExp - levelStartExp out
        // of levelExpNeeded.
        fillRect(66, 299, scaleWidth(engine.totalExp - engine.levelStartExp, engine.levelExpNeeded, 65), 8, 1092913);
        // stamina is shown only while the hero is mounted (mount 0 or above); otherwise that slot
        // is covered by a flat panel.
        if (engine.hero.mount >= 0)
            fillRect(180, 288, scaleWidth(stamina, maxStamina, 45), 8, 11800661);
        else fillRect(143, 286, 82, 13, 2169344);
        drawSprite(33, 20, 0, screenHeight, 36);
        // While mounted, sprite 23 shows for 16 frames and hides for the next 16, since
        // (frameCount >> 4) % 2 flips every 16 frames.
        if (engine.hero.mount >= 0) {
            if ((engine.frameCount >> 4) % 2 == 1)
                drawSprite(33, 23, 154, 300, 20);
        } else {
            fillRect(143, 286, 82, 13, 2169344);
            drawSprite(33, 22, 184, 286, 17);
        }
        drawSprite(33, 21, 17, 252, 20);
        graphics.setColor(16383388);
        // The level is shown counting from 1, right-aligned so it ends at x 59 (drawNumber align
        // 2), in the colour set just before.
        drawNumber(engine.level + 1, 59, 256, 2);
        // The skill icon shows when icon is not negative and either the stance is above 1 or
        // rage has reached 225.
        if (icon >= 0) {
            if (engine.hero.stance <= 1) {
                if (rage >= 225) {
                    drawFrame(18 + wrap(frame >> 2, 2), 0, -1, -1);
                    drawSprite(35, icon, 171, 275, 3);
                }
            } else {
                drawFrame(18 + wrap(frame >> 2, 2), 0, -1, -1);
                drawSprite(35, icon, 171, 275, 3);
            }
        }
        // While either rage bar is full, layouts 20 and 21 alternate every four frames and sprite
        // 9 marks the bar. A full superRage also cycles spark frames 1 to 4, one per frame, since
        // wrap(frame, 4) runs 0 to 3.
        byte[] sparkFrames = new byte[]{(byte) 1, (byte) 2, (byte) 3, (byte) 4};
        if (superRage == rageMax) {
            drawFrame(20 + wrap(frame >> 2, 2), 0, -1, -1);
            drawSprite(17, sparkFrames[wrap(frame, sparkFrames.length)], 214, 281, 33);
            drawSprite(35, 9, 214, 275, 3);
        } else if (rage == rageMax) {
            drawFrame(20 + wrap(frame >> 2, 2), 0, -1, -1);
            drawSprite(35, 9, 214, 275, 3);
        }
    }

    /**
     * Scales value / max to width, truncating, and caps the result at width; negatives are not
     * raised to 0. For example, 50 of 200 in 65 pixels gives 50 * 100 * 65 = 325000, then / 200 =
     * 1625, then / 100 = 16. Working in long keeps value * 100 * width from overflowing an int. A
     * max of 0 throws ArithmeticException.
     */
    private int scaleWidth(int value, int max, int width) {
        long scaled = value * 100L * width / max / 100L;
        return (int) (scaled > (long) width ? width : scaled);
    }

    /**
     * A null array draws nothing. Entries must not be null and are drawn only when visible and not
     * hidden, offset by x, y.
     */
    public void drawVisible(Drawable[] drawables, int x, int y) {
        if (drawables != null) {
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i].visible && !drawables[i].hidden)
                    drawSpriteList(drawables[i].frameData(x, y));
            }
        }
    }

    /**
     * Members of engine.hurtGroup are drawn only on frames divisible by 3, so they flicker; all
     * other entries are drawn every frame.
     */
    public void drawBlinking(Drawable[] drawables, int x, int y) {
        if (drawables != null) {
            for (int i = 0; i < drawables.length; i++) {
                if (engine.hurtGroup != drawables[i].group || engine.frameCount % 3 == 0)
                    drawSpriteList(drawables[i].frameData(x, y));
            }
        }
    }

    /**
     * box is {left, top, right, bottom}, relative to x, y. The width is |right - left| and the
     * height is bottom - top.
     */
    public void drawRedBox(int[] box, int x, int y) {
        graphics.setColor(16711680);
        int left = box[0] + x;
        int top = box[1] + y;
        graphics.drawRect(left, top, GameEngine.abs(box[2] - box[0]), box[3] - box[1]);
    }

    /**
     * Same outline as drawRedBox, in green.
     */
    public void drawGreenBox(int[] box, int x, int y) {
        graphics.setColor(65280);
        int left = box[0] + x;
        int top = box[1] + y;
        graphics.drawRect(left, top, GameEngine.abs(box[2] - box[0]), box[3] - box[1]);
    }

    /**
     * duelResult 0 shows a single sprite. Otherwise streak is duelCount - 1: beating records[4]
     * adds a line in red, records[4] above 0 shows the stored record and 0 shows a dash, and a
     * streak over 20 adds the chest count streak - 20, so 23 gives 3.
     */
    public void drawRecord() {
        drawFrame(0, 0, 0, 0);
        if (engine.duelResult == 0) {
            drawSprite(40, 10, centerX, bottomY, 3);
        } else {
            int streak = engine.duelCount - 1;
            if (streak > engine.records[4])
                drawText(new StringBuffer().append("\u65b0\u7eaa\u5f55\u8fde\u6311\u6b66\u5c06\uff1a").append(streak).append("\u5458").toString(), centerX, 70, 17, redColor);
            if (engine.records[4] > 0)
                drawText(new StringBuffer().append("\u8fde\u6311\u6b66\u5c06\u7eaa\u5f55\uff1a").append(engine.records[4]).append("\u5458").toString(), centerX, 100, 17, textColor);
            else drawText("\u8fde\u6311\u6b66\u5c06\u7eaa\u5f55\uff1a--\u5458", centerX, 100, 17, textColor);
            if (streak > 20) {
                drawText(new StringBuffer().append("\u5956\u52b1\u5b9d\u7bb1\uff1a").append(streak - 20).append("\u5458").toString(), centerX, 130, 17, textColor);
                drawText("\u5b9d\u7bb1\u5b8c\u6210\u4efb\u52a1\u540e\u5f00\u542f", centerX, 160, 17, textColor);
            }
        }
        drawSpriteList(GameData.uiSprites[5]);
        drawButtons("", "cancel");
    }

    /**
     * When page 0 is not loaded, pages 28 to 31 are released first and then page 0 is loaded. Up
     * to frame 30, page 0 image 3 is centred; after that the screen turns white and image 4 hangs
     * from centerX, bottomY (anchor 33 is HCENTER|BOTTOM).
     */
    public void drawOpening() {
        if (graphics == null)
            return;
        if (isPageEmpty(0)) {
            clearPage(28);
            clearPage(29);
            clearPage(30);
            clearPage(31);
            loadPage(0);
        }
        clearScreen();
        if (engine.frameCount <= 30)
            graphics.drawImage(pageImages[0][3], centerX, bottomY, 3);
        else {
            fillBackground(16777215);
            graphics.drawImage(pageImages[0][4], centerX, bottomY, 33);
        }
    }

    /**
     * dialogMode 2 shows one long text in a large panel. Other modes show the previous and the
     * current script lines, each through drawStory, so the newest line is drawn last.
     */
    public void drawTalk() {
        drawMap();
        if (engine.dialogMode == 2) {
            drawPanel(10, 30, screenWidth - 20, screenHeight - 88);
            drawWrappedText(graphics, GameData.dialogTexts[6], 15, 39, screenWidth - 30, 200, textColor);
        } else {
            drawPanel(0, screenHeight - 70, screenWidth, 70);
            if (engine.dialogLine > 0)
                drawStory(engine.dialogMode, engine.dialogLine - 1);
            drawStory(engine.dialogMode, engine.dialogLine);
        }
        // The continue prompt is hidden one frame in four. Before tutorialStep 4 it names key 0;
        // from then on key 5, drawn higher up in mode 2 so it stays inside the large panel.
        if (engine.frameCount % 4 != 0) {
            if (engine.tutorialStep >= 4) {
                if (engine.dialogMode == 2)
                    drawText("\u63095\u952e\u7ee7\u7eed", centerX, screenHeight - 60, 33, hintColor);
                else
                    drawText("\u63095\u952e\u7ee7\u7eed", centerX, screenHeight - 2, 33, hintColor);
            } else
                drawText("\u63090\u952e\u7ee7\u7eed", centerX, screenHeight - 2, 33, hintColor);
        }
        drawButtonsAt("", "cancel", 0);
    }

    /**
     * A script entry of 0 or less means text -value in a top panel, beside the speaker portrait
     * when speakerFace is not negative. A positive entry means text value in a bottom panel.
     * Overlays are drawn last, above the text.
     */
    public void drawStory(int kind, int index) {
        short value = GameData.dialogScripts[kind][index];
        drawSprite(36, 0, 0, screenHeight - 70, 36);
        if (value <= 0) {
            drawPanel(0, 0, screenWidth, 60);
            if (engine.speakerFace >= 0)
                drawSprite(36, engine.speakerFace, 5, 5, 20);
            drawWrappedText(graphics, GameData.dialogTexts[-value], 55, 5, screenWidth - 48, 64, textColor);
        } else {
            drawPanel(0, screenHeight - 70, screenWidth, 70);
            drawWrappedText(graphics, GameData.dialogTexts[value], 2, screenHeight - 66, screenWidth - 4, 60, textColor);
        }
        drawOverlays();
    }

    /**
     * Runs the screen transition each frame while transitionMode is positive. Tick 0 marks every
     * cell unrevealed and picks variant. The tick is advanced before drawFlashBars, so the cells
     * first draw at tick 1.
     */
    public void updateFlash() {
        if (engine.transitionMode <= 0 || graphics == null)
            return;
        if (engine.transitionTick == 0) {
            int j;
            for (j = 0; j < slotState.length; j++) {
                slotState[j] = -1;
            }
            // The variant is fixed for the whole transition and applied at tick 17 by
            // drawFlashBars.
            variant = (byte) GameEngine.random(0, 2);
        }
        graphics.setColor(0);
        // Mode 2 blacks the whole screen. Other modes black only a thin frame, 3 pixels at the
        // sides and 2 at top and bottom.
        if (engine.transitionMode == 2)
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        else {
            graphics.fillRect(0, 0, 3, screenHeight);
            graphics.fillRect(0, 0, screenWidth, 2);
            graphics.fillRect(screenWidth - 3, 0, 3, screenHeight);
            graphics.fillRect(0, screenHeight - 2, screenWidth, 2);
        }
        // At tick 17 the mode becomes 2, which blacks the whole screen from the next frame on.
        // After tick 30 the transition ends with mode 0 and tick -1, and nothing more is drawn.
        engine.transitionTick++;
        if (engine.transitionTick == 17)
            engine.transitionMode = 2;
        if (engine.transitionTick > 30) {
            engine.transitionMode = 0;
            engine.transitionTick = -1;
            return;
        }
        drawFlashBars();
    }

    /**
     * Through tick 17, ten-pixel black bars cover the top and bottom. Below tick 17, cells are
     * revealed in slotOrder up to stepStarts[tick]; at tick 17 every cell is drawn once, after the
     * variant recolour. Later ticks draw nothing here.
     */
    public void drawFlashBars() {
        if (engine.transitionTick < 18) {
            fillRect(0, 0, screenWidth, 10, 0);
            fillRect(0, screenHeight - 10, screenWidth, 10, 0);
        }
        if (engine.transitionTick < stepStarts.length) {
            // Cell s sits in column s % 5 and row s / 5, 48 pixels across and 50 down. Cell 7
            // lands at x 3 + 2 * 48 = 99, y 2 + 50 + 10 = 62.
            for (int j = 0; j <= stepStarts[engine.transitionTick]; j++) {
                byte slot = slotOrder[j];
                if (slotState[slot] < 0) {
                    // A newly revealed cell gets a random page 36 sprite from GameEngine.random(3,
                    // 19), and its grid position is set only now.
                    slotState[slot] = (byte) GameEngine.random(3, 19);
                    slotPos[slot * 2] = (short) (3 + slot % 5 * 48);
                    slotPos[slot * 2 + 1] = (short) (2 + slot / 5 * 50 + 10);
                }
                drawSprite(36, slotState[slot], slotPos[slot * 2], slotPos[slot * 2 + 1], 20);
            }
        } else if (engine.transitionTick == stepStarts.length) {
            // At tick 17 variant 0 or 1 repaints every cell with sprite 1 or 2; any other variant
            // keeps the random sprites.
            if (variant == 0) {
                for (int j = 0; j < slotState.length; j++)
                    slotState[j] = 1;
            }
            if (variant == 1) {
                for (int j = 0; j < slotState.length; j++)
                    slotState[j] = 2;
            }
            for (int j = 0; j < slotState.length; j++)
                drawSprite(36, slotState[j], slotPos[j * 2], slotPos[j * 2 + 1], 20);
        }
    }

    /**
     * Moves every cell by dx, dy, revealed or not. Positions are reassigned when a cell is first
     * revealed, so a shift applied before that is overwritten.
     */
    public void shiftSlots(int dx, int dy) {
        for (int i = 0; i < slotState.length; i++) {
            slotPos[i * 2] += dx;
            slotPos[i * 2 + 1] += dy;
        }
    }

    /**
     * Loads /data/pic/<index>.png as a packed sheet with key 7. More than one image makes a page
     * of separate images. A single image becomes an atlas, and its frame table is fetched from the
     * engine so drawSprite can cut regions from it.
     */
    public void loadPage(int index) {
        pageImages[index] = null;
        Image[] images = loadImageSheet(new StringBuffer().append("/data/pic/").append(index).append(".png").toString(), 7);
        // The slot is cleared before the load, so the old page can be collected while the new one
        // is read.
        if (images.length > 1) {
            pageImages[index] = images;
        } else {
            frames[index] = engine.frameTable(index);
            pageImages[index] = new Image[1];
            pageImages[index][0] = images[0];
        }
    }

    /**
     * Builds a one-image page from entry 0 of /data/pic/<index>.png, with bytes patched from
     * /data/pic/<source>.ad; see loadPicBytes. frames[index] is not touched, so the page keeps
     * whatever frame table that index already has.
     */
    public void loadPageBytes(int index, int source) {
        pageImages[index] = null;
        byte[] data = loadPicBytes(source, index);
        Image[] images = new Image[1];
        images[0] = Image.createImage(data, 0, data.length);
        pageImages[index] = new Image[1];
        pageImages[index][0] = images[0];
    }

    /**
     * Swaps equipment page images when the equipped items change. weapon (0 to 8) selects the
     * weapon page, and a negative weapon leaves it alone. armor (0 to 8, negative treated as 0)
     * selects both the armour and horse pages. Each page is reloaded only when its skin value
     * actually changes.
     */
    public void updateSkin(int armor, int weapon) {
        byte[] armorSkins = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 3};
        byte[] horseSkins = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 1};
        byte[] armorPages = new byte[]{6, 7, 8, 9};
        byte[] weaponSkins = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 7};

        // For example, weapon 8 maps to skin 7 and reloads page 3 with the data of
        // /data/pic/13.ad.
        if (weapon >= 0 && engine.weaponSkin != weaponSkins[weapon]) {
            engine.weaponSkin = weaponSkins[weapon];
            loadPageBytes(3, engine.weaponSkin + 6);
        }
        if (armor < 0) {
            armor = 0;
        }
        // For example, armor 5 gives armour skin 2, so page 4 reloads with /data/pic/2.ad.
        if (engine.armorSkin != armorSkins[armor]) {
            // Sprite set 0 stores five shorts per part with the page number first. Every part on
            // the old armour page (armorPages gives 6 to 9) is repointed to the new one. This must
            // happen before armorSkin changes, because the old page is looked up through it.
            for (int j = 0; j < GameData.spriteData[0].length; j += 5) {
                if (GameData.spriteData[0][j] == armorPages[engine.armorSkin]) {
                    GameData.spriteData[0][j] = armorPages[armorSkins[armor]];
                }
            }
            engine.armorSkin = armorSkins[armor];
            loadPageBytes(4, engine.armorSkin);
        }
        // The horse skin also follows armor: armor 0 to 5 give skin 0 and 6 to 8 skin 1, loading
        // page 5 with .ad file 4 or 5.
        if (engine.horseSkin != horseSkins[armor]) {
            engine.horseSkin = horseSkins[armor];
            loadPageBytes(5, engine.horseSkin + 4);
        }
    }

    /**
     * Cuts image into one Image per frame-table row {x, y, width, height}, so the page holds
     * separate images rather than an atlas, then runs collectGarbage.
     */
    void loadSprites(int index, Image image) {
        frames[index] = engine.frameTable(index);
        int length = frames[index].length;
        pageImages[index] = new Image[length];
        for (int j = 0; j < length; j++) {
            pageImages[index][j] = Image.createImage(image, frames[index][j][0], frames[index][j][1], frames[index][j][2], frames[index][j][3], 0);
        }
        collectGarbage();
    }

    // Packed sheet: image count, then a size table, then the image bytes each shifted by key.
    private Image[] loadImageSheet(String path, int key) {
        byte[] header = new byte[4];
        int[] sizes;
        byte[] data;
        try {
            InputStream resourceAsStream = getClass().getResourceAsStream(path);
            for (int j = 0; j < 4; j++)
                header[j] = (byte) resourceAsStream.read();
            // The count and each size are four-byte big-endian ints, read one byte at a time
            // through toInt.
            int count = toInt(header);
            byte[] table = new byte[count * 4];
            sizes = new int[count];
            int total = count * 4;
            for (int k = 0; k < total; k++)
                table[k] = (byte) resourceAsStream.read();
            int sum = 0;
            for (int m = 0; m < sizes.length; m++) {
                sizes[m] = toInt(table[m * 4], table[m * 4 + 1], table[m * 4 + 2], table[m * 4 + 3]);
                sum += sizes[m];
            }
            data = new byte[sum];
            for (int m = 0; m < sum; m++)
                data[m] = (byte) (resourceAsStream.read() - key);
            resourceAsStream.close();
        } catch (Exception ex) {
            // Any failure while reading makes the whole call return null.
            ex.printStackTrace();
            return null;
        }
        Image[] images = new Image[sizes.length];
        int offset = 0;
        try {
            for (int j = 0; j < sizes.length; j++) {
                // The images are decoded back to back from the one buffer, each sizes[j] bytes
                // long, in table order.
                images[j] = Image.createImage(data, offset, sizes[j]);
                offset += sizes[j];
            }
            return images;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the same packed format as loadImageSheet, but returns only the raw bytes of entry
     * index. It returns null if reading fails or index is past the count. For example, sizes {100,
     * 50} with index 1 copies bytes 100 to 149.
     */
    private byte[] readPicBytes(String path, int key, int index) {
        byte[] header = new byte[4];
        int[] sizes;
        byte[] data;
        try {
            InputStream resourceAsStream = getClass().getResourceAsStream(path);
            for (int j = 0; j < 4; j++)
                header[j] = (byte) resourceAsStream.read();
            int count = toInt(header);
            byte[] table = new byte[count * 4];
            sizes = new int[count];
            int total = count * 4;
            for (int k = 0; k < total; k++)
                table[k] = (byte) resourceAsStream.read();
            int sum = 0;
            for (int m = 0; m < sizes.length; m++) {
                sizes[m] = toInt(table[m * 4], table[m * 4 + 1], table[m * 4 + 2], table[m * 4 + 3]);
                sum += sizes[m];
            }
            data = new byte[sum];
            for (int m = 0; m < sum; m++)
                data[m] = (byte) (resourceAsStream.read() - key);
            resourceAsStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // The whole file is read and decoded before this check, so an index that is out of range
        // costs a full read.
        if (index >= sizes.length)
            return null;
        int offset = 0;
        for (int j = 0; j < index; j++)
            offset += sizes[j];
        byte[] result = new byte[sizes[index]];
        for (int j = 0; j < result.length; j++)
            result[j] = data[offset + j];
        return result;
    }

    /**
     * Big-endian: the bytes 0, 0, 1, 2 give 258. Masking with 255 stops negative bytes from
     * sign-extending into the higher bits.
     */
    public int toInt(byte b1, byte b2, byte b3, byte b4) {
        return (b1 & 255) << 24 | (b2 & 255) << 16 | (b3 & 255) << 8 | (b4 & 255);
    }

    /**
     * Reads the first four bytes of bs, so bs needs at least four entries.
     */
    public int toInt(byte[] bs) {
        return toInt(bs[0], bs[1], bs[2], bs[3]);
    }

    /**
     * Drops the page's images and asks for a collection. frames[index] is kept.
     */
    public void clearPage(int index) {
        pageImages[index] = null;
        collectGarbage();
    }

    public boolean isPageEmpty(int index) {
        return pageImages[index] == null;
    }

    /**
     * spec is {sprite set, first offset, end offset, x, y, facing row}. Each part of
     * spriteData[set] is five shorts: page, frame, dx, dy, transform id. In row 1, dx is negated,
     * the transform is XORed with 2 (which swaps the Sprite constants 0 and 2, 1 and 3, 4 and 6, 5
     * and 7) and blendTable swaps left and right. So part {7, 3, 10, -5, 0} at 100, 200 in row 1
     * draws page 7 frame 3 mirrored at 90, 195, TOP|RIGHT.
     */
    public void drawSpriteList(int[] spec) {
        spriteIndex = spec[1];
        while (spriteIndex < spec[2]) {
            flipValue = flipModes[GameData.spriteData[spec[0]][spriteIndex + 4]] ^ facing[spec[5]][0];
            // With no transform the plain drawSprite call is used, which gives the same result as
            // drawRegionSprite with transform 0.
            if (flipValue == 0) {
                drawSprite(GameData.spriteData[spec[0]][spriteIndex],
                        GameData.spriteData[spec[0]][spriteIndex + 1],
                        spec[3] - GameData.spriteData[spec[0]][spriteIndex + 2] * facing[spec[5]][2],
                        spec[4] + GameData.spriteData[spec[0]][spriteIndex + 3],
                        blendTable[spec[5]][GameData.spriteData[spec[0]][spriteIndex + 4]]);
            } else {
                drawRegionSprite(GameData.spriteData[spec[0]][spriteIndex],
                        GameData.spriteData[spec[0]][spriteIndex + 1],
                        spec[3] - GameData.spriteData[spec[0]][spriteIndex + 2] * facing[spec[5]][2],
                        spec[4] + GameData.spriteData[spec[0]][spriteIndex + 3],
                        blendTable[spec[5]][GameData.spriteData[spec[0]][spriteIndex + 4]],
                        flipValue);
            }
            // Moves on to the next five-short part. spec[2] is exclusive, so it must fall on a
            // part boundary.
            spriteIndex += 5;
        }
    }

    /**
     * Looks up {image on page 39, dx, dy} in iconOffsets. Icon 2, for example, draws image 2 one
     * pixel left and three pixels up.
     */
    private void drawIcon(Graphics graphics, int index, int x, int y) {
        int base = index * 3;
        graphics.drawImage(pageImages[39][iconOffsets[base]], x + iconOffsets[base + 1], y + iconOffsets[base + 2], 20);
    }

    /**
     * Draws the minimap at the bottom strip. markerBase picks the current area's five-short record
     * in layout range mapId + 22 (index carries mapId), offset by mapIndex; its values at offsets
     * 2 and 3 place the position marker.
     */
    private void drawMapOverlay(byte[] areas, short[] markerList, int index, int frame, int hero) {
        int markerBase = GameData.layoutRanges[index + 22] + engine.mapIndex * 5;
        graphics.drawImage(minimapImage, 0, screenHeight - 60, 20);
        // wrap(frame, 3) is frame & 2, so the marker shows on two frames in every four.
        if (wrap(frame, 3) != 0) {
            graphics.drawImage(pageImages[39][1], GameData.layoutData[markerBase + 2], GameData.layoutData[markerBase + 3], 20);
            graphics.drawImage(pageImages[39][0], GameData.layoutData[markerBase + 2] - 1, GameData.layoutData[markerBase + 3] - 1, 20);
        }
        // In camp, unless popup 10 is up, a legend panel lists five icons with labels 25 pixels
        // apart, and the first legend icon gets the same blinking marker.
        if (engine.inCamp && engine.popupId != 10) {
            drawPanel(20, 80, screenWidth - 40, 145);
            byte[] legendIcons = new byte[]{(byte) 6, (byte) 2, (byte) 1, (byte) 5, (byte) 3};
            String[] legendLabels = new String[]{"\u4e2d\u519b\u5e10", "\u4efb\u52a1\u76ee\u6807\u533a\u57df", "\u5f53\u524d\u6240\u5728\u533a\u57df", "\u654c\u519b\u4e3b\u5c06\u6240\u5728\u533a\u57df", "\u4efb\u52a1\u63a8\u8350\u8def\u5f84"};
            for (int j = 0; j < legendIcons.length; j++) {
                graphics.drawImage(pageImages[39][legendIcons[j]], 33, 100 + 25 * j, 3);
                drawText(legendLabels[j], 45, 90 + 25 * j, 20, textColor);
            }
            if (wrap(frame, 3) != 0)
                graphics.drawImage(pageImages[39][0], 33, 150, 3);
        }
    }

    /**
     * Draws a screen layout by number. Kinds 0, 3, 34, 35 and 48 first paint a background; 34, 35
     * and 48 add a line of a second colour on every other row. Then the layout's parts are drawn.
     */
    private void drawFrame(int kind, int set, int x, int y) {
        switch (kind) {
            case 0: {
                fillBackground(bgColor);
                break;
            }
            case 3: {
                fillRect(x + 15, y + 83, 208, 127, bgColor);
                break;
            }
            case 34: {
                fillRect(56, 111, 127, 64, 2169088);
                for (int j = 0; j < 64; j += 2)
                    fillRect(56, 111 + j, 127, 1, 4666881);
                break;
            }
            case 35: {
                fillRect(56, 109, 128, 108, 2169088);
                for (int j = 0; j < 108; j += 2) {
                    fillRect(56, 109 + j, 128, 1, 4666881);
                }
                break;
            }
            case 48: {
                fillRect(36, 62, 168, 174, 2169088);
                for (int j = 0; j < 174; j += 2) {
                    fillRect(36, 62 + j, 168, 1, 4666881);
                }
                break;
            }
        }
        // Parts run from layoutRanges[kind] to layoutRanges[kind + 1], five shorts each: page,
        // image or frame, dx, dy, transform id.
        short start = GameData.layoutRanges[kind];
        short end = GameData.layoutRanges[kind + 1];
        // Kinds 9 to 17 draw whole separate images anchored TOP|LEFT, with no transform. The other
        // kinds draw atlas regions with the stored transform, without the facing XOR that
        // drawSpriteRange and drawSpriteList apply. set picks the facing row for x direction and
        // anchor.
        if (kind >= 9 && kind <= 17) {
            for (int j = start; j < end; j += 5) {
                graphics.drawImage(
                        pageImages[GameData.layoutData[j]][GameData.layoutData[j + 1]],
                        x - GameData.layoutData[j + 2] * facing[set][2],
                        y + GameData.layoutData[j + 3],
                        20
                );
            }
        } else {
            for (int j = start; j < end; j += 5) {
                drawRegionSprite(
                        GameData.layoutData[j],
                        GameData.layoutData[j + 1],
                        x - GameData.layoutData[j + 2] * facing[set][2],
                        y + GameData.layoutData[j + 3],
                        blendTable[set][GameData.layoutData[j + 4]],
                        flipModes[GameData.layoutData[j + 4]]
                );
            }
        }
    }

    /**
     * Like the region branch of drawFrame, but limited to the first count parts, capped at the
     * layout's end, and with the facing XOR applied. count 3 draws the parts at start, start + 5
     * and start + 10.
     */
    private void drawSpriteRange(int kind, int set, int x, int y, int count) {
        short start = GameData.layoutRanges[kind];
        int end = start + count * 5;
        if (end > GameData.layoutRanges[kind + 1])
            end = GameData.layoutRanges[kind + 1];
        for (int j = start; j < end; j += 5) {
            drawRegionSprite(
                    GameData.layoutData[j],
                    GameData.layoutData[j + 1],
                    x - GameData.layoutData[j + 2] * facing[set][2],
                    y + GameData.layoutData[j + 3],
                    blendTable[set][GameData.layoutData[j + 4]],
                    flipModes[GameData.layoutData[j + 4]] ^ facing[set][0]
            );
        }
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Soft-key icons 21 pixels above the bottom edge.
     */
    public void drawButtons(String left, String right) {
        drawButtonsAt(left, right, 21);
    }

    /**
     * A null or empty label draws nothing. "ok" selects sprite 6 and "cancel" sprite 5; the left
     * icon is anchored LEFT|BOTTOM at x 0 and the right one RIGHT|BOTTOM at the screen width, both
     * y pixels above the bottom.
     */
    public void drawButtonsAt(String left, String right, int y) {
        if (left != "" && left != null)
            drawSprite(12, left == "ok" ? 6 : 5, 0, screenHeight - y, 36);
        if (right != "" && right != null)
            drawSprite(12, right == "cancel" ? 5 : 6, screenWidth, screenHeight - y, 40);
    }

    /**
     * Takes entry 0 of /data/pic/<index>.png, decoded with key 7, and overwrites its bytes from
     * offset 41 onward with the payload of /data/pic/<source>.ad. The payload has to fit inside
     * the entry.
     */
    public byte[] loadPicBytes(int source, int index) {
        byte[] data = readPicBytes(new StringBuffer().append("/data/pic/").append(index).append(".png").toString(), 7, 0);
        byte[] colors = readAdBytes(source);
        for (int j = 0; j < colors.length; j++)
            data[41 + j] = colors[j];
        return data;
    }

    /**
     * A .ad file starts with a four-byte big-endian total length that counts those four bytes, so
     * the payload is that value minus 4. On failure a message is printed and null is returned.
     */
    private byte[] readAdBytes(int index) {
        byte[] result = null;
        try {
            DataInputStream stream = new DataInputStream(
                    getClass().getResourceAsStream(new StringBuffer().append("/data/pic/").append(index).append(".ad").toString())
            );
            byte[] header = new byte[4];
            for (int j = 0; j < 4; j++) {
                header[j] = stream.readByte();
            }
            result = new byte[toInt(header) - 4];
            stream.read(result);
            stream.close();
        } catch (Exception ex) {
            System.out.println("getColor ERROR!");
        }
        return result;
    }

    /**
     * Prints the image's ARGB pixels in hex, tab-separated, starting a new line every 16 pixels.
     */
    private void dumpColors(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            if (wrap(i, 16) == 0)
                System.out.println("");
            System.out.print(new StringBuffer().append("\t").append(Integer.toHexString(pixels[i])).toString());
        }
    }

    /**
     * Draws value as drawDigit glyphs 6 pixels apart in the current colour and returns the x where
     * following content can start. align 0 is top-left at x, y; 1 moves up 8; 2 right-aligns to
     * end at x; 3 does both; 4, 5 and 7 centre on x plus 1 and raise by 0, 8 or 4; other values
     * act as 0.
     */
    private int drawNumber(int value, int x, int y, int align) {
        int drawX = x;
        int drawY = y;
        int digitWidth = 6;
        String digits = Integer.toString(value);
        int length = digits.length();
        switch (align) {
            case 1: {
                drawY -= 8;
                break;
            }
            case 2: {
                drawX -= digitWidth * length;
                break;
            }
            case 3: {
                drawX -= digitWidth * length;
                drawY -= 8;
                break;
            }
            case 4: {
                drawX -= digitWidth * length >> 1;
                drawX++;
                break;
            }
            case 5: {
                drawX -= digitWidth * length >> 1;
                drawX++;
                drawY -= 8;
                break;
            }
            case 7: {
                drawX -= digitWidth * length >> 1;
                drawX++;
                drawY -= 4;
                break;
            }
        }
        for (int j = 0; j < length; j++) {
            // A minus sign has no glyph: its charAt - 48 is -3, which drawDigit skips, leaving a
            // 6-pixel gap.
            drawDigit(digits.charAt(j) - 48, drawX + j * digitWidth, drawY);
        }
        // Right-aligned numbers return their left edge minus 3, others their right end plus 3. For
        // example, 42 at x 59 with align 2 starts at 47, draws at 47 and 53, and returns 44.
        if (align == 3 || align == 2) {
            return drawX - 3;
        }
        return drawX + length * digitWidth + 3;
    }

    /**
     * Draws a 5-by-9 pixel digit from filled rectangles in the current colour. Values outside 0 to
     * 9 draw nothing.
     */
    private void drawDigit(int digit, int x, int y) {
        switch (digit) {
            case 0: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 9);
                graphics.fillRect(x + 4, y, 1, 9);
                graphics.fillRect(x, y + 8, 5, 1);
                break;
            }
            case 1: {
                graphics.fillRect(x + 2, y, 1, 9);
                graphics.fillRect(x + 1, y + 8, 3, 1);
                break;
            }
            case 2: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 2);
                graphics.fillRect(x + 4, y, 1, 5);
                graphics.fillRect(x, y + 8, 5, 1);
                graphics.fillRect(x, y + 4, 5, 1);
                graphics.fillRect(x, y + 4, 1, 5);
                graphics.fillRect(x + 4, y + 6, 1, 2);
                break;
            }
            case 3: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 3);
                graphics.fillRect(x, y + 6, 1, 3);
                graphics.fillRect(x + 4, y, 1, 9);
                graphics.fillRect(x, y + 8, 5, 1);
                graphics.fillRect(x + 2, y + 4, 3, 1);
                break;
            }
            case 4: {
                graphics.fillRect(x, y, 1, 7);
                graphics.fillRect(x + 3, y, 1, 9);
                graphics.fillRect(x, y + 7, 5, 1);
                break;
            }
            case 5: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 4);
                graphics.fillRect(x, y + 6, 1, 3);
                graphics.fillRect(x + 4, y + 3, 1, 5);
                graphics.fillRect(x, y + 8, 5, 1);
                graphics.fillRect(x, y + 3, 5, 1);
                break;
            }
            case 6: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 9);
                graphics.fillRect(x + 4, y, 1, 2);
                graphics.fillRect(x + 4, y + 3, 1, 6);
                graphics.fillRect(x, y + 8, 5, 1);
                graphics.fillRect(x, y + 3, 5, 1);
                break;
            }
            case 7: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 3);
                graphics.fillRect(x + 4, y, 1, 9);
                break;
            }
            case 8: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 9);
                graphics.fillRect(x + 4, y, 1, 9);
                graphics.fillRect(x, y + 8, 5, 1);
                graphics.fillRect(x, y + 4, 5, 1);
                break;
            }
            case 9: {
                graphics.fillRect(x, y, 5, 1);
                graphics.fillRect(x, y, 1, 6);
                graphics.fillRect(x, y + 7, 1, 2);
                graphics.fillRect(x + 4, y, 1, 9);
                graphics.fillRect(x, y + 8, 5, 1);
                graphics.fillRect(x, y + 5, 5, 1);
                break;
            }
        }
    }

    /**
     * Overlays are drawn in screen space (offset 0, 0), in array order, when visible and not
     * hidden. A null array draws nothing.
     */
    private void drawOverlays() {
        if (engine.overlays != null) {
            for (int i = 0; i < engine.overlays.length; i++) {
                if (!engine.overlays[i].hidden && engine.overlays[i].visible)
                    drawSpriteList(engine.overlays[i].frameData(0, 0));
            }
        }
    }

    /**
     * Lays text out on a fixed grid of 18-pixel cells and 20-pixel lines, ignoring the font's real
     * widths; a '|' forces a line break. text must not be empty, because its first character is
     * read up front.
     */
    void drawWrappedText(Graphics graphics, String text, int x, int y, int width, int height, int color) {
        int charWidth = 18;
        int lineHeight = 20;
        // The indent centres the grid in width. Width 232 leaves 232 % 18 = 16, so the indent is
        // 8.
        int indent = width % charWidth / 2;
        int cursorX = x + indent;
        int cursorY = y;
        graphics.setColor(color);
        char[] chars = text.toCharArray();
        char firstChar = chars[0];
        for (int j = 0; j < chars.length; j++) {
            char ch = chars[j];
            if (ch == '|') {
                cursorX = x + indent;
                cursorY += lineHeight;
            } else {
                graphics.drawChar(ch, cursorX, cursorY, 20);
                cursorX += charWidth;
                // The wrap happens after a character is drawn, once the next cell would pass x +
                // width - 18. With x 4 and width 232, cells start at 12, 30 and so on up to 210,
                // giving 12 characters per line.
                if (cursorX > x + width - charWidth) {
                    cursorX = x + indent;
                    cursorY += lineHeight;
                }
            }
        }
    }

    /**
     * A non-negative taskReward is an item id, shown with its name and frame 73 for ids 0 to 8, 71
     * otherwise. A negative taskReward is an experience amount of -taskReward, shown with a
     * preview bar.
     */
    private void drawTaskInfo() {
        graphics.drawString("\u4efb\u52a1\u63cf\u8ff0:", 30, 50, 20);
        drawWrappedText(graphics, GameData.taskTexts[1], 40, 70, screenWidth - 50, 100, textColor);
        graphics.drawString("\u4efb\u52a1\u5956\u52b1:", 30, 140, 20);
        graphics.setColor(261944);
        int icon = 71;
        if (engine.taskReward >= 0 && engine.taskReward < 9)
            icon = 73;
        drawSprite(21, icon, 40, 170, 20);
        if (engine.taskReward >= 0) {
            drawSprite(21, GameData.itemIcons[engine.taskReward], 52, 182, 3);
            graphics.drawString(GameData.itemNames[engine.taskReward], 80, 170, 20);
        } else {
            drawSprite(21, 61, 52, 182, 3);
            graphics.drawString("\u5f53\u524d\u7ecf\u9a8c\uff1a", 20, 200, 20);
            graphics.setColor(261944);
            graphics.drawString(new StringBuffer().append("\u7ecf\u9a8c+").append(-engine.taskReward).toString(), 80, 170, 20);
            // The preview bar draws current experience over experience after the reward. The
            // gained stretch is black on three frames in nine and red otherwise.
            drawStatusBars(40, 240, 160, 10, 4731404, 16774054, 0, 1092913, engine.frameCount / 3 % 3 == 0 ? 0 : redColor, engine.totalExp - engine.levelStartExp, engine.totalExp - engine.levelStartExp + -engine.taskReward, engine.levelExpNeeded);
        }
        drawSprite(21, icon - 1, 40, 170, 20);
        graphics.setColor(textColor);
    }

    /**
     * The action label is picked by engine.cursor, so cursor must be 0 to 2. Cursor 1 turns red
     * one frame in four.
     */
    public void drawTaskPanel() {
        drawFrame(0, 0, 0, 0);
        drawText(GameData.taskTexts[0], centerX, 8, 17, textColor);
        drawTaskInfo();
        String[] labels = {"\u63a5\u53d7\u4efb\u52a1", "\u5b8c\u6210\u4efb\u52a1", "\u67e5\u770b\u4efb\u52a1"};
        graphics.setColor(textColor);
        if (engine.cursor == 1 && engine.frameCount % 4 == 0)
            graphics.setColor(redColor);
        graphics.drawString(labels[engine.cursor], 30, 270, 20);
        drawSpriteList(GameData.uiSprites[9]);
        drawButtons("ok", "cancel");
    }

    /**
     * Stats in two columns, then three text lines that take turns in red for three frames each, as
     * frameCount / 3 % 3 steps through 0, 1 and 2.
     */
    public void drawSingleChallenge() {
        drawFrame(0, 0, 0, 0);
        drawText("\u5355\u6311\u6b66\u5c06", centerX, 7, 17, textColor);
        drawLabelNumber("\u7b49\u7ea7\uff1a", engine.level + 1, 20, 50);
        drawLabelNumber("\u653b\u51fb\uff1a", engine.attack, 20, 70);
        drawLabelNumber("\u9632\u5fa1\uff1a", engine.defense, centerX, 70);
        drawLabelNumber("\u751f\u547d\uff1a", engine.life, 20, 90);
        drawLabelNumber("\u91cd\u51fb\uff1a", engine.critical, centerX, 90);
        int i = engine.frameCount / 3 % 3;
        if (i == 0)
            graphics.setColor(redColor);
        else graphics.setColor(textColor);
        graphics.drawString("\u8fde\u6311\u4e8c\u5341\u5458\u6b66\u5c06\u5956\u52b1\u5b9d\u7bb1", 20, 150, 20);
        if (i == 1)
            graphics.setColor(redColor);
        else graphics.setColor(textColor);
        graphics.drawString("\u6b64\u5904\u6b66\u5c06\u90fd\u662f\u6700\u5f3a\u72b6\u6001", 20, 170, 20);
        if (i == 2)
            graphics.setColor(redColor);
        else graphics.setColor(textColor);
        graphics.drawString("\u91c7\u7528\u8f66\u8f6e\u6218\u4e2d\u9014\u4e0d\u52a0\u8840", 20, 190, 20);
        drawSpriteList(GameData.uiSprites[8]);
        drawButtons("ok", "cancel");
    }

    /**
     * Sprite 67 when value is greater than other, 59 when it is less, nothing when they are equal.
     */
    public void drawCompare(int x, int y, int value, int other) {
        if (value > other)
            drawSprite(21, 67, x + 4, y + 10, 20);
        else if (value < other)
            drawSprite(21, 59, x + 4, y + 10, 20);
    }

    /**
     * campaignView 0 is the campaign selector; any other value shows the stage list and story of
     * engine.campaign.
     */
    public void drawStageProgress() {
        drawFrame(0, 0, 0, 0);
        if (engine.campaignView == 0) {
            drawText("\u6218\u5f79\u9009\u62e9", centerX, 7, 17, textColor);
            byte first = engine.campaignTop;
            byte[] visibleSlots = {first, (byte) (first + 1), (byte) (first + 2), (byte) (first + 3), (byte) (first + 4)};
            for (int i = 0; i < engine.campaignRows; i++) {
                if (engine.campaignUnlocked[visibleSlots[i]] >= 0)
                    drawText(GameData.campaignNames[visibleSlots[i]], centerX, 50 + i * 25, 17, textColor);
                else drawText(GameData.campaignNames[visibleSlots[i]], centerX, 50 + i * 25, 17, disabledColor);
            }
            drawText(GameData.campaignNames[engine.campaign], centerX, 50 + 25 * (engine.campaign - engine.campaignTop), 17, redColor);
            drawSprite(12, 11, 200, 58, 20);
            drawSprite(12, 4, 200, 128, 20);
            drawSprite(12, 3, 200, 79, 20);
            // Five names from campaignTop are listed; locked ones (campaignUnlocked negative) are
            // grey, and the current campaign is drawn again in red on its row. The scroll thumb
            // sits at 66 + scaleWidth(campaign, count - 1, 60), so with 8 campaigns campaign 7
            // puts it at 126.
            drawSprite(12, 10, 200, 66 + scaleWidth(engine.campaign, GameData.campaignNames.length - 1, 60), 20);
            drawSpriteList(GameData.uiSprites[0]);
            graphics.drawImage(pageImages[41][engine.campaign], centerX, 188, 17);
        } else {
            // Stages are listed 20 pixels apart: earlier stages in text colour with one icon, the
            // current one in red, later ones in grey.
            int x = 36;
            int y = 50;
            int iconY = y + 8;
            int iconX = x - 8;
            drawText("\u6218\u5f79\u8fdb\u5ea6", centerX, 7, 17, textColor);
            for (int j = 0; j < engine.stages.length; j++) {
                if (j > engine.stage) {
                    graphics.drawImage(pageImages[39][4], iconX, iconY + j * 20, 3);
                    drawText(GameData.stageNames[engine.stages[j]], x, y + j * 20, 20, disabledColor);
                } else if (j == engine.stage) {
                    graphics.drawImage(pageImages[39][2], iconX, iconY + j * 20, 3);
                    drawText(GameData.stageNames[engine.stages[j]], x, y + j * 20, 20, redColor);
                } else {
                    graphics.drawImage(pageImages[39][3], iconX, iconY + j * 20, 3);
                    drawText(GameData.stageNames[engine.stages[j]], x, y + j * 20, 20, textColor);
                }
                drawSpriteList(GameData.uiSprites[8]);
            }
            // Stories under 77 characters stay still. Longer ones scroll up 2 pixels a frame
            // inside the clip from y 140 to 280, starting again every 180 frames, from y 280 to y
            // -78.
            if (GameData.campaignStories[engine.campaign].length() < 77)
                drawWrappedText(graphics, GameData.campaignStories[engine.campaign], 12, 140, screenWidth - 24, 136, textColor);
            else {
                graphics.setClip(0, 140, screenWidth, 140);
                drawWrappedText(graphics, GameData.campaignStories[engine.campaign], 12, 280 - engine.frameCount % 180 * 2, screenWidth - 24, 136, textColor);
                graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        }
        drawButtons("", "cancel");
    }

    /**
     * Same list layout as the campaign selector, for raids: five names from raidTop, the selected
     * one redrawn in red, and the thumb placed by scaleWidth over raidNames.length - 1. Page 41 is
     * loaded on demand.
     */
    public void drawFollowPanel() {
        drawFrame(0, 0, 0, 0);
        if (isPageEmpty(41))
            loadPage(41);
        byte top = engine.raidTop;
        byte[] slots = {top, (byte) (top + 1), (byte) (top + 2), (byte) (top + 3), (byte) (top + 4)};
        drawStringsByIndex(GameData.raidNames, 22, 50, 25, 20, textColor, slots);
        drawText(GameData.raidNames[engine.raid], 22, 50 + 25 * (engine.raid - engine.raidTop), 20, redColor);
        drawSprite(12, 11, 200, 58, 20);
        drawSprite(12, 4, 200, 128, 20);
        drawSprite(12, 3, 200, 79, 20);
        drawSprite(12, 10, 200, 66 + scaleWidth(engine.raid, GameData.raidNames.length - 1, 60), 20);
        drawText("\u8ffd\u88ad\u9009\u62e9", centerX, 7, 17, textColor);
        graphics.drawImage(pageImages[41][GameData.raidData[engine.raid * GameData.raidStride + 1]], centerX, 188, 17);
        drawSpriteList(GameData.uiSprites[0]);
        drawButtons("ok", "cancel");
    }

    /**
     * targetUnit is forced to 0, so the card of enemy 0 shows. A countdown of 64 or more shows the
     * pairing, 16 to 63 shows countdown >> 4 (40 shows 2), 1 to 15 shows the start panel, and 0 or
     * less adds nothing.
     */
    public void drawStageStart() {
        engine.targetUnit = 0;
        drawMap();
        int countdown = engine.duelCountdown;
        if (countdown > 0) {
            if (countdown >= 64) {
                drawPanel(30, bottomY - 50, screenWidth - 60, 30);
                drawText(new StringBuffer().append("\u9a6c\u8d85\u5355\u6311").append(GameData.unitNames[engine.enemies[0].kind]).toString(), centerX, bottomY - 45, 17, textColor);
            } else if (countdown >= 16) {
                drawNumberSprites(10, countdown >> 4, centerX - 4, bottomY - 30, 36);
            } else {
                drawPanel(50, bottomY - 50, screenWidth - 100, 30);
                drawText("\u5f00\u59cb\u6218\u6597", centerX, bottomY - 45, 17, textColor);
            }
        }
    }

    /**
     * Draws the number 5 pixels after the text and 4 pixels lower, in the current colour, and
     * returns drawNumber's end x. It uses the font field, so a paint must have run.
     */
    private int drawLabelNumber(String text, int value, int x, int y) {
        int textWidth = font.stringWidth(text);
        graphics.drawString(text, x, y, 20);
        return drawNumber(value, x + textWidth + 5, y + 4, 0);
    }

    /**
     * Three nested boxes (outer, a one-pixel inner border, fill), then the value part scaled into
     * the inner width, width - 4.
     */
    public void drawPanelBar(int x, int y, int width, int height, int outerColor, int innerColor, int fillColor, int valueColor, int value, int max) {
        fillRect(x, y, width, height, outerColor);
        fillRect(x + 1, y + 1, width - 2, height - 2, innerColor);
        fillRect(x + 2, y + 2, width - 4, height - 4, fillColor);
        fillRect(x + 2, y + 2, scaleWidth(value, max, width - 4), height - 4, valueColor);
    }

    /**
     * Two-value bar. valueB is drawn first in altColor and valueA over it in valueColor, so only
     * the stretch between them shows altColor.
     */
    public void drawStatusBars(int x, int y, int width, int height, int outerColor, int innerColor, int fillColor, int valueColor, int altColor, int valueA, int valueB, int max) {
        fillRect(x, y, width, height, outerColor);
        fillRect(x + 1, y + 1, width - 2, height - 2, innerColor);
        fillRect(x + 2, y + 2, width - 4, height - 4, fillColor);
        int widthA = scaleWidth(valueA, max, width - 4);
        int widthB = scaleWidth(valueB, max, width - 4);
        if (widthB > width)
            widthB = width;
        fillRect(x + 2, y + 2, widthB, height - 4, altColor);
        fillRect(x + 2, y + 2, widthA, height - 4, valueColor);
    }

    public void drawCharacterInfo() {
        drawFrame(0, 0, 0, 0);
        graphics.setColor(16704518);
        drawText("\u4e3b\u89d2\u4fe1\u606f", centerX, 7, 17, textColor);
        String[] numerals = new String[]{"\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d"};
        String[] lines = new String[]{
                new StringBuffer().append("\u7b49\u7ea7\uff1a").append(engine.level + 1).toString(),
                new StringBuffer().append("\u653b\u51fb\uff1a").append(engine.attack).toString(),
                new StringBuffer().append("\u7ecf\u9a8c\uff1a").append(engine.totalExp - engine.levelStartExp).append("/").append(engine.levelExpNeeded).toString(),
                "",
                new StringBuffer().append("\u9632\u5fa1\uff1a").append(engine.defense).toString(),
                new StringBuffer().append("\u751f\u547d\uff1a").append(engine.life).toString(),
                new StringBuffer().append("\u91cd\u51fb\uff1a").append(engine.critical).toString(),
                new StringBuffer().append("\u7b2c").append(numerals[engine.campaign]).append("\u6218\u5f79").toString(),
                new StringBuffer().append("\u7b2c").append(numerals[engine.stage]).append("\u9636\u6bb5").toString(),
                "\u3000      \u4efb\u52a1\u5b8c\u6210"
        };
        if (engine.taskId >= 0 && engine.missionState > 0) {
            lines[9] = new StringBuffer().append("\u3000").append(GameData.taskTexts[0]).toString();
            if (engine.missionState == 2)
                lines[9] = "\u3000      \u4efb\u52a1\u5b8c\u6210";
            else if (engine.missionState == 1)
                lines[9] = "\u3000      \u4efb\u52a1\u8fdb\u884c\u4e2d";
        }
        drawStrings(lines, 20, 42, 23, 20, textColor);
        graphics.drawImage(pageImages[39][2], 30, 254, 17);
        drawPanelBar(22, 115, 201, 16, 4731404, 16774054, 0, 1092913, engine.totalExp - engine.levelStartExp, engine.levelExpNeeded);
        drawSpriteList(GameData.uiSprites[5]);
        drawButtons("", "cancel");
    }

    /**
     * Page 0 lists each campaign with its best rating, each of which must be 0 to 3. Page 1 lists
     * records 1 to 4, and records[0] shows a dash while it is 0.
     */
    public void drawDragonBoard() {
        drawFrame(0, 0, 0, 0);
        drawText("\u9f99\u864e\u699c", centerX, 7, 17, textColor);
        if (engine.boardPage == 0) {
            drawStrings(GameData.campaignNames, 10, 65, 25, 20, textColor);
            String[] ranks = new String[]{"\u504f\u5c06", "\u536b\u5c06\u519b", "\u8f66\u9a91\u5c06\u519b", "\u9aa0\u9a91\u5927\u5c06\u519b"};
            int[] rankColors = new int[]{11706957, 12549951, 14960923, 16646144};
            for (int i = 0; i < engine.ratings.length; i++) {
                // One rating at a time takes its rank colour, stepping to the next entry every 3
                // frames.
                if (engine.frameCount / 3 % engine.ratings.length == i)
                    graphics.setColor(rankColors[engine.ratings[i]]);
                else
                    graphics.setColor(textColor);
                graphics.drawString(ranks[engine.ratings[i]], centerX + 20, 65 + i * 25, 20);
            }
        } else {
            drawLabelNumber("\u5355\u9636\u6bb5\u6700\u9ad8\u8fde\u51fb\u6570\uff1a", engine.records[1], 10, 100);
            drawLabelNumber("\u5355\u9636\u6bb5\u6700\u9ad8\u6740\u4eba\u6570\uff1a", engine.records[2], 10, 130);
            drawLabelNumber("\u5355\u9636\u6bb5\u6700\u9ad8\u6740\u5c06\u6570\uff1a", engine.records[3], 10, 160);
            drawLabelNumber("\u5355\u6311\u6700\u9ad8\u8fde\u6218\u6b21\u6570\uff1a", engine.records[4], 10, 190);
            if (engine.records[0] == 0)
                graphics.drawString("\u5355\u9636\u6bb5\u6700\u77ed\u65f6\u95f4(\u79d2)\uff1a-", 10, 70, 20);
            else
                drawLabelNumber("\u5355\u9636\u6bb5\u6700\u77ed\u65f6\u95f4(\u79d2)\uff1a", engine.records[0], 10, 70);
        }
        graphics.drawString(new StringBuffer().append(engine.boardPage + 1).append("/2").toString(), centerX, 280, 33);
        drawSprite(12, 46, (centerX - 24) + arrowBob[engine.frameCount % arrowBob.length], 270, 10);
        drawSprite(12, 47, (centerX + 24) - arrowBob[engine.frameCount % arrowBob.length], 270, 6);
        drawHintText("4\u30016\u952e\u9009\u62e9");
        drawButtons("", "cancel");
    }

    /**
     * Victory screen with the same shake offsets as drawMap, applied to everything drawn here.
     */
    public void drawBattleWin() {
        fillBackground(bgColor);
        int offsetX = 0;
        int offsetY = 0;
        if (engine.shakeTimer > 0) {
            offsetX += wrap(engine.shakeTimer, 2) == 0 ? 1 : -1;
            offsetY += wrap(engine.shakeTimer, 2) == 0 ? 1 : 0;
        }
        drawFrame(0, 0, offsetX, offsetY);
        drawText("\u6218\u5f79\u80dc\u5229", offsetX + centerX, offsetY + 7, 17, textColor);
        // victoryStep 1 to 4 add one stamp sprite each. Step 5 shows all four, flashes the rating
        // three frames in nine, and shows the buttons once shaking stops. Any other step returns
        // before the campaign heading.
        switch (engine.victoryStep) {
            case 0: {
                break;
            }
            case 1: {
                drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
                break;
            }
            case 2: {
                drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
                drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
                break;
            }
            case 3: {
                drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
                drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
                drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
                break;
            }
            case 4: {
                drawSprite(40, 14, offsetX + 146, offsetY + 185, 20);
                drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
                drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
                drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
                break;
            }
            case 5: {
                if (engine.shakeTimer <= 0) {
                    drawButtons("", "cancel");
                    drawSpriteList(GameData.uiSprites[5]);
                }
                String[] ranks = new String[]{"\u504f\u5c06", "\u536b\u5c06\u519b", "\u8f66\u9a91\u5c06\u519b", "\u9aa0\u9a91\u5927\u5c06\u519b"};
                int[] rankColors = new int[]{11706957, 12549951, 14960923, 16646144};
                if (engine.frameCount / 3 % 3 == 0) {
                    drawText(new StringBuffer().append("\u6218\u5f79\u8bc4\u4ef7\uff1a").append(ranks[engine.rating]).toString(), offsetX + 20, offsetY + 244, 20, rankColors[engine.rating]);
                    drawSprite(40, 14, offsetX + 146, offsetY + 185, 20);
                    drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
                    drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
                    drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
                } else {
                    drawText(new StringBuffer().append("\u6218\u5f79\u8bc4\u4ef7\uff1a").append(ranks[engine.rating]).toString(), offsetX + 20, offsetY + 244, 20, textColor);
                    drawSprite(40, 14, offsetX + 146, offsetY + 185, 20);
                    drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
                    drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
                    drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
                }
                break;
            }
            default: {
                return;
            }
        }
        // The heading uses campaign - 1 to index eight numerals, so campaign must be 1 to 8 here.
        String[] numerals = new String[]{"\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b"};
        drawText(new StringBuffer().append("\u6218\u5f79").append(numerals[engine.campaign - 1]).toString(), offsetX + centerX, offsetY + 50, 17, textColor);
        drawText(GameData.campaignNames[engine.campaign - 1], offsetX + centerX, offsetY + 75, 17, textColor);
    }

    /**
     * Two frame sprites (shade + 1, then shade) and the item icon centred 12 pixels in.
     */
    private void drawTextIcon(int kind, int x, int y, int shade) {
        drawSprite(21, shade + 1, x, y, 20);
        drawSprite(21, shade, x, y, 20);
        drawSprite(21, GameData.itemIcons[kind], x + 12, y + 12, 3);
    }

    public void drawTaskSettlement() {
        drawFrame(0, 0, 0, 0);
        drawText("\u4efb\u52a1\u7ed3\u7b97", centerX, 5, 17, textColor);
        drawTaskInfo();
        drawHintText("5\u952e\u83b7\u53d6\u5956\u52b1");
        drawButtons("ok", "");
    }

    /**
     * Frame shade, then the icon, then frame shade - 1 drawn over the icon.
     */
    public void drawIconFrame(int kind, int x, int y, int shade) {
        drawSprite(21, shade, x, y, 20);
        drawSprite(21, GameData.itemIcons[kind], x + 12, y + 12, 3);
        drawSprite(21, shade - 1, x, y, 20);
    }

    /**
     * The left column describes the weapon at the row cursor (inventory index current). The right
     * column shows either the equipped weapon at index selected (kind 0) or the reward item (other
     * kinds). A skill id above 0 replaces the last line and draws its icon.
     */
    public void drawEquipInfo(int selected, int current, int kind) {
        String[] selectedLabels = new String[]{"\u9009\u4e2d\u6b66\u5668\uff1a", "\u6b66\u5668", "", "\u653b+1000", "\u65e0\u6280\u80fd"};
        String[] currentLabels = new String[]{"\u9009\u4e2d\u6b66\u5668\uff1a", "\u6b66\u5668", "", "\u653b+1000", "\u65e0\u6280\u80fd"};
        int selectedBonus = 0;
        int currentBonus = 0;
        if (engine.weapons[current] >= 0) {
            selectedLabels[1] = GameData.itemNames[engine.weapons[current]];
            drawIconFrame(engine.weapons[current], 25, 100, 73);
            selectedBonus = engine.weaponAttack[current];
            selectedLabels[3] = new StringBuffer().append("\u653b+").append(selectedBonus).toString();
            int extra = engine.weaponSkills[current];
            if (extra > 0) {
                selectedLabels[4] = GameData.itemNames[extra];
                drawSprite(21, GameData.itemIcons[extra], 25, 175, 20);
            }
            drawStrings(selectedLabels, 20, 50, 25, 20, textColor);
        } else {
            drawText("\u672a\u9009\u4e2d\u6b66\u5668", 20, 50, 20, normalColor);
        }
        if (kind == 0) {
            if (engine.weapons[selected] >= 0) {
                currentLabels[0] = "\u5f53\u524d\u88c5\u5907\uff1a";
                currentLabels[1] = GameData.itemNames[engine.weapons[selected]];
                drawIconFrame(engine.weapons[selected], centerX + 5, 100, 73);
                currentBonus = engine.weaponAttack[selected];
                currentLabels[3] = new StringBuffer().append("\u653b+").append(engine.weaponAttack[selected]).toString();
                int extra = engine.weaponSkills[selected];
                if (extra > 0) {
                    currentLabels[4] = GameData.itemNames[extra];
                    drawSprite(21, GameData.itemIcons[extra], centerX + 5, 175, 20);
                }
                drawStrings(currentLabels, centerX, 50, 25, 20, 261944);
            } else {
                drawText("\u672a\u88c5\u5907\u6b66\u5668", centerX + 5, 50, 20, normalColor);
            }
        } else {
            if (engine.rewardItem >= 0) {
                currentLabels[0] = "\u65b0\u83b7\u5f97\u88c5\u5907\uff1a";
                currentLabels[1] = GameData.itemNames[engine.rewardItem];
                drawIconFrame(engine.rewardItem, centerX + 5, 100, 73);
                currentBonus = engine.rewardValue;
                currentLabels[3] = new StringBuffer().append("\u653b+").append(engine.rewardValue).toString();
                if (engine.rewardSkill > 0) {
                    currentLabels[4] = GameData.itemNames[engine.rewardSkill];
                    drawSprite(21, GameData.itemIcons[engine.rewardSkill], centerX + 5, 175, 20);
                }
            }
            drawStrings(currentLabels, centerX, 50, 25, 20, 261944);
        }
        // Label rows are 25 pixels apart from y 50, so row 3 sits at y 125, and the comparison
        // arrow is placed just past the left label's width on that row.
        if (engine.weapons[current] >= 0)
            drawCompare(20 + font.stringWidth(selectedLabels[3]), 125, selectedBonus, currentBonus);
    }

    /**
     * Same layout as drawEquipInfo for armour, with defence on row 3 (y 125) and life on row 4 (y
     * 150), each compared separately.
     */
    private void drawArmorInfo(int selected, int current, int kind) {
        String[] selectedLabels = new String[]{"\u9009\u4e2d\u88c5\u5907\uff1a", "\u94e0\u7532", "", "\u9632+1000", "\u547d+", "\u65e0\u6280\u80fd"};
        String[] currentLabels = new String[]{"\u9009\u4e2d\u88c5\u5907\uff1a", "\u94e0\u7532", "", "\u653b+1000", "", "\u65e0\u6280\u80fd"};
        int selectedBonus = 0;
        int currentBonus = 0;
        int selectedLife = 0;
        int currentLife = 0;
        if (engine.armors[current] >= 0) {
            selectedLabels[1] = GameData.itemNames[engine.armors[current]];
            drawIconFrame(engine.armors[current], 25, 100, 71);
            selectedBonus = engine.armorDefense[current];
            selectedLife = engine.armorLife[current];
            selectedLabels[3] = new StringBuffer().append("\u9632+").append(selectedBonus).toString();
            selectedLabels[4] = new StringBuffer().append("\u547d+").append(selectedLife).toString();
            int extra = engine.armorSkills[current];
            if (extra > 0) {
                selectedLabels[5] = GameData.itemNames[extra];
                drawSprite(21, GameData.itemIcons[extra], 25, 200, 20);
            }
            drawStrings(selectedLabels, 20, 50, 25, 20, textColor);
        } else {
            drawText("\u672a\u9009\u4e2d\u94e0\u7532", 20, 50, 20, normalColor);
        }
        if (kind == 0) {
            if (engine.armors[selected] >= 0) {
                currentLabels[0] = "\u5f53\u524d\u94e0\u7532\uff1a";
                currentLabels[1] = GameData.itemNames[engine.armors[selected]];
                drawIconFrame(engine.armors[selected], centerX + 5, 100, 71);
                currentBonus = engine.armorDefense[selected];
                currentLife = engine.armorLife[selected];
                currentLabels[3] = new StringBuffer().append("\u9632+").append(currentBonus).toString();
                currentLabels[4] = new StringBuffer().append("\u547d+").append(currentLife).toString();
                int extra = engine.armorSkills[selected];
                if (extra > 0) {
                    currentLabels[5] = GameData.itemNames[extra];
                    drawSprite(21, GameData.itemIcons[extra], centerX + 5, 200, 20);
                }
                drawStrings(currentLabels, centerX, 50, 25, 20, 261944);
            } else {
                drawText("\u672a\u88c5\u5907\u94e0\u7532", centerX + 5, 50, 20, normalColor);
            }
        } else {
            if (engine.rewardItem >= 0) {
                currentLabels[0] = "\u65b0\u83b7\u5f97\u94e0\u7532\uff1a";
                currentLabels[1] = GameData.itemNames[engine.rewardItem];
                drawIconFrame(engine.rewardItem, centerX + 5, 100, 71);
                currentBonus = engine.rewardValue;
                currentLife = engine.rewardBonus;
                currentLabels[3] = new StringBuffer().append("\u9632+").append(currentBonus).toString();
                currentLabels[4] = new StringBuffer().append("\u547d+").append(currentLife).toString();
                if (engine.rewardSkill > 0) {
                    currentLabels[5] = GameData.itemNames[engine.rewardSkill];
                    drawSprite(21, GameData.itemIcons[engine.rewardSkill], centerX + 5, 200, 20);
                }
            }
            drawStrings(currentLabels, centerX, 50, 25, 20, 261944);
        }
        // Arrows appear only when the cursor slot holds armour, one for each compared row.
        if (engine.armors[current] >= 0) {
            drawCompare(20 + font.stringWidth(selectedLabels[3]), 125, selectedBonus, currentBonus);
            drawCompare(20 + font.stringWidth(selectedLabels[4]), 150, selectedLife, currentLife);
        }
    }

    /**
     * Same layout as drawArmorInfo for horses, with defence and stamina. For kind 0 the right
     * column tests selected itself, the mounted slot index, instead of the item id.
     */
    private void drawHorseInfo(int selected, int current, int kind) {
        String[] selectedLabels = new String[]{"\u9009\u4e2d\u9a6c\u5339\uff1a", "\u9a6c\u5339", "", "\u9632+1000", "\u547d+", "\u65e0\u6280\u80fd"};
        String[] currentLabels = new String[]{"\u9009\u4e2d\u9a6c\u5339\uff1a", "\u9a6c\u5339", "", "\u653b+1000", "", "\u65e0\u6280\u80fd"};
        int selectedBonus = 0;
        int currentBonus = 0;
        int selectedLife = 0;
        int currentLife = 0;
        if (engine.horses[current] >= 0) {
            selectedLabels[1] = GameData.itemNames[engine.horses[current]];
            drawIconFrame(engine.horses[current], 25, 100, 71);
            // A horse with horseAway above 0 shows red lines in place of its stats, and the
            // comparison below is skipped for it.
            if (engine.horseAway[current] > 0) {
                drawText(selectedLabels[0], 20, 50, 20, textColor);
                drawText(selectedLabels[1], 20, 75, 20, textColor);
                drawText("\u9a6c\u5339\u5df2\u8dd1\u56de", 20, 125, 20, redColor);
                drawText("\u4e2d\u519b\u5e10\uff0c\u8bf7", 20, 150, 20, redColor);
                drawText("\u5de6\u53f3\u9009\u62e9\u5176", 20, 175, 20, redColor);
                drawText("\u5b83\u9a6c\u5339", 20, 200, 20, redColor);
            } else {
                selectedBonus = engine.horseDefense[current];
                selectedLife = engine.horseStamina[current];
                selectedLabels[3] = new StringBuffer().append("\u9632+").append(selectedBonus).toString();
                selectedLabels[4] = new StringBuffer().append("\u4f53+").append(selectedLife).toString();
                int extra = engine.horseSkills[current];
                if (extra > 0) {
                    selectedLabels[5] = GameData.itemNames[extra];
                    drawSprite(21, GameData.itemIcons[extra], 25, 200, 20);
                }
                drawStrings(selectedLabels, 20, 50, 25, 20, textColor);
            }
        } else {
            drawText("\u672a\u9009\u4e2d\u9a6c\u5339", 20, 50, 20, normalColor);
        }
        if (kind == 0) {
            if (selected >= 0) {
                currentLabels[0] = "\u5f53\u524d\u9a6c\u5339\uff1a";
                currentLabels[1] = GameData.itemNames[engine.horses[selected]];
                drawIconFrame(engine.horses[selected], centerX + 5, 100, 71);
                currentBonus = engine.horseDefense[selected];
                currentLife = engine.horseStamina[selected];
                currentLabels[3] = new StringBuffer().append("\u9632+").append(currentBonus).toString();
                currentLabels[4] = new StringBuffer().append("\u4f53+").append(currentLife).toString();
                int extra = engine.horseSkills[selected];
                if (extra > 0) {
                    currentLabels[5] = GameData.itemNames[extra];
                    drawSprite(21, GameData.itemIcons[extra], centerX + 5, 200, 20);
                }
                drawStrings(currentLabels, centerX, 50, 25, 20, 261944);
            } else {
                drawText("\u672a\u88c5\u5907\u9a6c\u5339", centerX + 5, 50, 20, normalColor);
            }
        } else {
            if (engine.rewardItem >= 0) {
                currentLabels[0] = "\u65b0\u83b7\u5f97\u9a6c\u5339\uff1a";
                currentLabels[1] = GameData.itemNames[engine.rewardItem];
                drawIconFrame(engine.rewardItem, centerX + 5, 100, 71);
                currentBonus = engine.rewardValue;
                currentLife = engine.rewardBonus;
                currentLabels[3] = new StringBuffer().append("\u9632+").append(currentBonus).toString();
                currentLabels[4] = new StringBuffer().append("\u4f53+").append(currentLife).toString();
                if (engine.rewardSkill > 0) {
                    currentLabels[5] = GameData.itemNames[engine.rewardSkill];
                    drawSprite(21, GameData.itemIcons[engine.rewardSkill], centerX + 5, 200, 20);
                }
            }
            drawStrings(currentLabels, centerX, 50, 25, 20, 261944);
        }
        if (engine.horses[current] >= 0) {
            if (engine.horseAway[current] > 0)
                return;
            drawCompare(20 + font.stringWidth(selectedLabels[3]), 125, selectedBonus, currentBonus);
            drawCompare(20 + font.stringWidth(selectedLabels[4]), 150, selectedLife, currentLife);
        }
    }

    /**
     * tipIndex 0 shows a six-line list 20 pixels apart in a tall panel. Other values show
     * labels[tipIndex] with a confirm prompt, so tipIndex must be 0 to 4.
     */
    public void drawIntroText() {
        drawMap();
        String[] labels = new String[]{"3\u952e\u7279\u6b8a\u653b\u51fb", "9\u952e\uff1a\u91ca\u653e\u5fc5\u6740\u653b\u51fb", "9\u952e\uff1a\u91ca\u653e\u8d85\u5fc5\u6740\u653b\u51fb", "1\u952e\uff1a\u6309\u4f4f\u67e5\u770b\u5c0f\u5730\u56fe", "7\u952e\uff1a\u4e0a\u9a6c\u6216\u4e0b\u9a6c"};
        if (engine.tipIndex == 0) {
            drawPanel(0, 60, screenWidth, 150);
            drawStrings(new String[]{"3\u952e\uff1a\u7279\u6b8a\u653b\u51fb1", "\u7279\u6b8a\u653b\u51fb1\u4f1a\u6d88\u8017\u6012\u6c14", "5+3\u952e\uff1a\u7279\u6b8a\u653b\u51fb2", "5+5+3\u952e\uff1a\u7279\u6b8a\u653b\u51fb3", "5+5+5+3\u952e\uff1a\u7279\u6b8a\u653b\u51fb4", "\u63090\u952e\u786e\u8ba4"}, centerX, 82, 20, 17, textColor);
        } else {
            drawPanel(0, 75, screenWidth, 66);
            drawText(labels[engine.tipIndex], centerX, 82, 17, textColor);
            drawText("\u63090\u952e\u786e\u8ba4", centerX, 112, 17, hintColor);
        }
    }

    /**
     * Draws text, the first number, an arrow sprite, then nextValue as the second number in a
     * fixed colour.
     */
    private void drawStatRow(String text, int x, int y, int value, int nextValue) {
        drawText(text, x, y, 20, textColor);
        int textEnd = x + font.stringWidth(text);
        y += 5;
        textEnd += 10;
        // drawNumber returns the end of the number plus 3, so the arrow lands 13 pixels after the
        // first number, and the second number starts 10 pixels after the arrow's x.
        int vx = drawNumber(value, textEnd, y, 0) + 10;
        drawSprite(21, 60, vx, y, 20);
        vx += 10;
        graphics.setColor(16710402);
        drawNumber(nextValue, vx, y, 0);
    }

    /**
     * Popup 7 is a full layout. Ids 13 to 16, 31, 33 and 34 are fixed panels, and 35 is a fixed
     * message. Any other id shows popupTexts[id] as a banner.
     */
    public void drawPopup() {
        if (engine.popupId == 7) {
            drawFrame(33, 0, 0, 0);
        } else {
            switch (engine.popupId) {
                case 13: {
                    drawPanel(15, 80, screenWidth - 30, 170);
                    drawText("\u4eba\u7269\u5347\u7ea7\u4e86\uff01", centerX, 90, 17, redColor);
                    // The level-up rows show old and new values. lv is the previous level index,
                    // and levelStats has levelStatStride entries per level, with attack, defence
                    // and life at offsets 0, 1 and 2.
                    int lv = engine.level - 1;
                    int lv1 = lv + 1;
                    drawStatRow("\u7b49\u7ea7\uff1a", 20, 115, lv + 1, lv1 + 1);
                    drawStatRow("\u653b\u51fb\uff1a", 20, 140, GameData.levelStats[lv * GameData.levelStatStride], GameData.levelStats[lv1 * GameData.levelStatStride]);
                    drawStatRow("\u9632\u5fa1\uff1a", 20, 165, GameData.levelStats[lv * GameData.levelStatStride + 1], GameData.levelStats[lv1 * GameData.levelStatStride + 1]);
                    drawStatRow("\u751f\u547d\uff1a", 20, 190, GameData.levelStats[lv * GameData.levelStatStride + 2], GameData.levelStats[lv1 * GameData.levelStatStride + 2]);
                    drawText("\u63095\u952e\u7ee7\u7eed", centerX, 220, 17, hintColor);
                    break;
                }
                case 14: {
                    drawPanel(15, 50, screenWidth - 30, 100);
                    drawText("\u83b7\u5f97\u9a6c\u5339\uff01", 20, 55, 20, textColor);
                    drawText("7\u952e\u5207\u6362\u4e0a\u4e0b\u9a6c\uff01", 20, 75, 20, textColor);
                    drawText("\u53f3\u8f6f\u952e\u53ef\u4ee5\u66f4\u6362\u9a6c\u5339\uff01", 20, 95, 20, textColor);
                    drawText("\u9a6c\u8010\u529b\u964d\u4e3a0\u5219\u4f1a\u9003\u8dd1\uff01", 20, 115, 20, textColor);
                    break;
                }
                case 15: {
                    drawPanel(15, 50, screenWidth - 30, 100);
                    drawText("", 20, 55, 20, textColor);
                    drawText("\u9644\u5e26\u523a\u51fb\u5f3a\u5316\u548c\u821e\u51fb", 20, 75, 20, textColor);
                    drawText("\u5f3a\u5316\u6280\u80fd\u7684\u6b66\u5668\u4f1a\u6709", 20, 95, 20, textColor);
                    drawText("\u66f4\u52a0\u5f3a\u529b\u7684\u62db\u5f0f\u54e6\uff01", 20, 115, 20, textColor);
                    break;
                }
                case 16: {
                    drawPanel(15, 50, screenWidth - 30, 100);
                    drawText("\u83b7\u5f97\u94e0\u7532\uff01", 20, 55, 20, textColor);
                    drawText("\u6b66\u5668\u3001\u94e0\u7532\u3001\u9a6c\u5339\u5404", 20, 75, 20, textColor);
                    drawText("\u670910\u4e2a\u7a7a\u95f4\u5b58\u653e\uff0c", 20, 95, 20, textColor);
                    drawText("\u5f53\u7a7a\u95f4\u6ee1\u540e\u53ef\u4ee5\u66ff\u6362\uff01", 20, 115, 20, textColor);
                    break;
                }
                case 31: {
                    drawPanel(15, 50, screenWidth - 30, 100);
                    drawText("\u60a8\u7684\u80fd\u529b\u4e0d\u591f\uff0c\u8bf7\u88c5\u5907", centerX, 55, 17, textColor);
                    drawText("\u6700\u5f3a\u5957\u88c5\u540e\u518d\u6765\u6311\u6218\uff01", centerX, 75, 17, textColor);
                    break;
                }
                case 33: {
                    drawPanel(15, 100, screenWidth - 30, 100);
                    drawWrappedText(graphics, "\u524d\u519b\u88ab\u8463\u5353\u519b\u5305\u56f4\u751a\u6025\uff0c\u6211\u5f53\u7a81\u7834\u91cd\u56f4\uff0c\u901f\u901f\u8d76\u53bb\uff01", 20, 110, screenWidth - 40, 200, redColor);
                    drawText("\u63095\u952e\u7ee7\u7eed", centerX, 175, 17, hintColor);
                    break;
                }
                case 34: {
                    drawPanel(15, 100, screenWidth - 30, 100);
                    drawWrappedText(graphics, "9\u952e\uff1a\u91ca\u653e\u5fc5\u6740\u653b\u51fb", 20, 110, screenWidth - 40, 200, textColor);
                    drawText("\u63095\u952e\u7ee7\u7eed", centerX, 175, 17, hintColor);
                    break;
                }
                default: {
                    // The banner shows only while popupTick lies strictly between 2 and
                    // popupLength - 3; at those two ticks nothing is drawn, and outside them a
                    // 2-pixel white line is drawn at y 69. With popupLength 20 the banner shows on
                    // ticks 3 to 16.
                    if (engine.popupId == 35) {
                        drawPanel(15, 100, screenWidth - 30, 100);
                        drawWrappedText(graphics, "\u5df2\u8d2d\u4e70\u6700\u5f3a\u5957\u88c5\uff01", 20, 110, screenWidth - 40, 200, textColor);
                        drawText("\u63095\u952e\u7ee7\u7eed", centerX, 175, 17, hintColor);
                    } else if (engine.popupTick >= 2 && engine.popupTick <= engine.popupLength - 3) {
                        if (engine.popupTick == 2 || engine.popupTick == engine.popupLength - 3)
                            return;
                        drawPanel(0, 65, screenWidth, 40);
                        drawText(GameData.popupTexts[engine.popupId], centerX, 74, 17, textColor);
                        // Popup 10 also shows the minimap unless popupFlag is 1.
                        if (engine.popupId == 10 && engine.popupFlag != 1)
                            drawMapOverlay(engine.areaStates, engine.markers, engine.mapId, engine.frameCount, engine.mapIndex);
                    } else fillRect(0, 69, screenWidth, 2, 16777215);
                    break;
                }
            }
        }
    }

    /**
     * One string per line, lineHeight apart, all in one colour.
     */
    public void drawStrings(String[] strings, int x, int y, int lineHeight, int anchor, int color) {
        graphics.setColor(color);
        for (int j = 0; j < strings.length; j++) {
            graphics.drawString(strings[j], x, y + j * lineHeight, anchor);
        }
    }

    /**
     * Draws strings[indexes[j]] on line j, so the indexes choose which entries appear and in what
     * order.
     */
    public void drawStringsByIndex(String[] strings, int x, int y, int lineHeight, int anchor, int color, byte[] indexes) {
        graphics.setColor(color);
        for (int j = 0; j < indexes.length; j++) {
            graphics.drawString(strings[indexes[j]], x, y + j * lineHeight, anchor);
        }
    }

    /**
     * Draws strings[from] up to strings[to - 1], one per line; a from that is not below to draws
     * nothing.
     */
    public void drawStringRange(String[] strings, int x, int y, int lineHeight, int anchor, int color, int from, int to) {
        graphics.setColor(color);
        int index = from;
        int row = 0;
        while (index < to) {
            graphics.drawString(strings[index], x, y + row * lineHeight, anchor);
            index++;
            row++;
        }
    }

    /**
     * Border of dark, light and dark one-pixel rings around a dark fill, then corner sprites 14,
     * 13, 12 and 11 anchored to the top-left, bottom-left, top-right and bottom-right corners.
     */
    public void drawPanel(int x, int y, int width, int height) {
        fillRect(x, y, width, height, 1835008);
        fillRect(x + 1, y + 1, width - 2, height - 2, 11695618);
        fillRect(x + 2, y + 2, width - 4, height - 4, 1835008);
        fillRect(x + 3, y + 3, width - 6, height - 6, 2169088);
        drawSprite(33, 14, x, y, 20);
        drawSprite(33, 13, x, y + height, 36);
        drawSprite(33, 12, x + width, y, 24);
        drawSprite(33, 11, x + width, y + height, 40);
    }

    /**
     * Draws digits as page 34 sprites base + digit, so base picks a digit set (0, 10 or 20 here).
     * Left anchors (20, 36) go left to right. Right anchors (24, 40) draw the last digit first and
     * move left, so the number ends at x. Any other anchor draws nothing.
     */
    private void drawNumberSprites(int base, int value, int x, int y, int align) {
        String digits = Integer.toString(value);
        int length = digits.length();
        int cursor = x;
        if (align == 20 || align == 36) {
            for (int j = 0; j < length; j++) {
                int digit = (base + digits.charAt(j)) - 48;
                drawSprite(34, digit, cursor, y, align);
                cursor = advanceX(34, digit, cursor, align);
            }
        }
        if (align == 24 || align == 40) {
            for (int j = length - 1; j >= 0; j--) {
                int digit = (base + digits.charAt(j)) - 48;
                drawSprite(34, digit, cursor, y, align);
                cursor = advanceX(34, digit, cursor, align);
            }
        }
    }

    /**
     * Moves x by the frame's width, rightward for left anchors and leftward for right ones; any
     * other anchor leaves x unchanged.
     */
    public int advanceX(int page, int index, int x, int align) {
        switch (align) {
            case 20: {
                return x + frames[page][index][2];
            }
            case 24: {
                return x - frames[page][index][2];
            }
            case 36: {
                return x + frames[page][index][2];
            }
            case 40: {
                return x - frames[page][index][2];
            }
            default: {
                return x;
            }
        }
    }

    /**
     * Scans records of step ints up to end, each {life, value, x, y}. A life of start - 2 or more
     * draws the value in digit set 10, a lower non-negative life in set 0, and a negative life
     * nothing. drawMap passes 60 and 4, that is 15 records; with damageLife 10, lives of 8 and up
     * use set 10.
     */
    public void drawSpriteRows(int[] flags, int start, int end, int step) {
        for (int j = 0; j < end; j += step) {
            if (flags[j] >= start - 2)
                drawNumberSprites(10, flags[j + 1], flags[j + 2], flags[j + 3], 36);
            else if (flags[j] >= 0)
                drawNumberSprites(0, flags[j + 1], flags[j + 2], flags[j + 3], 36);
        }
    }

    // Remainder for a power-of-two mask size.
    public int wrap(int value, int mask) {
        // Subtraction binds tighter than &, so this is value & (mask - 1): wrap(7, 2) is 1 and
        // wrap(-1, 2) is 1. With a mask that is not a power of two it is a plain bit test;
        // wrap(frame, 3) is frame & 2.
        return value & mask - 1;
    }

    /**
     * Builds minimapImage. The area picture is copied into a mutable image, since
     * only mutable images have getGraphics, and the task, area-state and marker icons are baked
     * into it. Layout y values are screen coordinates; subtracting 260 converts them to image
     * coordinates, because drawMapOverlay places the image at screenHeight - 60, which is 260 on a
     * 320-pixel screen. Any failure is ignored.
     */
    public void buildMinimap(int mapImage) {
        try {
            Image image = Image.createImage(new StringBuffer().append("/data/pic/39").append(mapImage).append(".png").toString());
            minimapImage = Image.createImage(image.getWidth(), image.getHeight());
            Graphics g = minimapImage.getGraphics();
            g.drawImage(image, 0, 0, 20);
            if (engine.taskId >= 0) {
                // The area records are layout range mapId + 22, five shorts each, with x and y at
                // offsets 2 and 3. slot counts records in step with areaStates, so areaStates
                // needs one entry per record.
                int range = engine.mapId + 22;
                short start = GameData.layoutRanges[range];
                short end = GameData.layoutRanges[range + 1];
                byte[] areas = engine.areaStates;
                int pos = start;
                int slot = 0;
                while (pos < end) {
                    // A slot with a task gets icon 1. Area state 2 to 4 adds the icon of that
                    // number, 5 or more stacks icons 3 and 2 (the second 3 pixels higher), and 0
                    // or 1 adds nothing.
                    if (engine.taskAt(slot) >= 0)
                        drawIcon(g, 1, GameData.layoutData[pos + 2], GameData.layoutData[pos + 3] - 260);
                    if (areas[slot] < 5) {
                        if (areas[slot] > 1)
                            drawIcon(g, areas[slot], GameData.layoutData[pos + 2], GameData.layoutData[pos + 3] - 260);
                    } else {
                        drawIcon(g, 3, GameData.layoutData[pos + 2], GameData.layoutData[pos + 3] - 260);
                        drawIcon(g, 2, GameData.layoutData[pos + 2], GameData.layoutData[pos + 3] - 3 - 260);
                    }
                    pos += 5;
                    slot++;
                }
                // Markers are x, y pairs drawn as page 39 image 7, centred, with the same
                // 260-pixel shift.
                if (engine.markers != null) {
                    for (int j = 0; j < engine.markers.length; j += 2)
                        g.drawImage(pageImages[39][7], engine.markers[j], engine.markers[j + 1] - 260, 3);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Text up to 230 pixels wide is centred at the bottom. Wider text scrolls left 3 pixels a
     * frame inside a clip from x 6 and starts over after stringWidth + 230 pixels; a width of 300
     * runs from x 230 to x -300 over about 177 frames. The clip is reset in both cases.
     */
    private void drawHintText(String text) {
        int stringWidth = font.stringWidth(text);
        if (stringWidth <= 230)
            drawText(text, centerX, screenHeight - 2, 33, textColor);
        else {
            graphics.setClip(6, 299, screenWidth - 12, 25);
            drawText(text, 230 - engine.frameCount * 3 % (stringWidth + 230), 299, 20, textColor);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Progress is frameCount + 1 over the current load list's length, with a bar 60 pixels
     * narrower than the screen; frame 9 of a 20-entry list reads 50%.
     */
    public void drawLevelLoading() {
        clearScreen();
        drawText(new StringBuffer().append("\u6570\u636e\u52a0\u8f7d\u4e2d").append((engine.frameCount + 1) * 100 / engine.loadLists[engine.loadListIndex].length).append("%").toString(), centerX, screenHeight - 24, 33, textColor);
        fillRect(30, screenHeight - 20, scaleWidth(engine.frameCount + 1, engine.loadLists[engine.loadListIndex].length, screenWidth - 60), 5, 16062224);
    }

    /**
     * Cuts frame index from the page's atlas (image 0) using its {x, y, width, height} row and
     * draws it with transform at x, y.
     */
    protected void drawRegionSprite(int page, int index, int x, int y, int anchor, int transform) {
        graphics.drawRegion(pageImages[page][0], frames[page][index][0], frames[page][index][1], frames[page][index][2], frames[page][index][3], transform, x, y, anchor);
    }

    /**
     * Draws a whole separate image of the page with a transform, for pages loaded as several
     * images.
     */
    protected void drawRegionImage(int page, int index, int x, int y, int anchor, int transform) {
        graphics.drawRegion(pageImages[page][index], 0, 0, pageImages[page][index].getWidth(), pageImages[page][index].getHeight(), transform, x, y, anchor);
    }

    /**
     * Untransformed version of drawRegionSprite. The page must be an atlas with its frames loaded.
     */
    public void drawSprite(int page, int index, int x, int y, int anchor) {
        graphics.drawRegion(pageImages[page][0], frames[page][index][0], frames[page][index][1], frames[page][index][2], frames[page][index][3], 0, x, y, anchor);
    }

    public void drawTreasure() {
        drawFrame(0, 0, 0, 0);
        int frameIcon = 71;
        switch (engine.rewardStep) {
            case 2: {
                String[] lines = new String[]{GameData.itemNames[engine.rewardItem], "", "\u65e0\u6280\u80fd", "\u65e0\u6280\u80fd"};
                drawText("\u5b9d\u7bb1\u5f00\u51fa\u88c5\u5907\uff1a", 40, 100, 36, textColor);
                switch (engine.rewardType) {
                    case 0: {
                        lines[3] = "";
                        frameIcon = 73;
                        lines[1] = new StringBuffer().append("\u653b\u51fb+").append(engine.rewardValue).toString();
                        if (engine.rewardSkill > 0) {
                            lines[2] = GameData.itemNames[engine.rewardSkill];
                            drawSprite(21, GameData.itemIcons[engine.rewardSkill], 70, 165, 20);
                        }
                        break;
                    }
                    case 1: {
                        lines[1] = new StringBuffer().append("\u9632\u5fa1+").append(engine.rewardValue).toString();
                        lines[2] = new StringBuffer().append("\u751f\u547d+").append(engine.rewardBonus).toString();
                        if (engine.rewardSkill > 0) {
                            lines[3] = GameData.itemNames[engine.rewardSkill];
                            drawSprite(21, GameData.itemIcons[engine.rewardSkill], 70, 190, 20);
                        }
                        break;
                    }
                    case 2: {
                        lines[1] = new StringBuffer().append("\u9632\u5fa1+").append(engine.rewardValue).toString();
                        lines[2] = new StringBuffer().append("\u4f53\u529b+").append(engine.rewardBonus).toString();
                        if (engine.rewardSkill > 0) {
                            lines[3] = GameData.itemNames[engine.rewardSkill];
                            drawSprite(21, GameData.itemIcons[engine.rewardSkill], 70, 190, 20);
                        }
                        break;
                    }
                }
                drawIconFrame(engine.rewardItem, 64, 110, frameIcon);
                drawStrings(lines, 100, 115, 25, 20, 261944);
                break;
            }
            case 3: {
                drawFrame(0, 0, 0, 0);
                drawText("\u83b7\u5f97\u5b9d\u7bb1\uff1a", 64, 115, 20, textColor);
                drawSprite(21, 54, 75, 150, 17);
                drawSprite(21, 62, 99, 160, 17);
                drawSpriteRows(engine.rewardNumbers, 2, 4, 4);
                break;
            }
        }
        // The hint is picked by rewardStep, so rewardStep must be 0 to 4.
        drawHintText(new String[]{"5\u952e\u7ee7\u7eed", "5\u952e\u7ee7\u7eed", "5\u952e\u7ee7\u7eed", "5\u952e\u6253\u5f00\u5b9d\u7bb1", "5\u952e\u83b7\u53d6\u5956\u52b1"}[engine.rewardStep]);
        drawButtons("ok", "");
    }

    public void cleanup() {
    }

    /**
     * Text panel for engine.smsItem, chosen by smsState and by how many messages smsSent records
     * for that item.
     */
    public void drawSmsPanel() {
        drawFrame(0, 0, 0, 0);
        String[] texts = new String[]{"\u5c06\u519b\u679c\u7136\u52c7\u731b\u8fc7\u4eba\uff01\u51ed\u501f\u5c06\u519b\u7684\u5b9e\u529b\uff0c\u80fd\u5426\u6700\u7ec8\u66ff\u7236\u96ea\u6068\uff1f\u53ea\u97004\u5143\u5373\u53ef\u5168\u90e8\u5f00\u542f\u516b\u5927\u6218\u5f79\uff0c\u9a6c\u8d85\u7684\u547d\u8fd0\u5168\u7531\u4f60\u6765\u638c\u63a7\uff01",
                "\u80dc\u8d25\u4e43\u5175\u5bb6\u5e38\u4e8b\uff0c\u5c06\u519b\u53ef\u7acb\u5373\u6ee1\u8840\u6ee1\u5fc5\u6740\u590d\u6d3b\uff0c\u5e76\u989d\u5916\u83b7\u5f97\uff15\u4e2a\u5b9d\u7bb1\uff01\u8fd8\u4f1a\u76f4\u63a5\u63d0\u53475\u7ea7\uff01\u4e14\u5f53\u524d\u4efb\u52a1\u53ef\u4ee5\u65e0\u9650\u4f7f\u7528\u5fc5\u6740\uff01\u8fd9\u4e00\u5207\u53ea\u97002\u5143\uff0c",
                "\u5c06\u519b\u884c\u56ca\u5df2\u6ee1\uff0c\u53ea\u9700\uff12\u5143\u5373\u53ef\u4e00\u6b21\u6027\u6269\u5145\u5230\u5341\u4e2a\u884c\u56ca\uff01",
                "\u53ea\u97002\u5143\u5373\u53ef\u5f00\u542f\u7b49\u7ea7\u4e0a\u9650\u3002",
                " \u5168\u5957\u6700\u5f3a\u88c5\u5907\u4e00\u6b21\u8d2d\u9f50\uff01| \u53ea\u97002\u5143\uff0c\u6700\u5f3a\u7684\u6b66\u5668\u3001\u94e0\u7532\u3001\u6218\u9a6c\u4e00\u6b21\u6027\u5168\u90fd\u5f52\u4f60\uff01|\u8fd8\u8d85\u503c\u8d60\u9001\u8ffd\u88ad\u6a21\u5f0f\u548c\u5355\u6311\u6a21\u5f0f\u4f9b\u73a9\u5bb6\u6311\u6218\uff01",
                ""};
        graphics.setColor(textColor);
        String backHint = "\u53f3\u952e\u8fd4\u56de";
        String[] digits = new String[]{"\uff10", "\uff11", "\uff12", "\uff13", "\uff14", "\uff15", "\uff16", "\uff17", "\uff18", "\uff19"};
        // State 2 shows a failure line. With no messages sent yet for the item, its text is joined
        // with a count from smsCounts (written with the digits table) and a number that is 4 for
        // item 0 and 2 otherwise. State 1 shows a sending line; any other case shows the sent and
        // remaining counts.
        if (engine.smsState == 2) {
            drawFrame(0, 0, 0, 0);
            graphics.setColor(textColor);
            graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", centerX, 90, 33);
            drawButtons("", "cancel");
        } else if (engine.smsSent[engine.smsItem] == 0) {
            drawWrappedText(graphics, new StringBuffer().append(texts[engine.smsItem]).append("\u9700\u53d1").append(digits[GameData.smsCounts[engine.smsItem]]).append("\u6761\u77ed\u4fe1\uff0c\u6bcf\u6761").append(engine.smsItem == 0 ? 4 : 2).append("\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39").append("\u611f\u8c22\u60a8\u652f\u6301\uff0c\u795d\u60a8\u6e38\u620f\u6109\u5feb").toString(), 10, 50, screenWidth - 10, 55, textColor);
            if (engine.smsItem == 2 && engine.frameCount / 2 % 3 != 0) {
                graphics.setColor(redColor);
                graphics.drawString("\u5982\u679c\u4e0d\u6269\u5145\u884c\u56ca\uff0c", 20, 220, 20);
                graphics.drawString("\u5c06\u4e22\u5931\u83b7\u5f97\u88c5\u5907\uff01", 20, 250, 20);
                graphics.setColor(textColor);
            }
            new StringBuffer().append("\u5de6\u952e\u53d1\u9001\uff0c").append(backHint).toString();
            drawButtons("ok", "cancel");
        } else if (engine.smsState == 1) {
            drawFrame(0, 0, 0, 0);
            graphics.setColor(textColor);
            graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u4e2d", centerX, 90, 33);
        } else {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(engine.smsSent[engine.smsItem]).append("\u6761\u77ed\u4fe1").toString(), 20, 90, 20);
            graphics.drawString(new StringBuffer().append("\u8fd8\u9700\u53d1\u9001").append(GameData.smsCounts[engine.smsItem] - engine.smsSent[engine.smsItem]).append("\u6761\u77ed\u4fe1").toString(), 20, 115, 20);
            new StringBuffer().append("\u5de6\u952e\u7ee7\u7eed\u53d1\u9001\uff0c").append(backHint).toString();
            drawButtons("ok", "cancel");
        }
        // Item 4 also shows three item icons, one with frame 73 and two with frame 71, 50 pixels
        // apart.
        if (engine.smsItem == 4) {
            drawIconFrame(8, (centerX - 50) - 12, 248, 73);
            drawIconFrame(17, centerX - 12, 248, 71);
            drawIconFrame(26, (centerX + 50) - 12, 248, 71);
        }
    }

    /**
     * Text for smsState 1, 2 or 3; any other state draws an empty string. The cancel icon is
     * hidden only while the state is 1.
     */
    public void drawSmsStatus() {
        drawFrame(0, 0, 0, 0);
        graphics.setColor(textColor);
        String text = "";
        if (engine.smsState == 1)
            text = "\u77ed\u4fe1\u53d1\u9001\u4e2d\uff01";
        if (engine.smsState == 2)
            text = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff01";
        if (engine.smsState == 3)
            text = "\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01";
        graphics.drawString(text, centerX, 90, 33);
        if (engine.smsState != 1)
            drawButtons("", "cancel");
    }

    /**
     * Promotion page i, 0 to 2. The nine strip images and three pictures load on the first call,
     * or again after drawMainMenu has dropped them; a failed load prints a message and leaves
     * nulls. Of the three bottom tabs, position i uses its alternate image (4, 5 or 6) and the
     * others use images 1 to 3, with picture i at the top.
     */
    public void drawPushPanel(int i) {
        clearScreen();
        if (loadingImages == null || gameImages == null) {
            loadingImages = new Image[9];
            gameImages = new Image[3];
            try {
                loadingImages[0] = Image.createImage("/data/push/loading.png");
                loadingImages[1] = Image.createImage("/data/push/11.png");
                loadingImages[2] = Image.createImage("/data/push/21.png");
                loadingImages[3] = Image.createImage("/data/push/31.png");
                loadingImages[4] = Image.createImage("/data/push/12.png");
                loadingImages[5] = Image.createImage("/data/push/22.png");
                loadingImages[6] = Image.createImage("/data/push/32.png");
                loadingImages[7] = Image.createImage("/data/push/left.png");
                loadingImages[8] = Image.createImage("/data/push/right.png");
                gameImages[0] = Image.createImage("/data/push/game1.png");
                gameImages[1] = Image.createImage("/data/push/game2.png");
                gameImages[2] = Image.createImage("/data/push/game3.png");
            } catch (Exception ex) {
                System.out.println("pic is error");
            }
        }
        switch (i) {
            case 0: {
                Graphics g = graphics;
                Image image = loadingImages[4];
                int x = centerX - 44;
                int y = screenHeight - 28;
                g.drawImage(image, x, y, 1 | 0x20);
                Graphics g3 = graphics;
                Image image1 = loadingImages[2];
                int x1 = centerX;
                int y1 = screenHeight - 28;
                g3.drawImage(image1, x1, y1, 1 | 0x20);
                Graphics g6 = graphics;
                Image image2 = loadingImages[3];
                int x2 = centerX + 44;
                int y2 = screenHeight - 28;
                g6.drawImage(image2, x2, y2, 1 | 0x20);
                Graphics g9 = graphics;
                Image image3 = gameImages[0];
                int x3 = centerX;
                g9.drawImage(image3, x3, 44, 1 | 0x10);
                break;
            }
            case 1: {
                Graphics g = graphics;
                Image image = loadingImages[1];
                int x = centerX - 44;
                int y = screenHeight - 28;
                g.drawImage(image, x, y, 1 | 0x20);
                Graphics g3 = graphics;
                Image image1 = loadingImages[5];
                int x1 = centerX;
                int y1 = screenHeight - 28;
                g3.drawImage(image1, x1, y1, 1 | 0x20);
                Graphics g6 = graphics;
                Image image2 = loadingImages[3];
                int x2 = centerX + 44;
                int y2 = screenHeight - 28;
                g6.drawImage(image2, x2, y2, 1 | 0x20);
                Graphics g9 = graphics;
                Image image3 = gameImages[1];
                int x3 = centerX;
                g9.drawImage(image3, x3, 44, 1 | 0x10);
                break;
            }
            case 2: {
                Graphics g = graphics;
                Image image = loadingImages[1];
                int x = centerX - 44;
                int y = screenHeight - 28;
                g.drawImage(image, x, y, 1 | 0x20);
                Graphics g3 = graphics;
                Image image1 = loadingImages[2];
                int x1 = centerX;
                int y1 = screenHeight - 28;
                g3.drawImage(image1, x1, y1, 1 | 0x20);
                Graphics g6 = graphics;
                Image image2 = loadingImages[6];
                int x2 = centerX + 44;
                int y2 = screenHeight - 28;
                g6.drawImage(image2, x2, y2, 1 | 0x20);
                Graphics g9 = graphics;
                Image image3 = gameImages[2];
                int x3 = centerX;
                g9.drawImage(image3, x3, 44, 1 | 0x10);
                break;
            }
        }
        // The side arrows move 5 pixels inward and back out every five pushTicks.
        if (engine.pushTick / 5 % 2 == 0) {
            Graphics g = graphics;
            Image image = loadingImages[7];
            int y = screenHeight - 38;
            g.drawImage(image, 5, y, 4 | 0x20);

            Graphics g3 = graphics;
            Image image1 = loadingImages[8];
            int x = screenWidth - 5;
            int y1 = screenHeight - 38;
            g3.drawImage(image1, x, y1, 8 | 0x20);
        } else {
            Graphics g = graphics;
            Image image = loadingImages[7];
            int y = screenHeight - 38;
            g.drawImage(image, 10, y, 4 | 0x20);

            Graphics g3 = graphics;
            Image image1 = loadingImages[8];
            int x = screenWidth - 10;
            int y1 = screenHeight - 38;
            g3.drawImage(image1, x, y1, 8 | 0x20);
        }
        Graphics g = graphics;
        Image image = loadingImages[0];
        int x = centerX;
        int y = screenHeight - 18;
        g.drawImage(image, x, y, 1 | 0x20);
        // A red bar grows 2 pixels per frame from x 65.
        graphics.setColor(255, 0, 0);
        graphics.fillRect(65, screenHeight - 25, engine.frameCount * 2, 6);
        Graphics g3 = graphics;
        String s = helpText[3][0];
        int marqueeX = engine.marqueeX;
        g3.drawString(s, marqueeX, 8, 4 | 0x10);
        graphics.setColor(255, 255, 255);
        for (int j = 0; j < helpText[i].length; j++) {
            Graphics g6 = graphics;
            String line = helpText[i][j];
            int x1 = centerX;
            g6.drawString(line, x1, 146 + j * 16, 1 | 0x10);
        }
        Graphics g6 = graphics;
        int y3 = screenHeight - 2;
        g6.drawString("\u514d\u8d39\u4e0b\u8f7d", 2, y3, 4 | 0x20);
        Graphics g9 = graphics;
        int x4 = screenWidth - 2;
        int y4 = screenHeight - 2;
        g9.drawString("\u8fd4\u56de", x4, y4, 8 | 0x20);
    }

    /**
     * Asks the platform to open midlet.pushUrls[index]. A failing request is ignored, and the push
     * screen is stopped either way.
     */
    public void openLink(int index) {
        try {
            midlet.platformRequest(midlet.pushUrls[index]);
        } catch (Exception ex) {
        }
        engine.pushScreen.stop();
    }

    /**
     * Same as openLink, with midlet.homeUrl.
     */
    public void openDefaultUrl() {
        try {
            midlet.platformRequest(midlet.homeUrl);
        } catch (Exception ex) {
        }
        engine.pushScreen.stop();
    }

    /**
     * Same as openLink, with a fixed address.
     */
    public void openArenaUrl() {
        try {
            midlet.platformRequest("http://games.example/g/s?aid=g_arenaIndex&cid=gamefile");
        } catch (Exception ex) {
        }
        engine.pushScreen.stop();
    }

    /**
     * Builds one string from the eight campaign scores and puts qqScore ahead of it with a '|'
     * break, so drawWrappedText places the total on its own line.
     */
    public void drawScorePage() {
        String text = new StringBuffer().append("\u6218\u5f79\u4e00\uff1a").append(engine.battleScores[0]).append("\u5206\uff0c").append("\u6218\u5f79\u4e8c\uff1a").append(engine.battleScores[1]).append("\u5206\uff0c").append("\u6218\u5f79\u4e09\uff1a").append(engine.battleScores[2]).append("\u5206\uff0c").append("\u6218\u5f79\u56db\uff1a").append(engine.battleScores[3]).append("\u5206\uff0c").append("\u6218\u5f79\u4e94\uff1a").append(engine.battleScores[4]).append("\u5206\uff0c").append("\u6218\u5f79\u516d\uff1a").append(engine.battleScores[5]).append("\u5206\uff0c").append("\u6218\u5f79\u4e03\uff1a").append(engine.battleScores[6]).append("\u5206\uff0c").append("\u6218\u5f79\u516b\uff1a").append(engine.battleScores[7]).append("\u5206\u3002").toString();
        drawWrappedText(graphics, new StringBuffer().append("\u60a8\u5f53\u524d\u7684\u79ef\u5206\u662f:").append(engine.qqScore).append("\u5206|").append(text).toString(), 15, 55, screenWidth - 30, 200, textColor);
        graphics.setColor(16379313);
        graphics.drawString("\u4e0b\u4e00\u9875", screenWidth - 5, screenHeight - 2, 8 | 0x20);
    }

    /**
     * Fixed text page with left and right key labels in the bottom corners.
     */
    public void drawUpload() {
        drawWrappedText(graphics, "\u514d\u8d39\u4e0a\u4f20QQ\u6e38\u620f\u79ef\u5206,\u6311\u6218QQ\u624b\u6e38PK\u53f0\uff0c\u524d50\u540d\u6709\u673a\u4f1a\u8d62\u53d6\u4e30\u539a\u793c\u54c1\uff0c\u66f4\u53efPK\u699c\u4e3b\uff0c\u8d62\u53d6N73\u3001PSP\u7b49\u5927\u5956\uff01\u4e0d\u542b\u901a\u4fe1\u8d39", 15, 70, screenWidth - 30, 200, textColor);
        graphics.setColor(16379313);
        graphics.drawString("\u4e0a\u4f20", 15, screenHeight - 4, 4 | 0x20);
        graphics.drawString("\u8fd4\u56de", screenWidth - 15, screenHeight - 4, 8 | 0x20);
    }

    public void drawRankRules() {
        drawWrappedText(graphics, "\u524d7\u5173\u4e2d\u8bc4\u4ef7\u4e3a\u504f\u5c06\u5f971\u5206\uff0c\u536b\u5c06\u519b\u5f973\u5206\uff0c\u8f66\u9a91\u5c06\u519b\u5f976\u5206\uff0c\u9aa0\u9a91\u5927\u5c06\u519b\u5f9710\u5206\uff0c\u7b2c8\u5173\u8bc4\u4ef7\u4e3a\u504f\u5c06\u5f975\u5206\uff0c\u536b\u5c06\u519b\u5f9710\u5206\uff0c\u8f66\u9a91\u5c06\u519b\u5f9715\u5206\uff0c\u9aa0\u9a91\u5927\u5c06\u519b\u5f9730\u5206\u3002", 15, 55, screenWidth - 30, 200, textColor);
        graphics.setColor(16379313);
        graphics.drawString("\u8fd4\u56de", screenWidth - 15, screenHeight - 4, 8 | 0x20);
    }

    public void drawLogin() {
        drawWrappedText(graphics, "\u767b\u9646QQ\u6e38\u620f\u4e2d\u5fc3|\u67e5\u8be2QQ\u624b\u6e38PK\u53f0", 15, 70, screenWidth - 30, 200, textColor);
        graphics.setColor(16379313);
        graphics.drawString("\u767b\u5f55", 15, screenHeight - 4, 4 | 0x20);
        graphics.drawString("\u8fd4\u56de", screenWidth - 15, screenHeight - 4, 8 | 0x20);
    }

    /**
     * While uploading, only the smsState status is shown (1 in progress, 2 failed with two key
     * labels, 3 done), and the method returns. Otherwise scorePage 0 to 3 picks one of four pages,
     * with a page counter and bobbing arrows at the bottom.
     */
    public void drawScoreBoard() {
        clearScreen();
        if (engine.uploading) {
            graphics.setColor(textColor);
            if (engine.smsState == 1) {
                graphics.drawString("\u79ef\u5206\u4e0a\u4f20\u4e2d", centerX, bottomY, 1 | 0x20);
            } else if (engine.smsState == 2) {
                graphics.drawString("\u4e0a\u4f20\u5931\u8d25", centerX, bottomY, 1 | 0x20);
                graphics.drawString("\u7ee7\u7eed", 8, screenHeight - 2, 4 | 0x20);
                graphics.drawString("\u8fd4\u56de", screenWidth, screenHeight - 2, 8 | 0x20);
            } else if (engine.smsState == 3) {
                graphics.drawString("\u4e0a\u4f20\u6210\u529f", centerX, bottomY, 1 | 0x20);
                graphics.drawString("\u8fd4\u56de", screenWidth, screenHeight - 2, 8 | 0x20);
            }
            return;
        }
        graphics.setColor(textColor);
        String[] labels = new String[]{"QQ\u6e38\u620f\u79ef\u5206", "\u79ef\u5206\u4e0a\u4f20", "QQ\u624b\u6e38PK\u53f0", "\u6e38\u620f\u79ef\u5206\u89c4\u5219"};
        graphics.drawString(new StringBuffer().append(engine.scorePage + 1).append("/").append(labels.length).toString(), centerX, screenHeight - 2, 33);
        drawSprite(12, 46, (centerX - 24) + arrowBob[engine.frameCount % arrowBob.length], screenHeight - 11, 10);
        drawSprite(12, 47, (centerX + 24) - arrowBob[engine.frameCount % arrowBob.length], screenHeight - 11, 6);
        if (engine.scorePage == 0) {
            graphics.drawString(labels[0], centerX, 6, 17);
            drawScorePage();
        } else if (engine.scorePage == 1) {
            graphics.drawString(labels[1], centerX, 6, 17);
            drawUpload();
        } else if (engine.scorePage == 2) {
            graphics.drawString(labels[2], centerX, 6, 17);
            drawLogin();
        } else if (engine.scorePage == 3) {
            graphics.drawString(labels[3], centerX, 6, 17);
            drawRankRules();
        }
    }

    /**
     * White box, 120 by 20, to the right of the label. It is clipped so long input stays inside
     * the box.
     */
    public void drawInputField(String label, int x, int y) {
        graphics.setColor(16777215);
        graphics.drawString(label, x, y, 4 | 0x10);
        graphics.fillRect(x + 40, y, 120, 20);
        graphics.setClip(x + 40, y, 121, 21);
        graphics.setColor(0);
        // Up to 14 characters start at the box's left edge. Beyond that the text shifts left 6
        // pixels per extra character so the end stays visible; 17 characters shift it 18 pixels.
        if (engine.qqNumber.length() <= 14) {
            graphics.drawString(engine.qqNumber, x + 40, y + 3, 4 | 0x10);
        } else {
            int overflow = engine.qqNumber.length() - 14;
            graphics.drawString(engine.qqNumber, (x + 40) - overflow * 6, y + 3, 4 | 0x10);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * When not uploading, shows the input field and instructions. When uploading, smsState 1, 2 or
     * 3 picks the status text and key labels.
     */
    public void drawNameInput() {
        clearScreen();
        if (!engine.uploading) {
            drawInputField("QQ\u53f7", 40, 40);
            drawWrappedText(graphics, "\u8bf7\u8f93\u5165\u60a8\u7684QQ\u53f7\u53c2\u4e0eQQ\u6e38\u620f\u79ef\u5206\u699c\u6392\u540d|\u4e0d\u542b\u901a\u4fe1\u8d39|*\u53f7\u4e3a\u9000\u683c\u952e", 15, 70, screenWidth - 30, 200, textColor);
            graphics.setColor(16379313);
            graphics.drawString("\u786e\u5b9a", 8, screenHeight - 4, 4 | 0x20);
            graphics.drawString("\u53d6\u6d88", screenWidth - 15, screenHeight - 4, 8 | 0x20);
        } else if (engine.smsState == 1) {
            graphics.setColor(16379313);
            graphics.drawString("\u79ef\u5206\u4e0a\u4f20\u4e2d", centerX, bottomY, 1 | 0x20);
        } else if (engine.smsState == 2) {
            graphics.setColor(16379313);
            graphics.drawString("\u4e0a\u4f20\u5931\u8d25", centerX, bottomY, 1 | 0x20);
            graphics.setColor(16379313);
            graphics.drawString("\u7ee7\u7eed", 8, screenHeight - 4, 4 | 0x20);
            graphics.drawString("\u8fd4\u56de", screenWidth - 15, screenHeight - 4, 8 | 0x20);
        } else if (engine.smsState == 3) {
            graphics.setColor(16379313);
            graphics.drawString("\u79ef\u5206\u4e0a\u4f20\u6210\u529f", centerX, bottomY, 1 | 0x20);
            graphics.setColor(16379313);
            graphics.drawString("\u8fd4\u56de", screenWidth - 15, screenHeight - 4, 8 | 0x20);
        }
    }

    /**
     * Same four-page layout as drawScoreBoard. Page 0 shows lastScore, battleScores[campaign - 1]
     * and qqScore, so campaign must be at least 1.
     */
    public void drawScoreRules() {
        clearScreen();
        String[] labels = new String[]{"\u6218\u5f79\u5f97\u5206", "QQ\u6e38\u620f\u79ef\u5206\u699c", "QQ\u624b\u6e38PK\u53f0", "\u6e38\u620f\u79ef\u5206\u89c4\u5219"};
        graphics.setColor(textColor);
        graphics.drawString(new StringBuffer().append(engine.scorePage + 1).append("/").append(labels.length).toString(), centerX, screenHeight - 2, 33);
        drawSprite(12, 46, (centerX - 24) + arrowBob[engine.frameCount % arrowBob.length], screenHeight - 11, 10);
        drawSprite(12, 47, (centerX + 24) - arrowBob[engine.frameCount % arrowBob.length], screenHeight - 11, 6);
        if (engine.scorePage == 0) {
            graphics.drawString(labels[0], centerX, 6, 17);
            graphics.setColor(16379313);
            graphics.drawString(new StringBuffer().append("\u672c\u6b21\u5f97\u5206").append(engine.lastScore).append("\u5206").toString(), centerX, 80, 33);
            graphics.drawString(new StringBuffer().append("\u672c\u5173\u6700\u9ad8\u5206").append(engine.battleScores[engine.campaign - 1]).append("\u5206").toString(), centerX, 120, 33);
            graphics.drawString(new StringBuffer().append("QQ\u79ef\u5206").append(engine.qqScore).append("\u5206").toString(), centerX, 140, 33);
            graphics.drawString("\u4e0b\u4e00\u9875", screenWidth - 5, screenHeight - 2, 8 | 0x20);
        } else if (engine.scorePage == 1) {
            graphics.drawString(labels[1], centerX, 6, 17);
            drawUpload();
        } else if (engine.scorePage == 2) {
            graphics.drawString(labels[2], centerX, 6, 17);
            drawLogin();
        } else if (engine.scorePage == 3) {
            graphics.drawString(labels[3], centerX, 6, 17);
            drawRankRules();
        }
    }

    public void drawGameInfo(int i) {
        clearScreen();
        graphics.setColor(255, 255, 255);
        if (!isPageEmpty(28)) {
            clearPage(28);
            clearPage(29);
            clearPage(30);
        }
        try {
            if (gameImages == null) {
                gameImages = new Image[3];
                gameImages[i] = Image.createImage(new StringBuffer().append("/data/push/game").append(i + 1).append(".png").toString());
            }
        } catch (Exception ex) {
        }
        graphics.drawImage(gameImages[i], centerX, 34, 1 | 0x10);
        for (int j = 0; j < helpText[i].length; j++) {
            graphics.drawString(helpText[i][j], centerX, 120 + j * 18, 1 | 0x10);
        }
        graphics.drawString("\u4e0b\u8f7d", 2, screenHeight - 2, 4 | 0x20);
        graphics.drawString("\u9000\u51fa", screenWidth - 2, screenHeight - 2, 8 | 0x20);
    }
}
