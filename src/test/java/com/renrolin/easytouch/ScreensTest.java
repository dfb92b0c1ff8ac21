/*
 * Covers the launch screen and the settings screens reachable from the main screen, asserting what
 * each saves and which services and activities it starts. Settings are reread through the
 * application object or SharedPreferencesStorage and then by building the screen a second time,
 * which shows they were persisted. Services are matched by the two foreground action strings
 * defined here.
 */
package com.renrolin.easytouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.evbelor.assistive.touch.R;
import com.renrolin.utils.PermissionsScreen;
import com.renrolin.utils.SharedPreferencesStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The launch and the settings screens of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    private static final String STOP = "com.truiton.foregroundservice.action.stopforeground";
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * The same application object cast to the app's own class, used to read the saved display
     * settings.
     */
    private final EasyTouchApplication mApp = (EasyTouchApplication) RuntimeEnvironment.getApplication();

    /**
     * The splash screen starts its next screen after real time passes, so this polls up to 50 ×
     * 100 ms, about 5 s, without removing the entry, then takes it.
     */
    private Intent launch(boolean overlay) throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(overlay);
        Robolectric.buildActivity(SplashScreen.class).setup();
        for (int i = 0; i < 50 && app.peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        return app.getNextStartedActivity();
    }

    @Test
    public void launchOpensMainWhenOverlayIsAllowedElseThePermissionsScreen() throws Exception {
        // Overlay permission decides the target: the main screen when allowed, the permissions
        // screen when not.
        assertEquals(MainActivity.class.getName(), launch(true).getComponent().getClassName());
        assertEquals(PermissionsScreen.class.getName(), launch(false).getComponent().getClassName());
    }

    @Test
    public void displaySettingsAreSavedAndRestartTheService() {
        DisplaySettingActivity activity = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        // Both seek bars open at 50 and the normal animation is checked by default.
        SeekBar size = activity.findViewById(R.id.display_setting_seekbar_size);
        SeekBar alpha = activity.findViewById(R.id.display_setting_seekbar_alpha);
        assertEquals(50, size.getProgress());
        assertEquals(50, alpha.getProgress());
        assertTrue(((RadioButton) activity.findViewById(R.id.display_setting_rb_anim_normal)).isChecked());
        size.setProgress(80);
        // Setting progress in code sends no touch events, so the stop-tracking callback is called
        // by hand, as it is there that the value gets saved.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        alpha.setProgress(30);
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        activity.findViewById(R.id.display_setting_rb_anim_quick).performClick();
        assertEquals(80, mApp.getDisplaySize());
        assertEquals(30, mApp.getDisplayAlpha());
        assertEquals(3, mApp.getDisplayAnim());
        // Changing a display setting restarts the service with the start action.
        assertEquals(START, app.getNextStartedService().getAction());

        // A second instance must reload the saved size and animation choice, which shows they were
        // persisted.
        DisplaySettingActivity again = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertEquals(80, ((SeekBar) again.findViewById(R.id.display_setting_seekbar_size)).getProgress());
        assertTrue(((RadioButton) again.findViewById(R.id.display_setting_rb_anim_quick)).isChecked());
        again.findViewById(R.id.display_setting_layout_back_container).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void advancedSettingsAreSavedAndRestartTheService() {
        AdvancedSettingsTouch activity = Robolectric.buildActivity(AdvancedSettingsTouch.class).setup().get();
        Switch lock = activity.findViewById(R.id.display_myswitch);
        Switch fullScreen = activity.findViewById(R.id.switch__full_screen);
        assertTrue(lock.isChecked());
        assertTrue(fullScreen.isChecked());
        // Turning off the lock-screen switch saves false, then stops and starts the service again.
        lock.performClick();
        assertFalse(EasyTouchApplication.getDisplayOnLockScreen(activity));
        assertEquals(STOP, app.getNextStoppedService().getAction());
        assertEquals(START, app.getNextStartedService().getAction());
        fullScreen.performClick();
        // The full-screen switch stores "F" through SharedPreferencesStorage and restarts the
        // service.
        assertEquals("F", SharedPreferencesStorage.getFullscreenmodeStatus(activity));
        assertEquals(START, app.getNextStartedService().getAction());

        // A new instance reads both switches back as off.
        AdvancedSettingsTouch again = Robolectric.buildActivity(AdvancedSettingsTouch.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.display_myswitch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch__full_screen)).isChecked());
        again.findViewById(R.id.container_up).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsMenuOpensPanelAndDisplaySettingsAndGoesBack() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.bt_panel_setting_container).performClick();
        assertEquals(PanelSettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.bt_display_setting_container).performClick();
        assertEquals(DisplaySettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting_layout_back_container).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showIconStartsTheServiceAndCloses() {
        // This screen's setup starts the service and finishes at once, with no interaction.
        ShowIconActivity activity = Robolectric.buildActivity(ShowIconActivity.class).setup().get();
        assertEquals(START, app.getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }
}
