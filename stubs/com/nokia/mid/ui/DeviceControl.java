/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui) under MicroEmulator, which does not
 * ship it: the emulator has no vibrator, so the call lets the code run and does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
    }
}
