/*
 * Robolectric tests of the gesture-choice screen. Each test opens the screen with the overlay
 * permission granted, taps a gesture row, and picks from the dialog grid with helpers shared from
 * PanelSettingActivityTest. It then checks the on-screen label and the values the application
 * holds after loadDataList(). The tests cover a plain action pick, a shortcut made through an
 * ACTION_CREATE_SHORTCUT result that a later action then replaces, and whether the picker offers
 * the same actions as the screen's selectableActions.
 */
package com.renrolin.easytouch;

import static com.renrolin.easytouch.PanelSettingActivityTest.addShortcutProvider;
import static com.renrolin.easytouch.PanelSettingActivityTest.codes;
import static com.renrolin.easytouch.PanelSettingActivityTest.dialogGrid;
import static com.renrolin.easytouch.PanelSettingActivityTest.idle;
import static com.renrolin.easytouch.PanelSettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadGestureSelectionTest {

	/**
	 * The checks read the application's fields only after calling loadDataList(), so that they see
	 * what the screen stored.
	 */
	private final EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();

	private ChatHeadGestureSelection open() {
		ShadowSettings.setCanDrawOverlays(true);
		// The overlay permission is granted before building; setup() drives the activity to
		// resumed, and idle() then runs its pending work.
		ChatHeadGestureSelection activity = Robolectric.buildActivity(ChatHeadGestureSelection.class).setup().get();
		idle();
		return activity;
	}

	/** Taps a gesture row; the screen opens the picker 100 ms later. */
	private void tapRow(Activity activity, int row) {
		activity.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void gestureTakesTheActionTappedInThePicker() {
		ChatHeadGestureSelection activity = open();
		// Services started while opening are cleared, so the next started service checked is the
		// one that the pick triggers.
		shadowOf(app).clearStartedServices();

		tapRow(activity, R.id.rl_double_tap);
		// Grid position 2 is expected to be the lock action, code 1002.
		tap(dialogGrid(R.id.select_action_gv_icon), 2);

		assertEquals(activity.getString(R.string.lock_lable), label(activity, R.id.tv_double_tap_feature));
		app.loadDataList();
		assertEquals(1002, app.mDoubleTap);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EasyTouchService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void gestureShortcutIsKeptUntilAnActionReplacesIt() throws Exception {
		addShortcutProvider("com.example.contacts.DirectDial", "Direct dial");
		ChatHeadGestureSelection activity = open();

		tapRow(activity, R.id.rl_long_click);
		// This switches the dialog to its shortcuts grid, which lists the provider registered
		// above at position 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_shortcuts).performClick();
		tap(dialogGrid(R.id.select_action_gv_icon_shortcuts), 0);
		// The pick starts the provider for a result; the test checks that intent before answering
		// it.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, started.intent.getAction());
		assertEquals("com.example.contacts.DirectDial", started.intent.getComponent().getClassName());
		// a provider may send its icon as a resource, with no bitmap
		Intent result = new Intent();
		result.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Mum");
		result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")));
		// The result carries only a name and a tel: call intent and is delivered with RESULT_OK.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);

		assertEquals("Call Mum", label(activity, R.id.tv_long_click_feature));
		app.loadDataList();
		assertTrue(app.isLongClickShortCut);
		ActionItem shortcut = app.long_shortcut_action;
		assertEquals("Call Mum", shortcut.getShortCutName());
		assertNull(shortcut.getShortcutBitmap());
		// The shortcut intent is kept as a URI string; parsing it with URI_INTENT_SCHEME gives
		// back the tel:123 data.
		assertEquals(Uri.parse("tel:123"), Intent.parseUri(shortcut.getShortCutIntent(), Intent.URI_INTENT_SCHEME).getData());

		tapRow(activity, R.id.rl_long_click);
		// Picking a plain action at position 3 must clear the shortcut flag and store code 1005.
		tap(dialogGrid(R.id.select_action_gv_icon), 3);
		assertEquals(activity.getString(R.string.wi_Fi_lable), label(activity, R.id.tv_long_click_feature));
		app.loadDataList();
		assertFalse(app.isLongClickShortCut);
		assertEquals(1005, app.mLongClick);
	}

	@Test
	public void gesturePickerAndScreenLeaveOutTheSameActions() {
		ChatHeadGestureSelection activity = open();
		tapRow(activity, R.id.rl_single_tap);

		// The action codes are compared in grid order, so both membership and order must match.
		ArrayList<Integer> shown = codes(dialogGrid(R.id.select_action_gv_icon));
		ArrayList<Integer> screen = new ArrayList<Integer>();
		for (Object item : activity.selectableActions) {
			screen.add(((ActionItem) item).getAction());
		}
		assertEquals(shown, screen);
		ArrayList<Integer> left = new ArrayList<Integer>();
		// left keeps the full list's order, so the expected codes are listed in that order.
		for (ActionItem item : com.renrolin.constant.ACTION.getActionList()) {
			if (!shown.contains(item.getAction())) {
				left.add(item.getAction());
			}
		}
		// settings page, favourites page, auto brightness, empty cell, hotspot, mobile data
		assertEquals(Arrays.asList(1001, 1003, 1028, 1013, 1020, 1024), left);
	}
}
