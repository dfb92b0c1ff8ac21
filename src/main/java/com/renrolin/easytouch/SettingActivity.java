/*
 * A settings menu with two entries that open the panel and display settings screens with a
 * slide-in animation, plus a back control. One ad request loads both an interstitial, which is
 * shown on each tap of a menu entry, and a banner that is made visible once it loads.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.animation.ActivityAnim;

public class SettingActivity extends Activity {
    public InterstitialAd interstitial;
    View.OnClickListener onClick ;

    {
        // The instance initializer runs during construction, so the listener already exists when
        // onCreate attaches it to the views.
        onClick = new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.bt_panel_setting_container:
                        // The interstitial is assigned in onCreate, and clicks are dispatched only
                        // after onCreate returns, so it is never null here.
                        interstitial.show();
                        startActivity(new Intent(SettingActivity.this, PanelSettingActivity.class));
                        ActivityAnim.slideIn(SettingActivity.this);
                        break;
                    case R.id.bt_display_setting_container:
                        interstitial.show();
                        startActivity(new Intent(SettingActivity.this, DisplaySettingActivity.class));
                        ActivityAnim.slideIn(SettingActivity.this);
                        break;
                    case R.id.setting_layout_back_container:
                        // Finishes first, then plays the slide-out animation for the closing
                        // screen.
                        finish();
                        ActivityAnim.slideOut(SettingActivity.this);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);


        RelativeLayout btPanelSetting = (RelativeLayout) findViewById(R.id.bt_panel_setting_container);
        btPanelSetting.setOnClickListener(onClick);
        RelativeLayout btDisplaySetting = (RelativeLayout) findViewById(R.id.bt_display_setting_container);
        btDisplaySetting.setOnClickListener(onClick);

        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.setting_layout_back_container);
        layBack.setOnClickListener(onClick);
        final AdRequest adRequest = new AdRequest.Builder().build();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.admob_full));
        // Load ad
        interstitial.loadAd(adRequest);

        final AdView adView = (AdView) findViewById(R.id.adsView1);
        // The request built above is reused for the banner, which becomes visible only once
        // onAdLoaded runs.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();

                Log.d("load success", "load success");

                adView.setVisibility(View.VISIBLE);

            }
        });
    }

}
