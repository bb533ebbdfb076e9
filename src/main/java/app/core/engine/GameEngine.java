package app.core.engine;

import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The whole game: the state machine advanced by tick(), the screen of each state drawn by
 * render() through the Renderable it was built with, and the keys of each screen.
 */
public class GameEngine {
    private static final Random RANDOM = new Random();
    // Atlas pages: frame count, width and height of each frame, three entries a page.
    private static final short[] PAGE_FRAMES = new short[]{
            0, 0, 0, 8, 120, 18, 8, 16, 16, 4, 8, 28, 4, 14, 20, 4, 36, 20, 4, 14, 22, 4, 14, 22,
            4, 14, 22, 4, 14, 22, 4, 16, 34, 4, 20, 38, 48, 12, 12, 4, 24, 24, 4, 60, 60, 4, 12, 12,
            4, 16, 16, 5, 8, 8, 4, 16, 34, 4, 12, 30, 0, 0, 0, 84, 24, 24, 4, 30, 40, 4, 20, 30,
            4, 16, 16, 4, 16, 16, 4, 16, 16, 4, 16, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 24, 8, 8, 30, 8, 12, 16, 16, 16, 21, 48, 50, 4, 16, 16, 4, 16, 16, 0, 0, 0,
            19, 40, 40, 0, 0, 0, 4, 60, 20, 4, 60, 20, 4, 40, 20};
    private static final int[] INTRO_STEP_TICKS = new int[]{0, 0, 50, 30, 50, 30};

    public Renderable pushScreen;
    MIDlet midlet;
    public int width;
    public int height;
    public int centerX;
    public int centerY;

    public byte state;
    public byte previousState;
    public int frameCount;
    public int slowMode;
    public int[] loadOrder;
    public int[] loadList = new int[]{28, 29, 30, 31};
    public int[][] loadLists;
    public int loadListIndex;

    // Intro and title
    public int introStep;
    public int stepTick;
    public Sprite[] overlays;
    public boolean overlaysHidden;
    public int cameraX;
    public int cameraY;

    // Main menu
    public int menuSelection;
    public int menuFrom;
    public int menuTo;
    public int menuScroll;

    // Menu screens
    public int confirmChoice;
    public int introPage;
    public int textProgress;
    public int volume;
    public int helpPage;
    public int helpPageCount = (GameData.helpLines.length + 9) / 10;
    public int boardPage;
    public int pushTick;
    public int marqueeX;
    public int pauseSelection;
    public int scorePage;
    public boolean uploading;
    public String qqNumber = "";
    public int qqScore;
    public int lastScore;
    public int[] battleScores = new int[8];
    public int[] ratings = new int[8];
    public int[] records = new int[5];

    // Campaigns and the world
    public int campaign;
    public int campaignView;
    public byte campaignTop;
    public int campaignRows = 5;
    public byte[] campaignUnlocked = new byte[]{0, -1, -1, -1, -1, -1, -1, -1};
    public int[] stages = new int[3];
    public int stage;
    public int mapId;
    public int mapIndex;
    public int tilePage = 28;
    public boolean inCamp;
    public boolean sceneReady = true;
    public int loadStep;
    public int renderFlag;
    public int cutscene = -1;
    public int transitionMode;
    public int transitionTick = -1;
    public Vector backLayer = new Vector();
    public Vector middleLayer = new Vector();
    public Vector frontLayer = new Vector();
    public Drawable[] backObjects;
    public Drawable[] frontObjects;
    public Drawable[] flashObjects;
    public boolean flashing;
    public int hurtGroup = -1;
    public int shakeTimer;
    public short[][] npcs = new short[0][];
    public byte[] npcVisible = new byte[0];
    public int selectedNpc = -1;
    public boolean talking;
    public int dialogMode = -1;
    public int dialogLine;
    public int speakerFace = -1;
    public int tutorialStep;
    public int tipIndex;
    public int popupId;
    public int popupTick;
    public int popupLength;
    public int popupFlag;
    public int showMap;
    public byte[] areaStates = new byte[6];
    public short[] markers;
    public int hintTimer;

    // The hero and the fight
    public Unit hero;
    public Unit[] enemies = new Unit[0];
    public int targetUnit = -1;
    public int level;
    public int totalExp;
    public int levelStartExp;
    public int levelExpNeeded = 1;
    public int attack;
    public int defense;
    public int life;
    public int critical;
    public short stamina;
    public short maxStamina = 1;
    public short rage;
    public short superRage;
    public int blinkTimer;
    public int comboCount;
    public int hitCount;
    public int hitRank;
    public int hitTimer;
    public int bannerIndex = -1;
    public int bannerFrame;
    public int effectIndex = -1;
    public int effectFrame;
    public int[] damageNumbers = new int[60];
    public byte damageLife = 12;
    public byte pickupTimer = -1;
    public byte pickupItem;
    public int pickupExp;
    public int deathTimer;

    // Stages and tasks
    public int taskId = -1;
    public int taskReward;
    public byte cursor;
    public short[][] missions = new short[1][3];
    public int missionSlot = -1;
    public int missionState;
    public int[] missionCounters = new int[14];
    public int missionTarget = -1;
    public int missionGoal;
    public int missionTimerMode;
    public int killAllFlag;
    public int[] stageStats = new int[5];
    public int rating;
    public int victoryStep;
    public int rewardStep;
    public int rewardType;
    public int rewardItem = -1;
    public int rewardValue;
    public int rewardBonus;
    public int rewardSkill;
    public int[] rewardNumbers = new int[4];

    // Equipment
    public int tabIndex;
    public int tabCount = 4;
    public byte equipType;
    public byte[] equipCursor = new byte[3];
    public byte[] equipFirst = new byte[3];
    public int visibleSlots = 5;
    public byte replaceChoice = -1;
    public byte discardChoice = -1;
    public byte[] weapons = new byte[10];
    public byte[] armors = new byte[10];
    public byte[] horses = new byte[10];
    public int[] weaponAttack = new int[10];
    public int[] weaponSkills = new int[10];
    public int[] armorDefense = new int[10];
    public int[] armorLife = new int[10];
    public int[] armorSkills = new int[10];
    public int[] horseDefense = new int[10];
    public int[] horseStamina = new int[10];
    public int[] horseSkills = new int[10];
    public int[] horseAway = new int[10];
    public byte weaponSlot = -1;
    public byte armorSlot = -1;
    public byte horseSlot = -1;
    public int weaponSkin;
    public int armorSkin;
    public int horseSkin;

    // Purchases, duel and raid
    public int[] purchases = new int[5];
    public int smsItem;
    public int smsState;
    public int[] smsSent = new int[5];
    public int duelCountdown;
    public int duelCount;
    public int duelResult;
    public int raid;
    public byte raidTop;

    public GameEngine(Renderable screen, int width, int height, MIDlet midlet) {
        pushScreen = screen;
        this.midlet = midlet;
        this.width = width;
        this.height = height;
        centerX = width / 2;
        centerY = height / 2;
        overlays = new Sprite[]{new Sprite(0, 4, 0, 0)};
        overlays[0].play(4, 5);
    }

    public static int random(int a, int b) {
        return a + RANDOM.nextInt(b - a + 1);
    }

    public static int abs(int x) {
        return x < 0 ? -x : x;
    }

    /** Whether rectangle (x1, y1)-(x2, y2) overlaps rectangle (x3, y3)-(x4, y4). */
    public boolean intersects(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        return x1 < x4 && x3 < x2 && y1 < y4 && y3 < y2;
    }

    /** The frame rectangles of an atlas page: x, y, width and height within its image. */
    public short[][] frameTable(int page) {
        short[][] table = new short[PAGE_FRAMES[page * 3]][];
        for (int i = 0; i < table.length; i++)
            table[i] = new short[]{0, 0, PAGE_FRAMES[page * 3 + 1], PAGE_FRAMES[page * 3 + 2]};
        return table;
    }

    public boolean hasBestSuit() {
        return purchases[4] > 0;
    }

    public int taskAt(int slot) {
        return -1;
    }

    void setState(int newState) {
        state = (byte) newState;
        frameCount = 0;
        pushScreen.setMode(newState);
    }

    public void suspend() {
    }

    public void tick() {
        frameCount++;
        switch (state) {
            case 0:
                if (frameCount >= 80)
                    setState(1);
                break;
            case 1:
                if (frameCount - 1 < loadOrder.length)
                    pushScreen.loadPage(loadOrder[frameCount - 1]);
                else {
                    setState(2);
                    introStep = 0;
                }
                break;
            case 2:
                tickIntro();
                break;
            case 3:
                if (frameCount >= 60)
                    setState(4);
                break;
            case 5:
                if (menuTo != menuFrom && ++menuScroll >= 5)
                    endMenuScroll();
                break;
        }
        pushScreen.update();
    }

    private void tickIntro() {
        if (introStep == 0)
            return;
        stepTick++;
        if (introStep == 1) {
            if (stepTick - 1 < loadList.length)
                pushScreen.loadPage(loadList[stepTick - 1]);
            else
                nextIntroStep();
            return;
        }
        overlays[0].animate();
        if (stepTick >= INTRO_STEP_TICKS[introStep])
            nextIntroStep();
    }

    private void nextIntroStep() {
        introStep++;
        stepTick = 0;
        if (introStep == 2 || introStep == 4)
            cameraX = 0;
        if (introStep > 5)
            setState(3);
    }

    public void render() {
        switch (state) {
            case 0:
                pushScreen.drawSplash();
                break;
            case 1:
                pushScreen.drawLoading();
                break;
            case 2:
                pushScreen.drawDialog();
                break;
            case 3:
                pushScreen.drawOpening();
                break;
            case 4:
                pushScreen.drawHint();
                break;
            case 5:
                pushScreen.drawMainMenu();
                break;
            case 9:
                pushScreen.drawReturnHint();
                break;
        }
        if (transitionMode > 0)
            pushScreen.updateFlash();
    }

    public void onKeyPressed(int key) {
        switch (state) {
            case 2:
                if (introStep == 0 && (key == 5 || key == 6)) {
                    volume = key == 5 ? 5 : 0;
                    introStep = 1;
                    stepTick = 0;
                } else if (introStep > 1 && key == 14)
                    setState(3);
                break;
            case 4:
                if (key == 4)
                    openMenu();
                break;
            case 5:
                menuKey(key);
                break;
            case 9:
                if (key == 4)
                    state = previousState;
                break;
        }
    }

    public void onKeyReleased(int key) {
    }

    void openMenu() {
        setState(5);
        overlays[0].x = 40;
        overlays[0].y = 300;
        overlaysHidden = false;
    }

    private void endMenuScroll() {
        menuFrom = menuTo;
        menuScroll = 0;
    }

    /**
     * Up and down move over the nine entries, wrapping. The window shows four rows from menuFrom:
     * a selection below it scrolls the window down over five ticks, one above it moves the window
     * at once.
     */
    private void menuKey(int key) {
        if (key == 0 || key == 1) {
            endMenuScroll();
            menuSelection = (menuSelection + (key == 0 ? 8 : 1)) % 9;
            if (menuSelection < menuFrom)
                menuFrom = menuTo = menuSelection;
            else if (menuSelection > menuFrom + 3)
                menuTo = menuSelection - 3;
        }
    }
}
