/*
 * Checks that AudioBase.decodeHex turns each pair of hex digits, in either case, into one signed
 * byte, so "ff" gives -1, and that building a SoundData fills its static sounds array with eight
 * entries.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class AudioBaseTest {

    @Test
    public void decodeHexGivesBytesAndRefusesBadDigits() throws Exception {
        assertArrayEquals(new byte[] {0, -1, 127, 74}, AudioBase.decodeHex("00ff7F4A"));
        // An odd length, a sign and a non-hex digit must each throw.
        for (String digits : new String[] {"0FF", "-1", "0g"}) {
            try {
                AudioBase.decodeHex(digits);
                fail(digits);
            } catch (Exception expected) {
            }
        }
        new SoundData();
        assertEquals(8, SoundData.sounds.length);
    }
}
