/** Base class for audio handling.
Extend and override methods with those using the player.
 **/
public class AudioBase
{
  /**
   * Off by default; subclasses turn it on.
   */
  public boolean enabled = false;

  /**
   * These methods do nothing, so a device without sound can use this class as it is.
   */
  public void playSound(int sound, int volume, int sourceType, int loop)
  {
  }

  public void stopSound(int sound, int sourceType)
  {
  }

  public void loadSounds(byte[][] musicBanks)
  {
  }

/** Decodes a String of hex digits into a byte array.  **/
  public static byte[] decodeHex(String digits) throws Exception
  {
    if (digits.length() % 2 != 0) {
      throw new Exception("Must be an even number of hex digits");
    }
    byte[] binary = new byte[digits.length() / 2];
    for (int index = 0; index < binary.length; index++) {
      String byteString = digits.substring(index * 2, index * 2 + 2);
      // A leading '-' is rejected because parseInt would accept "-1" as a negative number.
      if (byteString.charAt(0) == '-') {
        throw new Exception("Invalid hex digit: -");
      } else {
        try {
          int byteValue = Integer.parseInt(byteString, 16);
          // The cast keeps the low 8 bits, e.g. "FF" gives 255, stored as -1.
          binary[index] = (byte)byteValue;
        } catch (NumberFormatException nfException) {
          throw new Exception("Invalid hex digits: " + byteString);
        }
      }
    }
    return binary;
  }

}
