/*
 * Shows a titleless overlay dialog with a transparent background and a grid of colors taken from
 * the application's color list. Tapping a cell reports its position to the registered
 * DialogSelectListener and then closes the dialog. The constructor both builds and shows the
 * dialog, so the listener can only be attached after the dialog is already on screen. It must be
 * attached before the user taps a cell.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evbelor.assistive.touch.R;
import com.renrolin.adapter.ColorAdapter;
import com.renrolin.datamodel.DialogSelectListener;
import com.renrolin.easytouch.EasyTouchApplication;

public class BackgoundSelectDialog extends Dialog {
	private EasyTouchApplication mApp;

	public BackgoundSelectDialog(Context context, int themeResID) {
		super(context, themeResID);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().getAttributes().windowAnimations = R.style.DialogActivityAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.background_select_dialog);
		// API 26 and later need TYPE_APPLICATION_OVERLAY for a window drawn outside an activity;
		// older versions use TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}else{
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		setCanceledOnTouchOutside(true);
		show();
		// The application context is cast to EasyTouchApplication, which supplies the color list
		// that feeds the adapter.
		mApp = (EasyTouchApplication) context.getApplicationContext();
		setContentView(R.layout.background_select_dialog);
		GridView gvBackground = (GridView) findViewById(R.id.background_select_gv);
		ColorAdapter colorAdapter = new ColorAdapter(context, 0,
				mApp.getColorList());
		gvBackground.setAdapter(colorAdapter);
		gvBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				dialogSelectListener.onSelected(position);
				BackgoundSelectDialog.this.dismiss();
			}
		});
	}

	DialogSelectListener dialogSelectListener;

	public void setDialogSelectListener(
			DialogSelectListener dialogSelectListener) {
		this.dialogSelectListener = dialogSelectListener;
	}
}
