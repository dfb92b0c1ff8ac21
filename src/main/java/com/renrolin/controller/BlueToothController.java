package com.renrolin.controller;

import android.content.Context;

public class BlueToothController {
	public BlueToothController(Context context) {
	}
}
