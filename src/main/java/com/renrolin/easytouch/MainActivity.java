/*
 * Runs the main settings screen of a floating-touch overlay. Each menu row opens a settings
 * screen, a dialog, or a store, share or email intent, and most rows also log an analytics event;
 * the screen loads a banner ad and an interstitial ad. Turning the overlay on or off goes through
 * enableDisableServise, which sends start or stop intents to EasyTouchService and keeps the switch
 * and isStart in step. On Android M and later it first checks the draw-over-other-apps permission.
 * When that permission is missing, a dialog sends the user to system settings and sets
 * send_for_draw_permission, so onResume tries the start again when the user returns. The uninstall
 * paths first remove the device-administrator component if it is active, then open the system
 * delete screen.
 */
package com.renrolin.easytouch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.database.DatabaseManager;
import com.renrolin.datamodel.DialogSelectListener;
import com.renrolin.dialog.DeactiveDialog;
import com.renrolin.dialog.ExitDialog;
import com.renrolin.dialog.IconSelectDialog;
import com.renrolin.dialog.UninstallDialog;
import com.renrolin.service.EasyTouchDeviceAdminReceiver;
import com.renrolin.service.EasyTouchService;
import com.renrolin.themes.ThemesScreenMain;
import com.renrolin.utils.ApplicationConatans;

public class MainActivity extends AppCompatActivity {
	public static final int REQUEST_CODE = 65635;
	private String[] TextToSwitched = { "ENABLED","DISABLED"};
	private int curIndex;
	/**
	 * Public static and loaded in onCreate, so these stay null until this activity has been
	 * created; the popup builders read type_Roboto_Regular through the class name.
	 */
	public static Typeface type_Roboto_Bold;
	public static Typeface type_Roboto_Medium;
	public static Typeface type_Roboto_Regular;
	private ImageView im_menu;
	private TextView tv_enable,tv_background,tv_rate,tv_more,tv_advanced_settings,tv_icon,tv_delete,tv_display,tv_panel,tv_gestures;
	private RelativeLayout rl_panel,rl_display,rl_gestures,rl_advanced_settings,btSwitch;
	private Switch sitch_enable;
	/**
	 * Holds whether the last toggle started the service. Both the switch and its row pass it to
	 * enableDisableServise, so a tap on either one flips the state.
	 */
	private boolean isStart;
	/**
	 * Static and loaded once in onCreate. The settings button and uninstallApp each replace its
	 * listener with one that shows the ad from onAdLoaded.
	 */
	public static InterstitialAd interstitial;
	/**
	 * Holds the popup built by show_PopUpOptions. open and requestDrawOverlayPermission dismiss it
	 * when it is non-null, so the popup does not stay behind their dialogs.
	 */
	private Dialog customDialog;
	/**
	 * Set just before the user is sent to the overlay-permission settings, and read and cleared
	 * once in onResume so the start is retried only after that trip.
	 */
	private boolean send_for_draw_permission=false;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity is
	 * alive.
	 */
	public static Activity mainActivity_instance;
	/**
	 * Holds the last permission dialog so onNewIntent can tell whether one is already on screen
	 * before it opens another.
	 */
	AlertDialog alertDialog = null;

	/**
	 * True on Lollipop and later. Every navigation tap then posts its action with a 100 ms delay
	 * instead of running it at once, which lets the ripple backgrounds set in onCreate show before
	 * the next screen opens.
	 */
	public static boolean is_ripple_allowed;
	private Animation slide_in_left, slide_out_right,animation;
	private TextSwitcher textSwitcher;
	private EasyTouchApplication mApp;
	private DatabaseManager database;
	private FirebaseAnalytics mFirebaseAnalytics;
	public static boolean is_on_main_screen = false;

	/**
	 * Only logs. It is registered in onCreate and unregistered in onDestroy, and the two calls
	 * must stay paired.
	 */
	private final BroadcastReceiver mHandleBaseUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("BASECLASS","entered Broadcast");
		}
	};

	public MainActivity() {
		Log.v("entered", "click events");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		mainActivity_instance = MainActivity.this;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// onDestroy always unregisters this receiver, so removing this registration would make
		// that unregister call throw IllegalArgumentException.
		registerReceiver(mHandleBaseUpdate, new IntentFilter(ApplicationConatans.BASE_REFRESH));
		mApp = (EasyTouchApplication) getApplicationContext();
		database = new DatabaseManager(this);
		mApp.setLaunchTime();
		// The fonts must load before the setTypeface calls below and before any popup is built,
		// because those read these static fields.
		type_Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
		type_Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		type_Roboto_Regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		im_menu= (ImageView) findViewById(R.id.menu_right);
		tv_enable=(TextView)findViewById(R.id.tv_enable);
		tv_background=(TextView)findViewById(R.id.tv_background);
		tv_rate=(TextView)findViewById(R.id.tv_rate);
		tv_more=(TextView)findViewById(R.id.tv_more);
		tv_advanced_settings=(TextView)findViewById(R.id.tv_advanced_settings);
		tv_display=(TextView)findViewById(R.id.tv_display_settings);
		tv_panel=(TextView)findViewById(R.id.tv_panel_settings);
		tv_delete=(TextView)findViewById(R.id.tv_delete);
		tv_icon=(TextView)findViewById(R.id.tv_icon);
		tv_gestures=(TextView)findViewById(R.id.tv_gestures_settings);
		rl_panel=(RelativeLayout)findViewById(R.id.rl_panel_settings);
		rl_display=(RelativeLayout)findViewById(R.id.rl_display_settings);
		rl_gestures=(RelativeLayout)findViewById(R.id.rl_gestures_settings);
		rl_advanced_settings=(RelativeLayout)findViewById(R.id.rl_advanced_settings);
		sitch_enable=(Switch)findViewById(R.id.myswitch);
		btSwitch = (RelativeLayout) findViewById(R.id.main_activity_start_button);
		tv_enable.setTypeface(type_Roboto_Regular);
		tv_background.setTypeface(type_Roboto_Regular);
		tv_rate.setTypeface(type_Roboto_Regular);
		tv_advanced_settings.setTypeface(type_Roboto_Regular);
		tv_more.setTypeface(type_Roboto_Regular);
		tv_panel.setTypeface(type_Roboto_Regular);
		tv_display.setTypeface(type_Roboto_Regular);
		tv_delete.setTypeface(type_Roboto_Regular);
		tv_icon.setTypeface(type_Roboto_Regular);
		tv_gestures.setTypeface(type_Roboto_Regular);
		im_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {show_PopUpOptions();
			}
		});
		// Ripple drawables need API 21. Older devices keep their layout backgrounds, and the flag
		// set here also decides whether the click handlers delay their actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			is_ripple_allowed=true;
			((RelativeLayout)findViewById(R.id.main_activity_button_theme)).setBackground(getResources().getDrawable(R.drawable.ripple_green));
			((RelativeLayout)findViewById(R.id.main_activity_button_background)).setBackground(getResources().getDrawable(R.drawable.ripple_green));
			((RelativeLayout)findViewById(R.id.main_activity_button_settings)).setBackground(getResources().getDrawable(R.drawable.ripple_green));
			((RelativeLayout)findViewById(R.id.main_activity_button_rate)).setBackground(getResources().getDrawable(R.drawable.ripple_green));
			((RelativeLayout)findViewById(R.id.main_activity_button_more)).setBackground(getResources().getDrawable(R.drawable.ripple_green));
			((RelativeLayout)findViewById(R.id.main_activity_button_uninstall)).setBackground(getResources().getDrawable(R.drawable.ripple_green));
			rl_panel.setBackground(getResources().getDrawable(R.drawable.ripple_green));
			rl_advanced_settings.setBackground(getResources().getDrawable(R.drawable.ripple_green));
			rl_display.setBackground(getResources().getDrawable(R.drawable.ripple_green));
			rl_gestures.setBackground(getResources().getDrawable(R.drawable.ripple_green));
			btSwitch.setBackground(getResources().getDrawable(R.drawable.ripple_green));
			im_menu.setBackground(getResources().getDrawable(R.drawable.ripple_green));
		}else
			is_ripple_allowed=false;
		rl_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The panel and advanced-settings rows both tag their event with the gesture
				// "from" value; the display and gesture rows send an empty bundle.
				Bundle params = new Bundle();
				params.putString(getString(R.string.event_type_lable_from), getString(R.string.event_type_gesture));
				mFirebaseAnalytics.logEvent(getString(R.string.event_name_panel), params);
				if (is_ripple_allowed)
				{
					// The ripple case runs the same two calls as the else branch, posted 100 ms
					// later on the main looper.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
						@Override
						public void run() {
							startActivity(new Intent(MainActivity.this, PanelSettingActivity.class));
							ActivityAnim.slideIn(MainActivity.this);
						}
					}, 100);
				}else {
					startActivity(new Intent(MainActivity.this, PanelSettingActivity.class));
					ActivityAnim.slideIn(MainActivity.this);
				}
			}
		});
		rl_advanced_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params = new Bundle();
				params.putString(getString(R.string.event_type_lable_from), getString(R.string.event_type_gesture));
				mFirebaseAnalytics.logEvent(getString(R.string.event_name_more_settings), params);
				if (is_ripple_allowed)
				{
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
						@Override
						public void run() {
							startActivity(new Intent(MainActivity.this, AdvancedSettingsTouch.class));
							ActivityAnim.slideIn(MainActivity.this);
						}
					}, 100);
				}else {
					startActivity(new Intent(MainActivity.this, AdvancedSettingsTouch.class));
					ActivityAnim.slideIn(MainActivity.this);
				}
			}
		});
		rl_display.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params = new Bundle();
				mFirebaseAnalytics.logEvent(getString(R.string.event_name_display), params);
				Log.v("Analytcss"," end");
				if (is_ripple_allowed)
				{
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
						@Override
						public void run() {
							startActivity(new Intent(MainActivity.this, DisplaySettingActivity.class));
							ActivityAnim.slideIn(MainActivity.this);
						}
					}, 100);
				}else {
					startActivity(new Intent(MainActivity.this, DisplaySettingActivity.class));
					ActivityAnim.slideIn(MainActivity.this);
				}
			}
		});
		rl_gestures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params = new Bundle();
				mFirebaseAnalytics.logEvent(getString(R.string.event_name_gesture_settings), params);

				if (is_ripple_allowed)
				{
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
						@Override
						public void run() {
							startActivity(new Intent(MainActivity.this, ChatHeadGestureSelection.class));
							ActivityAnim.slideIn(MainActivity.this);
						}
					}, 100);
				}else {
					startActivity(new Intent(MainActivity.this, ChatHeadGestureSelection.class));
					ActivityAnim.slideIn(MainActivity.this);
				}}
		});
		// Tries to start at launch. With the permission granted (always true below M), the service
		// starts and the switch turns on. On M and later without the permission, the dialog
		// appears, the service is told to stop and the switch is cleared.
		enableDisableServise(false);
		// For example, with isStart false and the permission granted, a tap starts the service.
		// With isStart true, enableDisableServise falls through to the stop branch.
		btSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableDisableServise(isStart);
			}

		});
		sitch_enable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableDisableServise(isStart);
			}

		});
		((RelativeLayout)findViewById(R.id.main_activity_button_theme)).setOnClickListener(handleClickEvent);
		((RelativeLayout)findViewById(R.id.main_activity_button_background)).setOnClickListener(handleClickEvent);
		((RelativeLayout)findViewById(R.id.main_activity_button_settings)).setOnClickListener(handleClickEvent);
		((RelativeLayout)findViewById(R.id.main_activity_button_rate)).setOnClickListener(handleClickEvent);
		((RelativeLayout)findViewById(R.id.main_activity_button_more)).setOnClickListener(handleClickEvent);
		((RelativeLayout)findViewById(R.id.main_activity_button_uninstall)).setOnClickListener(handleClickEvent);
		// One request object is shared by the interstitial and the banner.
		AdRequest request = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_full));
		interstitial.loadAd(request);
		final AdView adView = (AdView) findViewById(R.id.adsView);
		adView.loadAd(request);
		// The banner is set to VISIBLE only from onAdLoaded, so a failed load leaves it with
		// whatever visibility the layout gives it.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("load success", "load success");
				adView.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Dispatches by view id for the six buttons registered in onCreate; any other id does nothing.
	 */
	View.OnClickListener handleClickEvent=new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {

			switch (clickedView.getId()) {
				case R.id.main_activity_button_theme:

					Bundle params = new Bundle();
					mFirebaseAnalytics.logEvent(getString(R.string.event_name_icons), params);
					if (is_ripple_allowed)
					{
						// Builds the icon dialog after the delay. When an icon index is chosen, it
						// is stored through mApp.setDisplayTheme and ACTION_START is sent again to
						// the running service.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //open the icon dialog after 100 milliseconds
							@Override
							public void run() {
								IconSelectDialog iconSelectDialog;
								// Uses the Holo no-action-bar dialog theme on Honeycomb and later;
								// 0 passes no explicit theme on older versions.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									iconSelectDialog = new IconSelectDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
								} else {
									iconSelectDialog = new IconSelectDialog(MainActivity.this, 0);
								}
								iconSelectDialog.setDialogSelectListener(new DialogSelectListener() {
									@Override
									public void onSelected(int i) {
										Log.v("setDisplayTheme","i value"+i);
										mApp.setDisplayTheme(i);
										startService();
									}
								});
							}
						}, 100);
					}else {
						IconSelectDialog iconSelectDialog;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							iconSelectDialog = new IconSelectDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
						} else {
							iconSelectDialog = new IconSelectDialog(MainActivity.this, 0);
						}
						iconSelectDialog.setDialogSelectListener(new DialogSelectListener() {
							@Override
							public void onSelected(int i) {
								Log.v("setDisplayTheme","i value"+i);
								mApp.setDisplayTheme(i);
								startService();
							}
						});
					}
					break;

				case R.id.main_activity_button_background:

					Bundle params_background = new Bundle();
					// Logs the themes event before any delay, so it is recorded even though the
					// screen opens 100 ms later.
					mFirebaseAnalytics.logEvent(getString(R.string.event_name_themes), params_background);
					if (is_ripple_allowed)
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
							@Override
							public void run() {
								Intent myIntent = new Intent(MainActivity.this, ThemesScreenMain.class);
								startActivity(myIntent);
								ActivityAnim.slideIn(MainActivity.this);
							}
						}, 100);
					}else {
						Intent myIntent = new Intent(MainActivity.this, ThemesScreenMain.class);
						startActivity(myIntent);
						ActivityAnim.slideIn(MainActivity.this);
					}
					break;

				case R.id.main_activity_button_more:
					// Opens a store search through a market: URI with ACTION_VIEW; the slide-in
					// animation runs after startActivity, as it does for the activity launches.
					if (is_ripple_allowed)
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
							@Override
							public void run() {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://search?q=pub:Example Publisher"));
								startActivity(intent);
								ActivityAnim.slideIn(MainActivity.this);
							}
						}, 100);
					}else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://search?q=pub:Example Publisher"));
						startActivity(intent);
						ActivityAnim.slideIn(MainActivity.this);
					}
					break;

				case R.id.main_activity_button_settings:
					// Replaces any earlier listener on the shared interstitial. The ad is shown
					// only from onAdLoaded, while the settings screen opens either way.
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							interstitial.show();
						}
					});
					if (is_ripple_allowed)
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
							@Override
							public void run() {
								Intent setting=new Intent(MainActivity.this, SettingActivity.class);
								startActivity(setting);
								ActivityAnim.slideIn(MainActivity.this);
							}
						}, 100);
					}else {
						Intent setting=new Intent(MainActivity.this, SettingActivity.class);
						startActivity(setting);
						ActivityAnim.slideIn(MainActivity.this);

					}
					break;
				case R.id.main_activity_button_rate:
					if (is_ripple_allowed)
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {    //start the activity after 100 milliseconds
							@Override
							public void run() {
								// Stores "F" as the rating value. onBackPressed shows ExitDialog
								// only when the value is "T", so after this, back simply finishes.
								database.updateRating("F");
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evbelor.assistive.touch"));
								startActivity(intent);
								ActivityAnim.slideIn(MainActivity.this);
								Toast.makeText(MainActivity.this, "Thanks for your rating and comment :)", Toast.LENGTH_LONG).show();
							}
						}, 100);
					}else {
						database.updateRating("F");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evbelor.assistive.touch"));
						startActivity(intent);
						ActivityAnim.slideIn(MainActivity.this);
						Toast.makeText(MainActivity.this, "Thanks for your rating and comment :)", Toast.LENGTH_LONG).show();
					}
					break;
				// Opens DeactiveDialog, using the same theme choice as the icon dialog; this
				// button has no analytics event and no delay.
				case R.id.main_activity_button_uninstall:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new DeactiveDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
					} else {
						new DeactiveDialog(MainActivity.this, 0);
					}
					break;

			}
		}
	};
	/**
	 * Takes three paths. If not running and the permission is granted, the service starts and the
	 * switch and isStart are set. If the permission is missing on M or later, the request dialog
	 * and a toast appear and the state is reset. Otherwise, which means running or below M, the
	 * service is stopped and the state reset. For example, isRunning=true with the permission
	 * granted takes the last branch.
	 */
	private void enableDisableServise(boolean isRunning) {
		if (!isRunning&&checkIsDrawOverlayEnabled()) {
			startService();
			sitch_enable.setChecked(true);
			isStart = true;
			return;
		}
		else if(!checkIsDrawOverlayEnabled()&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			requestDrawOverlayPermission();
			Toast.makeText(MainActivity.this, getResources().getString(R.string.draw_overly_toast), Toast.LENGTH_LONG).show();
			// Sends a stop even when the service may not be running, so the switch and the service
			// state agree after a refused permission.
			stopService();
			disableViews();
		}
		else{
			stopService();
			disableViews();
		}
	}
	/**
	 * Clears the switch and isStart together; the next toggle call then takes the start path.
	 */
	private void disableViews(){

		sitch_enable.setChecked(false);
		isStart=false;
	}
	/**
	 * Below M the overlay permission comes with installation, so this returns true. From M it
	 * reflects Settings.canDrawOverlays.
	 */
	private boolean checkIsDrawOverlayEnabled(){
		boolean value=true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (!Settings.canDrawOverlays(MainActivity.this)) {
				value = false;
			}
			else
			{
				value=true;
			}
		}
		return value;
	}

	private boolean isWriteSettingsOn(){
		boolean value=true;
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(!Settings.System.canWrite(MainActivity.this)){
				value=false;
			}
			else{
				value=true;
			}
		}else if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED){
			value=false;
		}
		return value;
	}
	/**
	 * Calls the Context startService(Intent) overload. Both this method and stopService send an
	 * intent to EasyTouchService, which tells the two apart only by the action string.
	 */
	public void startService() {
		Intent startIntent = new Intent(this, EasyTouchService.class);
		startIntent.setAction(EasyTouchService.ACTION_START);
		startService(startIntent);
	}

	public void stopService() {
		Intent stopIntent = new Intent(this, EasyTouchService.class);
		stopIntent.setAction(EasyTouchService.ACTION_STOP);
		// Stopping is also sent with startService, carrying ACTION_STOP, so the service receives
		// the request through its start path.
		startService(stopIntent);
	}
	private ComponentName componentName;
	private DevicePolicyManager devicePolicyManager;

	/**
	 * If the admin component is active, this only removes it and opens no delete screen. open
	 * removes the admin first and calls this 300 ms later, so in that flow the delete branch is
	 * expected.
	 */
	public void uninstallApp() {
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		componentName = new ComponentName(this, EasyTouchDeviceAdminReceiver.class);
		if (devicePolicyManager.isAdminActive(componentName)) {
			devicePolicyManager.removeActiveAdmin(componentName);
		} else {
			// The interstitial's listener is set before the system delete screen is launched, so
			// the ad is shown only if its load completes afterwards.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					interstitial.show();
				}
			});
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.parse("package:" + this.getPackageName()));
			startActivity(intent);
		}
	}
	/**
	 * Removes the admin component without checking whether it is active, shows a toast, and then
	 * opens UninstallDialog with the same theme rule as the other dialogs.
	 */
	public void deactiveApp() {
		ComponentName componentName = new ComponentName(this, EasyTouchDeviceAdminReceiver.class);
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mDPM.removeActiveAdmin(componentName);
		Toast.makeText(MainActivity.this, "Lock screen has been disabled", Toast.LENGTH_LONG).show();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new com.renrolin.dialog.UninstallDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
		} else {
			new com.renrolin.dialog.UninstallDialog(MainActivity.this, 0);
		}

	}
	@Override
	public void onBackPressed()
	{
		// A stored rating of "T" routes back to ExitDialog. Any other value, including the "F" set
		// by the rate button, just finishes the activity.
		if (database.getRating().equalsIgnoreCase("T"))
		{
			new ExitDialog(this);}
		else
		{
			finish();}
	}
	/**
	 * Builds the overflow popup and shows it at the top-right. Any exception while building it is
	 * swallowed, so the popup simply does not appear.
	 */
	private void show_PopUpOptions()
	{
		try{
			Rect displayRectangle = new Rect();Window window =getWindow();window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
			customDialog = new Dialog(this);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			customDialog.setCancelable(true);
			Window window1 = customDialog.getWindow();WindowManager.LayoutParams wlp = window1.getAttributes();
			// With gravity TOP|RIGHT, y=65 pushes the popup 65 pixels down from the top edge.
			// Clearing FLAG_DIM_BEHIND leaves the screen behind it undimmed.
			wlp.gravity = (Gravity.TOP | Gravity.RIGHT);wlp.y = 65;wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;window1.setAttributes(wlp);
			final LayoutInflater inflater = LayoutInflater.from( this);
			View customView = inflater.inflate(R.layout.pop_up_edit_businessdetails, null);
			LinearLayout layout_bg=(LinearLayout)customView.findViewById(R.id.layout);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 20-pixel right margin keeps the popup's content away from the screen edge.
			layoutparam.setMargins(0, 0, 20, 0);
			layout_bg.setLayoutParams(layoutparam);
			final TextView setting=(TextView)customView.findViewById(R.id.item_edit_business_logo);
			final TextView rate=(TextView)customView.findViewById(R.id.item_edit_cover_photo);
			final TextView moreapp=(TextView)customView.findViewById(R.id.item_edit_business_name);
			if (is_ripple_allowed)
			{
				setting.setBackground(getResources().getDrawable(R.drawable.ripple_green));
				rate.setBackground(getResources().getDrawable(R.drawable.ripple_green));
				moreapp.setBackground(getResources().getDrawable(R.drawable.ripple_green));
			}
			// The three items map to indexes 0, 1 and 2, which popupClicks turns into email, share
			// and uninstall.
			setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {

					popupClicksDelayDesicion(0);


				}
			});
			rate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {popupClicksDelayDesicion(1);
				}
			});
			moreapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {popupClicksDelayDesicion(2);
				}
			});
			View view1 = (View) customView.findViewById(R.id.view1);
			View view2 = (View) customView.findViewById(R.id.view2);
			rate.setTypeface(MainActivity.type_Roboto_Regular);
			moreapp.setTypeface(MainActivity.type_Roboto_Regular);
			setting.setTypeface(MainActivity.type_Roboto_Regular);
			customDialog.setContentView(customView);
			customDialog.show();
		}catch(Exception e){}

	}

	/**
	 * Builds a mailto URI whose subject comes from resources and whose body holds the app name and
	 * versionName, then offers a chooser of mail apps.
	 */
	private void SendEmail() {
		//Send Email
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		PackageInfo pInfo =null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		// The subject and body are appended to the URI without encoding; only the address goes
		// through Uri.encode.
		String uriText = "mailto:" + Uri.encode("support@mail.example") +
				"?subject=" + getResources().getString(R.string.email_subject) +
				"&body=" + "\n\n\nApp name : " + getResources().getString(R.string.app_name) +"\nApp version : "+version;
		Uri uri = Uri.parse(uriText);

		emailIntent.setData(uri);
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));


	}

	/**
	 * Uses the same 100 ms ripple delay as the main buttons before running the popup action.
	 */
	private void popupClicksDelayDesicion(final int index)
	{
		if (is_ripple_allowed)
		{
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					popupClicks(index);
				}
			}, 100);
		}else
			popupClicks(index);
	}
	/**
	 * Index 0 sends email, 1 shares a plain-text link and 2 runs open; any other index does
	 * nothing.
	 */
	private void popupClicks(int index)
	{
		switch(index) {
			case 0:{
				SendEmail();
			}
			break;
			case 1:
				// A plain ACTION_SEND with no chooser, so the system decides how to present the
				// share targets.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Assistive Touch is a useful app to protect hardware buttons and speed booster : https://play.google.com/store/apps/details?id=com.evbelor.assistive.touch&hl=en");
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
				break;
			case 2:
				open();
				break;
		}
	}

	private void showPermissionUninstall()
	{
		try{
			Rect displayRectangle = new Rect();Window window =getWindow();window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
			customDialog = new Dialog(this);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			customDialog.setCancelable(true);
			Window window1 = customDialog.getWindow();WindowManager.LayoutParams wlp = window1.getAttributes();
			wlp.gravity = (Gravity.TOP | Gravity.RIGHT);wlp.y = 65;wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;window1.setAttributes(wlp);
			final LayoutInflater inflater = LayoutInflater.from( this);
			View customView = inflater.inflate(R.layout.pop_up_edit_businessdetails, null);
			LinearLayout layout_bg=(LinearLayout)customView.findViewById(R.id.layout);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparam.setMargins(0, 0, 20, 0);
			layout_bg.setLayoutParams(layoutparam);
			final TextView setting=(TextView)customView.findViewById(R.id.item_edit_business_logo);
			final TextView rate=(TextView)customView.findViewById(R.id.item_edit_cover_photo);
			final TextView moreapp=(TextView)customView.findViewById(R.id.item_edit_business_name);
			if (is_ripple_allowed)
			{
				setting.setBackground(getResources().getDrawable(R.drawable.ripple_green));
				rate.setBackground(getResources().getDrawable(R.drawable.ripple_green));
				moreapp.setBackground(getResources().getDrawable(R.drawable.ripple_green));
			}
			setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					popupClicksDelayDesicion(0);

				}
			});
			rate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {popupClicksDelayDesicion(1);
				}
			});
			moreapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {popupClicksDelayDesicion(2);
				}
			});
			View view1 = (View) customView.findViewById(R.id.view1);
			View view2 = (View) customView.findViewById(R.id.view2);
			rate.setTypeface(MainActivity.type_Roboto_Regular);
			moreapp.setTypeface(MainActivity.type_Roboto_Regular);
			setting.setTypeface(MainActivity.type_Roboto_Regular);
			customDialog.setContentView(customView);
			customDialog.show();
		}catch(Exception e){}

	}

	/**
	 * If the admin component is active, this asks for confirmation first. Yes removes the admin,
	 * dismisses both dialogs and calls uninstallApp 300 ms later, while No only dismisses them. If
	 * the admin is not active, the popup is dismissed and uninstallApp runs at once.
	 */
	public void open(){
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		componentName = new ComponentName(this,EasyTouchDeviceAdminReceiver.class);
		if (devicePolicyManager.isAdminActive(componentName)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("To uninstall you should deactivate Device Administrator permission.");
			builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					devicePolicyManager.removeActiveAdmin(componentName);
					if (dialog!=null)
					{
						dialog.dismiss();
					}
					if (customDialog!=null) {
						customDialog.dismiss();
					}
					// uninstallApp checks isAdminActive again, so it runs after a delay rather
					// than right after removeActiveAdmin.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							uninstallApp();
						}
					}, 300);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(customDialog!=null)
					{customDialog.dismiss();}
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {if(customDialog!=null)
			customDialog.dismiss();
			uninstallApp();
		}
	}

	//this method is called when the user has not allowed the draw overlay permission
	//and tries to start the service again from the MainActivity, so the permission is asked for again
	public void requestDrawOverlayPermission()
	{
		// The switch is cleared first, so it stays off whichever button the user picks.
		sitch_enable.setChecked(false);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		componentName = new ComponentName(this,EasyTouchDeviceAdminReceiver.class);
		if(customDialog!=null) {
			customDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("To start Assistive touch you should activate DrawOverOtherApps permission.");
		// The flag is set before each settings launch so onResume retries the start. If the
		// overlay-permission screen cannot be opened, the app-details screen is tried next. If
		// that also fails, the flag is cleared so onResume only re-checks the permission.
		builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialog!=null)
				{
					dialog.dismiss();
				}
				try {
					send_for_draw_permission=true;
					// Launching from the application context needs FLAG_ACTIVITY_NEW_TASK, because
					// it is not an Activity context.
					getApplicationContext().startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}catch (Exception e)
				{
					e.printStackTrace();
					try {
						send_for_draw_permission=true;
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}catch (Exception e1)
					{
						send_for_draw_permission=false;
						e1.printStackTrace();

					}
				}
			}
		});
		// Leaves send_for_draw_permission unset, so the next onResume takes the permission-check
		// branch and keeps the service stopped.
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){

				dialog.dismiss();
				sitch_enable.setChecked(false);
			}
		});
		// Kept in the field so onNewIntent can see whether this dialog is still showing.
		alertDialog = builder.create();
		alertDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This writes the application object's flag, not the static field of this class. onStart
		// and onResume set it, and onStop and onDestroy clear it.
		mApp.is_on_main_screen=true;
		// The flag is cleared before the retry. enableDisableServise may open the dialog again,
		// and only its Yes button sets the flag anew. Without the permission, the else branch
		// stops the service and resets the switch.
		if (send_for_draw_permission)
		{
			send_for_draw_permission=false;
			enableDisableServise(false);
		}
		else if(!checkIsDrawOverlayEnabled()) {
			stopService();
			disableViews();
		}
	}

	@Override
	protected void onStop() {
		mApp.is_on_main_screen=false;
		super.onStop();
	}
	@Override
	protected void onStart() {
		mApp.is_on_main_screen=true;
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference so it does not point at a destroyed activity.
		mainActivity_instance=null;
		mApp.is_on_main_screen=false;
		// Pairs with the registration in onCreate; the receiver field is final and set at
		// construction.
		if (mHandleBaseUpdate!=null)
		unregisterReceiver(mHandleBaseUpdate);
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

			// Opens the permission dialog when the intent's "excetion" extra equals "raise",
			// ignoring case. If an earlier dialog exists and is still showing, nothing happens, so
			// two dialogs are not stacked.
			if(alertDialog!=null)
			{if(!alertDialog.isShowing()&&intent.hasExtra("excetion")&&intent.getStringExtra("excetion").equalsIgnoreCase("raise"))requestDrawOverlayPermission();}
			else{if(intent.hasExtra("excetion")&&intent.getStringExtra("excetion").equalsIgnoreCase("raise"))requestDrawOverlayPermission();}
	}
}
