/*
 * Checks the first screens: the trial List titled Playmart with its five items, then Play Trial's
 * own screen, whose OK puts the game canvas on the display.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

    @Test
    public void startShowsTrialMenuAndPlayTrialShowsTheGame() throws Exception {
        Phone.start("http://localhost:1/score");
        assertEquals("Playmart", Phone.title());
        assertEquals("Play Trial\nPurchase Game\nRate This Game\nMore Games\nExit\n", Phone.items());
        Phone.select("Play Trial");
        assertEquals("Play Trial", Phone.title());
        Phone.command(TrialMidlet.okCommand);
        Phone.waitFor("the game", () -> Phone.current() == Phone.midlet.game);
    }
}
