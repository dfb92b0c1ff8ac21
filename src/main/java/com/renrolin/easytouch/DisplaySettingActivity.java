/*
 * Settings screen for the display alpha, size and animation values kept in EasyTouchApplication.
 * onCreate reads the saved values and sets the controls from them, falling back to defaults where
 * nothing is saved. The listeners write each change back through mApp and then send ACTION_START
 * to EasyTouchService.
 */
package com.renrolin.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.service.EasyTouchService;

public class DisplaySettingActivity extends FragmentActivity {

	private EasyTouchApplication mApp;

	private SeekBar sbDisplayAlpha;
	private SeekBar sbDisplaySize;
	private SeekBar sbDisplaySpeed;
	private RadioGroup rgDisplayAnim;
	private RadioButton rbAnimSmooth;
	private RadioButton rbAnimNormal;
	private RadioButton rbAnimQuick;

	/**
	 * Size and alpha are written only in onStopTrackingTouch, so a drag saves once on release
	 * rather than at every progress step. The bar's progress value is stored unchanged.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			int id = seekBar.getId();

			switch (id) {
			case R.id.display_setting_seekbar_alpha: {
				int progress = seekBar.getProgress();
				mApp.setDisplayAlpha(progress);
				startServiceIfNeed();
			}
				break;
			case R.id.display_setting_seekbar_size: {
				int progress = seekBar.getProgress();
				mApp.setDisplaySize(progress);
				startServiceIfNeed();
			}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Radio buttons map to stored animation codes: smooth 1, normal 2, quick 3. Each change is
	 * saved at once and followed by a start request.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.display_setting_rb_anim_normal:
				rbAnimNormal.setChecked(true);
				mApp.setDisplayAnim(2);
				startServiceIfNeed();
				break;

			case R.id.display_setting_rb_anim_smooth:
				rbAnimSmooth.setChecked(true);
				mApp.setDisplayAnim(1);
				startServiceIfNeed();
				break;
			case R.id.display_setting_rb_anim_quick:
				rbAnimQuick.setChecked(true);
				mApp.setDisplayAnim(3);
				startServiceIfNeed();
				break;
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back container finishes the activity and plays the same slide-out as the system
			// back key.
			case R.id.display_setting_layout_back_container:
				finish();
				ActivityAnim.slideOut(DisplaySettingActivity.this);
				break;
			}
		}
	};

	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(this);
     }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.display_setting_activity_layout);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		final AdView adView = (AdView) findViewById(R.id.adsView3);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("load success", "load success");
				adView.setVisibility(View.VISIBLE);
			}
		});
		// Every listener writes through mApp, so it has to be set before they can fire; they are
		// attached only after this line.
		mApp = ((EasyTouchApplication) getApplicationContext());

		((RelativeLayout) findViewById(R.id.display_setting_layout_back_container))
				.setOnClickListener(onClickListener);

		rgDisplayAnim = (RadioGroup) findViewById(R.id.display_setting_rg_anim);
		rbAnimSmooth = (RadioButton) findViewById(R.id.display_setting_rb_anim_smooth);
		rbAnimNormal = (RadioButton) findViewById(R.id.display_setting_rb_anim_normal);
		rbAnimQuick = (RadioButton) findViewById(R.id.display_setting_rb_anim_quick);
		rgDisplayAnim.setOnCheckedChangeListener(onCheckedChangeListener);

		sbDisplaySize = (SeekBar) findViewById(R.id.display_setting_seekbar_size);
		sbDisplayAlpha = (SeekBar) findViewById(R.id.display_setting_seekbar_alpha);
		sbDisplaySpeed = (SeekBar) findViewById(R.id.display_setting_seekbar_speed);
		sbDisplaySize.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sbDisplayAlpha.setOnSeekBarChangeListener(onSeekBarChangeListener);

		int animId = mApp.getDisplayAnim();
		int size = mApp.getDisplaySize();
		int alpha = mApp.getDisplayAlpha();

		// -1 means no value has been saved yet
		if (animId == -1) {
			rbAnimNormal.setChecked(true);
		} else {
			// A saved code other than 1, 2 or 3 leaves no button checked by this code.
			switch (animId) {
			case 2:
				rbAnimNormal.setChecked(true);
				break;
			case 1:
				rbAnimSmooth.setChecked(true);
				break;
			case 3:
				rbAnimQuick.setChecked(true);
				break;
			}
		}
		// An unsaved size or alpha starts its bar at 50. setProgress does not call
		// onStopTrackingTouch, so filling the bars here writes nothing back.
		if (size == -1) {
			sbDisplaySize.setProgress(50);
		} else {
			sbDisplaySize.setProgress(size);
		}

		if (alpha == -1) {
			sbDisplayAlpha.setProgress(50);
		} else {
			sbDisplayAlpha.setProgress(alpha);
		}

	}

	/**
	 * Sends ACTION_START every time, without checking overlay permission or stopping the service
	 * first. How a running service treats a repeated start is left to EasyTouchService.
	 */
	public void startServiceIfNeed() {
		Intent startIntent = new Intent(DisplaySettingActivity.this,
				EasyTouchService.class);
		startIntent
				.setAction(EasyTouchService.ACTION_START);
		startService(startIntent);
	}

}
