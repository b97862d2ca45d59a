/*
 * Checks the bonus sign in a running race: with bonusType set, only the one of keys 55, 56 and 57
 * that matches it takes ten off elapsedTime, clears bonusCooldown and sets segmentTimer near 2.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BonusTest {

    @Test
    public void theKeyOfTheSignShownTakesTenOffTheTime() throws Exception {
        Phone.race("http://localhost:1/score");
        int[] keys = {55, 56, 57};
        for (int sign = 1; sign <= 3; sign++) {
            RacerCanvas.elapsedTime = 30;
            RacerCanvas.bonusType = sign;
            RacerCanvas.bonusCooldown = 4;
            // keys[sign % 3] is another sign's key, for sign 1 key 56; the delta of 1 allows for
            // the race clock ticking meanwhile.
            Phone.key(keys[sign % 3]);
            assertEquals(30, RacerCanvas.elapsedTime, 1);
            assertEquals(4, RacerCanvas.bonusCooldown, 1);
            Phone.key(keys[sign - 1]);
            assertEquals(20, RacerCanvas.elapsedTime, 1);
            assertEquals(0, RacerCanvas.bonusCooldown);
            assertEquals(2, RacerCanvas.segmentTimer, 1);
        }
    }
}
