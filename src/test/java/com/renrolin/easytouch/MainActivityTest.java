/*
 * Exercises the main screen under Robolectric, with the overlay permission switched through
 * ShadowSettings, by clicking its views and dialog buttons. After each click the main looper is
 * advanced, then the test reads the started services, started activities, dialogs, stored rating
 * and device-admin state. The open helper builds the activity, drains its startup work and clears
 * the recorded services and activities, so each test sees only the launches it causes itself. Most
 * checks go through the latest dialog shown, so a test that opens several dialogs depends on which
 * one is newest.
 */
package com.renrolin.easytouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Switch;

import com.evbelor.assistive.touch.R;
import com.renrolin.database.DatabaseManager;
import com.renrolin.dialog.BackgoundSelectDialog;
import com.renrolin.dialog.ExitDialog;
import com.renrolin.datamodel.DialogSelectListener;
import com.renrolin.service.EasyTouchDeviceAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shadow of the shared application; its queues of started services and activities are read in
     * call order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Clearing after setup drops the service start and any activity launched while the screen
     * opens, so the next queue entry comes from the test's own action.
     */
    private MainActivity open(boolean overlay) {
        ShadowSettings.setCanDrawOverlays(overlay);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        app.clearStartedServices();
        app.clearNextStartedActivities();
        return activity;
    }

    /**
     * Advances the paused main looper clock by 500 ms, which runs posts delayed up to that long as
     * well as those already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Every click is followed by idling so that dialogs, launches and posted work triggered by the
     * click are done before the assertions.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Looks a view up in the most recently shown dialog, so calls made after a new dialog appears
     * find views in that one.
     */
    private static View inLatestDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Builds the activity directly, not through open, so the service start made by setup is still
     * queued and can be checked.
     */
    @Test
    public void switchStartsAndStopsTheService() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("com.truiton.foregroundservice.action.startforeground", app.getNextStartedService().getAction());
        Switch toggle = activity.findViewById(R.id.myswitch);
        assertTrue(toggle.isChecked());
        // The start button and the switch both toggle the service: the button stops it and
        // unchecks the switch, and the switch starts it again.
        click(activity.findViewById(R.id.main_activity_start_button));
        assertEquals("com.truiton.foregroundservice.action.stopforeground", app.getNextStartedService().getAction());
        assertFalse(toggle.isChecked());
        click(toggle);
        assertEquals("com.truiton.foregroundservice.action.startforeground", app.getNextStartedService().getAction());
        assertTrue(toggle.isChecked());
    }

    /**
     * Without overlay permission, setup must show a prompt, send the stop action and leave the
     * switch off.
     */
    @Test
    public void withoutOverlayPermissionThePromptIsRaisedAgainOnRequest() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("com.truiton.foregroundservice.action.stopforeground", app.getNextStartedService().getAction());
        assertFalse(((Switch) controller.get().findViewById(R.id.myswitch)).isChecked());
        // While the prompt is still showing, another request through a new intent must not add a
        // second dialog.
        controller.newIntent(new Intent().putExtra("excetion", "raise"));
        assertSame(prompt, ShadowDialog.getLatestDialog());
        prompt.dismiss();
        // Once the first prompt is dismissed, a request must raise a fresh prompt that is showing.
        controller.newIntent(new Intent().putExtra("excetion", "RAISE"));
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ComponentName admin = new ComponentName(controller.get(), EasyTouchDeviceAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) controller.get().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the app as an active device admin, so the check below shows that the positive
        // button leaves that state untouched.
        shadowOf(dpm).setActiveAdmin(admin);
        // Uses the support-library AlertDialog so the positive button can be fetched and clicked.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", app.getNextStartedActivity().getAction());
        assertTrue(dpm.isAdminActive(admin));
    }

    /**
     * Rating from the main row must open the store page for the package and store "F"; with "F"
     * stored, back then finishes at once.
     */
    @Test
    public void rateStoresFAndOpensTheStoreSoBackThenCloses() {
        MainActivity activity = open(true);
        click(activity.findViewById(R.id.main_activity_button_rate));
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.evbelor.assistive.touch"));
        // A fresh DatabaseManager reads the stored rating, so this checks what was persisted, not
        // in-memory state.
        assertEquals("F", new DatabaseManager(activity).getRating());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileUnratedShowsTheRatingDialog() {
        MainActivity activity = open(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        View ok = inLatestDialog(R.id.alert_ok);
        // OK starts disabled and only a chosen emoji enables it.
        assertFalse(ok.isEnabled());
        // The second emoji leads to a chooser and stores "T", and the screen stays open.
        click(inLatestDialog(R.id.im_emoji_two));
        click(ok);
        assertEquals(Intent.ACTION_CHOOSER, app.getNextStartedActivity().getAction());
        assertEquals("T", new DatabaseManager(activity).getRating());

        activity.onBackPressed();
        // With "T" stored, back shows the dialog again; the fifth emoji then opens a view intent,
        // stores "F" and finishes the screen.
        click(inLatestDialog(R.id.im_emoji_five));
        click(inLatestDialog(R.id.alert_ok));
        assertEquals(Intent.ACTION_VIEW, app.getNextStartedActivity().getAction());
        assertEquals("F", new DatabaseManager(activity).getRating());
        assertTrue(activity.isFinishing());

        MainActivity other = open(true);
        // Seeds "T" on a fresh screen so that back shows the dialog, where cancel closes it and
        // still finishes the screen.
        new DatabaseManager(other).updateRating("T");
        other.onBackPressed();
        click(inLatestDialog(R.id.alert_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void menuSendsFeedbackSharesAndUninstalls() {
        MainActivity activity = open(true);
        // The item ids and expected actions are paired by index: the first item gives a chooser,
        // the second a send intent and the third a delete intent.
        int[] items = {R.id.item_edit_business_logo, R.id.item_edit_cover_photo, R.id.item_edit_business_name};
        String[] actions = {Intent.ACTION_CHOOSER, Intent.ACTION_SEND, Intent.ACTION_DELETE};
        for (int i = 0; i < items.length; i++) {
            // The menu is reopened for each item, since a click on an item is followed by looking
            // it up in the newest dialog.
            click(activity.findViewById(R.id.menu_right));
            click(inLatestDialog(items[i]));
            Intent started = app.getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            // Only the send intent, at index 1, must carry the app name as its title.
            if (i == 1) {
                assertEquals(activity.getString(R.string.app_name), started.getStringExtra(Intent.EXTRA_TITLE));
            }
        }
    }

    @Test
    public void uninstallRowRemovesTheDeviceAdminThenOpensTheUninstallPrompt() {
        // The uninstall row leads through two dialogs: the first removes the device admin, then
        // the second opens the system uninstall prompt.
        MainActivity activity = open(true);
        ComponentName admin = new ComponentName(activity, EasyTouchDeviceAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        click(activity.findViewById(R.id.main_activity_button_uninstall));
        click(inLatestDialog(R.id.deactive_ok));
        assertFalse(dpm.isAdminActive(admin));
        click(inLatestDialog(R.id.ok));
        Intent delete = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete intent targets the package by a package: URI, as the system uninstall prompt
        // expects.
        assertEquals("package:com.evbelor.assistive.touch", delete.getDataString());
    }

    @Test
    public void moreAppsOpensTheStoreSearch() {
        MainActivity activity = open(true);
        click(activity.findViewById(R.id.main_activity_button_more));
        // Only the market search prefix is checked, so the query text can change freely.
        assertTrue(app.getNextStartedActivity().getDataString().startsWith("market://search"));
    }

    @Test
    public void settingsRowOpensTheSettingsMenu() {
        MainActivity activity = open(true);
        click(activity.findViewById(R.id.main_activity_button_settings));
        assertEquals(SettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The icon dialog's grid must offer 10 entries, and the position tapped is what must become
     * the display theme.
     */
    @Test
    public void iconPickBecomesTheDisplayThemeAndRestartsTheService() {
        MainActivity activity = open(true);
        click(activity.findViewById(R.id.main_activity_button_theme));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.theme_activity_gv_icon);
        assertEquals(10, grid.getAdapter().getCount());
        // Tapping position 3 must store theme 3, restart the service and close the dialog.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertEquals(3, ((EasyTouchApplication) activity.getApplication()).getDisplayTheme());
        assertEquals("com.truiton.foregroundservice.action.startforeground", app.getNextStartedService().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Constructing ExitDialog is enough to put it up as the latest dialog, since the test never
     * calls show.
     */
    @Test
    public void exitPromptCancelsExitsOrRates() {
        MainActivity activity = open(true);
        new ExitDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        click(inLatestDialog(R.id.exit_dialog_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        new ExitDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        // Rate must open a view intent and also finish the screen; exit, on a fresh screen, closes
        // the dialog and finishes.
        click(inLatestDialog(R.id.exit_dialog_rate));
        assertEquals(Intent.ACTION_VIEW, app.getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        MainActivity other = open(true);
        new ExitDialog(other, android.R.style.Theme_Holo_Dialog_NoActionBar);
        click(inLatestDialog(R.id.exit_dialog_exit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void colourGridReportsTheTappedPosition() {
        MainActivity activity = open(true);
        // The dialog is built directly and its selection is captured in a one-element array
        // written by the listener.
        BackgoundSelectDialog dialog = new BackgoundSelectDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        final int[] picked = {-1};
        dialog.setDialogSelectListener(new DialogSelectListener() {
            @Override
            public void onSelected(int position) {
                picked[0] = position;
            }
        });
        // The dialog window must use the application-overlay type, so it can be shown over other
        // apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        GridView grid = dialog.findViewById(R.id.background_select_gv);
        // Idling lets the grid lay out its children; before that the first cell would have no
        // height.
        idle();
        assertTrue(grid.getChildAt(0).getHeight() > 0);
        // The grid must hold one cell per colour in the application's colour list.
        assertEquals(((EasyTouchApplication) activity.getApplication()).getColorList().length, grid.getAdapter().getCount());
        // Tapping position 4 must report 4 to the listener and dismiss the dialog.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        assertEquals(4, picked[0]);
        assertFalse(dialog.isShowing());
    }
}
