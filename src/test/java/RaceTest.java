import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RaceTest {

    @Test
    public void keyTwoAcceleratesAndTheKmLeftFall() throws Exception {
        RacerCanvas game = Phone.mainMenu("http://localhost:1/score");
        Phone.menu("New Game");
        Phone.waitFor("the story", () -> RacerCanvas.currentState == 8);
        Phone.key(-6);
        Phone.waitFor("the race", () -> RacerCanvas.currentState == 3);
        Phone.waitFor("Go", () -> RacerCanvas.inputEnabled);
        System.out.println("ga " + game.getGameAction(50));
        Phone.key(50);
        Phone.waitFor("speed 2", () -> RacerCanvas.trackWidth >= 2);
        Phone.waitFor("KM Left falls", () -> RacerCanvas.distanceLeft < 1000);
    }
}
