/*
 * Checks uploading qqScore from page 1 of the score screen (37) through the number input (38).
 * With nothing listening on the port, the upload ends in smsState 2. With a ScoreServer child
 * process on port 8765, it ends in smsState 3 and the server holds the number and the score.
 */
package game;

import static game.GameRunner.choose;
import static game.GameRunner.engine;
import static game.GameRunner.key;
import static game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

public class ScoreUploadTest {
    @Before
    public void atTheNumberInput() {
        GameRunner.menu();
        choose(3);
        assertEquals(37, engine.state);
        key(-4);
        assertEquals(1, engine.scorePage);
        key(-6);
        assertEquals(38, engine.state);
        // Key 42 removes one digit, so the field starts empty whatever an earlier test left in it.
        while (engine.qqNumber.length() > 0)
            key(42);
    }

    private static void typeAndUpload(String number) {
        // A digit's char code is its MIDP key code: '0' to '9' are 48 to 57.
        for (char c : number.toCharArray())
            key(c);
        assertEquals(number, engine.qqNumber);
        key(-6);
        assertTrue(engine.uploading);
    }

    private static void backToMenu() {
        key(-7);
        assertEquals(37, engine.state);
        key(-7);
        assertEquals(5, engine.state);
    }

    @Test
    public void anUploadFailsWhenNothingListens() {
        typeAndUpload("10086");
        waitFor("the failure", 10000, () -> engine.smsState == 2);
        backToMenu();
    }

    @Test
    public void anUploadReachesTheStandIn() throws Exception {
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/ScoreServer.java", "8765").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Reading the first output line blocks until the server has bound its port and is
            // listening.
            assertTrue(out.readLine().startsWith("ScoreServer listening"));
            engine.qqScore = 16;
            typeAndUpload("123456");
            waitFor("the success", 10000, () -> engine.smsState == 3);
            try (InputStream in = new URL("http://localhost:8765/score").openStream()) {
                // GET /score answers every stored pair as one "number score" line, so a single
                // upload gives exactly "123456 16".
                assertEquals("123456 16\n", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            backToMenu();
        } finally {
            // The server is stopped and waited for even when an assertion fails, which frees the
            // port for the next run.
            server.destroy();
            server.waitFor();
        }
    }
}
