/*
 * Opens the system screen that asks the user to make EasyTouchDeviceAdminReceiver a device
 * administrator, with this app's explanation text, and closes at once.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.evbelor.assistive.touch.R;
import com.renrolin.service.EasyTouchDeviceAdminReceiver;

/**
 * Asks the system to activate EasyTouchDeviceAdminReceiver and closes.
 */
public class DeviceAdminActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, EasyTouchDeviceAdminReceiver.class));
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.msg_device_admin));
		startActivity(intent);
		// Finishing right after startActivity leaves only the system screen, and its answer is not
		// waited for; EasyTouchService checks isAdminActive each time it locks.
		finish();
	}
}
