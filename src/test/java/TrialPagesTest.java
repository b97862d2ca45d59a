/*
 * Checks that Rate This Game and More Games each show their page and that OK on either returns to
 * the Playmart trial menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TrialPagesTest {

    @Test
    public void rateAndMoreGamesShowTheirPagesAndOkReturns() throws Exception {
        Phone.start("http://localhost:1/score");
        Phone.select("Rate This Game");
        assertEquals("Rate It!", Phone.title());
        Phone.command(TrialMidlet.okCommand);
        Phone.select("More Games");
        assertEquals("More Games!", Phone.title());
        Phone.command(TrialMidlet.okCommand);
        assertEquals("Playmart", Phone.title());
    }
}
