/*
 * Runs as a foreground service that draws overlay windows: the floating button, an optional
 * one-pixel full-screen watcher and, on demand, the action panel. onStartCommand removes every
 * window, then either stops or reloads EasyTouchApplication's settings and draws again. The touch
 * listener drags the button and feeds a GestureDetector, and the gestures and the panel's cells
 * all go through runAction. The screen receiver and the watcher's layout changes set is_locked and
 * is_full_screen, and showButtonIfAllowed turns those two into the button's visibility; device
 * states for the panel icons go into ApplicationConatans' static flags.
 */
package com.renrolin.service;

import android.accessibilityservice.AccessibilityService;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evbelor.assistive.touch.R;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.controller.BlueToothController;
import com.renrolin.controller.HotspotController;
import com.renrolin.controller.SoundModeController;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.easytouch.FrontLight;
import com.renrolin.easytouch.MainActivity;
import com.renrolin.easytouch.PanelSettingActivity;
import com.renrolin.easytouch.ShowIconActivity;
import com.renrolin.utils.ApplicationConatans;
import com.renrolin.utils.CircleTransform;
import com.renrolin.utils.PermissionDialogActivity;
import com.renrolin.utils.ScreenCaptureImageActivity;
import com.renrolin.utils.SharedPreferencesStorage;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * The floating button over other apps. The start action shows it or, while it runs, reads every
 * setting again and draws it anew; the stop action removes it. Its gestures run the actions the
 * gesture settings hold, and the panel shows the main, settings and favourites pages.
 */
public class EasyTouchService extends Service {

	/**
	 * Any intent that is not ACTION_STOP, a null one included, is treated as a start.
	 */
	public static final String ACTION_START = "com.truiton.foregroundservice.action.startforeground";
	public static final String ACTION_STOP = "com.truiton.foregroundservice.action.stopforeground";
	/**
	 * Channel id for Android O and later, where the foreground notification needs a channel.
	 */
	private static final String CHANNEL_ID = "easy_touch_service";

	private EasyTouchApplication mApp;
	private WindowManager windowManager;
	private KeyguardManager keyguardManager;
	/**
	 * Made once and kept across redraws, so the dragged position survives each restart of the
	 * windows; only width and height are set again.
	 */
	private WindowManager.LayoutParams params;
	private int overlayType;
	private ImageView button;
	private View fullScreenView;
	private FrameLayout panel;
	private GridView gvMain, gvSetting, gvFavor;
	/**
	 * The edge-snap animation. It is cancelled on touch down and on removal, so it stops moving
	 * the button under the finger or after the button is gone.
	 */
	private ValueAnimator animator;
	private GestureDetector gestureDetector;
	private boolean is_locked, is_full_screen;
	private CameraManager.TorchCallback torchCallback;

	/** The screen going off locks it, the user unlocking shows the button again. */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// USER_PRESENT always gives false and SCREEN_OFF gives true; SCREEN_ON gives true only
			// while the keyguard still shows, as with a locked screen just woken.
			is_locked = !Intent.ACTION_USER_PRESENT.equals(intent.getAction())
					&& (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || keyguardManager.isKeyguardLocked());
			showButtonIfAllowed();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = (EasyTouchApplication) getApplication();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// Android O and later require TYPE_APPLICATION_OVERLAY, as in IconSelectDialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		// Screen on and off broadcasts reach only receivers registered in code, so this one is
		// registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, filter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The torch tells its state to every listener, so the panel's flashlight icon follows it.
			torchCallback = new CameraManager.TorchCallback() {
				@Override
				public void onTorchModeChanged(String cameraId, boolean enabled) {
					ApplicationConatans.is_flash_on = enabled;
				}
			};
			((CameraManager) getSystemService(CAMERA_SERVICE)).registerTorchCallback(torchCallback, null);
		}
		// onSingleTapConfirmed waits out the double-tap timeout, so a double tap never also runs
		// the single-tap action.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A gesture without a shortcut runs a bare ActionItem holding only the code;
				// runAction needs only the code for every case but 2000 and 2020.
				runAction(mApp.isSingleClickShortCut ? mApp.single_shortcut_action : new ActionItem(mApp.mSingleTap, "", 0));
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				runAction(mApp.isDoubleClickShortCut ? mApp.double_shortcut_action : new ActionItem(mApp.mDoubleTap, "", 0));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				runAction(mApp.isLongClickShortCut ? mApp.long_shortcut_action : new ActionItem(mApp.mLongClick, "", 0));
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start first removes all windows, so a second start redraws with fresh settings
		// instead of adding a second button.
		removeWindows();
		if (intent != null && ACTION_STOP.equals(intent.getAction())) {
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
			// Without draw-over-other-apps no window can be added: the main screen asks again.
			Intent raise = new Intent(this, MainActivity.class);
			// The extra key and value are passed exactly as spelled, and the receiving activity
			// must use the same spelling.
			raise.putExtra("excetion", "raise");
			raise.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(raise);
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}
		// Notification id 1 is reused, so each start replaces the same notification.
		startForeground(1, buildNotification());
		// Reloaded so that page, gesture and display changes saved since the last start are drawn.
		mApp.loadDataList();
		addWindows();
		// If the system restarts the service it passes a null intent, which takes this start path
		// again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// removeWindows also closes the panel. The torch callback is unregistered only where
		// onCreate registered it, from Android M.
		removeWindows();
		unregisterReceiver(screenReceiver);
		if (torchCallback != null) {
			((CameraManager) getSystemService(CAMERA_SERVICE)).unregisterTorchCallback(torchCallback);
		}
		super.onDestroy();
	}

	private Notification buildNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		// Tapping the ongoing notification opens ShowIconActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ShowIconActivity.class), 0);
		return new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.theme_white)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("Tap to show the button again")
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.build();
	}

	/** Draws the button from the display settings, and the full-screen watcher where it is on. */
	private void addWindows() {
		// -1 means unset and becomes 50. Worked: size 50 gives 40 + 20 = 60 dp, which is 120 px at
		// density 2; alpha 50 gives 75 / 125 = 0.6.
		int size = mApp.getDisplaySize() == -1 ? 50 : mApp.getDisplaySize();
		int alpha = mApp.getDisplayAlpha() == -1 ? 50 : mApp.getDisplayAlpha();
		if (params == null) {
			params = new WindowManager.LayoutParams(0, 0, overlayType,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			// A first draw starts at the left edge, a third of the way down the screen: 640 px on
			// a 1920 px screen.
			params.y = getResources().getDisplayMetrics().heightPixels / 3;
		}
		// Size 0..100 gives 40..80 dp; alpha 0..100 gives 0.2..1, so the button never vanishes.
		params.width = (int) ((40 + size * 0.4f) * getResources().getDisplayMetrics().density);
		params.height = params.width;
		// A new view each time, since removeWindows dropped the old one.
		button = new ImageView(this);
		button.setAlpha((alpha + 25) / 125f);
		// Icon priority: a custom picture, then a chosen theme, then the chat head matching a
		// built-in gradient background, then the white default.
		if (SharedPreferencesStorage.getIsCustomThemsApplied(this).equalsIgnoreCase("T")) {
			Glide.with(this).load(SharedPreferencesStorage.getActiveCustomSubPic(this)).asBitmap()
					.transform(new CircleTransform(this)).into(button);
		} else if (mApp.getDisplayTheme() != -1) {
			// getDisplayTheme is used as an index, so it must be 0 to 9 for the ten-entry theme
			// list.
			button.setImageResource(mApp.getThemeList().get(mApp.getDisplayTheme()));
		} else if (mApp.array_gradiantsonly.contains(mApp.getDisplayBackground())) {
			// A built-in gradient resets the icon: the chat head at the same index goes with it.
			button.setImageResource(mApp.getThemeList().get(mApp.array_gradiantsonly.indexOf(mApp.getDisplayBackground())));
		} else {
			button.setImageResource(R.drawable.theme_white);
		}
		button.setOnTouchListener(touchListener);
		// Adding the view needs the overlay permission that onStartCommand checked.
		windowManager.addView(button, params);

		// Reset for the new watcher; its first layout sets the value again.
		is_full_screen = false;
		if (SharedPreferencesStorage.getFullscreenmodeStatus(this).equalsIgnoreCase("T")) {
			// A one-pixel column as tall as the screen lets apps have: it grows when a full-screen
			// app hides the status bar.
			fullScreenView = new View(this);
			WindowManager.LayoutParams fullParams = new WindowManager.LayoutParams(1,
					WindowManager.LayoutParams.MATCH_PARENT, overlayType,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			fullParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Unseen, so Android 12 and later let touches pass through it to the app below.
			fullParams.alpha = 0;
			fullScreenView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// bottom - top is the column's height in pixels.
					checkFullScreen(bottom - top);
				}
			});
			windowManager.addView(fullScreenView, fullParams);
		}
		// The broadcasts report only changes, so the starting lock state is read from the
		// keyguard.
		is_locked = keyguardManager.isKeyguardLocked();
		showButtonIfAllowed();
	}

	/**
	 * The normal height of each orientation is kept: the least one seen, the status bar taken
	 * out. A taller column means a full-screen app.
	 */
	private void checkFullScreen(int height) {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int normal = landscape ? SharedPreferencesStorage.getLandscapeHeight(this)
				: SharedPreferencesStorage.getPortrateHeight(this);
		// A stored 0 is taken as no height recorded. Worked in portrait: the first layout of 1800
		// is stored; a later 1920 is taller, so the screen counts as full screen; a later 1750
		// becomes the new normal.
		if (normal == 0 || height < normal) {
			normal = height;
			if (landscape) {
				SharedPreferencesStorage.setLandscapeHeight(this, height);
			} else {
				SharedPreferencesStorage.setPortrateHeight(this, height);
			}
		}
		is_full_screen = height > normal;
		showButtonIfAllowed();
	}

	private void showButtonIfAllowed() {
		if (button != null) {
			// Full screen always hides the button; a locked screen hides it only when display on
			// lock screen is off.
			if (is_full_screen || (is_locked && !EasyTouchApplication.getDisplayOnLockScreen(this))) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	private void removeWindows() {
		// Cancelled first because its update listener calls updateViewLayout on the button removed
		// below.
		if (animator != null) {
			animator.cancel();
		}
		closePanel();
		if (button != null) {
			windowManager.removeView(button);
			// Set to null after removal, so a second call, as from onDestroy after a stop, skips
			// views already gone.
			button = null;
		}
		if (fullScreenView != null) {
			windowManager.removeView(fullScreenView);
			fullScreenView = null;
		}
	}

	/** Drags the button; lets go at the nearest side edge. Every event also feeds the gestures. */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		private int initialX, initialY;
		private float touchX, touchY;
		private boolean moved;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The detector sees every event, drags included; it reports no tap once the finger has
			// moved past its own slop.
			gestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (animator != null) {
					animator.cancel();
				}
				// Down records the window and finger positions. Moves are measured from them, not
				// from the last event, so rounding never builds up.
				initialX = params.x;
				initialY = params.y;
				touchX = event.getRawX();
				touchY = event.getRawY();
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - touchX);
				int dy = (int) (event.getRawY() - touchY);
				int slop = ViewConfiguration.get(EasyTouchService.this).getScaledTouchSlop();
				// A move starts only past the touch slop, then follows every event. Worked with a
				// slop of 16 px: dx 10 leaves the button where it is; dx 20 sets x to initialX +
				// 20.
				if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
					moved = true;
					params.x = initialX + dx;
					params.y = initialY + dy;
					windowManager.updateViewLayout(button, params);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only a drag snaps to an edge; a tap leaves the button where it is.
				if (moved) {
					settleAtEdge();
				}
				break;
			}
			// Every event is consumed, so nothing below the button sees it.
			return true;
		}
	};

	/** 1 smooth, 3 quick, else normal. */
	private void settleAtEdge() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The button's centre picks the side. Worked on a 1080 px screen with a 120 px button: x
		// 300 has centre 360 < 540, so it goes to 0; x 700 has centre 760, so it goes to 960.
		int edge = params.x + params.width / 2 < screenWidth / 2 ? 0 : screenWidth - params.width;
		animator = ValueAnimator.ofInt(params.x, edge);
		// An unset anim (-1) and anim 2 both give 300 ms.
		animator.setDuration(mApp.getDisplayAnim() == 1 ? 600 : mApp.getDisplayAnim() == 3 ? 150 : 300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// This writes the shared params, so a drag must cancel this animator first, as
				// ACTION_DOWN does.
				params.x = (Integer) animation.getAnimatedValue();
				windowManager.updateViewLayout(button, params);
			}
		});
		animator.start();
	}

	/** The state icons come from the device each time the panel opens. */
	private void readDeviceStates() {
		ApplicationConatans.is_wifi_on = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).isWifiEnabled();
		ApplicationConatans.is_bluetooth_on = new BlueToothController(this).isEnabled();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// From Android 4.2 airplane mode is in Settings.Global; before that it is in
			// Settings.System.
			ApplicationConatans.is_airplane_mode_on = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} else {
			ApplicationConatans.is_airplane_mode_on = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Location counts as on when either the GPS or the network provider is on.
		ApplicationConatans.is_locations_on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		ApplicationConatans.is_rotation_on = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	/** The panel, drawn as the previews draw it, over a full-screen window whose outside is a tap. */
	private void openPanel() {
		// Only one panel at a time. A second call returns early, so runAction can open the panel
		// and then switch the page on that same panel.
		if (panel != null) {
			return;
		}
		readDeviceStates();
		panel = new FrameLayout(this) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Both the down and the up of back are consumed and only the up acts, so one press
				// steps back once.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						panelBack();
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};
		// The root covers the whole screen. A click reaches it only outside content, because
		// content is clickable and takes its own clicks.
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panelBack();
			}
		});
		// Inflated with the root for its layout params but not attached, so gravity can be set
		// before addView.
		View content = LayoutInflater.from(this).inflate(R.layout.panel_preview, panel, false);
		((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = Gravity.CENTER;
		content.setClickable(true);
		panel.addView(content);

		ImageView im_main_bg = (ImageView) content.findViewById(R.id.im_main_bg);
		ImageView im_main_alpha = (ImageView) content.findViewById(R.id.im_main_bg_alpha);
		int background = mApp.getDisplayBackground();
		if (SharedPreferencesStorage.getIsCustomThemsApplied(this).equalsIgnoreCase("T")) {
			Glide.with(this).load(SharedPreferencesStorage.getActiveCustomMainPic(this)).centerCrop().into(im_main_bg);
			// A custom picture is drawn at half alpha with the overlay image left showing; the
			// other backgrounds hide the overlay.
			im_main_bg.setAlpha(.5f);
		} else if (mApp.array_gradiantsonly.contains(background)) {
			im_main_bg.setImageResource(background);
			im_main_alpha.setVisibility(View.GONE);
		} else if (background != -1) {
			Glide.with(this).load(background).into(im_main_bg);
			im_main_alpha.setVisibility(View.GONE);
		}
		// The preview layout's background grid is hidden; the panel shows only the three pages.
		content.findViewById(R.id.main_popup_gv_background).setVisibility(View.GONE);
		gvMain = setUpPage(content, R.id.main_popup_gv_main, mApp.getActionListMain());
		gvSetting = setUpPage(content, R.id.main_popup_gv_setting, mApp.getActionListSetting());
		gvFavor = setUpPage(content, R.id.main_popup_gv_favor, mApp.getActionListFavor());
		showPage(gvMain);
		// Flags 0 make the window focusable and touchable, so while it is open it takes the back
		// key and all taps.
		windowManager.addView(panel, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, overlayType, 0, PixelFormat.TRANSLUCENT));
	}

	private GridView setUpPage(View content, int id, ArrayList list) {
		GridView grid = (GridView) content.findViewById(id);
		grid.setAdapter(new ActionAdapter(this, 0, list));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActionItem item = (ActionItem) parent.getItemAtPosition(position);
				// Null items are skipped; any other item runs, and the panel then closes or
				// changes page.
				if (item != null) {
					runAction(item);
				}
			}
		});
		return grid;
	}

	/**
	 * Exactly one page shows after each call.
	 */
	private void showPage(GridView page) {
		gvMain.setVisibility(View.GONE);
		gvSetting.setVisibility(View.GONE);
		gvFavor.setVisibility(View.GONE);
		page.setVisibility(View.VISIBLE);
	}

	/** Back or a tap outside: from a page to the main page, from the main page closed. */
	private void panelBack() {
		if (gvMain.getVisibility() != View.VISIBLE) {
			showPage(gvMain);
		} else {
			closePanel();
		}
	}

	private void closePanel() {
		if (panel != null) {
			// Setting panel to null lets openPanel build a new one next time, with fresh states.
			windowManager.removeView(panel);
			panel = null;
		}
	}

	/** Runs a cell's or a gesture's action; the panel closes after it unless it switched a page. */
	private void runAction(ActionItem item) {
		// Codes come from ACTION; 2000 is an app picked in AllAppActivity and 2020 is a shortcut
		// stored as an intent URI. Worked: a single tap set to 1001 with the panel closed opens
		// the panel on main, switches to settings and returns before closePanel.
		switch (item.getAction()) {
		case 1001:
			openPanel();
			showPage(gvSetting);
			return;
		case 1003:
			openPanel();
			showPage(gvFavor);
			return;
		case 1023:
			openPanel();
			return;
		case 1000:
			startNewTask(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
			break;
		case 1002:
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
			// Locking needs the device admin to be active; otherwise the permission dialog of type
			// 1 opens.
			if (devicePolicyManager.isAdminActive(new ComponentName(this, EasyTouchDeviceAdminReceiver.class))) {
				devicePolicyManager.lockNow();
			} else {
				startNewTask(new Intent(this, PermissionDialogActivity.class).putExtra("PERMISSION_TYPE", 1));
			}
			break;
		case 1005:
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			// Where the system no longer lets apps switch Wi-Fi, its settings panel does.
			if (!wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled())) {
				// Android Q and later open the Wi-Fi settings panel over the current app; earlier
				// versions open the full Wi-Fi settings.
				startNewTask(new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Settings.Panel.ACTION_WIFI : Settings.ACTION_WIFI_SETTINGS));
			}
			break;
		case 1007:
			// toggle returns false when there is no adapter or the system refuses, and then
			// Bluetooth settings open.
			if (!new BlueToothController(this).toggle()) {
				startNewTask(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			}
			break;
		case 1004:
			startNewTask(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		case 1006:
			startNewTask(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
			break;
		case 1008:
			// Rotation flips between 1 and 0, brightness mode between automatic and manual.
			switchSystemSetting(Settings.System.ACCELEROMETER_ROTATION, 1, 0);
			break;
		case 1028:
			switchSystemSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			break;
		case 1010:
			// The first camera id is used; before Android M this case does nothing and the panel
			// just closes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
				try {
					// The torch callback sets is_flash_on when the torch changes.
					cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], !ApplicationConatans.is_flash_on);
				} catch (Exception e) {
					Toast.makeText(this, "Flashlight not available", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 1012:
			try {
				new SoundModeController(this).setNextRingerMode();
			} catch (SecurityException e) {
				// From Android N silent needs Do Not Disturb access.
				startNewTask(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
			}
			break;
		// 1015 raises and 1016 lowers the music stream by one step, showing the system volume bar.
		case 1015:
		case 1016:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
					item.getAction() == 1015 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;
		case 1009:
			boostPhone();
			break;
		case 1017:
			globalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
			break;
		case 1018:
			globalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
			break;
		case 1029:
			globalAction(AccessibilityService.GLOBAL_ACTION_BACK);
			break;
		case 1022:
			globalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
			break;
		case 1021:
			startNewTask(new Intent(this, ScreenCaptureImageActivity.class));
			break;
		case 1019:
			startNewTask(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
			break;
		case 1020:
			startNewTask(HotspotController.getSettingsIntent());
			break;
		case 1024:
			// Mobile data opens the data roaming settings screen.
			startNewTask(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
			break;
		case 1025:
			startNewTask(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
			break;
		case 1026:
			startNewTask(new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI));
			break;
		case 1027:
			startNewTask(new Intent(Intent.ACTION_DIAL));
			break;
		case 1030:
			startNewTask(new Intent(this, FrontLight.class));
			break;
		case 1013:
			// An empty favourites cell opens PanelSettingActivity.
			startNewTask(new Intent(this, PanelSettingActivity.class));
			break;
		case 2000:
			// The package may have been removed since it was picked, so a null launch intent shows
			// a toast.
			Intent launch = getPackageManager().getLaunchIntentForPackage(item.getPackageName());
			if (launch != null) {
				startNewTask(launch);
			} else {
				Toast.makeText(this, "This app is no longer installed", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2020:
			try {
				// parseUri reverses EasyTouchApplication.getDataIntentString; a string it cannot
				// parse shows a toast.
				startNewTask(Intent.parseUri(item.getShortCutIntent(), Intent.URI_INTENT_SCHEME));
			} catch (URISyntaxException e) {
				Toast.makeText(this, "This shortcut cannot be run", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Reached by every case that breaks, and by codes that no case matches.
		closePanel();
	}

	private void startNewTask(Intent intent) {
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK. An intent that
		// no app handles shows a toast instead of throwing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No app on this device can do that", Toast.LENGTH_SHORT).show();
		}
	}

	/** Between on and off through Settings.System, or the write-settings screen where not granted. */
	private void switchSystemSetting(String name, int on, int off) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
			startNewTask(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
		} else {
			// Worked for rotation: a stored 1 writes 0 and a stored 0 writes 1; a missing setting
			// reads as off and writes on.
			Settings.System.putInt(getContentResolver(), name,
					Settings.System.getInt(getContentResolver(), name, off) == on ? off : on);
		}
	}

	/** Through the accessibility service the system connected, else the way to turn it on. */
	private void globalAction(int action) {
		// A null service and a refused action both open the permission dialog of type 2.
		if (PowerService.navigationService == null || !PowerService.navigationService.performGlobalAction(action)) {
			startNewTask(new Intent(this, PermissionDialogActivity.class).putExtra("PERMISSION_TYPE", 2));
		}
	}

	/** Kills the background processes of the apps the user installed and says what that freed. */
	private void boostPhone() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(before);
		for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
			// System apps and this app itself are skipped; killBackgroundProcesses leaves
			// foreground processes alone.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(getPackageName())) {
				activityManager.killBackgroundProcesses(info.packageName);
			}
		}
		ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(after);
		// Worked: 1500 MB free before and 1620 MB after gives 120; less free memory after gives 0.
		// The result is in whole megabytes, rounded down.
		long freed = Math.max(0, after.availMem - before.availMem) / (1024 * 1024);
		Toast.makeText(this, "Phone boosted: " + freed + " MB of memory freed", Toast.LENGTH_SHORT).show();
	}
}
