/*
 * Reads whether the Wi-Fi hotspot is on through a hidden WifiManager method, and builds the intent
 * that opens the system's tethering screen.
 */
package com.renrolin.controller;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class HotspotController {
	/** WifiManager keeps isWifiApEnabled hidden; false where it cannot be asked. */
	public static boolean isHotspotOn(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			// The method is looked up on the runtime class; a missing method, a refused call or a
			// null result all end in the catch and read as off.
			Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(wifiManager);
		} catch (Exception e) {
			return false;
		}
	}

	/** The system's tethering and hotspot screen. */
	public static Intent getSettingsIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
		return intent;
	}
}
