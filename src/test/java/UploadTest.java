/*
 * Registers a phone number with a local ScoreServer, reads the password from standard output, then
 * logs in with it: the upload shows rank 1 and updates the stored level.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadTest {

    @Test
    public void registerLogInAndUploadShowTheRank() throws Exception {
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is captured while registering, since the password the server sends
        // appears there; it is restored before the checks.
        System.setOut(new PrintStream(console, true));
        RacerCanvas game = Phone.highScore(ScoreServer.start(0));
        Phone.upload("0123456789", null);
        Phone.status("Successfully send");
        Phone.waitFor("High Score", () -> RacerCanvas.currentState == 7);
        System.setOut(out);
        Matcher sms = Pattern.compile("password is (\\d+)").matcher(console.toString());
        assertTrue(sms.find());
        Phone.upload("0123456789", sms.group(1));
        Phone.status("Your Ranking:");
        assertEquals("1", game.resultText);
        Phone.waitFor("High Score", () -> RacerCanvas.currentState == 7);
        assertEquals(1, game.scoreRecord.level);
        // After the login, key -6 on High Score keeps the game canvas on the display instead of
        // opening the upload form.
        Phone.key(-6);
        assertEquals(game, Phone.current());
    }
}
