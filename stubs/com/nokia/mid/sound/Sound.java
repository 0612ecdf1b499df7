/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound) under MicroEmulator, which does not
 * ship it: the phone's tone player is a device, so this one lets the code run and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
