/*
 * Tests the flow of a stage: a task accepted in the camp, its kills counted in the target area,
 * the completion and treasure rewards, the rating, a timed mission and a campaign's end.
 * openTaskPanel, enterArea, hit and key presses drive the engine. Each step is checked by state
 * numbers, missionState and the reward counters, and one test saves and reloads through an
 * in-memory record store.
 */
package app.core.engine;

import static app.core.engine.Bare.press;
import static app.core.engine.Bare.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class StageRulesTest {
    private static void killAll(GameEngine engine) {
        // Only living enemies are hit, each for exactly its hp, so one hit kills it.
        for (int i = 0; i < engine.enemies.length; i++) {
            if (engine.enemies[i].hp > 0)
                engine.hit(i, engine.enemies[i].hp, false);
        }
    }

    @Test
    public void aTaskIsAcceptedCountedAndCompletedWithItsReward() {
        GameEngine engine = Bare.inArea(0);
        engine.openTaskPanel();
        assertEquals(0, engine.taskId);
        assertEquals(GameData.taskTexts[5], GameData.taskTexts[0]);
        // Key 5 accepts task 0: missionState becomes 1, mission 0 names area 2 with areaStates[2]
        // at 2, and popup 10 shows. taskAt gives 0 for area 1 on the way there and -1 for area 3.
        press(engine, 5);
        assertEquals(1, engine.missionState);
        assertEquals(2, engine.missions[0][1]);
        assertEquals(2, engine.areaStates[2]);
        assertEquals("the path to the target", 0, engine.taskAt(1));
        assertEquals(-1, engine.taskAt(3));
        assertEquals(10, engine.popupId);

        // Kills in area 1 leave missionCounters[0] at 0. Area 2 holds exactly missionGoal enemies,
        // and killing them all sets missionState 2.
        engine.enterArea(1);
        killAll(engine);
        assertEquals("kills outside the target do not count", 0, engine.missionCounters[0]);
        engine.enterArea(2);
        assertEquals(engine.missionGoal, engine.enemies.length);
        killAll(engine);
        assertEquals(2, engine.missionState);

        engine.enterArea(0);
        // Back in the camp the panel opens with cursor 1. Key 5 opens state 22 and key 4 finishes
        // the task, leaving totalExp at its earlier value minus taskReward, in state 24. Key 6
        // then moves on to stage 1, in state 12 with campaign view 1.
        engine.openTaskPanel();
        assertEquals(1, engine.cursor);
        int exp = engine.totalExp;
        press(engine, 5);
        assertEquals(22, engine.state);
        press(engine, 4);
        assertEquals(exp - engine.taskReward, engine.totalExp);
        assertEquals(24, engine.state);
        press(engine, 6);
        assertEquals(1, engine.stage);
        assertEquals(12, engine.state);
        assertEquals(1, engine.campaignView);
    }

    @Test
    public void anItemRewardGoesThroughTheTreasureIntoTheBag() {
        GameEngine engine = Bare.inArea(0);
        // On stage 1, taskReward is 18, a horse that goes through the treasure. With 2 chests, key
        // 4 in state 22 opens state 23. The chest opens at rewardStep 0, and 16 ticks from
        // frameCount 0 reach step 2.
        engine.stage = 1;
        engine.openTaskPanel();
        assertEquals(18, engine.taskReward);
        engine.missionState = 2;
        engine.state = 22;
        engine.chests = 2;
        press(engine, 4);
        assertEquals(23, engine.state);
        press(engine, 4);
        assertEquals("the chest opens first", 0, engine.rewardStep);
        engine.frameCount = 0;
        ticks(engine, 16);
        assertEquals(2, engine.rewardStep);
        // Key 4 puts horse 18 in slot 0 at step 3 with rewardNumbers[1] at 2. Two more presses add
        // 200 experience and reach the rating, 24.
        press(engine, 4);
        assertEquals(18, engine.horses[0]);
        assertEquals(3, engine.rewardStep);
        assertEquals(2, engine.rewardNumbers[1]);
        int exp = engine.totalExp;
        press(engine, 4, 4);
        assertEquals(exp + 200, engine.totalExp);
        assertEquals(24, engine.state);
    }

    @Test
    public void theHpPointIsRatedBeforeTheRewardLevelsTheHeroUp() {
        GameEngine engine = Bare.inArea(0);
        engine.openTaskPanel();
        engine.missionState = 2;
        // totalExp is one short of the next level and hp is a tenth. The reward levels the hero up
        // and fills hp, but stageStats[4] keeps the 10 percent from before, so only the time point
        // counts and the rating is 1.
        engine.totalExp = engine.levelStartExp + engine.levelExpNeeded - 1;
        engine.hero.setHp(engine.hero.maxHp / 10);
        engine.state = 22;
        press(engine, 4);
        assertEquals(1, engine.level);
        assertEquals(engine.hero.maxHp, engine.hero.hp);
        assertEquals(24, engine.state);
        assertEquals(10, engine.stageStats[4]);
        assertEquals("only the time point", 1, engine.rating);
    }

    @Test
    public void aBagExpansionBoughtFromTheTreasureGoesOnToTheRating() {
        GameEngine engine = Bare.inArea(0);
        engine.stage = 1;
        engine.openTaskPanel();
        // Six of item 19 fill the bag, so the treasure's horse meets a full bag and state 29
        // offers the expansion. Once it is bought, key 6 in state 30 puts horse 18 in slot 6 and
        // goes on to the rating, 24.
        for (int i = 0; i < 6; i++)
            engine.addItem(19);
        engine.missionState = 2;
        engine.state = 22;
        press(engine, 4, 4);
        ticks(engine, 16);
        press(engine, 4);
        assertEquals("the full bag offers its expansion", 29, engine.state);
        engine.purchases[2] = 1;
        engine.bought(2);
        engine.state = 30;
        press(engine, 6);
        assertEquals(18, engine.horses[6]);
        assertEquals(24, engine.state);
    }

    @Test
    public void theCampaignsRatingSumIsSavedWithItsProgress() {
        MemoryRecordStoreManager records = new MemoryRecordStoreManager();
        // The proxy MicroEmulator returns the same MemoryRecordStoreManager from every method, so
        // the save of one engine and the load of a second share one store in memory.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[]{MicroEmulator.class}, (proxy, method, args) -> records));
        GameEngine engine = Bare.engine();
        engine.stage = 2;
        engine.ratingSum = 5;
        engine.save();
        GameEngine restarted = Bare.engine();
        assertTrue(restarted.load());
        assertEquals(2, restarted.stage);
        assertEquals(5, restarted.ratingSum);
    }

    @Test
    public void aTimedMissionRunsOut() {
        GameEngine engine = Bare.inArea(0);
        // On stage 1, key 5 accepts task 1 and sets missions[0][2] to MISSION_TIME. With
        // missionCounters[13] at 3, three ticks run it out: missionState 0, popup 11, and
        // areaStates[3] back to 0.
        engine.stage = 1;
        engine.openTaskPanel();
        press(engine, 5);
        assertEquals(1, engine.taskId);
        assertEquals(GameEngine.MISSION_TIME, engine.missions[0][2]);
        engine.state = 41;
        engine.missionCounters[13] = 3;
        ticks(engine, 3);
        assertEquals(0, engine.missionState);
        assertEquals(11, engine.popupId);
        assertEquals(0, engine.areaStates[3]);
    }

    @Test
    public void theRatingCountsTimeComboKillsAndHp() {
        // 181 in the first place earns nothing and 180 earns one point. 10 and 15 in the second
        // and third places earn a point each, and the total is capped at 3.
        assertEquals(0, GameEngine.ratingOf(new int[]{181, 9, 14, 0, 49}));
        assertEquals(1, GameEngine.ratingOf(new int[]{180, 9, 14, 0, 49}));
        assertEquals(2, GameEngine.ratingOf(new int[]{200, 10, 15, 0, 10}));
        assertEquals("at most 3", 3, GameEngine.ratingOf(new int[]{10, 10, 15, 1, 100}));
    }

    @Test
    public void winningACampaignUnlocksTheNextAndRecordsItsScore() {
        GameEngine engine = Bare.inArea(0);
        engine.stage = 2;
        engine.ratingSum = 6;
        engine.stageTicks = 100;
        engine.bestCombo = 12;
        engine.kills = 20;
        // 100 ticks, a best combo of 12 and 20 kills rate 3, and records[0] takes ratingSum 6.
        // nextStage then opens state 25 on campaign 1, and rating 3 scores 10 in battleScores[0]
        // and qqScore, while campaignUnlocked[1] stays 0.
        engine.rateStage();
        assertEquals(3, engine.rating);
        assertEquals(6, engine.records[0]);
        engine.nextStage();
        assertEquals(25, engine.state);
        assertEquals(1, engine.campaign);
        assertEquals(0, engine.campaignUnlocked[1]);
        assertEquals(3, engine.ratings[0]);
        assertEquals(10, engine.battleScores[0]);
        assertEquals(10, engine.qqScore);
        engine.frameCount = 0;
        // 60 ticks from frameCount 0 bring victoryStep to 5. Key 6 twice goes through state 26 to
        // the campaign list, 12, where campaign 1 opens only once purchases[0] is set.
        ticks(engine, 60);
        assertEquals(5, engine.victoryStep);
        press(engine, 6);
        assertEquals(26, engine.state);
        press(engine, 6);
        assertEquals(12, engine.state);
        assertEquals(1, engine.campaign);
        assertTrue("the next is open once it is bought", !engine.campaignOpen(1));
        engine.purchases[0] = 1;
        assertTrue(engine.campaignOpen(1));
    }
}
