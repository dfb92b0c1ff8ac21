/*
 * Starts EasyTouchService with its ACTION_START action and finishes at once, without setting any
 * layout of its own.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolin.service.EasyTouchService;

public class ShowIconActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, EasyTouchService.class);
		intent.setAction(EasyTouchService.ACTION_START);
		startService(intent);
		finish();
	}
}
