/*
 * Drives the first-run permission screen and the single-permission helper activity under
 * Robolectric. The tests grant or deny permissions and app ops by hand, then read back row labels,
 * row alpha, requested permissions, dialogs and the activities each screen starts. Every launch
 * lands in the shared application shadow's started-activity queue, which each
 * getNextStartedActivity call pops, so a launch must be popped or cleared before a later assertion
 * about the queue. The screen is expected to re-check its rows on resume and when a permission
 * result arrives, and to leave for MainActivity once everything its rows ask for is held.
 */
package com.renrolin.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.easytouch.DeviceAdminActivity;
import com.renrolin.easytouch.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** PermissionsScreen, the first-run rows, and PermissionDialogActivity, the one-permission helper. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    /**
     * Shadow of the one application every activity in these tests runs in; its started-activity
     * queue collects launches from all screens, so leftovers from one step show up in the next
     * unless popped or cleared.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Pops the next started intent and returns its target class name; with an empty queue
     * Robolectric returns null and this throws, so call it only where a launch is expected.
     */
    private static String next(ShadowApplication app) {
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsAskAndTurnToDoneOnceHeldThenAllGrantedGoesToMain() {
        // Both special permissions start missing: overlays refused and the write-settings app op
        // set to errored, so neither row can read as done on the first check.
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<PermissionsScreen> controller = Robolectric.buildActivity(PermissionsScreen.class).setup();
        PermissionsScreen screen = controller.get();
        // Runs work posted to the main looper during setup before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView camera = screen.findViewById(R.id.btn_camera);
        // A missing permission shows enable_now at full alpha; a held one is expected to show
        // done_lable at alpha 0.5, as checked after the grant below.
        assertEquals(screen.getString(R.string.enable_now), camera.getText().toString());
        assertEquals(1f, camera.getAlpha(), 0);
        camera.performClick();
        // The click must request exactly one permission, the camera.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Drops anything the click launched so later queue reads see only what follows.
        app.clearNextStartedActivities();

        // Granting in the shadow before delivering the result keeps the permission state and the
        // callback in agreement; result 0 is PERMISSION_GRANTED.
        app.grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(screen.getString(R.string.done_lable), camera.getText().toString());
        assertEquals(0.5f, camera.getAlpha(), 0);
        // One row done is not enough: the screen stays open, and the write-settings row is still
        // at full alpha because its app op is still errored.
        assertFalse(screen.isFinishing());
        assertEquals(1f, ((TextView) screen.findViewById(R.id.btn_wite_settings)).getAlpha(), 0);
        // write settings granted on the system page, then back here
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The full pause-to-resume cycle mimics coming back from the system page; the
        // write-settings row is expected to read as done only after it.
        controller.pause().stop().restart().start().resume();

        screen.findViewById(R.id.btn_draw_overlay).performClick();
        // Overlays are still refused, so this row opens the overlay-permission settings action.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", app.getNextStartedActivity().getAction());
        screen.findViewById(R.id.btn_wite_settings).performClick();
        // A held write-settings permission makes its row launch nothing and show alpha 0.5.
        assertNull(app.getNextStartedActivity());
        assertEquals(0.5f, ((TextView) screen.findViewById(R.id.btn_wite_settings)).getAlpha(), 0);

        ShadowSettings.setCanDrawOverlays(true);
        // only what the rows ask for
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_SETTINGS);
        // With overlays allowed and every row's permission granted, this result callback (code 4,
        // CALL_PHONE) is expected to start MainActivity and finish the screen.
        screen.onRequestPermissionsResult(4, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        assertEquals(MainActivity.class.getName(), next(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doLaterBackAndReturnFromOverlaySettingsGoToMain() {
        // Three fresh screens, each with overlays refused so none leaves on its own: do-later and
        // the back control both go to MainActivity, and do-later also finishes the screen.
        ShadowSettings.setCanDrawOverlays(false);
        PermissionsScreen later = Robolectric.buildActivity(PermissionsScreen.class).setup().get();
        later.findViewById(R.id.btn_do_later).performClick();
        assertEquals(MainActivity.class.getName(), next(app));
        assertTrue(later.isFinishing());

        PermissionsScreen back = Robolectric.buildActivity(PermissionsScreen.class).setup().get();
        back.findViewById(R.id.rl_home_back).performClick();
        assertEquals(MainActivity.class.getName(), next(app));

        // The overlay click's settings launch is popped on the next line; the grant is made while
        // the screen is stopped, so only the resume path can see it, and resuming is expected to
        // go to MainActivity.
        ActivityController<PermissionsScreen> overlay = Robolectric.buildActivity(PermissionsScreen.class).setup();
        overlay.get().findViewById(R.id.btn_draw_overlay).performClick();
        app.getNextStartedActivity();
        overlay.pause().stop();
        ShadowSettings.setCanDrawOverlays(true);
        overlay.restart().start().resume();
        assertEquals(MainActivity.class.getName(), next(app));
    }

    /**
     * Builds and fully sets up the helper with the given PERMISSION_TYPE extra; setup runs create
     * through resume, by which time the request or popup is expected to be shown.
     */
    private PermissionDialogActivity helper(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionDialogActivity.class);
        return Robolectric.buildActivity(PermissionDialogActivity.class, intent.putExtra("PERMISSION_TYPE", type)).setup().get();
    }

    @Test
    public void helperAsksOnePermissionPerType() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
        // Types 1001 to 1004 map to asked[type - 1001], so 1003 asks WRITE_EXTERNAL_STORAGE; the
        // request code must equal the type, and a granted result finishes the helper.
        for (int type = 1001; type <= 1004; type++) {
            PermissionDialogActivity activity = helper(type);
            assertEquals(asked[type - 1001], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(type, shadowOf(activity).getLastRequestedPermission().requestCode);
            activity.onRequestPermissionsResult(type, new String[]{asked[type - 1001]}, new int[]{0});
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void helperDenialWithoutRationaleOffersTheAppSettings() {
        PermissionDialogActivity activity = helper(1001);
        // Result -1 is PERMISSION_DENIED; nothing here sets a rationale, so the helper is expected
        // to show a dialog whose positive button opens this app's details settings and then
        // finishes.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        ((android.support.v7.app.AlertDialog) settings).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs work the button posted before the launch and finish are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helperPopupsLeadToDeviceAdminAndAccessibilitySettings() {
        // Type 1 shows a popup whose btn_upgrade leads to DeviceAdminActivity, which in turn asks
        // the system to add a device admin and finishes.
        PermissionDialogActivity admin = helper(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(admin.isFinishing());
        Intent adminIntent = app.getNextStartedActivity();
        assertEquals(DeviceAdminActivity.class.getName(), adminIntent.getComponent().getClassName());
        // Building the admin activity from the exact intent the helper sent keeps any extras it
        // carries.
        DeviceAdminActivity activation = Robolectric.buildActivity(DeviceAdminActivity.class, adminIntent).setup().get();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, app.getNextStartedActivity().getAction());
        assertTrue(activation.isFinishing());

        // Type 2's popup leads to the accessibility settings; the activity from this call is left
        // open, and the next helper(2) gets its own dialog, which getLatestDialog then returns.
        helper(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, app.getNextStartedActivity().getAction());

        PermissionDialogActivity declined = helper(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        // The queue was emptied at the accessibility check, so null here means the cancel button
        // launched nothing.
        assertNull(app.getNextStartedActivity());
    }
}
