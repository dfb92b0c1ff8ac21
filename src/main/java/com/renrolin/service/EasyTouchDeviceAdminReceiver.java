package com.renrolin.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that lets the floating button lock the screen (force-lock policy).
 */
public class EasyTouchDeviceAdminReceiver extends DeviceAdminReceiver {
}
