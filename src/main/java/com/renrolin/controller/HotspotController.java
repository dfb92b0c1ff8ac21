package com.renrolin.controller;

import android.content.Context;

public class HotspotController {
	public static boolean isHotspotOn(Context context) {
		return false;
	}
}
