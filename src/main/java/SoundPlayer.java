/*
 * Plays tone banks through the Nokia Sound API. loadSounds turns each byte array into a Sound at
 * the same index, and playSound and stopSound then address it by that number. Every call catches
 * its own exceptions, so calls made before loadSounds, or with a bad index, do nothing.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

/** Play sounds through the Nokia Sound API. **/
public final class SoundPlayer extends AudioBase implements SoundListener {

    private Sound[] sounds;

    public SoundPlayer() {
        this.enabled = true;
    }

    public final void soundStateChanged(Sound sound, int state) {
    }

    /** Play a sound from the Player.
     * Only source type 1 plays a sound from the sound bank.
     * **/
    public final void playSound(int sound, int volume, int sourceType, int loop) {
        if (this.enabled) {
            try {
                if (sourceType == 1) {
                    this.sounds[sound].setGain(volume);
                    // loop goes straight to Sound.play as its loop count.
                    this.sounds[sound].play(loop);
                }
            } catch (Exception musicException) {
            }
        }
    }

    public final void stopSound(int sound, int sourceType) {
        try {
            // Only source type 0 stops a sound, while playSound plays only type 1.
            if (sourceType == 0) {
                this.sounds[sound].stop();
            }
        } catch (Exception e) {
        }
    }

    public final void loadSounds(byte[][] musicBanks) {
        this.sounds = new Sound[musicBanks.length];
        for (int index = 0; index < musicBanks.length; index++) {
            this.sounds[index] = new Sound(musicBanks[index], Sound.FORMAT_TONE);
            this.sounds[index].setSoundListener(this);
            this.sounds[index].init(musicBanks[index], 1);
        }
    }
}
