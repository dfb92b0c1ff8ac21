/*
 * Tests the themes screen and the custom theme editor it opens for a result. setUp runs AsyncTasks
 * on a direct executor, so their work finishes inside the call that starts them, and idle flushes
 * six seconds of main-looper time. Helpers reach into the nested lists: the rows list, a row's
 * inner list, a tile and its select mark. Custom-theme tests build CustomTheme from the intent the
 * themes screen asked to start, feed it pictures through a faked gallery result and a crop, and
 * hand its result back. Saved themes and applied-theme flags are then read back from
 * SharedPreferencesStorage.
 */
package com.renrolin.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.google.common.util.concurrent.MoreExecutors;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.service.EasyTouchService;
import com.renrolin.themes.utils.CustomThemeUtils;
import com.renrolin.utils.PermissionDialogActivity;
import com.renrolin.utils.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThemesScreenMainTest {

	private EasyTouchApplication app;

	@Before
	public void setUp() {
		app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
		// With a direct executor, an AsyncTask's background work runs on the calling thread at
		// once.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	private static void idle() {
		// Advances main-looper time by six seconds, running every message due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	private static ThemesScreenMain launch() {
		ThemesScreenMain a = Robolectric.buildActivity(ThemesScreenMain.class).setup().get();
		idle();
		return a;
	}

	private static RecyclerView list(Activity a, int id, int row) {
		RecyclerView rows = (RecyclerView) a.findViewById(id);
		// A negative row returns the outer rows list itself; otherwise it returns the inner list
		// held by that row.
		return row < 0 ? rows : (RecyclerView) rows.getChildAt(row).findViewById(R.id.recycler_view_list);
	}

	private static View tile(Activity a, int row, int i) {
		return list(a, R.id.my_recycler_view, row).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean marked(Activity a, int row, int i) {
		return tile(a, row, i).findViewById(R.id.im_select).getVisibility() == View.VISIBLE;
	}

	private File picture(String name) throws Exception {
		File f = new File(app.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// The bitmap is 8 wide and 8 plus the name's length tall, so it is never square; popup.png
		// (9 characters) gives 8 by 17. The name bytes written after the PNG data make each file's
		// contents differ.
		Bitmap.createBitmap(8, 8 + name.length(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.write(name.getBytes());
		out.close();
		return f;
	}

	/** Taps a picture row, checks the gallery request, answers it with the file's Uri and crops. */
	private static void pick(CustomTheme c, int row, File f) {
		c.findViewById(row).performClick();
		// The gallery intent travels as EXTRA_INTENT of the started intent; the answer goes to
		// that outer request with the file's Uri.
		IntentForResult r = shadowOf(c).getNextStartedActivityForResult();
		Intent gallery = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		shadowOf(c).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// A picked image must show the crop view, and tv_ok must hide it once the crop is taken.
		assertEquals(View.VISIBLE, c.findViewById(R.id.crop_view).getVisibility());
		c.findViewById(R.id.tv_ok).performClick();
		assertEquals(View.GONE, c.findViewById(R.id.crop_view).getVisibility());
	}

	/** The pictures are 8 pixels wide and taller: the square crop keeps 8 by 8. */
	private static void assertCropped(String path) {
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(8, saved.getWidth());
		assertEquals(8, saved.getHeight());
	}

	/** Opens the CustomTheme the themes screen asked for, as Android would. */
	private static CustomTheme open(ThemesScreenMain a, String type) {
		// peek leaves the request queued, so finish can pop the same request later to answer it.
		// The request code must be 200, and the type extra must be Add or edit.
		IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
		assertEquals(200, r.requestCode);
		assertEquals(type, r.intent.getStringExtra("type"));
		// The editor is built from the exact intent requested, so it receives the same extras as
		// on a device.
		return Robolectric.buildActivity(CustomTheme.class, r.intent).setup().get();
	}

	/** Clicks a row of the CustomTheme screen and hands its result back to the themes screen. */
	private static void finish(ThemesScreenMain a, CustomTheme c, int id) {
		c.findViewById(id).performClick();
		idle();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// Pops the request that open peeked and delivers RESULT_OK for it with no data; after this
		// the tests find the themes screen's lists updated.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
	}

	private void assertServiceRestarted() {
		// Pops one started service, so each call accounts for exactly one restart.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(EasyTouchService.class.getName(), service.getComponent().getClassName());
		assertEquals("com.truiton.foregroundservice.action.startforeground", service.getAction());
	}

	@Test
	public void applyingABuiltInThemeStoresItMovesTheMarkAndRestartsTheService() {
		// With popup_bg as the background, the first tile of the first row is the marked one at
		// launch.
		app.setDisplayBackground(R.drawable.popup_bg);
		ThemesScreenMain a = launch();
		// Outer row 2 is titled Nature, and the first tile of row 2 is Cloudy.
		assertEquals("Nature", text(list(a, R.id.my_recycler_view, -1).getChildAt(2), R.id.itemTitle));
		assertEquals("Cloudy", text(tile(a, 2, 0), R.id.tvTitle));
		assertTrue(marked(a, 0, 0));

		// Tile 2 of row 1 opens a preview whose main grid has 9 cells. Applying it must store
		// blur_three, set the custom flag to F, restart the service and move the mark to that
		// tile.
		tile(a, 1, 2).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertEquals(9, ((GridView) preview.findViewById(R.id.main_popup_gv_main)).getAdapter().getCount());
		preview.findViewById(R.id.tv_apply).performClick();
		idle();
		assertEquals(R.drawable.blur_three, app.getDisplayBackground());
		assertEquals("F", SharedPreferencesStorage.getIsCustomThemsApplied(app));
		assertServiceRestarted();
		assertTrue(!marked(a, 0, 0) && marked(a, 1, 2));
		// a row bound again after the apply (as when it is recycled) shows the section it is given
		RecyclerView rows = list(a, R.id.my_recycler_view, -1);
		// Binding position 3 into row 0's holder must refill its inner list with that section's 4
		// items.
		rows.getAdapter().onBindViewHolder(rows.getChildViewHolder(rows.getChildAt(0)), 3);
		assertEquals(4, list(a, R.id.my_recycler_view, 0).getAdapter().getItemCount());
		// ldpi is 120 dpi, a density of 0.75, so 120 px divided by 0.75 gives the 160 dp asserted.
		RuntimeEnvironment.setQualifiers("ldpi");
		assertEquals(160, ThemesScreenMain.convertPixelsToDp(120, app));
	}

	@Test
	public void aCustomThemeIsCreatedEditedAppliedAndDeleted() throws Exception {
		// Storage is granted so Add opens the editor directly instead of the permission helper.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.setDisplayBackground(R.drawable.popup_bg);
		ThemesScreenMain a = launch();
		// a tile other than a row's first is opened (and closed) before the custom theme is made
		tile(a, 1, 2).performClick();
		ShadowDialog.getLatestDialog().cancel();

		a.findViewById(R.id.rl_add).performClick();
		CustomTheme c = open(a, "Add");
		// Both pictures are cropped to 8 by 8 and saved, and the name " Mine " must be saved
		// trimmed to Mine.
		File popup = picture("popup.png"), head = picture("head.png");
		pick(c, R.id.rl_gallery_popup, popup);
		pick(c, R.id.rl_chat_head_sub, head);
		((EditText) c.findViewById(R.id.edt_name)).setText(" Mine ");
		finish(a, c, R.id.rl_done);
		// Done saves the theme first in the list and applies it at once: flag T, its head picture
		// active, and the service restarted.
		CustomThemeUtils saved = SharedPreferencesStorage.getThemesList(app).get(0);
		assertEquals("Mine", saved.name);
		assertCropped(saved.main_pic);
		assertCropped(saved.sub_pic);
		assertEquals("T", SharedPreferencesStorage.getIsCustomThemsApplied(app));
		assertEquals(saved.sub_pic, SharedPreferencesStorage.getActiveCustomSubPic(app));
		assertServiceRestarted();
		RecyclerView custom = list(a, R.id.recycler_view_custom, -1);
		assertEquals("Mine", text(custom.getChildAt(0), R.id.tv_custom_name));
		// the built-in rows are still filled, with no mark while the custom theme is on
		assertTrue(!marked(a, 0, 0) && !marked(a, 1, 2));

		// A tap on the custom tile opens a dialog, and tv_edit opens the editor with type edit,
		// prefilled with the saved name.
		custom.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
		c = open(a, "edit");
		assertEquals("Mine", ((EditText) c.findViewById(R.id.edt_name)).getText().toString());
		File popup2 = picture("popup2.png");
		// Only the popup is replaced. The new main picture must again be an 8 by 8 crop, and the
		// tile must show the new name.
		pick(c, R.id.rl_gallery_popup, popup2);
		((EditText) c.findViewById(R.id.edt_name)).setText("Yours");
		finish(a, c, R.id.rl_done);
		saved = SharedPreferencesStorage.getThemesList(app).get(0);
		assertEquals("Yours", text(custom.getChildAt(0), R.id.tv_custom_name));
		assertCropped(saved.main_pic);

		// Resets the applied flags and clears started services, so the apply below must visibly
		// set them again and start the service once.
		SharedPreferencesStorage.setIsCustomThemsApplied(app, "F");
		SharedPreferencesStorage.setActiveCustomMainPic(app, "null");
		shadowOf(app).clearStartedServices();
		custom.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_apply).performClick();
		assertServiceRestarted();
		assertEquals("T", SharedPreferencesStorage.getIsCustomThemsApplied(app));
		assertEquals(saved.main_pic, SharedPreferencesStorage.getActiveCustomMainPic(app));
		assertEquals("Yours", SharedPreferencesStorage.getActiveCustomThemeName(app));

		custom.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
		c = open(a, "edit");
		// Deleting the only theme leaves no stored list, read back as null, and hides the custom
		// list.
		finish(a, c, R.id.rl_delete);
		assertNull(SharedPreferencesStorage.getThemesList(app));
		assertEquals(View.GONE, custom.getVisibility());
	}

	private static Intent edit(int pos) {
		// pos goes as a String extra holding the index; index 1 is sent as "1".
		return new Intent(RuntimeEnvironment.getApplication(), CustomTheme.class).putExtra("type", "edit").putExtra("pos", "" + pos);
	}

	private static CustomThemeUtils theme(String name) {
		CustomThemeUtils t = new CustomThemeUtils();
		t.name = name;
		// No file exists at these paths; this test checks only names and list order.
		t.main_pic = "/missing/" + name;
		t.sub_pic = "/missing/" + name;
		return t;
	}

	@Test
	public void aBlankNameOrAMissingPictureSavesNothingAndBackCancels() throws Exception {
		// The editor is opened on its own. The head's Uri names a provider that does not exist,
		// which must toast File not found, and done then toasts Something went wrong.
		CustomTheme c = Robolectric.buildActivity(CustomTheme.class, new Intent().putExtra("type", "Add")).setup().get();
		((EditText) c.findViewById(R.id.edt_name)).setText("Mine");
		pick(c, R.id.rl_gallery_popup, picture("popup.png"));
		c.findViewById(R.id.rl_chat_head_sub).performClick();
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://no.such.provider/images/1")));
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.rl_done).performClick();
		assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

		// With both pictures set but a blank name, done fails again. That makes three toasts in
		// all, nothing is saved, and the editor stays open.
		pick(c, R.id.rl_chat_head_sub, picture("head.png"));
		((EditText) c.findViewById(R.id.edt_name)).setText("   ");
		c.findViewById(R.id.rl_done).performClick();
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
		assertTrue(!c.isFinishing() && SharedPreferencesStorage.getThemesList(app) == null);

		// Back sets RESULT_CANCELED and still saves nothing.
		c.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
		assertNull(SharedPreferencesStorage.getThemesList(app));
	}

	@Test
	public void anEditSavesOverItsOwnThemeAndKeepsTheListsOrder() {
		ArrayList<CustomThemeUtils> themes = new ArrayList<CustomThemeUtils>();
		themes.add(theme("A"));
		themes.add(theme("B"));
		themes.add(theme("C"));
		SharedPreferencesStorage.setThemesList(app, themes);
		// Editing index 1 prefills B. Done with B2 must replace that entry in place between A and
		// C and make B2 the active name.
		CustomTheme c = Robolectric.buildActivity(CustomTheme.class, edit(1)).setup().get();
		EditText name = (EditText) c.findViewById(R.id.edt_name);
		assertEquals("B", name.getText().toString());
		name.setText("B2");
		c.findViewById(R.id.rl_done).performClick();
		idle();
		themes = SharedPreferencesStorage.getThemesList(app);
		assertEquals(3, themes.size());
		assertEquals("A B2 C", themes.get(0).name + " " + themes.get(1).name + " " + themes.get(2).name);
		assertEquals("B2", SharedPreferencesStorage.getActiveCustomThemeName(app));
	}

	@Test
	public void withoutStorageBothAddAndEditOpenThePermissionHelperFirst() {
		// No storage permission is granted here, so Add and then edit on the single stored theme
		// must each start the permission helper once with PERMISSION_TYPE 1003, and nothing else.
		ArrayList<CustomThemeUtils> themes = new ArrayList<CustomThemeUtils>();
		themes.add(theme("A"));
		SharedPreferencesStorage.setThemesList(app, themes);
		ThemesScreenMain a = launch();
		a.findViewById(R.id.rl_add).performClick();
		list(a, R.id.recycler_view_custom, -1).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
		for (int i = 0; i < 2; i++) {
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(PermissionDialogActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(1003, started.getIntExtra("PERMISSION_TYPE", 0));
		}
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
