package app.core.engine;

/**
 * What the engine calls on the screen it was built with: one draw method per screen, the page
 * loading of the picture sheets, the skin pages, the minimap, the transition, and the links.
 */
public interface Renderable {
    void drawSplash();

    void drawLoading();

    void drawDialog();

    void drawOpening();

    void drawHint();

    void drawMainMenu();

    void drawIntro();

    void drawSettings();

    void drawHelp();

    void drawAbout();

    void drawReturnHint();

    void drawDragonBoard();

    void drawStageProgress();

    void drawLevelLoading();

    void drawMap();

    void drawTalk();

    void drawIntroText();

    void drawPopup();

    void drawPauseMenu();

    void drawEquipTabs();

    void drawCharacterInfo();

    void drawEquipReplace();

    void drawTaskPanel();

    void drawTaskSettlement();

    void drawTreasure();

    void drawRating();

    void drawBattleWin();

    void drawScoreRules();

    void drawWinResult();

    void drawBattle();

    void drawSmsPanel();

    void drawSmsStatus();

    void drawSingleChallenge();

    void drawStageStart();

    void drawRecord();

    void drawFollowPanel();

    void drawPushPanel(int i);

    void drawGameInfo(int i);

    void drawScoreBoard();

    void drawNameInput();

    void loadPage(int index);

    void clearPage(int index);

    boolean isPageEmpty(int index);

    void updateSkin(int armor, int weapon);

    void buildMinimap(int mapImage);

    void updateFlash();

    void shiftSlots(int dx, int dy);

    void stop();

    void openLink(int index);

    void openDefaultUrl();

    void openArenaUrl();

    void collectGarbage();

    void update();

    void setMode(int mode);

    void prepare();

    void cleanup();
}
