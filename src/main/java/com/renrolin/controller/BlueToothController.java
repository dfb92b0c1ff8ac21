package com.renrolin.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BlueToothController {
	private BluetoothAdapter bluetoothAdapter;

	public BlueToothController(Context context) {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/** false on a device without Bluetooth. */
	public boolean isEnabled() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	/** Switches Bluetooth on or off; false where apps may not. */
	public boolean toggle() {
		if (bluetoothAdapter == null) {
			return false;
		}
		return isEnabled() ? bluetoothAdapter.disable() : bluetoothAdapter.enable();
	}
}
