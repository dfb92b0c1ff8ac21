/*
 * Turns the screen into a full-screen light. It records the system brightness level and mode,
 * forces manual mode at 255, paints the root white, and lets a seek bar write its progress
 * straight into the system brightness setting. With an "SOS" extra of "T" (any case) plus a
 * "repeat" extra, a Timer runs MyTimerTask every repeat ms, after a first delay of 500 ms. Each
 * tick flips the screen between black and the selected color on the UI thread. Banner and
 * interstitial ads load during setup, and onDestroy writes the recorded level and mode back.
 */
package com.renrolin.easytouch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.utils.CustomCircleView;

import java.util.Timer;
import java.util.TimerTask;

public class FrontLight extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private WindowManager.LayoutParams lp;
    private SeekBar seekBar;
    private ImageView im_back;
    private FrameLayout main_layout;
    private Timer timer;
    private MyTimerTask myTimerTask;
    /**
     * Period in milliseconds between blink toggles, read from the "repeat" extra; it stays 0 when
     * the extra is absent.
     */
    int repeat = 0;
    /**
     * Wait in milliseconds before the first toggle once the timer is scheduled.
     */
    int delay = 500;
    private int present_screen_brightness;
    private int present_screen_brightness_mode;
    /**
     * Tracks the current blink phase; it starts true (lit), so the first tick turns the screen
     * black.
     */
    private boolean light_full = true;
    /**
     * "F" by default means a steady light; only "T", compared ignoring case, turns blinking on.
     */
    private String SOS_effect = "F";
    private TextView tv_end;
    private TextView tv_start;
    private CustomCircleView customCircleView = null;
    private AdView adView;
    private InterstitialAd miInterstitialAd;
    private AdRequest bannerAdRequest;
    private AdRequest interstitialAdRequest;
    /**
     * Parsed by Color.parseColor on every lit phase. onCreate sets it right after intialization,
     * and ticks run as UI-thread posts after onCreate returns, so they never see the empty initial
     * value.
     */
    private String str_selected_color = "";
    private RelativeLayout rel_adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.front_light);
        // Must run before the next lines, because it looks up main_layout, which the background
        // color is applied to.
        intialization();
        str_selected_color = "#FFFFFF";
        main_layout.setBackgroundColor(Color.parseColor(str_selected_color));
        Toast.makeText(this, "swipe left and right to adjust brightness", Toast.LENGTH_SHORT).show();
    }

    public void intialization() {
        im_back = findViewById(R.id.im_back);
        main_layout= findViewById(R.id.main_root);
        customCircleView = findViewById(R.id.lay_color_selected2);
        im_back.setOnClickListener(this);
        seekBar = findViewById(R.id.seek_bar);
        // Set before getScreenBrightness is first called below, since that method reads the
        // setting through mContext.
        mContext= getApplicationContext();
        // Cancels a timer left by an earlier call, so two timers never toggle the same views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // Read before the writes below, so onDestroy can put back the level and mode the user had.
        present_screen_brightness = getScreenBrightness();
        present_screen_brightness_mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Manual mode is set before the value 255 is written, because in automatic mode the system
        // chooses the level itself; both writes need write-settings permission.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // Read back so the seek bar starts at the stored value, normally the 255 just written.
        int brightness = getScreenBrightness();
        Log.v("zjvbjkzx", String.valueOf(brightness));
        seekBar.setProgress(brightness);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Each move writes the progress into the system setting, not just this window, so
                // the level persists until onDestroy restores the saved one.
                Settings.System.putInt(FrontLight.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                Log.v("1111", "enterrrr");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        miInterstitialAd = new InterstitialAd(FrontLight.this);
        miInterstitialAd.setAdUnitId(getString(R.string.admob_full));
        interstitialAdRequest = new AdRequest.Builder().build();
        miInterstitialAd.loadAd(interstitialAdRequest);
        rel_adview = findViewById(R.id.adsLayout);
        adView = new AdView(FrontLight.this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clears the container first so that a later load does not add adView a second
                // time; a view that already has a parent cannot be added again.
                rel_adview.removeAllViews();
                rel_adview.addView(adView);
            }
        });
        bannerAdRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerAdRequest);

        Intent intent = getIntent();
        if (intent.hasExtra("SOS")) {
            SOS_effect = intent.getStringExtra("SOS");
        }


        // Blinking needs both SOS "T" and a "repeat" extra, and repeat must be positive because
        // Timer.schedule rejects a period of zero or less. For example, with repeat 1000 the
        // screen goes black at 500 ms, comes back lit at 1500 ms, goes black at 2500 ms, and so
        // on.
        if (SOS_effect.equalsIgnoreCase("T")) {
            if (intent.hasExtra("repeat")) {
                repeat = intent.getIntExtra("repeat", 0);
                Log.v("repeatsecond", String.valueOf(repeat));
                timer.schedule(myTimerTask, delay, repeat);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any blinking, and restores the level and mode read in intialization before they
        // were forced to 255 and manual.
        if (timer != null) {
            timer.cancel();
        }
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, present_screen_brightness);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, present_screen_brightness_mode);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so other ids are ignored.
        if (v.getId()==R.id.im_back){
            onBackPressed();
        }
    }
    /**
     * run is called on the Timer's own thread; the view changes are posted to the UI thread
     * because views may only be changed there.
     */
    class MyTimerTask extends TimerTask {
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In the dark phase the back button and ad container appear, and in the lit
                    // phase they are hidden so that the whole screen gives light.
                    if (light_full) {
                        light_full = false;
                        main_layout.setBackgroundColor(getResources().getColor(R.color.black));
                        im_back.setVisibility(View.VISIBLE);
                        rel_adview.setVisibility(View.VISIBLE);
                    }else{
                        light_full = true;
                        main_layout.setBackgroundColor(Color. parseColor(str_selected_color));
                        im_back.setVisibility(View.GONE);
                        rel_adview.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * 获取当前亮度0-255
     */
    protected int getScreenBrightness() {
        // Returns 0 when the setting has no value.
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * 设置亮度0-255
     */
    public void setScreenBrightness(int brightness) {
        // Changes only this window's brightness, not the system setting; 0–255 is scaled to 0–1,
        // so 128 gives about 0.502.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.screenBrightness = brightness / 255.0f;
        getWindow().setAttributes(localLayoutParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the blinking; timer is null after this, so a second press skips it.
        if (timer != null) {
            timer.cancel();
            timer=null;
        }
        // The interstitial appears after the activity starts finishing, and only if its load has
        // already completed; otherwise nothing is shown.
        if (miInterstitialAd.isLoaded()) {
            miInterstitialAd.show();
        }
    }

}
