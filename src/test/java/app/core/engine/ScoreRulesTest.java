/*
 * Tests how numberKey edits qqNumber in state 38, and how recordCampaignScore turns ratings into
 * scores.
 */
package app.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ScoreRulesTest {
    @Test
    public void theNumberInputAppendsDeletesAndKeepsAnEmptyNumber() {
        GameEngine engine = Bare.engine();
        engine.state = 38;
        // With an empty number, -6 starts no upload and 42 leaves it empty. 49, 50, 35 and 57 give
        // "129", so 35 adds nothing. 42 then drops the last digit, and -7 returns to scoreReturn.
        engine.numberKey(-6);
        assertFalse("an empty number is not uploaded", engine.uploading);
        engine.numberKey(42);
        assertEquals("", engine.qqNumber);
        engine.numberKey(49);
        engine.numberKey(50);
        engine.numberKey(35);
        engine.numberKey(57);
        assertEquals("129", engine.qqNumber);
        engine.numberKey(42);
        assertEquals("12", engine.qqNumber);
        engine.scoreReturn = 37;
        engine.numberKey(-7);
        assertEquals(37, engine.state);
    }

    @Test
    public void aCampaignScoresByItsRatingAndKeepsItsBest() {
        GameEngine engine = Bare.engine();
        // Rating 3 in campaign 0 and rating 1 in campaign 7 both score 10. A later rating 1 in
        // campaign 0 gives lastScore 3 but keeps the best of 10, and qqScore is the sum of the two
        // bests, 20.
        engine.recordCampaignScore(0, 3);
        engine.recordCampaignScore(7, 1);
        assertEquals(10, engine.battleScores[0]);
        assertEquals("the last campaign counts more", 10, engine.battleScores[7]);
        engine.recordCampaignScore(0, 1);
        assertEquals(3, engine.lastScore);
        assertEquals("a worse rating keeps the best", 10, engine.battleScores[0]);
        assertEquals(20, engine.qqScore);
    }
}
