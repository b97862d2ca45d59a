/*
 * Checks the trial count: each of five plays shows how many are left, and the count survives
 * restarts on the same record store. The sixth Play Trial shows Trial Expired, which stays so
 * across a restart. exitGame leaves a play through the game menu's Exit, state 5, and the closing
 * List.
 */
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TrialPlaysTest {

    /** Exit on the game's menu: the thanks screen, then the closing menu, whose Exit ends the MIDlet. */
    private static void exitGame() {
        Phone.waitFor("Press Any Key", () -> RacerCanvas.currentState == 1);
        Phone.key(53);
        Phone.menu("Exit");
        assertEquals(5, RacerCanvas.currentState);
        Phone.waitFor("the closing menu", () -> Phone.current() instanceof List);
        assertEquals("Exit\nPurchase Game\nRate This Game\nMore Games\n", Phone.items());
        Phone.select("Exit");
        Phone.waitForEnd();
    }

    @Test
    public void fivePlaysAreCountedAcrossRestartsThenTheTrialHasExpired() throws Exception {
        Phone.start("http://localhost:1/score");
        for (int left = 5; left > 0; left--) {
            Phone.select("Play Trial");
            assertTrue(Phone.text(), Phone.text().contains("You have " + left + " plays left"));
            Phone.command(TrialMidlet.okCommand);
            exitGame();
            // Restart reuses the record store, so the next round sees one play fewer.
            Phone.restart();
        }
        Phone.select("Play Trial");
        assertEquals("Trial Expired", Phone.title());
        Phone.command(TrialMidlet.buyCommand);
        assertEquals("BUY GAME", Phone.title());
        Phone.select("Back");
        Phone.select("Play Trial");
        // exitCommand on the expired screen leads to a List with Exit, which ends the MIDlet.
        Phone.command(TrialMidlet.exitCommand);
        Phone.select("Exit");
        Phone.waitForEnd();
        Phone.restart();
        Phone.select("Play Trial");
        assertEquals("Trial Expired", Phone.title());
    }
}
