/*
 * Lets the user choose what each of three gestures on the floating button does: single tap, double
 * tap and long press. Tapping a row sets click_pos and builds a SelectActionDialog. The position
 * chosen in that dialog indexes the filtered selectableActions list, and the choice is stored
 * through EasyTouchApplication before updateFileds refreshes the labels. A broadcast can instead
 * name an installed shortcut provider by index; that provider is launched for a result, and
 * applyShortcutResult turns the result into a shortcut ActionItem for the gesture in click_pos.
 * Each label refresh stops EasyTouchService and starts it again.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.constant.ACTION;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.dialog.SelectActionDialog;
import com.renrolin.service.EasyTouchService;
import com.renrolin.utils.AppUtils;
import com.renrolin.utils.ApplicationConatans;
import com.renrolin.utils.SharedPreferencesStorage;

import java.util.ArrayList;

public class ChatHeadGestureSelection extends Activity implements
		View.OnClickListener {

	private TextView tv_single_tap, tv_double_tap, tv_long_click;
	private TextView tv_back;
	private TextView tv_single_tap_feature, tv_double_tap_feature,
			tv_long_click_feature;
	/**
	 * Application instance that holds the gesture actions, shortcut flags and shortcut items this
	 * screen reads and writes. It is assigned in intializing, so every method that touches it
	 * relies on onCreate having run.
	 */
	private EasyTouchApplication mApp;
	private LinearLayout ll_back;
	private RelativeLayout rl_single_tap, rl_double_tap, rl_long_click;
	/**
	 * Being static, it is replaced with a freshly loaded typeface each time an instance
	 * initialises, and it outlives any single activity.
	 */
	public static Typeface type_Roboto_Regular;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Actions offered in the dialog: ACTION.getActionList() minus six indices. A dialog position
	 * indexes this list, not the full action list.
	 */
	ArrayList selectableActions = new ArrayList<>();
	private ArrayList actionList;
	private RelativeLayout rl_ads;
	private GridView gvAction;
	private ActionItem actionItem_shortcut_selected;
	/**
	 * Index into mApp.array_shortcuts of the provider most recently launched by the broadcast
	 * receiver.
	 */
	int pos_intial_intent_shortcut;

	/**
	 * Gesture being edited: 0 is single tap, 1 is double tap, 2 is long press, and -1 means no row
	 * has been tapped yet. Dialog choices and shortcut results that arrive while it is -1 are not
	 * applied.
	 */
	int click_pos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_selection_chat_head);
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Registered here and unregistered in onDestroy, so shortcut broadcasts are handled only
		// while this activity exists.
		registerReceiver(mHandleShortcutUpdateGestures,
				new IntentFilter(ApplicationConatans.SHORT_CUT_LIST_UPDATE_GESTURES));
		// The banner is made visible only in onAdLoaded, so a failed load leaves the layout's own
		// visibility in place.
		final AdView adView = (AdView) findViewById(R.id.adsView3);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("load success", "load success");
				adView.setVisibility(View.VISIBLE);
			}
		});
		intializing();
	}

	private void intializing() {
		
		mApp = (EasyTouchApplication) getApplicationContext();
		// Reloads the stored gesture configuration before updateFileds reads it further down.
		mApp.loadDataList();
		// Cleared first so that a repeated call does not duplicate entries.
		selectableActions.clear();
		// The skipped indices depend on the SDK level: 0, 3, 5, 21, 22 and 26 from Lollipop on,
		// and 0, 3, 5, 20, 21 and 25 before it. Example on Lollipop: original indices 1, 2, 4 and
		// 6 become positions 0, 1, 2 and 3, so dialog position 3 selects original index 6.
		for (int i = 0; i < ACTION.getActionList().size(); i++) 
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{ 
				if(!(i == 0 || i == 3 || i == 5 || i == 26 || i == 21 ||i == 22 ))
				{
					selectableActions.add(ACTION.getActionList().get(i));
				
				}
			}
			else
			{
				if(!(i == 0 || i == 3 || i == 5 || i == 25 || i == 20 ||i == 21 ))
				{
					selectableActions.add(ACTION.getActionList().get(i));
				
				}
				
			}
			
		}
		
		type_Roboto_Regular = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		tv_single_tap = (TextView) findViewById(R.id.tv_single_tap);
		tv_double_tap = (TextView) findViewById(R.id.tv_double_tap);
		tv_long_click = (TextView) findViewById(R.id.tv_long_click);
		tv_back = (TextView) findViewById(R.id.tvTitle2);

		tv_single_tap_feature = (TextView) findViewById(R.id.tv_single_tap_feature);
		tv_double_tap_feature = (TextView) findViewById(R.id.tv_double_tap_feature);
		tv_long_click_feature = (TextView) findViewById(R.id.tv_long_click_feature);

		rl_single_tap = (RelativeLayout) findViewById(R.id.rl_single_tap);
		rl_double_tap = (RelativeLayout) findViewById(R.id.rl_double_tap);
		rl_long_click = (RelativeLayout) findViewById(R.id.rl_long_click);
		ll_back = (LinearLayout) findViewById(R.id.back);

		rl_single_tap.setOnClickListener(this);
		rl_double_tap.setOnClickListener(this);
		rl_long_click.setOnClickListener(this);
		ll_back.setOnClickListener(this);

		tv_single_tap.setTypeface(type_Roboto_Regular);

		tv_double_tap.setTypeface(type_Roboto_Regular);
		tv_long_click.setTypeface(type_Roboto_Regular);

		tv_single_tap_feature.setTypeface(type_Roboto_Regular);
		tv_double_tap_feature.setTypeface(type_Roboto_Regular);
		tv_long_click_feature.setTypeface(type_Roboto_Regular);
		tv_back.setTypeface(type_Roboto_Regular);
		// Fills the three feature labels from mApp. Through startService it also restarts the
		// service every time the screen is set up.
		updateFileds();

		// Ripple backgrounds are applied only from Lollipop; older devices keep the backgrounds
		// from the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rl_single_tap.setBackground(getResources().getDrawable(
					R.drawable.ripple_green));
			rl_double_tap.setBackground(getResources().getDrawable(
					R.drawable.ripple_green));
			rl_long_click.setBackground(getResources().getDrawable(
					R.drawable.ripple_green));
			tv_back.setBackground(getResources().getDrawable(
					R.drawable.ripple_green));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each row logs its analytics event, then sets click_pos and builds the dialog. From
		// Lollipop on, where the rows have ripple backgrounds, this is posted 100 ms later on the
		// main looper; on older versions it runs at once.
		case R.id.rl_single_tap:
			Bundle bundle = new Bundle();
			mFirebaseAnalytics.logEvent(getString(R.string.event_name_gesture_settings_single),
					bundle);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				new Handler(Looper.getMainLooper())
						.postDelayed(new Runnable() {
							@Override
							public void run() {
								click_pos = 0;
								call_options_popup();
							}
						}, 100L);
			} else {
				click_pos = 0;
				call_options_popup();
			}
			break;

		case R.id.rl_double_tap:
			bundle = new Bundle();
			mFirebaseAnalytics.logEvent(getString(R.string.event_name_gesture_settings_double),
					bundle);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				new Handler(Looper.getMainLooper())
						.postDelayed(new Runnable() {
							@Override
							public void run() {

								click_pos = 1;
								call_options_popup();
							}
						}, 100L);

			} else {
				click_pos = 1;
				call_options_popup();
			}

			break;

		case R.id.rl_long_click:
			bundle = new Bundle();
			mFirebaseAnalytics.logEvent(getString(R.string.event_name_gesture_settings_long),
					bundle);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				new Handler(Looper.getMainLooper())
						.postDelayed(new Runnable() {
							@Override
							public void run() {

								click_pos = 2;
								call_options_popup();
							}
						}, 100L);
			}

			else {
				click_pos = 2;
				call_options_popup();
			}
			break;
		// Back follows the same 100 ms rule as the rows before leaving through onBackPressed.
		case R.id.back:

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				new Handler(Looper.getMainLooper())
						.postDelayed(new Runnable() {
							@Override
							public void run() {
								onBackPressed();
							}
						}, 100L);
			} else {
				onBackPressed();
			}

			break;

		}

	}

	/**
	 * Builds the action dialog and attaches the selection handler. The handler reads click_pos
	 * when a position is chosen, not when the dialog is built, so click_pos must already hold the
	 * gesture.
	 */
	private void call_options_popup() {

		SelectActionDialog selectActionDialog = new SelectActionDialog(
				ChatHeadGestureSelection.this, true);

		selectActionDialog
				.setOnActionSelected(new SelectActionDialog.OnActionSelected() {
					@Override
					public void onActionSelected(int position) {
						// Picking a plain action clears that gesture's shortcut flag both in
						// memory and in SharedPreferences, so updateFileds shows the action label
						// instead of a shortcut name. Example: click_pos 1 with position 3 clears
						// isDoubleClickShortCut and stores the action of selectableActions.get(3)
						// for double tap.
						if (click_pos != -1) {
							Log.v("afetr_eneterd",
									" "
											+ ((ActionItem) selectableActions
													.get(position)).getAction());
							if (click_pos == 0) {
								mApp.isSingleClickShortCut = false;
								SharedPreferencesStorage
										.setIsSinleGestiresShortcut(
												ChatHeadGestureSelection.this,
												false);
							} else if (click_pos == 1) {
								mApp.isDoubleClickShortCut = false;
								SharedPreferencesStorage
										.setIsDoubleGestiresShortcut(
												ChatHeadGestureSelection.this,
												false);
							} else if (click_pos == 2) {
								mApp.isLongClickShortCut = false;
								SharedPreferencesStorage
										.setIsLongGestiresShortcut(
												ChatHeadGestureSelection.this,
												false);
							}

							mApp.setGestures(click_pos,
									((ActionItem) selectableActions.get(position))
											.getAction());
							updateFileds();
							startService();

						}

					}
				});

	}

	/**
	 * Handles the shortcut creation that the receiver starts with request code 1; requestCode
	 * itself is not compared. A cancelled result or a null Intent leaves the gestures unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle extra = data.getExtras();
				applyShortcutResult(extra);
			}

		}
	}

	/**
	 * Receives an index in the string extra shorcut_selected and checks it against
	 * mApp.array_shortcuts. It then asks the provider at that index to create a shortcut, and the
	 * answer comes back through onActivityResult.
	 */
	private BroadcastReceiver mHandleShortcutUpdateGestures = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.hasExtra("shorcut_selected")) {
					if (intent.getStringExtra("shorcut_selected") != null) {

						String shorcut_selected = intent
								.getStringExtra("shorcut_selected");
						int position;
						// Non-numeric text ends handling without any effect. Surrounding
						// whitespace is trimmed first, so " 2 " parses as 2.
						try {
							position = Integer.parseInt(shorcut_selected.trim());
						} catch (NumberFormatException e) {
							return;
						}
						// Rejects a missing list or an index outside 0..size-1 (for example 5 when
						// there are four shortcuts) before any get call could throw.
						if (mApp == null || mApp.array_shortcuts == null
								|| position < 0
								|| position >= mApp.array_shortcuts.size()) {
							return;
						}
						pos_intial_intent_shortcut = position;

						Intent shortcutIntent = new Intent(
								Intent.ACTION_CREATE_SHORTCUT);

						// str_package and str_info supply the package and class name of the
						// component that is to answer ACTION_CREATE_SHORTCUT.
						shortcutIntent
								.setClassName(
										mApp.array_shortcuts
												.get(pos_intial_intent_shortcut).str_package,
										mApp.array_shortcuts
												.get(pos_intial_intent_shortcut).str_info);
						startActivityForResult(shortcutIntent, 1);
					}
				}

			}

		}
	};

	/**
	 * Reads the shortcut extras by copying the result Bundle into a fresh Intent. A missing or
	 * blank name becomes "Shortcut" and a missing icon stays null. The shortcut Intent is turned
	 * into a string by getDataIntentString before everything is wrapped in an ActionItem.
	 */
	private void applyShortcutResult(Bundle extra) {

		Intent shortcutData = new Intent();
		shortcutData.putExtras(extra);

		String shortcutName = shortcutData
				.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Bitmap icon = shortcutData
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		String stringIcon = icon != null ? AppUtils.bitMapToString(icon) : null;
		Intent shortcutIntent = shortcutData
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		if (shortcutName == null || shortcutName.trim().length() <= 0)
			shortcutName = "Shortcut";

		String str_uri = EasyTouchApplication
				.getDataIntentString(shortcutIntent);

		// 2020 marks a shortcut action
		actionItem_shortcut_selected = new ActionItem(2020,
				true, shortcutName, stringIcon, str_uri);
		// The shortcut is stored for the gesture currently in click_pos. With -1, the built item
		// is kept in actionItem_shortcut_selected but assigned to no gesture.
		if (click_pos != -1) {
			mApp.setGesturesShortCuts(click_pos, actionItem_shortcut_selected);
			updateFileds();

		}
	}

	/**
	 * For each gesture, a set shortcut flag shows the stored shortcut's name; otherwise
	 * display_feature maps the stored action code to a label. The method ends by restarting the
	 * service, so every caller also triggers that restart.
	 */
	private void updateFileds() {

		if (mApp.isSingleClickShortCut) {
			displayShortcutFeature(0, tv_single_tap_feature);
		} else {
			display_feature(mApp.mSingleTap, tv_single_tap_feature);
		}

		if (mApp.isDoubleClickShortCut) {
			displayShortcutFeature(1, tv_double_tap_feature);
		} else {
			display_feature(mApp.mDoubleTap, tv_double_tap_feature);
		}

		if (mApp.isLongClickShortCut) {
			displayShortcutFeature(2, tv_long_click_feature);
		} else {
			display_feature(mApp.mLongClick, tv_long_click_feature);
		}
		startService();

	}

	/**
	 * Overlay permission is checked only from Android M; earlier versions count as allowed.
	 */
	private boolean checkIsDrawOverlayEnabled() {
		boolean isEnabled = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			isEnabled = Settings.canDrawOverlays(this);
		}
		return isEnabled;
	}

	/**
	 * Maps an action code to its label. Codes 1001 and 1011 share the settings label, and 1003 and
	 * 1014 share the favourites label. Codes 1013, 2000 and any unlisted code leave the TextView's
	 * current text as it is.
	 */
	private void display_feature(int action, TextView action_text) {
		switch (action) {
		case 1003: // ll_favourite
			action_text.setText(getResources().getText(R.string.favor_lable));
			break;

		case 1004:// ll_location
			action_text.setText(getResources().getText(R.string.location_lable));
			break;

		case 1005:// ll_wifi
			action_text.setText(getResources().getText(R.string.wi_Fi_lable));
			break;

		case 1006:// ll_airplane
			action_text.setText(getResources().getText(R.string.airplane_lable));
			break;

		case 1008:// ll_rotate
			action_text.setText(getResources().getText(
					R.string.auto_rotate_lable));
			break;

		case 1010:// ll_flashlight
			action_text.setText(getResources().getText(
					R.string.flashlight_lable));
			break;

		case 1007:// ll_bluetooth
			action_text.setText(getResources().getText(
					R.string.bluetooth_lable));
			break;
		case 1024:// ll_mobile_data
			action_text.setText(getResources().getText(
					R.string.mobile_data_lable));
			break;
		case 1019:// ll_camera
			action_text.setText(getResources().getText(R.string.camera_lable));
			break;

		case 1015:// ll_volume_up
			action_text.setText(getResources().getText(R.string.volume_up_lable));
			break;

		case 1016:// ll_volume_down
			action_text.setText(getResources().getText(
					R.string.volume_Down_lable));
			break;

		case 1022:// ll_power_off
			action_text.setText(getResources().getText(
					R.string.power_Off_lable));
			break;
		case 1021:// ll_screen_shot
			action_text.setText(getResources().getText(
					R.string.screenshot_lable));
			break;

		case 1017:// ll_notfication
			action_text.setText(getResources().getText(
					R.string.notification_Expand_lable));
			break;

		case 1025:// ll_contact
			action_text.setText(getResources().getText(R.string.contacts_lable));
			break;

		case 1009:
			action_text.setText(getResources().getText(
					R.string.phone_Boost_lable));
			break;
		case 1002:
			action_text.setText(getResources().getText(R.string.lock_lable));
			break;

		case 1018:// RECENT
			action_text.setText(getResources().getText(
					R.string.recent_Apps_lable));
			break;
		case 1026:
			action_text.setText(getResources().getText(R.string.call_log_lable));
			break;
		case 1027:// dial_pad
			action_text.setText(getResources().getText(R.string.dial_pad_lable));
			break;
		case 1011:
			action_text.setText(getResources().getText(R.string.setting_lable));
			break;
		case 1001:
			action_text.setText(getResources().getText(R.string.setting_lable));
			break;
		case 1012:
			action_text.setText(getResources().getText(
					R.string.sound_Mode_lable));
			break;
		case 1013:
			break;
		case 1014:
			action_text.setText(getResources().getText(R.string.favor_lable));
			break;

		case 1020:
			action_text.setText(getResources()
					.getText(R.string.hotspot_lable));
			break;

		case 1023:
			action_text.setText(getResources().getText(
					R.string.open_panel_lable));
			break;
		case 2000:

			break;
		case 1030:
			action_text.setText(getResources().getText(
					R.string.screen_light_lable));
			break;
		case 1029:
			action_text.setText(getResources().getText(R.string.back_lable));
			break;
		case 1000:

			action_text.setText(getResources().getText(R.string.homer_lable));
			break;

		default:
			break;
		}

	}

	/**
	 * Gestures 0, 1 and 2 read the single, double and long shortcut items, and any other value
	 * changes nothing. Whenever the matching shortcut flag is set, that item must be non-null,
	 * because getShortCutName is called on it directly.
	 */
	private void displayShortcutFeature(int gesture, TextView action_text) {
		if (gesture == 0) {

			action_text.setText(mApp.single_shortcut_action.getShortCutName());
		} else if (gesture == 1) {
			action_text.setText(mApp.double_shortcut_action.getShortCutName());

		} else if (gesture == 2) {
			action_text.setText(mApp.long_shortcut_action.getShortCutName());
		}

	}

	/**
	 * Always stops the service first, then starts it only when the overlay check passes. Without
	 * that permission the service therefore ends up stopped.
	 */
	public void startService() {
		stopService();
		if (checkIsDrawOverlayEnabled()) {
			Intent startIntent = new Intent(ChatHeadGestureSelection.this,
					EasyTouchService.class);
			startIntent.setAction(EasyTouchService.ACTION_START);
			startService(startIntent);
		}
	}

	public void stopService() {
		Intent stopIntent = new Intent(ChatHeadGestureSelection.this,
				EasyTouchService.class);

		stopIntent.setAction(EasyTouchService.ACTION_STOP);
		stopService(stopIntent);
	}

	/**
	 * Plays the slide-out transition after the default back handling has finished the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityAnim.slideOut(this);
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mHandleShortcutUpdateGestures) {
			
			// Pairs with the registration in onCreate.
			unregisterReceiver(mHandleShortcutUpdateGestures);
		}
		
	}
}
