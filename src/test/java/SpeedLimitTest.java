/*
 * Checks the speed limit zones at 800, 500 and 200 km left: entering each at speed 8 or more stops
 * the car and sets speedingTimer to 2.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SpeedLimitTest {

    @Test
    public void overTheLimitInEachZoneStopsTheCar() throws Exception {
        RacerCanvas game = Phone.race("http://localhost:1/score");
        Phone.emptyRoad();
        for (int zone = 800; zone > 0; zone -= 300) {
            // Starts 50 km before the zone, then jumps 40 km inside it, with accelerator and nitro
            // supplying the speed.
            RacerCanvas.distanceLeft = zone + 50;
            Phone.key(50);
            game.keyPressed(51);
            Phone.sleep(500);
            assertTrue(RacerCanvas.speed >= 8);
            RacerCanvas.distanceLeft = zone - 40;
            Phone.waitFor("a stop for speeding", () -> RacerCanvas.speed == 0);
            assertEquals(2, RacerCanvas.speedingTimer);
        }
    }
}
