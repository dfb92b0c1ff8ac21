/*
 * Checks what each action cell of the floating panel does once it runs. Each test puts an action
 * into the main page's first cell through runCell, which taps the button to open the panel and
 * clicks that cell. The test then inspects the activity, setting, device state or toast left
 * behind through Robolectric shadows. The tap helpers, the application and the service controller
 * are static members of EasyTouchServiceTest shared by both classes, so setUp resets them and
 * starts the service before every test. Where an action needs a permission, the request screen is
 * checked first, then the permission is granted and the action itself is checked.
 */
package com.renrolin.service;

import static com.renrolin.service.EasyTouchServiceTest.app;
import static com.renrolin.service.EasyTouchServiceTest.longPress;
import static com.renrolin.service.EasyTouchServiceTest.page;
import static com.renrolin.service.EasyTouchServiceTest.panel;
import static com.renrolin.service.EasyTouchServiceTest.start;
import static com.renrolin.service.EasyTouchServiceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.evbelor.assistive.touch.R;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.easytouch.FrontLight;
import com.renrolin.easytouch.PanelSettingActivity;
import com.renrolin.utils.ApplicationConatans;
import com.renrolin.utils.PermissionDialogActivity;
import com.renrolin.utils.ScreenCaptureImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceActionsTest {

	@Before
	public void setUp() {
		app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
		// The service controller is static and shared; clearing it makes start() build a fresh
		// service instead of commanding one left from an earlier test.
		EasyTouchServiceTest.service = null;
		// Without overlay permission no button window is added, and every tap helper would find no
		// view.
		ShadowSettings.setCanDrawOverlays(true);
		// Static and kept across tests; cleared so each test starts with no connected
		// PowerService, which the system-key test needs to see the permission request first.
		PowerService.navigationService = null;
		// Also static; the torch test expects its first run to switch the flag on from false.
		ApplicationConatans.is_flash_on = false;
		start();
	}

	@After
	public void tearDown() {
		// Cleared again so a PowerService connected here does not carry into tests of other
		// classes.
		PowerService.navigationService = null;
	}

	/** Runs the item as the main page's first cell: a tap opens the panel, the cell is clicked. */
	static void runCell(ActionItem item) {
		// The panel shows the application's main action list, so replacing item 0 before the tap
		// puts the given action into the first cell.
		app.getActionListMain().set(0, item);
		tap();
		// A null view with position 0 runs the grid's item-click listener as a tap on the first
		// cell would.
		page(R.id.main_popup_gv_main).performItemClick(null, 0, 0);
	}

	static void runCell(int action) {
		// Wraps a bare action code in an item with an empty label and zero as its third value.
		runCell(new ActionItem(action, "", 0));
	}

	/** The activity the service started last, in a task of its own. */
	static Intent started() {
		// getNextStartedActivity pops the oldest unread start, so each call consumes one. The
		// assert rejects a launch without FLAG_ACTIVITY_NEW_TASK, which Android requires when
		// starting an activity from a service context.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return intent;
	}

	@Test
	public void screensAndSettingsOpenInANewTaskAndThePanelCloses() {
		// Each action code is paired by index with the intent action its cell must start, and the
		// panel window must be gone after each one.
		int[] actions = {1000, 1004, 1006, 1019, 1024, 1027};
		String[] intents = {Intent.ACTION_MAIN, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				Settings.ACTION_AIRPLANE_MODE_SETTINGS, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
				Settings.ACTION_DATA_ROAMING_SETTINGS, Intent.ACTION_DIAL};
		for (int i = 0; i < actions.length; i++) {
			runCell(actions[i]);
			assertEquals(intents[i], started().getAction());
			assertNull(panel());
		}
		// These three starts are told apart by their data Uri or target component rather than by
		// an action.
		runCell(1025);
		assertEquals("content://com.android.contacts/contacts", started().getDataString());
		runCell(1026);
		assertEquals("content://call_log/calls", started().getDataString());
		runCell(1020);
		assertEquals("com.android.settings.TetherSettings", started().getComponent().getClassName());

		// The app's own screens are checked by class name; 1021, 1030 and 1013 pair by index with
		// the three classes.
		Class[] screens = {ScreenCaptureImageActivity.class, FrontLight.class, PanelSettingActivity.class};
		int[] screenActions = {1021, 1030, 1013};
		for (int i = 0; i < screens.length; i++) {
			runCell(screenActions[i]);
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void lockUsesTheDeviceAdminOnceActiveElseAsksForIt() {
		// No device admin is active yet, so the lock action opens the permission helper with
		// PERMISSION_TYPE 1 instead of locking.
		runCell(1002);
		Intent ask = started();
		assertEquals(PermissionDialogActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(1, ask.getIntExtra("PERMISSION_TYPE", 0));

		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Marks the app's admin receiver as active in the shadow. After that, the same action must
		// lock the keyguard and start no activity.
		shadowOf(devicePolicyManager).setActiveAdmin(new ComponentName(app, EasyTouchDeviceAdminReceiver.class));
		runCell(1002);
		assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void systemKeysGoThroughTheAccessibilityServiceOnceConnectedElseAskForIt() {
		// With no PowerService connected, action 1029 asks for permission with PERMISSION_TYPE 2.
		runCell(1029);
		Intent ask = started();
		assertEquals(PermissionDialogActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(2, ask.getIntExtra("PERMISSION_TYPE", 0));

		// setupService creates the accessibility service and onServiceConnected runs its connect
		// hook. The four codes must then reach performGlobalAction in order: notifications,
		// recents, back and power dialog. None of them may open a screen.
		PowerService powerService = Robolectric.setupService(PowerService.class);
		powerService.onServiceConnected();
		runCell(1017);
		runCell(1018);
		runCell(1029);
		runCell(1022);
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
				AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_BACK,
				AccessibilityService.GLOBAL_ACTION_POWER_DIALOG), shadowOf(powerService).getGlobalActionsPerformed());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wifiAndBluetoothSwitchOrOpenTheirSettingsWhereAppsMayNot() {
		// Wi-Fi starts off, so the first run of 1005 must switch it on. 1007 is run twice to see
		// Bluetooth switch on, then off. None of these runs may open a screen.
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		runCell(1005);
		assertTrue(wifiManager.isWifiEnabled());
		runCell(1007);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		runCell(1007);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Once the shadow reports Wi-Fi as not modifiable, the same action must open the Wi-Fi
		// settings panel instead.
		shadowOf(wifiManager).setWifiModifiable(false);
		runCell(1005);
		assertEquals(Settings.Panel.ACTION_WIFI, started().getAction());
	}

	@Test
	public void rotationAndAutoBrightnessSwitchWhereSettingsMayBeWrittenElseAsk() {
		// Rotation starts at 0 and brightness mode at 1 (automatic), so one run of each action
		// flips them to 1 and 0. While settings may be written, no screen is opened.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		runCell(1008);
		runCell(1028);
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertNull(shadowOf(app).getNextStartedActivity());

		((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
				Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
		// With write-settings denied through app ops, the rotation action must open the
		// manage-write-settings screen for this package and leave rotation at 1.
		runCell(1008);
		Intent ask = started();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
		assertEquals("package:" + app.getPackageName(), ask.getDataString());
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
	}

	@Test
	public void theFlashlightTurnsTheTorchOnThenOff() throws Exception {
		CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
		// Registers a camera with id 0 so the torch has something to act on. Two runs turn its
		// torch on, then off, and the first run also sets the static flash flag.
		shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		runCell(1010);
		assertTrue(shadowOf(cameraManager).getTorchMode("0"));
		assertTrue(ApplicationConatans.is_flash_on);
		runCell(1010);
		assertFalse(shadowOf(cameraManager).getTorchMode("0"));
	}

	@Test
	public void soundModeCyclesNormalVibrateSilentAndTheVolumeKeysMoveTheVolume() {
		AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starting from normal, each run moves the ringer one step: vibrate, silent, then normal
		// again.
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		runCell(1012);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
		runCell(1012);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
		runCell(1012);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());

		// Music volume starts at 5. One run of 1015 raises it to 6, and two runs of 1016 lower it
		// to 4, one step per run.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		runCell(1015);
		assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		runCell(1016);
		runCell(1016);
		assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Registers the package with application info and an icon in the shadow package manager, so it
	 * is listed as installed and its icon can be loaded.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
	}

	@Test
	public void phoneBoostKillsTheInstalledAppsInTheBackgroundAndSaysWhatItFreed() {
		install("com.example.game");
		// The boost must kill the package's background processes, which the shadow records as the
		// last background package. It must also toast a text containing MB.
		runCell(1009);
		assertEquals("com.example.game", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("MB"));
	}

	@Test
	public void anInstalledAppOpensAndAGoneOneIsToldAbout() {
		install("com.example.game");
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.game";
		launcher.activityInfo.name = "com.example.game.Main";
		// Gives the package a launcher activity, so a main/launcher intent for it resolves to
		// com.example.game.Main.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);
		// Action 2000 with a package name must launch that package's launcher activity.
		ActionItem game = new ActionItem(2000, "Game", 0);
		game.setPackageName("com.example.game");
		runCell(game);
		assertEquals("com.example.game.Main", started().getComponent().getClassName());

		// tapped before the favourites page has drawn it (drawn, it turns into an empty cell)
		ActionItem gone = new ActionItem(2000, "Gone", 0);
		gone.setPackageName("com.example.gone");
		app.getActionListFavor().set(0, gone);
		// 1003 in the main cell opens the favourites page. Clicking its first cell, which names a
		// package never installed, must start nothing and show the toast.
		runCell(1003);
		page(R.id.main_popup_gv_favor).performItemClick(null, 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("This app is no longer installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGestureShortcutRunsItsSavedIntent() {
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"));
		// A long press runs gesture shortcut 2. The item carries the call intent in the string
		// form getDataIntentString makes, and start() is sent again so the service reads the new
		// shortcut.
		app.setGesturesShortCuts(2, new ActionItem(2020, true, "Call", null, EasyTouchApplication.getDataIntentString(call)));
		start();
		longPress();
		Intent shortcut = started();
		assertEquals(Intent.ACTION_CALL, shortcut.getAction());
		assertEquals("tel:123", shortcut.getDataString());
	}
}
