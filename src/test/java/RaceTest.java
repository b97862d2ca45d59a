/*
 * Plays the story and the start of a race. It checks the story's scroll limits, the Ready-then-Go
 * start, speed climbing one step at a time to 8 while the accelerator is held, and steering that
 * stops 7 pixels past either edge. It ends with five nitro uses and braking to a stop.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RaceTest {

    @Test
    public void storyThenRaceAcceleratesBrakesSteersAndUsesNitro() throws Exception {
        RacerCanvas game = Phone.mainMenu("http://localhost:1/score");
        Phone.menu("New Game");
        Phone.waitFor("the story", () -> RacerCanvas.currentState == 8);
        // DOWN scrolls the story to -120 and no further; UP brings it back to 0.
        Phone.key(game.getKeyCode(Canvas.DOWN));
        assertEquals(-120, RacerCanvas.textOffset);
        Phone.key(game.getKeyCode(Canvas.DOWN));
        assertEquals(-120, RacerCanvas.textOffset);
        Phone.key(game.getKeyCode(Canvas.UP));
        assertEquals(0, RacerCanvas.textOffset);
        Phone.key(-6);
        Phone.waitFor("Ready", () -> RacerCanvas.currentState == 3);
        assertFalse(RacerCanvas.inputEnabled);
        Phone.waitFor("Go", () -> RacerCanvas.inputEnabled);
        Phone.emptyRoad();

        // keyPressed without a release holds the accelerator, so speed climbs by itself; each
        // change is recorded, giving 1 through 8.
        game.keyPressed(50);
        StringBuilder speeds = new StringBuilder().append(RacerCanvas.speed);
        while (RacerCanvas.speed != 8) {
            int speed = RacerCanvas.speed;
            Phone.waitFor("the next speed", () -> RacerCanvas.speed != speed);
            speeds.append(RacerCanvas.speed);
        }
        assertEquals("12345678", speeds.toString());
        assertTrue(RacerCanvas.distanceLeft < 1000 - 20);

        Phone.display().keyPressed(52);
        // The car stops at x -7, seven pixels past the left edge, and stays there while the key is
        // held.
        Phone.waitFor("the left edge", () -> RacerCanvas.playerCar.x == -7);
        Phone.sleep(300);
        assertEquals(-7, RacerCanvas.playerCar.x);
        Phone.display().keyReleased(52);
        Phone.display().keyPressed(54);
        Phone.waitFor("the right edge", () -> RacerCanvas.playerCar.x == RacerCanvas.screenWidth - RacerCanvas.playerCar.width + 7);
        Phone.display().keyReleased(54);

        // Each of five nitro presses sets speed 9 and takes one from nitroCount, leaving 4 down to
        // 0.
        for (int nitro = 4; nitro >= 0; nitro--) {
            game.keyPressed(51);
            assertEquals(9, RacerCanvas.speed);
            assertEquals(nitro, RacerCanvas.nitroCount);
        }
        Phone.key(53);
        Phone.waitFor("a stop", () -> RacerCanvas.speed == 0);
        // With the car at rest and no nitro left, key 51 leaves the speed at 0.
        Phone.key(51);
        assertEquals(0, RacerCanvas.speed);
    }
}
