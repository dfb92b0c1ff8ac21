package com.renrolin.easytouch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evbelor.assistive.touch.R;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.datamodel.AppInfo;

import java.util.ArrayList;

/**
 * Lists the installed apps that have a launcher entry. A tap returns the app as "add_app_key",
 * with the "pos" and "inapp" extras this screen was started with; back returns nothing.
 */
public class AllAppActivity extends Activity {

	private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_app_activity_layout);

		PackageManager pm = getPackageManager();
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Drawn as the favourites cells are: action 2000 loads the app's icon
		ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();
		for (ResolveInfo info : pm.queryIntentActivities(launcherIntent, 0)) {
			AppInfo appInfo = new AppInfo(info.loadLabel(pm).toString(), info.activityInfo.packageName);
			ActionItem actionItem = new ActionItem(2000, appInfo.getName(), 0);
			actionItem.setPackageName(appInfo.getPackageName());
			appList.add(appInfo);
			actionList.add(actionItem);
		}

		GridView gvApps = (GridView) findViewById(R.id.all_app_gv_apps);
		gvApps.setAdapter(new ActionAdapter(this, 0, actionList));
		gvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent data = new Intent();
				data.putExtra("add_app_key", appList.get(position));
				data.putExtra("pos", getIntent().getIntExtra("pos", 0));
				data.putExtra("inapp", getIntent().getStringExtra("inapp"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
