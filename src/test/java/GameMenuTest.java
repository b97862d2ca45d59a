/*
 * Walks the game's main menu from the trial screen. Key 54 steps forward through six items and
 * wraps, and key 52 steps back and wraps. The sound item toggles its own label. Instructions, High
 * Score and About each open their state and return to state 2 on key -7.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameMenuTest {

    /** Chooses the item with the left soft key, checks the screen, then goes back with the right soft key. */
    private static void visit(String label, int state) {
        Phone.menu(label);
        Phone.waitFor(label, () -> RacerCanvas.currentState == state);
        Phone.key(-7);
        Phone.waitFor("the main menu", () -> RacerCanvas.currentState == 2);
    }

    @Test
    public void menuStepsThroughItsItemsAndOpensEachPage() throws Exception {
        Phone.start("http://localhost:1/score");
        Phone.select("Play Trial");
        Phone.command(TrialMidlet.okCommand);
        // State 0 holds at once after OK; the Press Any Key screen, state 1, follows later, hence
        // the wait.
        assertEquals(0, RacerCanvas.currentState);
        Phone.waitFor("Press Any Key", () -> RacerCanvas.currentState == 1);
        Phone.key(49);
        Phone.waitFor("the main menu", () -> RacerCanvas.currentState == 2);
        StringBuilder items = new StringBuilder(Phone.item());
        for (int step = 0; step < 6; step++) {
            Phone.key(54);
            items.append(", ").append(Phone.item());
        }
        assertEquals("New Game, Sound Off, Instructions, High Score, About, Exit, New Game", items.toString());
        // From New Game, one step back wraps to the last item.
        Phone.key(52);
        assertEquals("Exit", Phone.item());

        assertTrue(RacerCanvas.soundPlayer instanceof SoundPlayer);
        Phone.menu("Sound Off");
        assertFalse(RacerCanvas.soundPlayer.enabled);
        assertEquals("Sound On", Phone.item());
        // Key -6 on the focused item also chooses it, turning the sound back on.
        Phone.key(-6);
        assertTrue(RacerCanvas.soundPlayer.enabled);
        assertEquals("Sound Off", Phone.item());

        visit("Instructions", 4);
        assertEquals("Keypad 2 - Accelerate", RacerCanvas.textLines[2]);
        visit("High Score", 7);
        visit("About", 6);
    }
}
