/*
 * Checks the upload's refusals against a local ScoreServer. An empty phone number is refused, and
 * a wrong password fails authentication without touching location or notes. Once the server stops,
 * the upload reports a connection error.
 */
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UploadErrorsTest {

    @Test
    public void badPhoneWrongPasswordAndNoServerAreRefused() throws Exception {
        HttpServer server = ScoreServer.start(0);
        RacerCanvas game = Phone.highScore(server);
        Phone.upload("", null);
        Phone.status("Invalid phone number");
        Phone.key(-7);
        Phone.waitFor("High Score", () -> RacerCanvas.currentState == 7);
        // A first upload with a valid number and no password registers it, which the
        // wrong-password check below relies on.
        Phone.upload("0123456789", null);
        Phone.status("Successfully send");
        Phone.waitFor("High Score", () -> RacerCanvas.currentState == 7);
        Phone.upload("0123456789", "0");
        Phone.status("Authentication Failed");
        assertEquals("", game.scoreRecord.location);
        assertEquals("", game.scoreRecord.notes);
        Phone.key(-7);
        Phone.waitFor("High Score", () -> RacerCanvas.currentState == 7);
        server.stop(0);
        Phone.upload("0123456789", null);
        Phone.status("Connection error.");
    }
}
