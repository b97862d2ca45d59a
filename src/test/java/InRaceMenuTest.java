/*
 * Checks the in-race menu: key -6 opens it and pauses the race, key 54 cycles its four items, key
 * 53 chooses one and key -7 closes it. Sound Off mutes, New Game resets distance and speed, Main
 * Menu returns to state 2 and Exit leads to the closing List.
 */
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InRaceMenuTest {

    /** Opens the in-race menu, which pauses the race, and steps to the item of that label. */
    private static void open(String label) {
        Phone.key(-6);
        assertTrue(RacerCanvas.paused);
        // An unchanged timerTick after 200 ms shows that the game clock stopped, not only that the
        // flag was set.
        int tick = RacerCanvas.timerTick;
        Phone.sleep(200);
        assertEquals(tick, RacerCanvas.timerTick);
        // Four items need at most three steps; the bound keeps a missing label from looping
        // forever.
        for (int step = 0; step < 4 && !Phone.item().equals(label); step++) {
            Phone.key(54);
        }
    }

    @Test
    public void menuPausesTheRaceAndRestartsLeavesOrExitsIt() throws Exception {
        Phone.race("http://localhost:1/score");
        Phone.key(-6);
        StringBuilder items = new StringBuilder(Phone.item());
        for (int step = 0; step < 4; step++) {
            Phone.key(54);
            items.append(", ").append(Phone.item());
        }
        assertEquals("New Game, Sound Off, Main Menu, Exit, New Game", items.toString());
        Phone.key(-7);
        assertFalse(RacerCanvas.paused);
        Phone.key(50);
        // Some distance must be driven so that the reset to 1000 below proves something.
        Phone.waitFor("KM Left to fall", () -> RacerCanvas.distanceLeft < 1000);

        open("Sound Off");
        Phone.key(53);
        assertFalse(RacerCanvas.soundPlayer.enabled);
        assertEquals("Sound On", Phone.item());
        Phone.key(-7);
        open("New Game");
        Phone.key(53);
        assertFalse(RacerCanvas.paused);
        assertEquals(1000, RacerCanvas.distanceLeft);
        assertEquals(0, RacerCanvas.speed);

        // The reset race starts over with input off, so the test waits for Go before opening the
        // menu again.
        Phone.waitFor("Go", () -> RacerCanvas.inputEnabled);
        open("Main Menu");
        Phone.key(53);
        assertEquals(2, RacerCanvas.currentState);
        Phone.menu("New Game");
        Phone.key(-6);
        Phone.waitFor("Go", () -> RacerCanvas.currentState == 3 && RacerCanvas.inputEnabled);
        open("Exit");
        Phone.key(53);
        Phone.waitFor("the closing menu", () -> Phone.current() instanceof List);
    }
}
