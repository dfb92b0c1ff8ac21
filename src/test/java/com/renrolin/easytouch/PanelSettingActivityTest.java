/*
 * Tests the panel-setting screen, where each of three pager pages holds a grid of action cells
 * that a tap replaces through a picker dialog or another activity. Each change is checked in three
 * places: the stored lists reread through loadDataList, the redrawn cell, and the service restart.
 * Icon loading runs on AsyncTasks routed to a paused executor, so a test decides when icons arrive
 * by calling runAll. Pages are reached through the pager adapter's static fragment list, and the
 * helpers idle the main looper before and after taps so that grids are laid out and clicks take
 * effect.
 */
package com.renrolin.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.adapter.PanelSettingPagerAdapter;
import com.renrolin.constant.ACTION;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.service.EasyTouchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PanelSettingActivityTest {

	private EasyTouchApplication app;
	/**
	 * Holds queued AsyncTask work until runAll, so icon loads neither race the assertions nor
	 * finish before a view is rebound.
	 */
	private final PausedExecutorService iconLoader = new PausedExecutorService();

	@Before
	public void setUp() {
		app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
		// Must run before any activity starts so that the first icon load already goes to the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(iconLoader);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the cell as the user does: the grid's own child view at that position. */
	static void tap(GridView grid, int pos) {
		// The grid has no child views until layout runs, so idling first keeps getChildAt from
		// returning null.
		idle();
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		idle();
	}

	/**
	 * Idles first so that a dialog opened by the last tap is shown and its grid laid out before it
	 * is read.
	 */
	static GridView dialogGrid(int id) {
		idle();
		return (GridView) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Lists the action codes in adapter order, so picker contents can be compared as a whole,
	 * order included.
	 */
	static ArrayList<Integer> codes(GridView grid) {
		ArrayList<Integer> codes = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			codes.add(((ActionItem) grid.getAdapter().getItem(i)).getAction());
		}
		return codes;
	}

	/**
	 * Registers a fake activity answering ACTION_CREATE_SHORTCUT; providers appear in the order
	 * they are added.
	 */
	static void addShortcutProvider(String name, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.contacts";
		info.activityInfo.name = name;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = "com.example.contacts";
		info.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_SHORTCUT), info);
	}

	/**
	 * Switches the pager to the page and idles so that the page's fragment view exists before it
	 * is used.
	 */
	private PanelSettingActivity open(int page) {
		PanelSettingActivity activity = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
		activity.viewPager.setCurrentItem(page);
		idle();
		return activity;
	}

	/**
	 * Reads from the adapter's static fragment list, so it only works after open has built the
	 * pager.
	 */
	private GridView page(int page) {
		return (GridView) PanelSettingPagerAdapter.fragments.get(page).getView()
				.findViewById(R.id.panel_fragment_gv_icon);
	}

	private Intent nextStartedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void mainCellTakesPickedActionAndBackRowCloses() {
		PanelSettingActivity activity = open(0);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		// Taps the third cell of the first page, then the fifth entry of the picker that opens.
		tap(page(0), 2);
		tap(dialogGrid(R.id.select_action_gv_icon), 4);

		// Reloading makes the check read the saved list rather than the one already in memory.
		app.loadDataList();
		assertEquals(1028, app.getActionListMain().get(2).getAction());
		// Saving a cell restarts the overlay service by its class name.
		assertEquals(EasyTouchService.class.getName(), nextStartedService().getComponent().getClassName());
		TextView label = (TextView) page(0).getChildAt(2).findViewById(R.id.custom_button_layout_text);
		assertEquals(activity.getString(R.string.auto_brighness_lable), label.getText().toString());

		// The arrows inside each page move the pager one step, right from page 0 and left from
		// page 1.
		PanelSettingPagerAdapter.fragments.get(0).getView().findViewById(R.id.im_right).performClick();
		assertEquals(1, activity.viewPager.getCurrentItem());
		PanelSettingPagerAdapter.fragments.get(1).getView().findViewById(R.id.im_left).performClick();
		assertEquals(0, activity.viewPager.getCurrentItem());

		activity.findViewById(R.id.panel_setting_layout_back_container).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsCellTakesShortcutFromPickedProvider() throws Exception {
		addShortcutProvider("com.example.contacts.DirectMessage", "Direct message");
		// Two providers are added so that picking position 1 proves the second one added,
		// DirectDial, is the one launched.
		addShortcutProvider("com.example.contacts.DirectDial", "Direct dial");
		PanelSettingActivity activity = open(1);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		tap(page(1), 3);
		// The shortcuts row switches the dialog to the provider grid used below.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_shortcuts).performClick();
		tap(dialogGrid(R.id.select_action_gv_icon_shortcuts), 1);

		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, started.intent.getAction());
		assertEquals("com.example.contacts.DirectDial", started.intent.getComponent().getClassName());
		// A fake provider result with a name, a call intent and a 4 × 4 icon, delivered as a
		// successful result.
		Intent result = new Intent();
		result.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Mum");
		result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")));
		result.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		idle();

		app.loadDataList();
		ActionItem cell = app.getActionListSetting().get(3);
		assertTrue(cell.getIsShortCut());
		assertEquals("Call Mum", cell.getShortCutName());
		assertEquals("com.example.contacts.DirectDial", cell.getActivityInfo());
		assertNotNull(cell.getShortcutBitmap());
		// The shortcut intent is stored as a URI string, so it is parsed back with
		// URI_INTENT_SCHEME before its data is compared.
		assertEquals(Uri.parse("tel:123"), Intent.parseUri(cell.getShortCutIntent(), Intent.URI_INTENT_SCHEME).getData());
		assertNotNull(nextStartedService());
	}

	@Test
	public void favouriteCellTakesAppPickedInAllAppActivityAtItsPosition() {
		// The red drawable becomes this app's icon, so the cell's image can be checked by
		// identity.
		ColorDrawable icon = new ColorDrawable(Color.RED);
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), icon);
		PanelSettingActivity activity = open(2);

		tap(page(2), 4);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AllAppActivity.class.getName(), started.intent.getComponent().getClassName());
		// Builds the app picker from the very intent the panel started, so it gets the same
		// extras, including the cell position.
		AllAppActivity allApps = Robolectric.buildActivity(AllAppActivity.class, started.intent).setup().get();
		// the one launcher app installed here is this app itself
		tap((GridView) allApps.findViewById(R.id.all_app_gv_apps), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(allApps).getResultCode());
		// Passes the picker's own result back to the panel as the result of its request.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(allApps).getResultIntent());
		idle();
		// Runs the queued icon load, then idles so the loaded icon reaches the cell.
		iconLoader.runAll();
		idle();

		app.loadDataList();
		ArrayList<ActionItem> favor = app.getActionListFavor();
		// The favourite list keeps 9 entries: only position 4 changes, and both neighbours stay
		// ADD_APP.
		assertEquals(9, favor.size());
		assertEquals(2000, favor.get(4).getAction());
		assertEquals(activity.getPackageName(), favor.get(4).getPackageName());
		assertEquals(ACTION.ADD_APP, favor.get(3));
		assertEquals(ACTION.ADD_APP, favor.get(5));
		View cell = page(2).getChildAt(4);
		assertEquals(favor.get(4).getName(), ((TextView) cell.findViewById(R.id.custom_button_layout_text)).getText().toString());
		// The cell must show the exact drawable the package manager returns, not a copy.
		assertSame(icon, ((ImageView) cell.findViewById(R.id.custom_button_layout_img)).getDrawable());
	}

	@Test
	public void panelPickerLeavesOutOpenPanelAndEmptyCell() {
		open(0);
		tap(page(0), 0);

		ArrayList<Integer> expected = new ArrayList<Integer>();
		for (ActionItem item : ACTION.getActionList()) {
			// The expected list is every action except code 1023 and the ADD_APP code, in the
			// original order.
			if (item.getAction() != 1023 && item.getAction() != ACTION.ADD_APP.getAction()) {
				expected.add(item.getAction());
			}
		}
		assertEquals(expected, codes(dialogGrid(R.id.select_action_gv_icon)));
	}

	@Test
	public void favouriteWhoseAppIconFailsTurnsBackIntoAddApp() {
		ArrayList<ActionItem> favor = app.getActionListFavor();
		// A favourite naming a package that is not installed, saved at position 3 before the
		// screen opens.
		ActionItem gone = new ActionItem(2000, "Gone", 0);
		gone.setPackageName("com.example.uninstalled");
		favor.set(3, gone);
		app.saveList("list_favor", favor);

		open(2);
		// Runs the icon load that fails for the missing package, then idles so the failure
		// handling runs on the main thread.
		iconLoader.runAll();
		idle();

		// The failure replaces the stored favourite with ADD_APP and hides the cell's label.
		assertEquals(ACTION.ADD_APP, app.getActionListFavor().get(3));
		TextView label = (TextView) page(2).getChildAt(3).findViewById(R.id.custom_button_layout_text);
		assertEquals(View.GONE, label.getVisibility());

		// a cell rebound to another item before the failed icon arrives keeps that item
		ArrayList<ActionItem> cells = new ArrayList<ActionItem>();
		cells.add(gone);
		cells.add(ACTION.getActionList().get(2));
		ActionAdapter adapter = new ActionAdapter(app, 0, cells);
		// The view built for item 0 is reused as convertView for item 1 before the failed load for
		// item 0 finishes.
		View cell = adapter.getView(1, adapter.getView(0, null, null), null);
		iconLoader.runAll();
		idle();
		assertSame(gone, cells.get(0));
		// The reused cell now shows item 1, so the late failure must leave its label visible.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.custom_button_layout_text).getVisibility());
	}

	@Test
	public void shortcutCellWithoutBitmapTakesItsProvidersIcon() {
		addShortcutProvider("com.example.contacts.DirectDial", "Direct dial");
		// The static shortcut cache is cleared so that index 0 below is the single provider
		// registered here.
		EasyTouchApplication.array_shortcuts.clear();
		ArrayList<ActionItem> settings = app.getActionListSetting();
		// A shortcut item with no bitmap, linked to the DirectDial provider, placed in the first
		// settings cell.
		ActionItem shortcut = new ActionItem(2020, true, "Call Mum", null, "tel:123");
		shortcut.setActivity_info_short_cut("com.example.contacts.DirectDial");
		settings.set(0, shortcut);
		app.saveList("list_setting", settings);

		open(1);
		ImageView icon = (ImageView) page(1).getChildAt(0).findViewById(R.id.custom_button_layout_img);
		assertNotNull(icon.getDrawable());
		// Without a bitmap, the cell must show the same drawable object cached for its provider.
		assertSame(EasyTouchApplication.array_shortcuts.get(0).drawable, icon.getDrawable());
	}
}
