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
}
