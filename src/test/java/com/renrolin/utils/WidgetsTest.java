/*
 * Renders CustomCircleView and CustomScrollView in native graphics mode and drives them with
 * colour strings and synthetic drags. The draw helper measures and lays out a view at an exact
 * size before drawing it to a bitmap; both the pixel checks and the scroll range depend on that
 * layout.
 */
package com.renrolin.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.evbelor.assistive.touch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void circleIsFilledWithTheSetColour() {
        View light = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.front_light, null);
        CustomCircleView circle = light.findViewById(R.id.lay_color_selected2);
        // The front_light layout sets an initial colour; "#FF0000" then takes effect, and the
        // three malformed strings after it are expected to leave red in place.
        assertEquals(0xFFFFEB3B, circle.getCircleColor());
        circle.setCircleColor("#FF0000");
        circle.setCircleColor("#zzzzzz");
        circle.setCircleColor("reddish");
        circle.setCircleColor("#FF00");
        // On a 200 by 120 view a centred circle spans at most x 40 to 160, so (5,60) is clear;
        // (100,11) is inside and (100,5) outside, so the fill edge lies between those rows.
        Bitmap bitmap = draw(circle, 200, 120);
        assertEquals(0xFFFF0000, bitmap.getPixel(100, 60));
        assertEquals(0xFFFF0000, bitmap.getPixel(100, 11));
        assertEquals(0, bitmap.getPixel(100, 5));
        assertEquals(0, bitmap.getPixel(5, 60));
    }

    private static int drag(CustomScrollView scroll) {
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 250, 0));
        // After a down at y 250, ten moves from y 230 up to 50, 20 ms apart by event time, drag
        // the finger 200 px upward, which scrolls toward the bottom of the content.
        for (int y = 230; y >= 50; y -= 20) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 250 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 50, 0));
        return scroll.getScrollY();
    }

    @Test
    public void scrollingFollowsTheFingerOnlyWhileEnabled() {
        CustomScrollView scroll = new CustomScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(2000);
        scroll.addView(content);
        // Laying out at 100 by 300 over 2000 px of content gives the drag a scroll range; while
        // scrolling is disabled, the same drag must leave scrollY at 0.
        draw(scroll, 100, 300);
        scroll.setEnableScrolling(false);
        assertEquals(0, drag(scroll));
        scroll.setEnableScrolling(true);
        assertTrue(drag(scroll) > 0);
    }
}
