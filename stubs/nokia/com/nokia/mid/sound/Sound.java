/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: a plain replacement for the
 * phone's speaker. It keeps its tone data, its gain and whether it plays, and tells its listener
 * when it starts and stops; nothing is heard.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private byte[] data;
    private int gain;
    private boolean playing;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    /**
     * Ignores loop and plays nothing; unlike Nokia's Sound, it never stops by itself, only through
     * stop().
     */
    public void play(int loop) {
        playing = true;
        if (listener != null) {
            listener.soundStateChanged(this, SOUND_PLAYING);
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            if (listener != null) {
                listener.soundStateChanged(this, SOUND_STOPPED);
            }
        }
    }
}
