/*
 * Drives the themes activity under Robolectric. A click on a picture in each of two picture lists
 * must store that picture as the display background and send one start command to the
 * floating-button service. A click on the up container must then finish the activity.
 */
package com.renrolin.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evbelor.assistive.touch.R;
import com.renrolin.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesClassTest {

	@Test
	public void aTappedPictureBecomesTheBackgroundAndRestartsTheService() {
		ThemesClass a = Robolectric.buildActivity(ThemesClass.class).setup().get();
		// Runs pending main-looper work so both lists have laid out their child views before
		// getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		EasyTouchApplication app = (EasyTouchApplication) a.getApplication();
		int[] rows = {R.id.recycler_view, R.id.recycler_view_photos};
		// Index 2 of the first list and index 0 of the second are paired by position with the
		// drawable each click must store.
		int[] picks = {2, 0};
		int[] expected = {R.drawable.bg_blue_gradient, R.drawable.bg_kid};
		for (int i = 0; i < 2; i++) {
			((RecyclerView) a.findViewById(rows[i])).getChildAt(picks[i]).performClick();
			assertEquals(expected[i], app.getDisplayBackground());
			// Each click starts one service, so getNextStartedService pops the start sent by this
			// iteration's click.
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(EasyTouchService.class.getName(), service.getComponent().getClassName());
			assertEquals("com.truiton.foregroundservice.action.startforeground", service.getAction());
		}
		a.findViewById(R.id.container_up).performClick();
		assertTrue(a.isFinishing());
	}
}
