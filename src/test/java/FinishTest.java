/*
 * Drives a race to its end with 150 already stored as the best score. The finish gives 140, which
 * becomes the last score while the best stays, both in memory and in the record store read back.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FinishTest {

    @Test
    public void atZeroKmTheScoreIsSavedAndHighScoreShows() throws Exception {
        RacerCanvas game = Phone.race("http://localhost:1/score");
        game.scoreRecord.save(150, 0, "", "");
        Phone.emptyRoad();
        Phone.key(50);
        // Setting the race just short of the finish lets it end after a short drive.
        RacerCanvas.distanceLeft = 1;
        RacerCanvas.elapsedTime = 40;
        Phone.waitFor("the village", () -> RacerCanvas.raceOver);
        assertEquals(0, RacerCanvas.distanceLeft);
        Phone.waitFor("Congratulation!", () -> RacerCanvas.timerTick > 1580);
        Phone.waitFor("the car to drive off", () -> RacerCanvas.playerCar.y < RacerCanvas.screenHeight - RacerCanvas.playerCar.height);
        Phone.waitFor("High Score", () -> RacerCanvas.currentState == 7);
        assertEquals(140, game.scoreRecord.scores[1]);
        assertEquals(150, game.scoreRecord.scores[0]);
        // A fresh SaveData under "101", the gid in the JAD that Phone.start writes, reads back
        // what the finish stored.
        SaveData stored = new SaveData("101", "");
        assertEquals(140, stored.scores[1]);
        assertEquals(150, stored.scores[0]);
    }
}
