/*
 * Tests the floating-button service under Robolectric and holds the helpers that
 * EasyTouchServiceActionsTest imports. command builds the service from the static controller on
 * first use, then sends every action as a start command, so all helpers act on one service. The
 * button and panel are found among the views held by the shadow window manager. Touch helpers send
 * raw MotionEvents to the button and advance the main looper in 10 ms steps, so timed gestures and
 * settling animations run frame by frame.
 */
package com.renrolin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.evbelor.assistive.touch.R;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.easytouch.MainActivity;
import com.renrolin.easytouch.ShowIconActivity;
import com.renrolin.utils.ApplicationConatans;
import com.renrolin.utils.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {

	/**
	 * Static so the actions test, which imports these helpers, works on the same application and
	 * controller.
	 */
	static EasyTouchApplication app;
	/**
	 * Null until the first command, which creates it; it is reused afterwards, so a test that
	 * wants a new service sets it back to null.
	 */
	static ServiceController<EasyTouchService> service;

	@Before
	public void setUp() {
		app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
		service = null;
		ShadowSettings.setCanDrawOverlays(true);
	}

	/** Sends the action as the screens do: startService with the service's class. */
	static void command(String action) {
		Intent intent = new Intent(app, EasyTouchService.class).setAction(action);
		if (service == null) {
			// create runs onCreate once. Every command, the first included, is delivered through
			// startCommand below.
			service = Robolectric.buildService(EasyTouchService.class, intent).create();
		}
		// startCommand passes flags 0 and start id 1. idle(0) then runs whatever the command
		// posted to the main looper.
		service.withIntent(intent).startCommand(0, 1);
		idle(0);
	}

	static void start() {
		command(EasyTouchService.ACTION_START);
	}

	/** In steps, so each frame runs at its own time. */
	static void idle(long millis) {
		// Advancing 10 ms per step, rather than the whole span at once, lets each frame and
		// delayed message run at its own clock time; 400 ms is 40 steps. The final idle runs
		// anything due now, and for millis 0 it is the only step.
		for (long t = 0; t < millis; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<View> windows() {
		WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The shadow keeps every view added to the window manager, so the service's windows are
		// read from it.
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	static ImageView button() {
		for (View view : windows()) {
			if (view instanceof ImageView) {
				return (ImageView) view;
			}
		}
		// Null when no window is an ImageView, as after a stop or without overlay permission.
		return null;
	}

	static View panel() {
		for (View view : windows()) {
			// The panel is recognised by holding the main page grid; a null result means the panel
			// is closed.
			if (view.findViewById(R.id.main_popup_gv_main) != null) {
				return view;
			}
		}
		return null;
	}

	static GridView page(int id) {
		// Throws a NullPointerException while the panel is closed, so callers open it with a tap
		// first.
		return (GridView) panel().findViewById(id);
	}

	static WindowManager.LayoutParams buttonParams() {
		return (WindowManager.LayoutParams) button().getLayoutParams();
	}

	static void touch(int action, float x) {
		// Down time and event time are both now, y is fixed at 5 and meta state is 0, so only the
		// action and x vary.
		long now = SystemClock.uptimeMillis();
		button().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
	}

	static void tap() {
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_UP, 5);
		// Waits 400 ms after the up so delayed handling of the tap runs before the caller checks;
		// doubleTap leaves only 100 ms between its two taps.
		idle(400);
	}

	static void doubleTap() {
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_UP, 5);
		idle(100);
		tap();
	}

	static void longPress() {
		touch(MotionEvent.ACTION_DOWN, 5);
		// Holds the down for 1000 ms of looper time before the up, so a long-press callback can
		// fire.
		idle(1000);
		touch(MotionEvent.ACTION_UP, 5);
	}

	static void drag(float x) {
		// Down at x 5, one move to x, then up there. There is no idle, so callers idle afterwards
		// to let the button settle.
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_MOVE, x);
		touch(MotionEvent.ACTION_UP, x);
	}

	static void back() {
		// Back goes to the panel view as a down then an up key event, the pair a real key press
		// delivers.
		panel().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static int resId(ImageView view) {
		// The shadow drawable records the resource id it was loaded from; the custom-theme test
		// expects -1 for a bitmap.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheButtonInTheForegroundAndStopRemovesIt() {
		start();
		assertNotNull(button());
		// The service must be in the foreground with a notification whose content intent opens
		// ShowIconActivity.
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		// a tap on the notification shows the button again
		Intent tapped = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
		assertEquals(ShowIconActivity.class.getName(), tapped.getComponent().getClassName());
		// a screen sends the start again after a change: the button is drawn anew, not doubled
		start();
		assertEquals(2, windows().size()); // the button and the full-screen column
		command(EasyTouchService.ACTION_STOP);
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// A new controller builds a new service, so destroying it checks that onDestroy alone
		// removes the windows.
		service = null;
		start();
		service.destroy();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void withoutOverlayPermissionTheMainScreenAsksAgainAndTheServiceStops() {
		// Without overlay permission no window is added. MainActivity must start in a new task
		// with the excetion extra set to raise, and the service must stop itself.
		ShadowSettings.setCanDrawOverlays(false);
		start();
		assertTrue(windows().isEmpty());
		Intent raise = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), raise.getComponent().getClassName());
		assertEquals("raise", raise.getStringExtra("excetion"));
		assertTrue((raise.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void aDragSettlesAtTheNearestSideEdge() {
		start();
		int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		// Released at event x 0.6 of the screen width, the button must settle at screenWidth minus
		// its width. Released at x -150, it must settle at 0. The 1000 ms idles let each settle
		// finish.
		drag(screenWidth * 0.6f);
		idle(1000);
		assertEquals(screenWidth - buttonParams().width, buttonParams().x);
		drag(-150);
		idle(1000);
		assertEquals(0, buttonParams().x);
		assertNull(panel());
	}

	@Test
	public void eachGestureRunsItsAction() {
		// Gesture 1 is bound to 1003 and gesture 2 to 1001. A tap must show the main page, a
		// double tap the favourites page and a long press the settings page.
		app.setGestures(1, 1003);
		app.setGestures(2, 1001);
		start();
		tap();
		assertEquals(View.VISIBLE, page(R.id.main_popup_gv_main).getVisibility());
		back();
		assertNull(panel());
		doubleTap();
		assertEquals(View.VISIBLE, page(R.id.main_popup_gv_favor).getVisibility());
		// The first back returns from favourites to the main page, and the second closes the
		// panel, as the back at 522 did.
		back();
		back();
		longPress();
		assertEquals(View.VISIBLE, page(R.id.main_popup_gv_setting).getVisibility());
	}

	@Test
	public void thePanelShowsTheSavedPagesSwitchesThemAndRunsACell() {
		// Saves only the first 4 main items, so the grid must show 4 cells.
		ArrayList<Object> main = new ArrayList<Object>(app.getActionListMain().subList(0, 4));
		app.saveList("list_main", main);
		start();
		tap();
		GridView gvMain = page(R.id.main_popup_gv_main);
		assertEquals(4, gvMain.getAdapter().getCount());
		assertEquals(app.getActionListMain().get(1), gvMain.getItemAtPosition(1));
		assertEquals(View.VISIBLE, panel().findViewById(R.id.im_main_bg_alpha).getVisibility());

		// Cell 1 replaces the main page with the settings page, and back brings the main page
		// back.
		gvMain.performItemClick(null, 1, 1);
		GridView gvSetting = page(R.id.main_popup_gv_setting);
		assertEquals(View.GONE, gvMain.getVisibility());
		assertEquals(View.VISIBLE, gvSetting.getVisibility());
		assertEquals(app.getActionListSetting().size(), gvSetting.getAdapter().getCount());
		back();
		assertEquals(View.VISIBLE, gvMain.getVisibility());

		// Cell 0 opens the favourites page.
		gvMain.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, page(R.id.main_popup_gv_favor).getVisibility());
		// a tap outside the panel: back to the main page, then closed
		panel().performClick();
		assertEquals(View.VISIBLE, gvMain.getVisibility());
		panel().performClick();
		assertNull(panel());

		// any other action closes the panel once run
		tap();
		page(R.id.main_popup_gv_main).performItemClick(null, 3, 3);
		assertNull(panel());
	}

	@Test
	public void thePanelReadsTheDeviceStatesEachTimeItOpens() {
		// The static flags start false and every device state is switched on after the start. The
		// tap must refresh all five flags from the system.
		ApplicationConatans.is_wifi_on = ApplicationConatans.is_bluetooth_on = false;
		ApplicationConatans.is_airplane_mode_on = ApplicationConatans.is_locations_on = false;
		ApplicationConatans.is_rotation_on = false;
		start();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		tap();
		assertTrue(ApplicationConatans.is_wifi_on && ApplicationConatans.is_bluetooth_on);
		assertTrue(ApplicationConatans.is_airplane_mode_on && ApplicationConatans.is_locations_on);
		assertTrue(ApplicationConatans.is_rotation_on);
	}

	@Test
	public void onTheLockScreenTheButtonHidesUnlessItMayShowThere() {
		// With display on lock screen off, screen off hides the button and user present shows it
		// again.
		EasyTouchApplication.setDisplayOnLockScreen(app, false);
		start();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertEquals(View.GONE, button().getVisibility());
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(0);
		assertEquals(View.VISIBLE, button().getVisibility());

		// A start while the keyguard is locked hides the button unless display on lock screen is
		// on.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		start();
		assertEquals(View.GONE, button().getVisibility());
		EasyTouchApplication.setDisplayOnLockScreen(app, true);
		start();
		assertEquals(View.VISIBLE, button().getVisibility());
	}

	@Test
	public void inFullScreenTheButtonHidesWhileTheStatusBarIsCovered() {
		start();
		// The second window is a full-height column whose height normally equals the stored
		// portrait height. Laid out 24 pixels taller, it must hide the button, and laid out back
		// to normal, it must show the button again.
		View column = windows().get(1);
		int normal = SharedPreferencesStorage.getPortrateHeight(app);
		assertEquals(column.getHeight(), normal);
		column.layout(0, 0, 1, normal + 24);
		assertEquals(View.GONE, button().getVisibility());
		column.layout(0, 0, 1, normal);
		assertEquals(View.VISIBLE, button().getVisibility());

		// With fullscreen mode status F the column is not added, so only the button window
		// remains.
		SharedPreferencesStorage.setFullscreenmodeStatus(app, "F");
		start();
		assertEquals(1, windows().size());
	}

	@Test
	public void theDisplaySettingsReachTheButton() {
		// frames at their own pace, so the settling speed shows
		ShadowChoreographer.setPaused(true);
		// The defaults are width 60 and alpha 0.6; size 100 gives 80 by 80, and alpha 100 gives
		// full opacity.
		start();
		assertEquals(60, buttonParams().width);
		assertEquals(0.6f, button().getAlpha(), 0.01f);
		app.setDisplaySize(100);
		app.setDisplayAlpha(100);
		app.setDisplayAnim(3);
		start();
		assertEquals(80, buttonParams().width);
		assertEquals(80, buttonParams().height);
		assertEquals(1f, button().getAlpha(), 0.01f);
		// quick settles sooner than smooth
		drag(300);
		idle(300);
		assertEquals(app.getResources().getDisplayMetrics().widthPixels - 80, buttonParams().x);
		// With anim 1, the same 300 ms leaves the button short of the left edge; 900 ms in all
		// brings it to 0.
		app.setDisplayAnim(1);
		start();
		drag(-145);
		idle(300);
		assertTrue(buttonParams().x > 0);
		idle(600);
		assertEquals(0, buttonParams().x);
	}

	@Test
	public void theIconTheThemeAndTheCustomThemeChooseThePictures() throws InterruptedException {
		start();
		// The default icon is theme_white, and theme 8 uses chat_blue.
		assertEquals(R.drawable.theme_white, resId(button()));
		app.setDisplayTheme(8);
		start();
		assertEquals(R.drawable.chat_blue, resId(button()));

		// a built-in gradient resets the icon: its own chat head goes with it
		app.setDisplayTheme(-1);
		app.setDisplayBackground(R.drawable.bg_blue_gradient);
		start();
		assertEquals(R.drawable.chat_blue, resId(button()));
		tap();
		assertEquals(R.drawable.bg_blue_gradient, resId((ImageView) panel().findViewById(R.id.im_main_bg)));
		assertEquals(View.GONE, panel().findViewById(R.id.im_main_bg_alpha).getVisibility());
		// With the background set to blur_one, the icon is theme_white again.
		app.setDisplayBackground(R.drawable.blur_one);
		start();
		assertEquals(R.drawable.theme_white, resId(button()));

		app.setIsCustomTheme("T");
		// The custom pictures are project drawable files, given as paths relative to the directory
		// the test runs in.
		app.setIsCustomSub("src/main/res/drawable/chat_pink.png");
		app.setIsCustomMain("src/main/res/drawable/blur_two.png");
		start();
		// The bitmap arrives after real time passes as well as looper time, so the loop sleeps and
		// idles in 20 ms steps for up to 250 rounds, about 5 seconds.
		for (int i = 0; i < 250 && button().getDrawable() == null; i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(button().getDrawable() instanceof BitmapDrawable);
		assertEquals(-1, resId(button()));
		tap();
		// Under a custom theme, the panel background is drawn at half alpha.
		assertEquals(0.5f, panel().findViewById(R.id.im_main_bg).getAlpha(), 0.01f);
	}
}
