/*
 * Shows an overlay dialog listing the application's theme list in a grid. Tapping an entry reports
 * its position to the DialogSelectListener and then closes the dialog. The dialog shows itself
 * during construction, so the listener is attached afterwards and must be in place before the
 * first tap.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.renrolin.adapter.ThemeAdapter;
import com.renrolin.datamodel.DialogSelectListener;
import com.renrolin.easytouch.EasyTouchApplication;

public class IconSelectDialog extends Dialog {
	private EasyTouchApplication mApp;

	public IconSelectDialog(Context context, int themeResID) {
		super(context, themeResID);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().getAttributes().windowAnimations = R.style.DialogActivityAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_activity_layout);
		// API 26 and later need TYPE_APPLICATION_OVERLAY for a window outside an activity; older
		// versions use TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}else{
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		setCanceledOnTouchOutside(true);
		// Any exception from show is answered with a toast at the top of the screen asking for the
		// overlay permission. Construction then carries on and still fills the grid.
		try {
			show();
		}catch (Exception e){
			Toast toast = Toast.makeText(context, "Please Grant the Overlay Permission", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP| Gravity.CENTER, 0, 0);
			toast.show();
		}
		// The application context supplies the theme list. It must be an EasyTouchApplication, or
		// this cast throws ClassCastException.
		mApp = (EasyTouchApplication) context.getApplicationContext();
		setContentView(R.layout.theme_activity_layout);
		GridView gvBackground = (GridView) findViewById(R.id.theme_activity_gv_icon);
		ThemeAdapter themeAdapter = new ThemeAdapter(context, 0,
				mApp.getThemeList());
		gvBackground.setAdapter(themeAdapter);
		gvBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				dialogSelectListener.onSelected(position);
				IconSelectDialog.this.dismiss();
			}
		});
	}

	DialogSelectListener dialogSelectListener;

	public void setDialogSelectListener(
			DialogSelectListener dialogSelectListener) {
		this.dialogSelectListener = dialogSelectListener;
	}
}
