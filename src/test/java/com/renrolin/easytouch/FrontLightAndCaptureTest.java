/*
 * Drives the screen-light activity and the two screen-capture activities under Robolectric,
 * checking what they write to system settings, to the main looper and to the notification manager.
 * The light tests compare against the brightness helper, which reads the live system setting.
 * Private state is reached by reflection, by name: the blink timer, the frame handler, the static
 * capture flag, the frame listener class and the media-update method. Renaming any of them breaks
 * these tests at run time, not at compile time. Two tests wait on real background threads with
 * bounded sleep loops before idling or joining.
 */
package com.renrolin.easytouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.evbelor.assistive.touch.R;
import com.renrolin.utils.ScreenCaptureImageActivity;
import com.renrolin.utils.ScreenShotsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/** The screen light and the screenshot screens. */
@RunWith(RobolectricTestRunner.class)
public class FrontLightAndCaptureTest {
    /**
     * Shadow of the shared test application, used to read and clear the record of started
     * services.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Reads the system brightness, giving -1 when the setting is absent, so a screen that never
     * wrote it cannot pass an equality check by accident.
     */
    private static int brightness() {
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * Seeds brightness 120 in automatic mode, so the test can later tell the screen's own value
     * from the one it must put back.
     */
    @Test
    public void screenLightGoesFullThenFollowsTheSeekBarAndRestoresOnClose() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Setup alone must raise brightness to 255, and the seek bar must start at 255 to match.
        ActivityController<FrontLight> controller = Robolectric.buildActivity(FrontLight.class).setup();
        assertEquals(255, brightness());
        SeekBar seekBar = controller.get().findViewById(R.id.seek_bar);
        assertEquals(255, seekBar.getProgress());
        // A programmatic progress change is enough to write the new brightness, so the listener
        // reacts without a touch.
        seekBar.setProgress(90);
        assertEquals(90, brightness());
        // The back icon only finishes the activity; the saved brightness and mode are checked
        // after the full teardown below.
        controller.get().findViewById(R.id.im_back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // After destroy both the old level (120) and automatic mode must be back, so the saved
        // values have to outlive the 255 and 90 written above.
        assertEquals(120, brightness());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    /**
     * The extras passed here make the screen alternate colours on a timer; the test never checks
     * how the repeat count is used.
     */
    @Test
    public void sosExtrasBlinkTheScreenUntilItIsDestroyed() throws Exception {
        Intent sos = new Intent(RuntimeEnvironment.getApplication(), FrontLight.class).putExtra("SOS", "t").putExtra("repeat", 100);
        ActivityController<FrontLight> controller = Robolectric.buildActivity(FrontLight.class, sos).setup();
        FrontLight light = controller.get();
        View root = light.findViewById(R.id.main_root);
        boolean sawBlack = false, sawWhite = false;
        // Polls up to 30 times, 50 ms apart (about 1.5 s of real time), and stops early once both
        // states are seen. The sleep lets the timer thread run, and idling runs whatever it queued
        // on the main thread.
        for (int i = 0; i < 30 && !(sawBlack && sawWhite); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            int colour = ((ColorDrawable) root.getBackground()).getColor();
            // A black frame must show the back icon and a white frame must hide it, so each colour
            // is checked together with that icon's visibility.
            sawBlack |= colour == 0xFF000000 && light.findViewById(R.id.im_back).getVisibility() == View.VISIBLE;
            sawWhite |= colour == 0xFFFFFFFF && light.findViewById(R.id.im_back).getVisibility() == View.GONE;
        }
        assertTrue(sawBlack && sawWhite);
        // destroyed as on rotation, without the back key: the timer is cancelled, so it takes no task
        controller.pause().stop().destroy();
        // Reads the private timer field by name after destroy; the instance stays reachable even
        // though the activity is gone.
        Field timer = FrontLight.class.getDeclaredField("timer");
        timer.setAccessible(true);
        try {
            ((Timer) timer.get(light)).schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so reaching this line means destroy left the timer running.
            fail("the blinking timer outlives the screen");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void screenshotAsksForCaptureConsentAndGivesTheButtonBackWhenRefused() {
        // Both capture activities must behave the same on launch and on refusal, so one loop
        // checks each.
        for (Class<? extends Activity> type : new Class[]{ScreenCaptureImageActivity.class, ScreenShotsActivity.class}) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // Setup must start an activity for result at once; request code 100 is what the
            // refusal below is delivered against.
            ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull(consent);
            assertEquals(100, consent.requestCode);
            // Clears any services started during setup before the refusal is delivered.
            app.clearStartedServices();
            // A cancelled result with no data stands for a refused consent prompt, and the
            // activity must finish in response.
            shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void framesAfterTheSaveAreNotCapturedAgainAndTheFrameThreadEndsAtDestroy() throws Exception {
        // The frame handler is created off the main thread, so it is polled for up to 200 × 10 ms,
        // about 2 s.
        ActivityController<ScreenCaptureImageActivity> controller = Robolectric.buildActivity(ScreenCaptureImageActivity.class).setup();
        Field handler = ScreenCaptureImageActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        for (int i = 0; i < 200 && handler.get(controller.get()) == null; i++) Thread.sleep(10);
        // Keeps the handler's looper thread so that, after destroy, the test can see whether that
        // thread ended.
        Thread frames = ((Handler) handler.get(controller.get())).getLooper().getThread();
        Field captured = ScreenCaptureImageActivity.class.getDeclaredField("isCaptured");
        captured.setAccessible(true);
        // The field is static, so it is set with a null target; true marks a frame as already
        // saved.
        captured.set(null, true);
        int[] players = {0};
        // Counts every MediaPlayer Robolectric creates from here on, so any work done for a
        // repeated capture would show up as a non-zero count.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        // Looks up the nested listener by its binary name and uses its first declared constructor,
        // which takes the activity as its only argument.
        Constructor<?> listener = Class.forName(ScreenCaptureImageActivity.class.getName() + "$ImageAvailableListener").getDeclaredConstructors()[0];
        listener.setAccessible(true);
        ((ImageReader.OnImageAvailableListener) listener.newInstance(controller.get())).onImageAvailable(null);
        // No player was created, so with the flag set a new frame is not handled as a capture.
        assertEquals(0, players[0]);
        controller.pause().stop().destroy();
        // Waits at most 2 s; a thread still alive then means destroy did not end the frame looper.
        frames.join(2000);
        assertFalse(frames.isAlive());
    }

    @Test
    public void savedScreenshotIsNotifiedWithAContentUriOnAChannel() throws Exception {
        ScreenCaptureImageActivity activity = Robolectric.buildActivity(ScreenCaptureImageActivity.class).setup().get();
        // The file sits in a folder named after the app_name string under external storage, where
        // the media update is pointed.
        File shot = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/shot.PNG");
        shot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(shot);
        // A 4 × 4 PNG is enough to give the media update a real image file.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // as the capture does once the frame is written
        Method updateMedia = ScreenCaptureImageActivity.class.getDeclaredMethod("updateMedia", String.class);
        updateMedia.setAccessible(true);
        // Runs the same step the capture runs after writing a frame, but called directly on the
        // prepared file.
        updateMedia.invoke(activity, shot.getPath());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted; the media update is expected to post exactly this
        // one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The channel the notification names must have been created, as Android 8 and later
        // require before a notification can be shown.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The shadow of the PendingIntent exposes the intent it wraps, which is checked instead of
        // being fired.
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The view intent must use a content URI from the provider whose authority is the package
        // name plus ".fileprovider", not a file path.
        assertEquals(activity.getPackageName() + ".fileprovider", view.getData().getAuthority());
    }
}
