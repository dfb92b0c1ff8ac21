/*
 * Advanced settings screen with a banner ad and two switches backed by stored settings: the
 * lock-screen display flag and the full-screen mode status. Each switch starts at its stored
 * value. On a change, a switch logs an analytics event, stops EasyTouchService, saves the new
 * value and starts the service again. The back row and the back key both close the screen with a
 * slide-out animation.
 */
package com.renrolin.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.service.EasyTouchService;
import com.renrolin.utils.SharedPreferencesStorage;

public class AdvancedSettingsTouch extends AppCompatActivity {


    private boolean is_display_lock = true;
    private boolean is_hide_full_screen_mode = true;
    private RelativeLayout lay_display_lock_screen, rl_full_screen;
    private LinearLayout ll_back;
    private Switch switch_display_lock_screen, switch_full_screen;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_advanced);

        init();
    }

    private void init() {
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The banner is made visible only once an ad has loaded; until then it stays as the layout
        // defines it.
        final AdView adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        lay_display_lock_screen = (RelativeLayout) findViewById(R.id.lay_display_advanced_settings);
        rl_full_screen = (RelativeLayout) findViewById(R.id.rl_full_screen);

        ll_back = (LinearLayout) findViewById(R.id.container_up);

        switch_display_lock_screen = (Switch) findViewById(R.id.display_myswitch);
        switch_full_screen = (Switch) findViewById(R.id.switch__full_screen);

        is_display_lock = EasyTouchApplication.getDisplayOnLockScreen(AdvancedSettingsTouch.this);

        // The full-screen setting is stored as a string: "T" in either letter case checks the
        // switch, and any other value leaves it unchecked.
        if (SharedPreferencesStorage.getFullscreenmodeStatus(AdvancedSettingsTouch.this).equalsIgnoreCase("T")) {
            is_hide_full_screen_mode = true;
            switch_full_screen.setChecked(true);
        } else {
            is_hide_full_screen_mode = false;
            switch_full_screen.setChecked(false);
        }

        if (!is_display_lock) {
            switch_display_lock_screen.setChecked(false);
        } else
            switch_display_lock_screen.setChecked(true);

        // The listeners are attached only after the initial setChecked calls, so loading the saved
        // state neither logs events nor restarts the service.
        switch_full_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent(getString(R.string.event_name_hide_on_full_screen), bundle);

                // Restart the service so it picks up the new setting
                stopService();
                // The new status is saved between the stop and the start, so the service started
                // at the end sees the "T" or "F" just written.
                if (isChecked) {
                    is_hide_full_screen_mode = true;
                    SharedPreferencesStorage.setFullscreenmodeStatus(AdvancedSettingsTouch.this, "T");
                } else {
                    is_hide_full_screen_mode = false;
                    SharedPreferencesStorage.setFullscreenmodeStatus(AdvancedSettingsTouch.this, "F");

                }
                startService();

            }
        });

        switch_display_lock_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent(getString(R.string.event_name_screen_lock_display), bundle);

                // Both branches follow the same stop, save, start order as the full-screen switch
                // and differ only in the boolean stored.
                if (isChecked) {
                    stopService();
                    is_display_lock = true;
                    EasyTouchApplication.setDisplayOnLockScreen(AdvancedSettingsTouch.this, is_display_lock);
                    startService();
                } else {
                    stopService();
                    is_display_lock = false;
                    EasyTouchApplication.setDisplayOnLockScreen(AdvancedSettingsTouch.this, is_display_lock);
                    startService();
                }
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Sends an explicit ACTION_START intent to EasyTouchService; if the service is already
     * running, Android delivers the intent to it again rather than creating a second instance.
     */
    public void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
    }

    /**
     * Stops EasyTouchService by explicit intent; it pairs with startService so that each switch
     * change restarts the service.
     */
    public void stopService() {
        Intent stopIntent = new Intent(this, EasyTouchService.class);
        stopIntent.setAction(EasyTouchService.ACTION_STOP);
        stopService(stopIntent);
    }

    /**
     * Plays the slide-out transition after the default back handling finishes the activity; the
     * back row at the top routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(this);
    }
}
