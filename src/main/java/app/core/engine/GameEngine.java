package app.core.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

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
    private static final String SAVE_STORE = "save";
    // The world: areas in a row, each AREA_WIDTH wide; the hero walks between TOP_Y and BOTTOM_Y.
    static final int AREA_COUNT = 6;
    static final int AREA_WIDTH = 480;
    static final int TOP_Y = 170;
    static final int BOTTOM_Y = 300;
    // Camp people: index, x, y, kind (GameData.npcNames).
    private static final short[][] CAMP_NPCS = new short[][]{{0, 110, 220, 0}, {1, 200, 270, 1}, {2, 300, 220, 2},
            {3, 390, 270, 3}};
    // The script each camp person starts (GameData.dialogScripts), and the one of a first talk.
    private static final int[] NPC_SCRIPTS = new int[]{1, 5, 3, 4};
    private static final int FIRST_SCRIPT = 0;
    static final int FULL_RAGE = 1000;
    static final int SPECIAL_COST = 200;
    // Levels 0 to LEVEL_CAP can be reached before the level cap is lifted; levelStats ends at MAX_LEVEL.
    static final int LEVEL_CAP = 9;
    static final int MAX_LEVEL = 29;
    // A timed mission's clock, in sixteenths of a second (about one a tick).
    static final int MISSION_TIME = 16 * 90;
    // Task rewards of the second stage of each campaign: an item.
    private static final int[] STAGE_ITEMS = new int[]{18, 1, 10, 19, 2, 11, 20, 3};
    // Points of the four ratings, in campaigns 1 to 7 and in campaign 8, as drawRankRules states.
    private static final int[][] RATING_POINTS = new int[][]{{1, 3, 6, 10}, {5, 10, 15, 30}};
    // Story length of drawIntro's text.
    private static final int STORY_LENGTH = 70;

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
    public int pushSelection;
    public int gameInfo;
    int settingsReturn = 5;
    int scoreReturn = 37;
    int hardMode;
    int tipMask;
    int heldKeys;
    int pendingArea;
    int afterTalk = -1;
    int[] enemyTimers = new int[0];
    int attackTimer;
    int comboTimer;
    int chests;
    int clearedAreas;
    int kills;
    int generalsKilled;
    int bestCombo;
    Sprite pickup;
    int stageTicks;
    int pendingPopup = -1;
    int replaceReturn;
    int purchaseReturn;
    volatile int smsResult;
    boolean capOffered;
    // 0 the stage, 1 a duel, 2 a raid.
    int playMode;
    int ratingSum;
    public Player music;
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
    int progressCampaign;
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
        for (int i = 0; i < damageNumbers.length; i += 4)
            damageNumbers[i] = -1;
        loadLists = new int[8][];
        for (int i = 0; i < loadLists.length; i++)
            loadLists[i] = new int[]{28 + i % 4};
        resetGame();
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

    /** The task whose recommended path runs through area slot (between the camp and the target), or -1. */
    public int taskAt(int slot) {
        return missionState == 1 && slot > 0 && slot < missions[0][1] ? taskId : -1;
    }

    void setState(int newState) {
        state = (byte) newState;
        frameCount = 0;
        pushScreen.setMode(newState);
    }

    /** Stops the music while the game is hidden or ends. */
    public void suspend() {
        if (music != null) {
            try {
                music.stop();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The game's one Player: started at the volume's level while the volume is above 0, stopped
     * at 0. A missing sound device leaves the game silent.
     */
    void applyVolume() {
        try {
            if (volume > 0) {
                if (music == null) {
                    music = Manager.createPlayer(getClass().getResourceAsStream("/data/music.mid"), "audio/midi");
                    music.realize();
                    music.setLoopCount(-1);
                }
                ((VolumeControl) music.getControl("VolumeControl")).setLevel(volume * 100 / 9);
                music.start();
            } else
                suspend();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean hasSave() {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (SAVE_STORE.equals(names[i]))
                return true;
        }
        return false;
    }

    void deleteSave() {
        try {
            if (hasSave())
                RecordStore.deleteRecordStore(SAVE_STORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Writes progress, hero, bags, purchases, ratings, records, scores and volume as one record. */
    void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            transfer(null, new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean load() {
        if (!hasSave())
            return false;
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            transfer(new DataInputStream(new ByteArrayInputStream(data)), null);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /** Reads the saved fields from in, or writes them to out, in one order. */
    private void transfer(DataInputStream in, DataOutputStream out) throws IOException {
        int[] scalars = new int[]{campaign, stage, level, totalExp, weaponSlot, armorSlot, horseSlot, qqScore, volume,
                tutorialStep, hardMode, tipMask, progressCampaign, ratingSum};
        byte[][] bytes = new byte[][]{campaignUnlocked, weapons, armors, horses};
        int[][] ints = new int[][]{scalars, weaponAttack, weaponSkills, armorDefense, armorLife, armorSkills, horseDefense,
                horseStamina, horseSkills, horseAway, purchases, ratings, records, battleScores};
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < bytes[i].length; j++) {
                if (in != null)
                    bytes[i][j] = in.readByte();
                else
                    out.writeByte(bytes[i][j]);
            }
        }
        for (int i = 0; i < ints.length; i++) {
            for (int j = 0; j < ints[i].length; j++) {
                if (in != null)
                    ints[i][j] = in.readInt();
                else
                    out.writeInt(ints[i][j]);
            }
        }
        if (in == null)
            return;
        campaign = scalars[0];
        stage = scalars[1];
        level = scalars[2];
        totalExp = scalars[3];
        weaponSlot = (byte) scalars[4];
        armorSlot = (byte) scalars[5];
        horseSlot = (byte) scalars[6];
        qqScore = scalars[7];
        volume = scalars[8];
        tutorialStep = scalars[9];
        hardMode = scalars[10];
        tipMask = scalars[11];
        progressCampaign = scalars[12];
        ratingSum = scalars[13];
    }

    /** A new game: everything the save holds back to its start, but the volume. */
    void resetGame() {
        int keepVolume = volume;
        campaign = progressCampaign = stage = level = totalExp = qqScore = tutorialStep = hardMode = tipMask = ratingSum = 0;
        weaponSlot = armorSlot = horseSlot = -1;
        for (int i = 0; i < 8; i++) {
            campaignUnlocked[i] = (byte) (i == 0 ? 0 : -1);
            ratings[i] = battleScores[i] = 0;
        }
        int[][] zero = new int[][]{weaponAttack, weaponSkills, armorDefense, armorLife, armorSkills, horseDefense,
                horseStamina, horseSkills, horseAway, purchases, records};
        for (int i = 0; i < zero.length; i++) {
            for (int j = 0; j < zero[i].length; j++)
                zero[i][j] = 0;
        }
        for (int j = 0; j < 10; j++)
            weapons[j] = armors[j] = horses[j] = -1;
        // The hero starts with the first weapon and the first armour on.
        weapons[0] = 0;
        weaponAttack[0] = GameData.itemEffects[0];
        armors[0] = 9;
        armorDefense[0] = GameData.itemEffects[9];
        armorLife[0] = GameData.itemEffects[9] * 5;
        weaponSlot = armorSlot = 0;
        volume = keepVolume;
    }

    public void tick() {
        frameCount++;
        if (slowMode > 0)
            slowMode--;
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
                    load();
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
            case 6:
                if (introPage == 1 && textProgress < STORY_LENGTH)
                    textProgress++;
                break;
            case 13:
                if (frameCount < loadLists[loadListIndex].length)
                    pushScreen.loadPage(loadLists[loadListIndex][frameCount]);
                else
                    enterPlay();
                break;
            case 16:
                if (popupLength > 0 && transitionMode == 0 && ++popupTick >= popupLength)
                    setState(41);
                break;
            case 41:
                tickPlay();
                break;
            case 28:
                if (++deathTimer >= 40)
                    offerPurchase(1, 28);
                break;
            case 29:
                if (smsResult != 0)
                    smsAnswered();
                break;
            case 23:
                if (rewardStep < 2 && frameCount % 8 == 0)
                    rewardStep++;
                break;
            case 25:
                tickVictory();
                break;
            case 32:
                if (--duelCountdown <= 0)
                    setState(41);
                break;
            case 35:
                pushTick++;
                marqueeX -= 3;
                if (marqueeX < -700)
                    marqueeX = width;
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
            case 6:
                pushScreen.drawIntro();
                break;
            case 7:
                pushScreen.drawSettings();
                break;
            case 8:
                pushScreen.drawHelp();
                break;
            case 9:
                pushScreen.drawReturnHint();
                break;
            case 10:
                pushScreen.drawAbout();
                break;
            case 11:
                pushScreen.drawDragonBoard();
                break;
            case 12:
                pushScreen.drawStageProgress();
                break;
            case 13:
                pushScreen.drawLevelLoading();
                break;
            case 14:
                pushScreen.drawTalk();
                break;
            case 15:
                pushScreen.drawIntroText();
                break;
            case 16:
                pushScreen.drawMap();
                pushScreen.drawPopup();
                break;
            case 41:
                pushScreen.drawMap();
                break;
            case 28:
                pushScreen.drawBattle();
                break;
            case 21:
                pushScreen.drawTaskPanel();
                break;
            case 17:
                pushScreen.drawPauseMenu();
                break;
            case 31:
                pushScreen.drawSingleChallenge();
                break;
            case 32:
                pushScreen.drawStageStart();
                break;
            case 33:
                pushScreen.drawRecord();
                break;
            case 34:
                pushScreen.drawFollowPanel();
                break;
            case 29:
                pushScreen.drawSmsPanel();
                break;
            case 30:
                pushScreen.drawSmsStatus();
                break;
            case 18:
                pushScreen.drawEquipTabs();
                break;
            case 19:
                pushScreen.drawCharacterInfo();
                break;
            case 20:
                pushScreen.drawEquipReplace();
                break;
            case 22:
                pushScreen.drawTaskSettlement();
                break;
            case 23:
                pushScreen.drawTreasure();
                break;
            case 24:
                pushScreen.drawRating();
                break;
            case 25:
                pushScreen.drawBattleWin();
                break;
            case 26:
                pushScreen.drawScoreRules();
                break;
            case 27:
                pushScreen.drawWinResult();
                break;
            case 37:
                pushScreen.drawScoreBoard();
                break;
            case 38:
                pushScreen.drawNameInput();
                break;
            case 35:
                pushScreen.drawPushPanel(pushSelection);
                break;
            case 36:
                pushScreen.drawGameInfo(gameInfo);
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
                    applyVolume();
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
            case 6:
                newGameKey(key);
                break;
            case 7:
                if (key == 2 || key == 3) {
                    volume = Math.max(0, Math.min(9, volume + (key == 2 ? -1 : 1)));
                    applyVolume();
                } else if (key == 6)
                    setState(settingsReturn);
                break;
            case 8:
                if (key == 2 || key == 3)
                    helpPage = (helpPage + (key == 2 ? helpPageCount - 1 : 1)) % helpPageCount;
                else if (key == 6)
                    openMenu();
                break;
            case 9:
                if (key == 4) {
                    state = previousState;
                    applyVolume();
                }
                break;
            case 11:
                if (key == 2 || key == 3)
                    boardPage = 1 - boardPage;
                else if (key == 6)
                    openMenu();
                break;
            case 10:
                if (key == 6)
                    openMenu();
                break;
            case 12:
                campaignKey(key);
                break;
            case 14:
                if (key == (tutorialStep < 4 ? 14 : 4))
                    nextDialogLine();
                else if (key == 6)
                    endTalk(false);
                break;
            case 15:
                if (key == 14)
                    setState(41);
                break;
            case 16:
                if (key == 4 && popupLength == 0)
                    setState(41);
                break;
            case 41:
                playKey(key);
                break;
            case 17:
                pauseKey(key);
                break;
            case 31:
                if (isOk(key))
                    startDuel();
                else if (key == 6)
                    setState(41);
                break;
            case 33:
                if (key == 6) {
                    records[4] = Math.max(records[4], duelCount - 1);
                    hero.setHp(hero.maxHp);
                    setState(41);
                    changeArea(0);
                }
                break;
            case 34:
                raidKey(key);
                break;
            case 29:
            case 30:
                smsKey(key);
                break;
            case 21:
                taskKey(key);
                break;
            case 18:
                tabsKey(key);
                break;
            case 19:
                if (key == 6)
                    setState(18);
                break;
            case 20:
                bagKey(key);
                break;
            case 22:
                if (isOk(key))
                    settle();
                break;
            case 23:
                treasureKey(key);
                break;
            case 24:
                if (key == 6 || isOk(key))
                    nextStage();
                break;
            case 25:
                if (victoryStep == 5 && shakeTimer <= 0 && key == 6) {
                    setState(26);
                    scorePage = 0;
                }
                break;
            case 26:
                scorePagesKey(key);
                break;
            case 27:
                if (key == 6) {
                    save();
                    openMenu();
                }
                break;
            case 35:
                if (key == 2 || key == 3)
                    pushSelection = (pushSelection + (key == 2 ? 2 : 1)) % 3;
                else if (isOk(key))
                    pushScreen.openLink(pushSelection);
                else if (key == 6)
                    openMenu();
                break;
            case 36:
                if (isOk(key))
                    pushScreen.openDefaultUrl();
                else if (key == 6)
                    pushScreen.stop();
                break;
            case 37:
                scorePagesKey(key);
                break;
            case 38:
                numberKey(key);
                break;
        }
    }

    /**
     * The score pages, turned by left and right: 0 the score, 1 the upload (ok opens the QQ
     * number input), 2 the arena (ok opens its link), 3 the rules. Back leaves them.
     */
    private void scorePagesKey(int key) {
        if (key == 2 || key == 3)
            scorePage = (scorePage + (key == 2 ? 3 : 1)) % 4;
        else if (isOk(key) && scorePage == 1) {
            scoreReturn = state;
            setState(38);
        } else if (isOk(key) && scorePage == 2)
            pushScreen.openArenaUrl();
        else if (key == 6 && state == 26 && campaign == 8)
            winAll();
        else if (key == 6 && state == 26)
            openCampaigns();
        else if (key == 6)
            openMenu();
    }

    /**
     * The QQ number input gets raw key codes: digits append, '*' deletes the last one, left soft
     * uploads a number that is not empty, right soft goes back. During an upload only its
     * answer's keys count: left soft tries a failed one again, right soft goes back.
     */
    void numberKey(int code) {
        if (uploading) {
            if (smsState == 2 && code == -6)
                upload();
            else if (smsState > 1 && code == -7) {
                uploading = false;
                setState(scoreReturn);
            }
        } else if (code >= 48 && code <= 57)
            qqNumber += (char) code;
        else if (code == 42 && qqNumber.length() > 0)
            qqNumber = qqNumber.substring(0, qqNumber.length() - 1);
        else if (code == -6 && qqNumber.length() > 0)
            upload();
        else if (code == -7)
            setState(scoreReturn);
    }

    /** Sends qqNumber and qqScore on a thread of its own; smsState 1 while it runs, 3 or 2 after. */
    private void upload() {
        uploading = true;
        smsState = 1;
        new Thread(new Runnable() {
            public void run() {
                smsState = sendScore() ? 3 : 2;
            }
        }).start();
    }

    /** Posts the form qqNumber=...&qqScore=... to the application property Score-Url. */
    private boolean sendScore() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Url"));
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.openOutputStream();
            out.write(("qqNumber=" + qqNumber + "&qqScore=" + qqScore).getBytes());
            out.close();
            return connection.getResponseCode() == HttpConnection.HTTP_OK;
        } catch (Exception ex) {
            System.out.println("upload failed: " + ex);
            return false;
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (IOException ex) {
            }
        }
    }

    /** After the eighth campaign: the next game starts over from the first, harder. */
    void winAll() {
        hardMode = 1;
        campaign = 0;
        setState(27);
        save();
    }

    /**
     * A won campaign's score by its rating: lastScore, the campaign's best in battleScores, and
     * qqScore, the sum of the bests.
     */
    void recordCampaignScore(int won, int rating) {
        lastScore = RATING_POINTS[won == 7 ? 1 : 0][rating];
        if (lastScore > battleScores[won])
            battleScores[won] = lastScore;
        qqScore = 0;
        for (int i = 0; i < battleScores.length; i++)
            qqScore += battleScores[i];
    }

    private static boolean isOk(int key) {
        return key == 4 || key == 5;
    }

    /**
     * Page 0 asks to wipe the save: yes wipes it and tells the story, no or back return to the
     * menu. Page 1 types the story out; 0 shows it whole, 5 at its end goes on to the campaigns.
     */
    private void newGameKey(int key) {
        if (introPage == 0) {
            if (key == 2 || key == 3)
                confirmChoice = key == 2 ? 0 : 1;
            else if (isOk(key) && confirmChoice == 0)
                startStory();
            else if (isOk(key) || key == 6)
                openMenu();
        } else if (key == 14)
            textProgress = STORY_LENGTH;
        else if (key == 4 && textProgress >= STORY_LENGTH)
            openCampaigns();
    }

    private void startStory() {
        deleteSave();
        resetGame();
        introPage = 1;
        textProgress = 0;
    }

    void openCampaigns() {
        setState(12);
        campaignView = 0;
        campaign = progressCampaign;
        campaignTop = (byte) Math.max(0, campaign - 4);
        heldKeys = 0;
    }

    /** Whether the campaign can be played: unlocked by winning the one before it, and past the first, bought. */
    boolean campaignOpen(int c) {
        return campaignUnlocked[c] >= 0 && (c == 0 || purchases[0] > 0);
    }

    /**
     * View 0 chooses a campaign in a five-row window; ok on an open one shows view 1, its stages
     * and story, where ok starts the current stage. Back returns (from view 0, to the menu, with
     * the game saved).
     */
    private void campaignKey(int key) {
        if (campaignView == 0) {
            if (key == 0 || key == 1) {
                campaign = (campaign + (key == 0 ? 7 : 1)) % 8;
                if (campaign < campaignTop)
                    campaignTop = (byte) campaign;
                else if (campaign > campaignTop + 4)
                    campaignTop = (byte) (campaign - 4);
            } else if (isOk(key) && campaign > 0 && purchases[0] == 0) {
                offerPurchase(0, 12);
            } else if (isOk(key) && campaignOpen(campaign)) {
                if (campaign != progressCampaign)
                    stage = 0;
                progressCampaign = campaign;
                for (int i = 0; i < stages.length; i++)
                    stages[i] = campaign * 3 + i;
                campaignView = 1;
            } else if (key == 6) {
                save();
                openMenu();
            }
        } else if (isOk(key))
            startStage();
        else if (key == 6)
            campaignView = 0;
    }

    /** Loads the region's pages (state 13), then plays the current stage from the camp. */
    void startStage() {
        mapId = campaign;
        tilePage = 28 + mapId % 4;
        loadListIndex = mapId;
        pushScreen.prepare();
        setState(13);
        // The first tick counts to 0 as it loads the first page: drawLevelLoading shows frameCount + 1 pages loaded.
        frameCount = -1;
    }

    void enterPlay() {
        hero = new Unit(0, 4, 0, 60, 240);
        hero.maxHp = 1;
        updateStats();
        hero.setHp(hero.maxHp);
        maxStamina = (short) (horseSlot >= 0 ? horseStamina[horseSlot] : 1);
        stamina = maxStamina;
        applySkin();
        backLayer.removeAllElements();
        frontLayer.removeAllElements();
        heldKeys = 0;
        for (int i = 0; i < AREA_COUNT; i++)
            areaStates[i] = 0;
        clearedAreas = kills = generalsKilled = bestCombo = stageTicks = 0;
        playMode = mapIndex = missionState = 0;
        taskId = -1;
        missionSlot = -1;
        if (stage == 0)
            ratingSum = 0;
        setState(41);
        enterArea(0);
        if ((tipMask & 1 << 9) == 0) {
            tipMask |= 1 << 9;
            startDialog(2, -1, -1);
        }
    }

    /** attack, defence, life and critical from the level and the equipment on; life is the hero's maxHp. */
    void updateStats() {
        int base = level * GameData.levelStatStride;
        attack = GameData.levelStats[base] + (weaponSlot >= 0 ? weaponAttack[weaponSlot] : 0);
        defense = GameData.levelStats[base + 1] + (armorSlot >= 0 ? armorDefense[armorSlot] : 0)
                + (horseSlot >= 0 ? horseDefense[horseSlot] : 0);
        life = GameData.levelStats[base + 2] + (armorSlot >= 0 ? armorLife[armorSlot] : 0);
        critical = 5 + level / 2;
        levelExpNeeded = GameData.levelStats[base + 3];
        levelStartExp = 0;
        for (int i = 0; i < level; i++)
            levelStartExp += GameData.levelStats[i * GameData.levelStatStride + 3];
        if (hero != null) {
            hero.maxHp = life;
            hero.setHp(hero.hp);
            hero.skillIcon = weaponSlot >= 0 && weaponSkills[weaponSlot] > 0 ? weaponSkills[weaponSlot] - 27 : -1;
        }
    }

    /** Starts the transition to area index; the area is set up while the screen is covered. */
    void changeArea(int index) {
        pendingArea = index;
        transitionMode = 1;
        transitionTick = 0;
        sceneReady = false;
        loadStep = 1;
    }

    /** Sets up area index of the region: scenery, camp people or enemies, the minimap, the hero's place. */
    void enterArea(int index) {
        int from = mapIndex;
        mapIndex = index;
        inCamp = index == 0;
        middleLayer.removeAllElements();
        middleLayer.addElement(hero);
        backLayer.removeAllElements();
        pickup = null;
        backObjects = new Drawable[]{scenery(0, 60 + index * 50, 150), scenery(1, 330 - index * 20, 150)};
        frontObjects = new Drawable[]{scenery(2 + index % 2, 220 + index * 30, 318)};
        npcs = inCamp ? CAMP_NPCS : new short[0][];
        npcVisible = new byte[npcs.length];
        for (int i = 0; i < npcs.length; i++) {
            npcVisible[i] = 1;
            Sprite person = new Sprite(2, 1, npcs[i][1], npcs[i][2]);
            person.setFrame(npcs[i][3]);
            middleLayer.addElement(person);
        }
        selectedNpc = -1;
        spawnEnemies(index);
        if (inCamp) {
            for (int i = 0; i < horseAway.length; i++)
                horseAway[i] = 0;
            stamina = maxStamina;
        }
        areaStates[0] = 4;
        if (index > 0 && areaStates[index] == 0)
            areaStates[index] = 1;
        if (index != from)
            hero.x = index > from ? 10 : AREA_WIDTH - 10;
        pushScreen.buildMinimap(mapId);
        sceneReady = true;
        loadStep = 0;
        renderFlag = 0;
        followCamera();
        hintTimer = 200;
        showPopup(index, 24);
    }

    /** An area outside the camp holds enemies until they are all killed in this stage. */
    void spawnEnemies(int index) {
        boolean general = missionState == 1 && taskId == 3 && index == missions[0][1];
        int count = playMode == 2 ? GameData.raidData[raid * GameData.raidStride + 2]
                : (clearedAreas & 1 << index) != 0 ? 0 : areaEnemyCount(index) + (general ? 1 : 0);
        enemies = new Unit[count];
        enemyTimers = new int[count];
        targetUnit = -1;
        for (int i = 0; i < count; i++)
            enemies[i] = enemy(general && i == 0 ? 4 + campaign : random(0, 3), 200 + i * 240 / count + random(0, 40),
                    random(TOP_Y, BOTTOM_Y));
    }

    /** A soldier (kinds 0 to 3, grade = kind) or a general (kinds 4 on, grade 3), strengthened by the campaign. */
    Unit enemy(int kind, int x, int y) {
        Unit unit = new Unit(1, 2, kind, x, y);
        unit.grade = kind < 4 ? kind : 3;
        unit.group = 1;
        unit.facing = 1;
        unit.maxHp = (kind < 4 ? 60 + 40 * unit.grade + 20 * campaign : 600 + 150 * campaign) * (2 + hardMode) / 2;
        unit.setHp(unit.maxHp);
        unit.play(kind < 4 ? 0 : 4, kind < 4 ? 1 : 5);
        middleLayer.addElement(unit);
        return unit;
    }

    int enemyAttack(Unit unit) {
        return (unit.kind < 4 ? 15 + 5 * unit.grade : 30) + 6 * campaign + 5 * hardMode;
    }

    int enemyDefense(Unit unit) {
        return (unit.kind < 4 ? 3 + 2 * unit.grade : 10) + 2 * campaign;
    }

    private static Drawable scenery(int frame, int x, int y) {
        return new Drawable(3, frame * 5, frame * 5 + 5, x, y);
    }

    /** A popup over the map: timed when length is above 0 (its time runs once a transition has ended), else until 5. */
    void showPopup(int id, int length) {
        popupId = id;
        popupTick = 0;
        popupLength = length;
        setState(16);
    }

    /** Shows tip index once, the first time its control matters; tutorialStep counts the tips seen. */
    void showTip(int index) {
        if ((tipMask & 1 << index) == 0) {
            tipMask |= 1 << index;
            tutorialStep++;
            tipIndex = index;
            setState(15);
        }
    }

    private void followCamera() {
        cameraX = Math.max(width - AREA_WIDTH, Math.min(0, centerX - hero.x));
        cameraY = 0;
    }

    /** The held-key bit of a direction: 0 up, 1 down, 2 left, 3 right (arrows, or 2 8 4 6 in play); 31 else. */
    private static int moveBit(int key) {
        return key >= 17 && key <= 20 ? key - 17 : key >= 0 && key <= 3 ? key : 31;
    }

    private boolean held(int direction) {
        return (heldKeys & 1 << direction) != 0;
    }

    private void playKey(int key) {
        heldKeys |= 1 << moveBit(key);
        if (!sceneReady)
            return;
        if (key == 10)
            showMap = 1;
        else if (key == 4 && inCamp && selectedNpc >= 0)
            talk(npcs[selectedNpc][3]);
        else if (key == 4)
            attack();
        else if (key == 11)
            special();
        else if (key == 13)
            superAttack();
        else if (key == 12)
            toggleHorse();
        else if (key == 5)
            openTabs();
        else if (key == 6) {
            heldKeys = 0;
            pauseSelection = 1;
            setState(17);
        }
    }

    /** The pause menu: the best suit, continue, settings, and back to the menu (saved). */
    private void pauseKey(int key) {
        if (key == 0 || key == 1)
            pauseSelection = (pauseSelection + (key == 0 ? 3 : 1)) % 4;
        else if (key == 6)
            setState(41);
        else if (!isOk(key))
            return;
        else if (pauseSelection == 0 && !hasBestSuit())
            offerPurchase(4, 17);
        else if (pauseSelection == 1)
            setState(41);
        else if (pauseSelection == 2) {
            settingsReturn = 17;
            setState(7);
        } else if (pauseSelection == 3) {
            save();
            pushScreen.cleanup();
            openMenu();
        }
    }

    /** The purchase panel for item (GameData.smsCounts messages); returnState is where it was offered. */
    void offerPurchase(int item, int returnState) {
        smsItem = item;
        smsState = 0;
        purchaseReturn = returnState;
        heldKeys = 0;
        setState(29);
    }

    private void smsKey(int key) {
        if (state == 30) {
            if (key == 6)
                purchaseDone(true);
        } else if (smsState == 1)
            return;
        else if (isOk(key) && smsState != 2) {
            smsState = 1;
            smsResult = 0;
            new Thread(new Runnable() {
                public void run() {
                    smsResult = sendSms() ? 1 : 2;
                }
            }).start();
        } else if (key == 6)
            purchaseDone(false);
    }

    /** Sends the next message of the item to the application property Sms-Number. */
    private boolean sendSms() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + midlet.getAppProperty("Sms-Number"));
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(midlet.getAppProperty("Sms-Text-" + smsItem));
            connection.send(message);
            return true;
        } catch (Exception ex) {
            System.out.println("sms failed: " + ex);
            return false;
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (IOException ex) {
            }
        }
    }

    /** A refused message fails the purchase; the last accepted one buys the item. */
    private void smsAnswered() {
        int result = smsResult;
        smsResult = 0;
        if (result == 2) {
            smsState = 2;
            return;
        }
        smsState = 0;
        if (++smsSent[smsItem] >= GameData.smsCounts[smsItem]) {
            smsSent[smsItem] = 0;
            purchases[smsItem] = 1;
            bought(smsItem);
            smsState = 3;
            setState(30);
        }
    }

    /** What item buys. */
    void bought(int item) {
        if (item == 0) {
            for (int i = 0; i < campaignUnlocked.length; i++)
                campaignUnlocked[i] = 0;
        } else if (item == 1) {
            chests += 5;
            level = Math.min(purchases[3] > 0 ? MAX_LEVEL : Math.max(level, LEVEL_CAP), level + 5);
            updateStats();
            totalExp = Math.max(totalExp, levelStartExp);
            hero.setHp(hero.maxHp);
            rage = superRage = FULL_RAGE;
        } else if (item == 4) {
            int[] suit = new int[]{8, 17, 26};
            for (int i = 0; i < suit.length; i++) {
                if (!addItem(suit[i]))
                    putItem(suit[i], bagSize() - 1);
            }
            updateStats();
        }
        save();
    }

    /** Back from the purchase: bought or not, the game goes on where the offer was made. */
    void purchaseDone(boolean bought) {
        int item = smsItem;
        smsState = 0;
        setState(purchaseReturn);
        if (item == 0 && bought)
            campaignKey(5);
        else if (item == 1 && bought)
            setState(41);
        else if (item == 1)
            afterDeath();
        else if (item == 2 && bought) {
            receiveItem(rewardItem, purchaseReturn);
            endReplace();
        } else if (item == 2)
            openReplace();
        else if (item == 4 && bought)
            pendingPopup = 35;
    }

    /** The equipment tabs over the map: info, weapon, armour, horse. */
    void openTabs() {
        heldKeys = 0;
        setState(18);
    }

    private void tabsKey(int key) {
        if (key == 2 || key == 3)
            tabIndex = (tabIndex + (key == 2 ? tabCount - 1 : 1)) % tabCount;
        else if (key == 4 && tabIndex == 0)
            setState(19);
        else if (key == 4) {
            equipType = (byte) (tabIndex - 1);
            cursor = 0;
            replaceChoice = discardChoice = -1;
            setState(20);
        } else if (key == 6)
            setState(41);
    }

    byte[] bag(int type) {
        return type == 0 ? weapons : type == 1 ? armors : horses;
    }

    /**
     * A bag: left and right move over its usable slots, five in view. 5 equips the slot; with a
     * new item waiting (cursor 3), 5 asks to replace the slot and back asks to give the item up.
     */
    private void bagKey(int key) {
        int type = equipType;
        byte choice = replaceChoice >= 0 ? replaceChoice : discardChoice;
        if (choice >= 0) {
            if (key == 2 || key == 3)
                choice = (byte) (key == 2 ? 0 : 1);
            else if (isOk(key) && choice == 0 && replaceChoice >= 0)
                replaceSlot(equipCursor[type]);
            else if (isOk(key) && choice == 0)
                endReplace();
            else if (isOk(key) || key == 6)
                choice = -1;
            if (state == 20) {
                if (replaceChoice >= 0)
                    replaceChoice = choice;
                else
                    discardChoice = choice;
            }
            return;
        }
        if (key == 2 || key == 3) {
            int slot = Math.max(0, Math.min(bagSize() - 1, equipCursor[type] + (key == 2 ? -1 : 1)));
            equipCursor[type] = (byte) slot;
            if (slot < equipFirst[type])
                equipFirst[type] = (byte) slot;
            else if (slot > equipFirst[type] + visibleSlots - 1)
                equipFirst[type] = (byte) (slot - visibleSlots + 1);
        } else if (key == 4 && cursor >= 3)
            replaceChoice = 0;
        else if (key == 4)
            equip(type, equipCursor[type]);
        else if (key == 6 && cursor >= 3)
            discardChoice = 0;
        else if (key == 6)
            setState(18);
    }

    /** Equips slot of bag type; a horse that ran away is refused until it is back in the camp. */
    boolean equip(int type, int slot) {
        if (bag(type)[slot] < 0 || type == 2 && horseAway[slot] > 0)
            return false;
        if (type == 0)
            weaponSlot = (byte) slot;
        else if (type == 1)
            armorSlot = (byte) slot;
        else {
            horseSlot = (byte) slot;
            hero.mount = -1;
            maxStamina = (short) horseStamina[slot];
            stamina = maxStamina;
        }
        updateStats();
        applySkin();
        return true;
    }

    /** The skin pages of the weapon and armour on (the horse page follows the armour). */
    void applySkin() {
        pushScreen.updateSkin(armorSlot >= 0 ? armors[armorSlot] - 9 : -1, weaponSlot >= 0 ? weapons[weaponSlot] : -1);
    }

    /**
     * Gives the hero item id: into its bag, with popup 14, 15 or 16 for the first horse, weapon
     * with a skill and armour; a full bag opens the bag with the new item to replace or give up.
     */
    void receiveItem(int id, int returnState) {
        replaceReturn = returnState;
        if (!addItem(id)) {
            rewardItem = id;
            if (purchases[2] == 0)
                offerPurchase(2, returnState);
            else
                openReplace();
            return;
        }
        int first = rewardType == 2 ? 14 : rewardType == 1 ? 16 : rewardSkill > 0 ? 15 : -1;
        if (first >= 0 && (tipMask & 1 << first) == 0) {
            tipMask |= 1 << first;
            pendingPopup = first;
        }
        setState(returnState);
    }

    /** The bag of the waiting new item, to replace a slot with it or give it up. */
    void openReplace() {
        itemStats(rewardItem);
        equipType = (byte) rewardType;
        cursor = 3;
        replaceChoice = discardChoice = -1;
        setState(20);
    }

    /** The waiting new item replaces slot (re-equipped when it was on). */
    private void replaceSlot(int slot) {
        itemStats(rewardItem);
        putItem(rewardItem, slot);
        if (slot == (equipType == 0 ? weaponSlot : equipType == 1 ? armorSlot : horseSlot))
            equip(equipType, slot);
        endReplace();
    }

    private void endReplace() {
        rewardItem = -1;
        cursor = 0;
        replaceChoice = discardChoice = -1;
        setState(replaceReturn);
        if (replaceReturn == 23 && rewardStep == 5)
            rateStage();
    }

    /** 5: a blow; 5s within the chain window go on to stances 2, 3 and 4. */
    void attack() {
        if (attackTimer > 0)
            return;
        hero.stance = comboTimer > 0 && hero.stance < 4 ? hero.stance + 1 : 1;
        attackTimer = 4;
        comboTimer = 12;
        strike(40, 1, false);
    }

    /** 3: the special attack of the chain so far (5+3, 5+5+3, 5+5+5+3), paid with rage. */
    void special() {
        if (rage < SPECIAL_COST || attackTimer > 0)
            return;
        rage -= SPECIAL_COST;
        attackTimer = 6;
        strike(60 + 10 * hero.stance, 2 + hero.stance, true);
        hero.stance = 0;
        comboTimer = 0;
    }

    /** 9: with full rage every enemy of the area is struck; with both layers full, twice as hard. */
    void superAttack() {
        if (rage < FULL_RAGE)
            return;
        boolean both = superRage >= FULL_RAGE;
        effectIndex = both ? 1 : 0;
        effectFrame = 0;
        flashing = true;
        flashObjects = enemies;
        hurtGroup = 1;
        shakeTimer = 12;
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].hp > 0)
                hit(i, (both ? 8 : 4) * attack, true);
        }
        rage = 0;
        if (both)
            superRage = 0;
    }

    /** Hits the living enemies within reach in front of the hero. */
    private void strike(int reach, int times, boolean heavy) {
        hero.play(hero.mount >= 0 ? 6 : 2, hero.mount >= 0 ? 7 : 3);
        for (int i = 0; i < enemies.length; i++) {
            Unit e = enemies[i];
            int dx = (e.x - hero.x) * (hero.facing == 0 ? 1 : -1);
            if (e.hp > 0 && dx >= -8 && dx <= reach && abs(e.y - hero.y) <= 16)
                hit(i, damage(attack, enemyDefense(e), random(0, 99) < critical) * times, heavy);
        }
    }

    /** Attack minus defence, at least 1; a critical hit counts double. */
    static int damage(int attack, int defense, boolean critical) {
        int value = Math.max(1, attack - defense);
        return critical ? value * 2 : value;
    }

    /** One hit on enemy index: its hp, the floating number, the combo, rage, and a kill. */
    void hit(int index, int value, boolean heavy) {
        Unit e = enemies[index];
        e.setHp(e.hp - value);
        e.x += hero.facing == 0 ? 6 : -6;
        targetUnit = index;
        floatNumber(value, e.x + cameraX, e.y - 50);
        comboCount++;
        bestCombo = Math.max(bestCombo, comboCount);
        comboTimer = Math.max(comboTimer, 12);
        if (heavy)
            shakeTimer = Math.max(shakeTimer, 6);
        addRage(40);
        showTip(0);
        if (e.hp <= 0)
            kill(index);
    }

    void floatNumber(int value, int x, int y) {
        for (int j = 0; j < damageNumbers.length; j += 4) {
            if (damageNumbers[j] < 0) {
                damageNumbers[j] = damageLife;
                damageNumbers[j + 1] = value;
                damageNumbers[j + 2] = x;
                damageNumbers[j + 3] = y;
                return;
            }
        }
    }

    /** Rage fills its first layer to FULL_RAGE, then the second. */
    void addRage(int amount) {
        if (rage < FULL_RAGE) {
            rage = (short) Math.min(FULL_RAGE, rage + amount);
            if (rage == FULL_RAGE)
                showTip(1);
        } else if (superRage < FULL_RAGE) {
            superRage = (short) Math.min(FULL_RAGE, superRage + amount);
            if (superRage == FULL_RAGE)
                showTip(2);
        }
    }

    /** A killed enemy leaves; it counts in the kill chain, gives experience and may drop a pickup. */
    void kill(int index) {
        Unit e = enemies[index];
        middleLayer.removeElement(e);
        kills++;
        hitCount++;
        hitTimer = 0;
        hitRank = hitCount / 3;
        if (e.kind >= 4) {
            generalsKilled++;
            slowMode = 15;
        }
        countMission(e);
        gainExp(e.kind >= 4 ? 200 + 50 * campaign : 10 + 5 * e.grade + 3 * campaign);
        if (pickup == null && random(0, 99) < 30) {
            pickupItem = (byte) random(32, 40);
            pickup = new Sprite(4, 1, e.x, e.y);
            backLayer.addElement(pickup);
        }
        boolean cleared = true;
        for (int i = 0; i < enemies.length; i++)
            cleared &= enemies[i].hp <= 0;
        if (playMode == 1)
            nextGeneral();
        else if (cleared && playMode == 2) {
            gainExp(GameData.raidData[raid * GameData.raidStride + 3]);
            playMode = 0;
            changeArea(0);
            pendingPopup = 23;
        } else if (cleared) {
            clearedAreas |= 1 << mapIndex;
            bannerIndex = 0;
            bannerFrame = 0;
        }
    }

    /**
     * Experience raises the level (popup 13) while the level is below the cap; at the cap it stops
     * short of the next level until the cap is lifted.
     */
    void gainExp(int amount) {
        totalExp += amount;
        boolean up = false;
        while (totalExp - levelStartExp >= levelExpNeeded) {
            if (level >= MAX_LEVEL || level >= LEVEL_CAP && purchases[3] == 0) {
                totalExp = levelStartExp + levelExpNeeded - 1;
                if (level < MAX_LEVEL && state == 41 && !capOffered) {
                    capOffered = true;
                    offerPurchase(3, 41);
                }
                break;
            }
            level++;
            up = true;
            updateStats();
        }
        if (up) {
            if (playMode != 1)
                hero.setHp(hero.maxHp);
            if (state == 41)
                showPopup(13, 0);
        }
    }

    /** 7: mounts the equipped horse, or dismounts; a horse that ran away waits in the camp. */
    void toggleHorse() {
        if (hero.mount >= 0)
            hero.mount = -1;
        else if (horseSlot >= 0 && horseAway[horseSlot] == 0 && stamina > 0) {
            hero.mount = horseSlot;
            showTip(4);
        }
        hero.play(hero.mount >= 0 ? 4 : 0, hero.mount >= 0 ? 5 : 1);
    }

    void tickPlay() {
        blinkTimer++;
        if (!sceneReady) {
            if (++loadStep >= 10)
                enterArea(pendingArea);
            return;
        }
        if (pendingPopup >= 0) {
            showPopup(pendingPopup, 60);
            pendingPopup = -1;
            return;
        }
        moveHero();
        if (state != 41)
            return;
        if (inCamp)
            selectNpc();
        else if (enemies.length > 0)
            showTip(3);
        followCamera();
        tickFight();
    }

    /** Timers of the fight, the enemies' moves and blows, the pickup and the horse's stamina. */
    void tickFight() {
        stageTicks++;
        tickMission();
        if (attackTimer > 0 && --attackTimer == 0)
            hero.play(hero.mount >= 0 ? 4 : 0, hero.mount >= 0 ? 5 : 1);
        if (comboTimer > 0 && --comboTimer == 0) {
            comboCount = 0;
            hero.stance = 0;
        }
        if (++hitTimer > 60)
            hitCount = hitRank = 0;
        if (shakeTimer > 0)
            shakeTimer--;
        if (pickupTimer >= 0)
            pickupTimer--;
        if (hintTimer > 0)
            hintTimer--;
        if (bannerIndex >= 0 && ++bannerFrame > 7)
            bannerIndex = -1;
        if (effectIndex >= 0 && ++effectFrame > 3) {
            effectIndex = -1;
            flashing = false;
        }
        for (int j = 0; j < damageNumbers.length; j += 4) {
            if (damageNumbers[j] >= 0) {
                damageNumbers[j]--;
                damageNumbers[j + 3] -= 2;
            }
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].hp > 0)
                tickEnemy(i);
        }
        if (pickup != null && abs(pickup.x - hero.x) < 16 && abs(pickup.y - hero.y) < 12)
            takePickup();
        if (hero.mount >= 0 && blinkTimer % 2 == 0 && --stamina <= 0) {
            stamina = 0;
            horseAway[hero.mount] = 1;
            hero.mount = -1;
            hero.play(0, 1);
            showPopup(8, 30);
        }
        if (hero.hp <= 0 && playMode == 1)
            endDuel();
        else if (hero.hp <= 0) {
            deathTimer = 0;
            setState(28);
        }
    }

    /** An enemy walks to the hero and, next to it, strikes every 20 ticks. */
    private void tickEnemy(int i) {
        Unit e = enemies[i];
        int dx = hero.x - e.x;
        int dy = hero.y - e.y;
        e.facing = dx < 0 ? 1 : 0;
        if (abs(dx) > 28 || abs(dy) > 8) {
            e.x += dx > 0 ? Math.min(2, dx) : Math.max(-2, dx);
            e.y += dy > 0 ? Math.min(1, dy) : Math.max(-1, dy);
            e.animate();
        } else if (++enemyTimers[i] >= 20) {
            enemyTimers[i] = 0;
            int value = damage(enemyAttack(e), defense, false);
            hero.setHp(hero.hp - value);
            floatNumber(value, hero.x + cameraX, hero.y - 60);
        }
    }

    /** Walking over the pickup applies it (itemEffects 32 to 40) and shows the notice. */
    void takePickup() {
        backLayer.removeElement(pickup);
        pickup = null;
        int effect = GameData.itemEffects[pickupItem] - 32;
        pickupExp = 0;
        pickupTimer = 28;
        if (effect == 0)
            rage = FULL_RAGE;
        else if (effect <= 3)
            hero.setHp(effect == 3 ? hero.maxHp : hero.hp + hero.maxHp * (effect == 1 ? 30 : 50) / 100);
        else if (effect == 4)
            chests++;
        else {
            pickupExp = 50 * (effect - 4);
            gainExp(pickupExp);
        }
    }

    private void moveHero() {
        int speed = hero.mount >= 0 ? 7 : 4;
        int dx = (held(3) ? speed : 0) - (held(2) ? speed : 0);
        int dy = (held(1) ? speed / 2 : 0) - (held(0) ? speed / 2 : 0);
        if (dx != 0)
            hero.facing = dx < 0 ? 1 : 0;
        hero.x += dx;
        hero.y = Math.max(TOP_Y, Math.min(BOTTOM_Y, hero.y + dy));
        if (dx != 0 || dy != 0) {
            hero.play(hero.mount >= 0 ? 4 : 0, hero.mount >= 0 ? 5 : 1);
            hero.animate();
        }
        if (playMode == 0 && hero.x < 0 && mapIndex > 0)
            changeArea(mapIndex - 1);
        else if (playMode == 0 && hero.x > AREA_WIDTH && mapIndex < AREA_COUNT - 1)
            changeArea(mapIndex + 1);
        hero.x = Math.max(0, Math.min(AREA_WIDTH, hero.x));
    }

    /** The camp person nearest the hero, within reach, is selected. */
    private void selectNpc() {
        selectedNpc = -1;
        int best = 40;
        for (int i = 0; i < npcs.length; i++) {
            int d = abs(npcs[i][1] - hero.x) + abs(npcs[i][2] - hero.y);
            if (d < best) {
                best = d;
                selectedNpc = i;
            }
        }
    }

    /** After the hero's death: back to the camp with full hp. */
    void afterDeath() {
        playMode = 0;
        hero.setHp(hero.maxHp);
        hero.mount = -1;
        setState(41);
        changeArea(0);
    }

    /** Talks to a camp person: its script line by line (state 14), then what the person leads to. */
    void talk(int kind) {
        startDialog(kind == 0 && (tipMask & 1 << 8) == 0 ? FIRST_SCRIPT : NPC_SCRIPTS[kind], 15 + kind, kind);
        tipMask |= kind == 0 ? 1 << 8 : 0;
    }

    void startDialog(int mode, int face, int after) {
        dialogMode = mode;
        afterTalk = after;
        dialogLine = 0;
        speakerFace = face;
        talking = true;
        heldKeys = 0;
        setState(14);
    }

    private void nextDialogLine() {
        if (++dialogLine >= GameData.dialogScripts[dialogMode].length)
            endTalk(true);
    }

    /** Ends a talk; a talk read to its end leads on to what the person offers. */
    void endTalk(boolean finished) {
        talking = false;
        dialogMode = -1;
        dialogLine = 0;
        setState(41);
        if (finished && afterTalk == 0)
            openTaskPanel();
        else if (finished && afterTalk == 1)
            openTabs();
        else if (finished && afterTalk >= 2 && !hasBestSuit())
            showPopup(31, 60);
        else if (finished && afterTalk == 2)
            setState(31);
        else if (finished && afterTalk == 3) {
            raid = 0;
            raidTop = 0;
            setState(34);
        }
    }

    /** A duel in the camp, one general at a time at full strength; the hero is not healed between them. */
    void startDuel() {
        playMode = 1;
        duelCount = 0;
        inCamp = false;
        npcs = new short[0][];
        npcVisible = new byte[0];
        nextGeneral();
    }

    /** The next general of the duel, after the countdown (state 32). */
    void nextGeneral() {
        duelCount++;
        middleLayer.removeAllElements();
        middleLayer.addElement(hero);
        enemies = new Unit[]{enemy(random(4, 11), hero.x + 120, hero.y)};
        enemyTimers = new int[1];
        targetUnit = 0;
        duelCountdown = 80;
        setState(32);
    }

    /** The duel ends with the hero's fall: the streak, its record and chests past 20, then the camp. */
    void endDuel() {
        int streak = duelCount - 1;
        duelResult = streak > 0 ? 1 : 0;
        setState(33);
        if (streak > 20)
            chests += streak - 20;
        playMode = 0;
    }

    private void raidKey(int key) {
        int count = GameData.raidNames.length;
        if (key == 0 || key == 1) {
            raid = (raid + (key == 0 ? count - 1 : 1)) % count;
            if (raid < raidTop)
                raidTop = (byte) raid;
            else if (raid > raidTop + 4)
                raidTop = (byte) (raid - 4);
        } else if (isOk(key)) {
            playMode = 2;
            setState(41);
            changeArea(GameData.raidData[raid * GameData.raidStride]);
        } else if (key == 6)
            setState(41);
    }

    /** The stage's task: 0 clear the target area, 1 the same against the clock, 2 kill all, 3 the general. */
    int taskType() {
        return stage == 2 ? 3 : stage == 1 ? 1 : campaign % 2 == 0 ? 0 : 2;
    }

    /** The task panel of the camp: accept, complete or view the stage's task. */
    void openTaskPanel() {
        taskId = taskType();
        for (int i = 0; i < 5; i++)
            GameData.taskTexts[i] = GameData.taskTexts[5 + taskId * 5 + i];
        taskReward = stage == 1 ? STAGE_ITEMS[campaign] : -(100 + 50 * campaign + 50 * stage);
        cursor = (byte) (missionState == 2 ? 1 : 0);
        setState(21);
    }

    private void taskKey(int key) {
        if (key == 2 || key == 0)
            cursor = (byte) ((cursor + 2) % 3);
        else if (key == 3 || key == 1)
            cursor = (byte) ((cursor + 1) % 3);
        else if (isOk(key) && cursor == 0 && missionState == 0)
            acceptTask();
        else if (isOk(key) && cursor == 1 && missionState == 2)
            setState(22);
        else if (isOk(key) && cursor == 1)
            showPopup(20, 30);
        else if (isOk(key) && cursor == 2)
            showPopup(10, 40);
        else if (key == 6)
            setState(41);
    }

    /**
     * Starts the mission: the target area (2 to 4; the last stage's general waits in area 5),
     * its counter and goal, the clock of a timed one, and the minimap marks.
     */
    void acceptTask() {
        int target = taskId == 3 ? AREA_COUNT - 1 : 2 + stage;
        missions[0][0] = (short) taskId;
        missions[0][1] = (short) target;
        missions[0][2] = (short) (taskId == 1 ? MISSION_TIME : -1);
        missionSlot = 0;
        missionState = 1;
        missionTimerMode = 0;
        missionTarget = 0;
        missionCounters[0] = 0;
        missionCounters[13] = MISSION_TIME;
        missionGoal = taskId == 3 ? 1 : areaEnemyCount(target);
        killAllFlag = taskId == 2 ? 1 : 0;
        clearedAreas &= ~(1 << target);
        areaStates[target] = (byte) (taskId == 3 ? 5 : 2);
        pushScreen.buildMinimap(mapId);
        if (taskId == 3 && campaign == 0)
            showPopup(33, 0);
        else
            showPopup(10, 40);
    }

    int areaEnemyCount(int index) {
        return index == 0 ? 0 : 2 + index / 2 + hardMode;
    }

    /** A kill in the target area counts (only the general's, in its task) until the goal. */
    void countMission(Unit killed) {
        if (missionState != 1 || mapIndex != missions[0][1] || taskId == 3 && killed.kind < 4)
            return;
        if (++missionCounters[0] >= missionGoal) {
            missionState = 2;
            showPopup(6, 40);
        }
    }

    /** A timed mission's clock runs down; at 0 the task is lost and must be taken again. */
    private void tickMission() {
        if (missionState == 1 && missions[0][2] >= 0 && --missionCounters[13] <= 0) {
            missionState = 0;
            areaStates[missions[0][1]] = 0;
            pushScreen.buildMinimap(mapId);
            showPopup(11, 40);
        }
    }

    /** 5 on the settlement takes the reward: experience at once, an item or chests through the treasure. */
    private void settle() {
        stageStats[4] = hero.hp * 100 / hero.maxHp;
        if (taskReward < 0)
            gainExp(-taskReward);
        if (taskReward >= 0 || chests > 0) {
            rewardItem = taskReward >= 0 ? taskReward : -1;
            if (rewardItem >= 0)
                itemStats(rewardItem);
            rewardStep = rewardItem >= 0 ? 0 : 3;
            rewardNumbers[0] = 0;
            rewardNumbers[1] = chests;
            rewardNumbers[2] = 113;
            rewardNumbers[3] = 160;
            setState(23);
        } else
            rateStage();
    }

    /** The type (0 weapon, 1 armour, 2 horse), value, bonus and skill of item id, as rewardType and so on. */
    void itemStats(int id) {
        rewardType = id / 9;
        rewardValue = GameData.itemEffects[id];
        rewardBonus = rewardType == 1 ? rewardValue * 5 : rewardType == 2 ? 200 + 50 * (id - 18) : 0;
        rewardSkill = rewardType == 0 ? id % 3 == 2 ? 27 + id % 2 : 0 : rewardType == 1 ? id >= 13 ? 29 : 0 : id >= 23 ? 30 : 0;
    }

    private void treasureKey(int key) {
        if (!isOk(key) || rewardStep < 2)
            return;
        if (rewardStep == 2) {
            rewardStep = chests > 0 ? 3 : 5;
            receiveItem(rewardItem, 23);
            if (state != 23)
                return;
            rewardItem = -1;
        } else if (rewardStep == 3)
            rewardStep = 4;
        else if (rewardStep == 4) {
            gainExp(100 * chests);
            chests = 0;
            rewardStep = 5;
        }
        if (rewardStep == 5)
            rateStage();
    }

    /** Puts item id into the first empty usable slot of its bag; false when the bag is full. */
    boolean addItem(int id) {
        itemStats(id);
        byte[] bag = bag(rewardType);
        for (int i = 0; i < bagSize(); i++) {
            if (bag[i] < 0) {
                putItem(id, i);
                return true;
            }
        }
        return false;
    }

    /** Usable bag slots: ten once the bag expansion is bought. */
    int bagSize() {
        return purchases[2] > 0 ? 10 : 6;
    }

    /** Writes item id, with the stats itemStats gave it, into slot i of its bag. */
    void putItem(int id, int i) {
        if (rewardType == 0) {
            weapons[i] = (byte) id;
            weaponAttack[i] = rewardValue;
            weaponSkills[i] = rewardSkill;
        } else if (rewardType == 1) {
            armors[i] = (byte) id;
            armorDefense[i] = rewardValue;
            armorLife[i] = rewardBonus;
            armorSkills[i] = rewardSkill;
        } else {
            horses[i] = (byte) id;
            horseDefense[i] = rewardValue;
            horseStamina[i] = rewardBonus;
            horseSkills[i] = rewardSkill;
            horseAway[i] = 0;
        }
    }

    /**
     * The stage's rating: a point each for at most 180 seconds, a best combo of 10, 15 kills and
     * half the hp kept (as the settlement found it), at most 3. The records keep their bests.
     */
    void rateStage() {
        stageStats[0] = stageTicks * 60 / 1000;
        stageStats[1] = bestCombo;
        stageStats[2] = kills;
        stageStats[3] = generalsKilled;
        rating = ratingOf(stageStats);
        ratingSum += rating;
        if (records[0] == 0 || stageStats[0] < records[0])
            records[0] = stageStats[0];
        for (int i = 1; i < 4; i++)
            records[i] = Math.max(records[i], stageStats[i]);
        missionState = 0;
        taskId = -1;
        setState(24);
    }

    static int ratingOf(int[] stats) {
        int points = (stats[0] <= 180 ? 1 : 0) + (stats[1] >= 10 ? 1 : 0) + (stats[2] >= 15 ? 1 : 0) + (stats[4] >= 50 ? 1 : 0);
        return Math.min(3, points);
    }

    /** After the rating: the next stage's campaign screen, or after the last stage the campaign won. */
    void nextStage() {
        if (++stage < 3) {
            save();
            openCampaigns();
            campaignKey(5);
            return;
        }
        int won = campaign;
        rating = ratingSum / 3;
        ratingSum = 0;
        ratings[won] = Math.max(ratings[won], rating);
        recordCampaignScore(won, rating);
        if (won < 7)
            campaignUnlocked[won + 1] = 0;
        campaign = won + 1;
        progressCampaign = won < 7 ? won + 1 : 0;
        stage = 0;
        victoryStep = 1;
        shakeTimer = 8;
        setState(25);
        save();
    }

    private void tickVictory() {
        if (shakeTimer > 0)
            shakeTimer--;
        if (victoryStep < 5 && frameCount % 12 == 0) {
            victoryStep++;
            shakeTimer = 8;
        }
    }

    /** Opens the main menu entry under the selection. */
    private void openEntry() {
        switch (menuSelection) {
            case 0:
                setState(6);
                confirmChoice = 0;
                if (hasSave())
                    introPage = 0;
                else
                    startStory();
                break;
            case 1:
                if (load()) {
                    applyVolume();
                    openCampaigns();
                } else {
                    setState(6);
                    startStory();
                }
                break;
            case 2:
                setState(35);
                pushSelection = pushTick = 0;
                marqueeX = width;
                break;
            case 3:
                setState(37);
                scorePage = 0;
                break;
            case 4:
                setState(7);
                settingsReturn = 5;
                break;
            case 5:
                setState(8);
                helpPage = 0;
                break;
            case 6:
                setState(11);
                boardPage = 0;
                break;
            case 7:
                setState(10);
                break;
            case 8:
                setState(36);
                gameInfo = random(0, 2);
                break;
        }
    }

    public void onKeyReleased(int key) {
        if (state != 38)
            heldKeys &= ~(1 << moveBit(key));
        if (key == 10)
            showMap = 0;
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
        if (isOk(key))
            openEntry();
        else if (key == 0 || key == 1) {
            endMenuScroll();
            menuSelection = (menuSelection + (key == 0 ? 8 : 1)) % 9;
            if (menuSelection < menuFrom)
                menuFrom = menuTo = menuSelection;
            else if (menuSelection > menuFrom + 3)
                menuTo = menuSelection - 3;
        }
    }
}
