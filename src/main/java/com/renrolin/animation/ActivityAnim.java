package com.renrolin.animation;

import android.app.Activity;

import com.evbelor.assistive.touch.R;

/**
 * Screen transitions: a new screen slides in from the right, a closing one slides out to the right.
 */
public class ActivityAnim {

	public static void slideIn(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public static void slideOut(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
