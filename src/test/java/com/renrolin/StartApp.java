/*
 * start() takes the launch intent, then each intent the shadow application records, and builds the
 * app-package component it names through Robolectric. After each pass it advances the main looper
 * by one second and saves any newly sized window once through save. quiet counts passes in a row
 * with nothing to open, and the run ends after three of them.
 */
package com.renrolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app in its host, Robolectric: grants draw-over-other-apps as the user would, launches the
 * launcher activity, lets the clock run, starts every activity and service the app asks for and
 * writes a PNG of each window the app adds into target/. Not a test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        ShadowSettings.setCanDrawOverlays(true);
        // This discards a started-activity intent already recorded, if there is one, so that the
        // loop begins from the launch intent.
        host.getNextStartedActivity();
        List<View> drawn = new ArrayList<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int quiet = 0; quiet < 3; ) {
            if (next != null) {
                // Only components in the app's own package are built; implicit intents and other
                // packages are only printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    Class<?> type = Class.forName(next.getComponent().getClassName());
                    System.out.println("opened " + type.getSimpleName() + " (" + next.getAction() + ")");
                    if (Service.class.isAssignableFrom(type)) {
                        // The service is started with flags 0 and start id 1.
                        Robolectric.buildService(type.asSubclass(Service.class), next).create().startCommand(0, 1);
                    } else {
                        Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup();
                    }
                } else {
                    System.out.println("asked the system for " + next);
                }
                // Any opened intent resets the count, so the run lasts until three idle passes
                // occur in a row.
                quiet = 0;
            } else {
                quiet++;
                // A real-time sleep gives background threads a chance to post their work before
                // the looper is advanced.
                Thread.sleep(1000);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews()) {
                // A window that is not yet laid out has zero size and is tried again on the next
                // pass; the drawn list keeps each window from being saved twice.
                if (!drawn.contains(window) && window.getWidth() > 0 && window.getHeight() > 0) {
                    drawn.add(window);
                    CharSequence title = ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle();
                    // The file name uses the running count and the window title, or the view's
                    // class name when the title is empty.
                    save(window, "window-" + drawn.size() + "-" + (title.length() > 0 ? title : window.getClass().getSimpleName()));
                }
            }
            // Pending activities are drained before services.
            next = host.getNextStartedActivity();
            if (next == null) {
                next = host.getNextStartedService();
            }
        }
    }

    private static void save(View window, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Any character other than letters, digits, "_", "." and "-" becomes "_", so
        // "window-1-Chat head" is written as "window-1-Chat_head.png". The target directory must
        // already exist, or opening the stream throws.
        File file = new File("target", name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
