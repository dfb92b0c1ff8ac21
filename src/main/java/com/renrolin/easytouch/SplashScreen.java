/*
 * Shows the splash layout, then on a background thread waits 2 seconds and opens either
 * MainActivity, when the required permissions are granted, or PermissionsScreen, finishing itself
 * in both cases.
 */
package com.renrolin.easytouch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evbelor.assistive.touch.R;
import com.renrolin.utils.PermissionsScreen;

public class SplashScreen extends Activity {

    private Runnable m_runnable_thread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        m_runnable_thread = new Runnable() {
            public void run() {

                // The sleep runs on a separate thread so the UI thread stays free to draw the
                // splash; startActivity and finish are then called from that thread.
                try {
                    Thread.sleep(2000);
                    // The user left with back during the delay: nothing is opened.
                    if (isFinishing()) {
                        return;
                    }
                    if (permissionsCheck()) {
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashScreen.this, PermissionsScreen.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (InterruptedException e) {

                    // If the thread is interrupted, neither screen is opened and the splash stays
                    // up.
                    e.printStackTrace();
                }
            }
        };
        try {
            new Thread(null, m_runnable_thread).start();
        } catch (Exception e) {
        }
    }

    private boolean permissionsCheck() {

        // From Android 6.0 on, only the overlay permission decides the result. Below it,
        // checkIsDrawOverlayEnabled always returns true, so the result depends on write-settings
        // access alone.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!checkIsDrawOverlayEnabled()) {
                Log.v("samlple_test_splsh","0");
                return false;
            } else {
                return true;
            }
        } else {
            return isWriteSettingsOn() && checkIsDrawOverlayEnabled();
        }
    }

    private boolean isWriteSettingsOn() {

        // From Android 6.0 on, write access is a special grant checked with canWrite; below that,
        // a normal permission check is made.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.System.canWrite(this);
        else
            return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkIsDrawOverlayEnabled() {
        // Below Android 6.0 there is no runtime overlay grant, so it counts as enabled.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(this) : true;
    }
}
