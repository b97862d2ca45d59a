/** Sound data for SoundPlayer.
 * Defines sound banks.
 **/
public final class SoundData {

    public static byte[][] sounds;

    public SoundData() {
        try {
            // An odd length or a non-hex pair throws and lands in the catch below, leaving sounds
            // unchanged.
            byte[] Music0 = AudioBase.decodeHex("024A3A7125B9D1C9BD91D58DD1A5BDB804004714CAE6606606E0A23025049061981B81081681081B8106178178108168108198108178198108178108168148108128128000");

            byte[] Music1 = AudioBase.decodeHex("024A3A5915B991A5B99C04005B14CAE6605A0660A23025049061981981081B81081B828941242"
                    + "05E05E0420660420660A2904978198108178108168106108168168168198288C0940000");

            byte[] Music2 = AudioBase.decodeHex("024A3A651D85B5954DD185C9D004000B1ECAE6D06D0000");
            byte[] Music3 = AudioBase.decodeHex("024A3A5505B195C9D004002118CAEA330330490628CC0CC12418A330330000");
            byte[] Music4 = AudioBase.decodeHex("024A3A5121BDC9B804000B20CAE6E06D0000");
            byte[] Music5 = AudioBase.decodeHex("024A3A5921A5D10D85C804000B18CAE550558000");
            byte[] Music6 = AudioBase.decodeHex("024A3A6921A5D149D58989A5CDA004000B20CAE460690000");
            byte[] Music7 = AudioBase.decodeHex("024A3A710D85C9319599D149A59DA1D00400111ACAEA31031059880000");

            // The array index is the sound number given to playSound, e.g. 4, 5 and 6 by Truck and
            // Obstacle.
            // sounds is static, so each construction replaces the banks for every user.
            sounds = new byte[][] {Music0, Music1, Music2, Music3, Music4, Music5, Music6, Music7,};
        } catch (Exception e) {
            System.out.println("Sound not supported");
        }
    }
}
