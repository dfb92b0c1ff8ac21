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
}
