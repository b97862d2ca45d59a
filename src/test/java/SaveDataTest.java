/*
 * Checks SaveData on the record store that Phone.start sets up. A new record reads 0/0 with a
 * digits-only savedAt that stays the same on a second read. save keeps the best score in scores[0]
 * and the last in scores[1].
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SaveDataTest {

    private static String scores(SaveData data) {
        return data.scores[0] + "/" + data.scores[1];
    }

    @Test
    public void saveKeepsTheBestAndTheLastScoreInTheRecordStore() throws Exception {
        Phone.start("http://localhost:1/score");
        SaveData data = new SaveData("7", "");
        assertEquals("0/0", scores(data));
        assertTrue(data.savedAt.matches("[0-9]+"));
        assertEquals(data.savedAt, new SaveData("7", "").savedAt);

        data.save(50, 0, "P1", "0123");
        data.save(30, 0, "P1", "0123");
        // 30, below the best of 50, replaces only the last score.
        assertEquals("50/30", scores(data));
        data.save(70, 1, "P1", "0123");
        SaveData read = new SaveData("7", "");
        assertEquals("70/70", scores(read));
        assertEquals(1, read.level);
        assertEquals("P1", read.playerName);
        assertEquals("0123", read.location);
        try {
            // A save that throws leaves the stored record as it was, scores and name alike.
            read.save(40000, 0, "P2", "");
            fail();
        } catch (NumberFormatException expected) {
        }
        assertEquals("70/70", scores(new SaveData("7", "")));
        assertEquals("P1", new SaveData("7", "").playerName);
    }
}
