package hermes;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

/*
* class SoundPlayer
* plays built-in tunes as sound effects and vibrates the phone
*
*/
class SoundPlayer{

	private volatile boolean enabled = true;

	private volatile int playingId = 0;
	
	/**
	* a sound object for sound fx
	*/
	private Sound sound = null;

	/**
	* get one of the built-in tunes
	*/
	public byte[] getTune(int id) {	

		// All 16 tunes are rebuilt on each call, and id must be 0 to 15 or the lookup throws.
		byte[][] tunes = new byte[16][]; /** the tunes **/
		tunes[0] = new byte[] {2,74,58,64,4,0,15,36,-78,52,81,26,32,-77,0,0 };
		tunes[1] = new byte[] {2,74,58,64,4,0,11,34,-126,116,73,-86,0,0 };
		tunes[2] = new byte[] {2,74,58,64,4,0,9,36,90,-120,35,64,0 };
		tunes[3] = new byte[] {2,74,58,64,4,0,31,36,-78,52,81,-86,22,-95,58,36,-59,10,-48,-115,16,106,-123,104,77,0,0 };
		tunes[4] = new byte[] {2,74,58,64,4,0,13,22,-125,81,57,68,-102,96,0 };
		tunes[5] = new byte[] {2,74,58,64,4,0,27,36,-77,77,33,3,16,33,3,17,45,19,21,49,83,16,33,2,-87,0 };
		tunes[6] = new byte[] {2,74,58,64,4,0,7,28,-78,108,0 };
		tunes[7] = new byte[] {2,74,58,64,4,0,9,28,-126,52,45,64,0 };
		tunes[8] = new byte[] {2,74,58,64,4,0,17,32,-125,16,49,3,16,73,84,19,96,0 };
		tunes[9] = new byte[] {2,74,58,64,4,0,23,28,-126,-47,53,20,-107,-127,24,32,-60,82,70,32,0 };
		tunes[10] = new byte[] {2,74,58,64,4,0,15,28,-78,-83,43,3,81,35,19,81,0 };
		tunes[11] = new byte[] {2,74,58,64,4,0,13,48,-78,-88,40,-126,-52,48,64,0 };
		tunes[12] = new byte[] {2,74,58,64,4,0,15,28,-78,49,43,19,17,39,2,-48,0 };
		tunes[13] = new byte[] {2,74,58,64,4,0,11,28,-126,113,45,19,72,0 };
		tunes[14] = new byte[] {2,74,58,64,4,0,9,28,98,8,34,-64,0 };
		tunes[15] = new byte[] {2,74,58,64,4,0,15,28,-126,48,33,2,-52,73,20,0,0 };
		return tunes[id]; 
	}
	/** 
	* play the data as a tone if sound is enabled in the settings
	**/
	void playSound(int type, byte[] data) {
		// This reads record 2 on every play, opening and closing the store. A fresh store has it
		// true.
		if (SaveStore.getFlag(2)) {
			// Gain runs 0 to 255, so 128 is about half, and play(1) plays once.
			sound = new Sound(data, Sound.FORMAT_TONE);
			sound.setGain(128); /* turn down volume */
			sound.init(data, Sound.FORMAT_TONE);
			sound.play(1);
		}
	}
	void play(int key) {
		playSound(1, getTune(key));
	}
	/**
	* stop the sound that is playing
	*/
	void stop() {
		if (sound != null) {
			sound.stop();
		}
	}
	/**
	* make the phone vibrate
	*/
	void vibrate(int id) {
		if (SaveStore.getFlag(SaveStore.VIBRATION)){
			try {
				// Record 1 gates this vibration of 300 ms. Exceptions are dropped, so a failing
				// vibra call does nothing.
				DeviceControl.startVibra(100, 300L);
			}catch (Exception e) {
			}
		}
	}
	
} /** end class SoundPlayer **/
