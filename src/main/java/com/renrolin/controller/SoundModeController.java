/*
 * Wraps AudioManager to read the ringer mode and step it through the three modes.
 */
package com.renrolin.controller;

import android.content.Context;
import android.media.AudioManager;

public class SoundModeController {
	private AudioManager audioManager;

	public SoundModeController(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getRingerMode() {
		return audioManager.getRingerMode();
	}

	/** normal, then vibrate, then silent, then normal again. */
	public void setNextRingerMode() {
		// The mode is read afresh for each test, and any mode other than normal or vibrate, silent
		// included, goes back to normal. setRingerMode may throw SecurityException, which
		// EasyTouchService catches.
		if (getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}
}
