/*
 * Confirmation dialog that shows itself as soon as it is constructed. The cancel text only closes
 * it, while the confirm text first calls the owning MainActivity's deactiveApp and then closes it.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import com.evbelor.assistive.touch.R;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrolin.easytouch.MainActivity;

public class DeactiveDialog extends Dialog {
	MainActivity mContext;

	public DeactiveDialog(final MainActivity context, int theme) {
		super(context, theme);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deactive_dialog);
		TextView btnCancel = (TextView) findViewById(R.id.deactive_cancel);
		TextView btnDeactive = (TextView) findViewById(R.id.deactive_ok);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnDeactive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the final constructor parameter, which is the same activity that mContext
				// holds.
				context.deactiveApp();
				dismiss();
			}
		});
		show();
	}
}
