/*
 * Edits one of three pages of action slots, chosen by the "page" argument. On pages 0 and 1 a tap
 * opens a selection dialog, and on page 2 it opens an app list for the tapped slot. Each applied
 * change replaces the item at the tapped index in the page's list, saves the list under that
 * page's key, sends a start action to the service and refreshes the grid. A receiver registered in
 * onCreate and removed in onDestroy handles shortcut picks and confirmations. A static flag blocks
 * further broadcasts until some page's view is destroyed.
 */
package com.renrolin.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.constant.ACTION;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.dialog.SelectActionDialog;
import com.renrolin.easytouch.AllAppActivity;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.easytouch.PanelSettingActivity;
import com.renrolin.service.EasyTouchService;
import com.renrolin.utils.ApplicationConatans;

import java.util.ArrayList;

public class PanelSettingFragment extends Fragment {

	private GridView gvAction;
	/**
	 * Page index 0, 1 or 2. It selects which list is loaded, which title is shown and how taps are
	 * handled; any other value leaves actionList and the adapter null.
	 */
	private int mCurrentPage;
	public static final String TAG = "TIME_FRAGMENT";
	private ArrayList actionList;
	private ActionAdapter adapter;
	/**
	 * Filtered copy of the full action list. The index passed to onActionSelected is looked up
	 * here, not in ACTION.getActionList().
	 */
	ArrayList  selectableActions=new ArrayList();
	private EasyTouchApplication mApp;
   private ImageButton im_left,im_right;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (EasyTouchApplication) getActivity().getApplicationContext();
		// Loaded here, before the switch below reads the per-page lists from the application.
		mApp.loadDataList();
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments Bundle. The page defaults to 0 when the
		// key is missing.
		mCurrentPage = bundle.getInt("page", 0);
		// Registered on the activity so that each live page hears the update broadcast. The
		// matching unregister is in onDestroy.
		getActivity().registerReceiver(mHandleShortcutUpdate,
				new IntentFilter(ApplicationConatans.SHORT_CUT_LIST_UPDATE));

		// Selectable actions leave out index 1, and index 21 (20 before Lollipop)
		selectableActions.clear();
		for (int i = 0; i < ACTION.getActionList().size(); i++) {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				if (i!=1&&i!=21)
				selectableActions.add(ACTION.getActionList().get(i));
			
			}
			else{
				if (i!=1&&i!=20)
				selectableActions.add(ACTION.getActionList().get(i));
			}
			
		}

		// actionList is the reference the application returns, and every edit in this class goes
		// through it before the list is saved.
		switch (mCurrentPage) {
		case 0:
			actionList = mApp.getActionListMain();
			break;
		case 1:
			actionList = mApp.getActionListSetting();
			break;
		case 2:
			actionList = mApp.getActionListFavor();
			break;
		}

	}

	/**
	 * Slot last tapped in the grid. The dialog callback, the receiver and shortcutIntialAction all
	 * replace the item at this index, so a tap must come before any of them.
	 */
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vRoot = inflater.inflate(R.layout.panel_fragment_layout, container,
				false);
		TextView tvTitle = (TextView) vRoot
				.findViewById(R.id.panel_fragment_tv_title);
		gvAction = (GridView) vRoot
				.findViewById(R.id.panel_fragment_gv_icon);
		im_left=(ImageButton)vRoot.findViewById(R.id.im_left);
		im_right=(ImageButton)vRoot.findViewById(R.id.im_right);
		// The arrows move the activity's pager one page back or on.
		View.OnClickListener arrows = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PanelSettingActivity) getActivity()).viewPager.setCurrentItem(mCurrentPage + (v == im_left ? -1 : 1));
			}
		};
		im_left.setOnClickListener(arrows);
		im_right.setOnClickListener(arrows);
	
		
		switch (mCurrentPage) {
		case 0:
			// The page number prefix is built from the literal "1/3" rather than from
			// mCurrentPage.
			tvTitle.setText("1/3 "+getResources().getString(R.string.main_caps_lable));

			adapter = new ActionAdapter(getActivity(), 0, actionList);
			gvAction.setAdapter(adapter);
			
			
			break;
		case 1:
			tvTitle.setText("2/3 "+getResources().getString(R.string.settings_caps_lable));
			adapter = new ActionAdapter(getActivity(), 0, actionList);
			gvAction.setAdapter(adapter);
			break;
		case 2:
			tvTitle.setText("3/3 "+getResources().getString(R.string.favrates_caps_lable));

			adapter = new ActionAdapter(getActivity(), 0, actionList);
			gvAction.setAdapter(adapter);
			
			break;
		}
		gvAction.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// Kept in a field because the dialog callback and later broadcasts run after this
				// listener has returned.
				position = pos;
				if(mCurrentPage==2){
					Intent appIntent=new Intent(getActivity(), AllAppActivity.class);
					appIntent.putExtra("pos", position);
					appIntent.putExtra("inapp", "yes");
					// Request code 2, with the slot index under "pos" and the "inapp" flag as
					// extras.
					startActivityForResult(appIntent, 2);
				}
				else{
					SelectActionDialog dlg = new SelectActionDialog(
							getActivity(), false);
					dlg.setOnActionSelected(new SelectActionDialog.OnActionSelected() {

					
						public void onActionSelected(int selectedItem) {
							// Removing and then inserting at the same index keeps the list length
							// and order. For example, tapping slot 3 and picking row 5 puts
							// selectableActions[5] at index 3.
							actionList.remove(position);
							actionList.add(position, selectableActions.get(selectedItem));
							// Only pages 0 and 1 save here, because taps on page 2 open the app
							// list instead of this dialog.
							switch (mCurrentPage) {
							case 0:
								mApp.saveList("list_main", actionList);
								startService();
								adapter.notifyDataSetChanged();
								break;
							case 1:
								mApp.saveList("list_setting", actionList);
								startService();
								adapter.notifyDataSetChanged();
								break;
							}
						}
					});

				}

			}
		});

		return vRoot;
	}

	/**
	 * Sends ACTION_START to the service after each saved change.
	 */
	public void startService() {
		
		Intent startIntent = new Intent(getActivity(), EasyTouchService.class);
		startIntent.setAction(EasyTouchService.ACTION_START);
		getActivity().startService(startIntent);

	}

	@Override
	public void onDestroy() {

		// Unregisters from the same activity the receiver was registered on in onCreate.
		if (mHandleShortcutUpdate != null)
			getActivity().unregisterReceiver(mHandleShortcutUpdate);
		super.onDestroy();
	}

	// Shared: whichever page's receiver hears the shortcut pick first sets it for the current page
	private static int pos_intial_intent_shortcut;
	/**
	 * Static, so one flag is shared by all pages. It is set when a shortcut request starts and
	 * cleared only in onDestroyView.
	 */
	public static boolean shortcut_inprogress=false;

	private final BroadcastReceiver mHandleShortcutUpdate = new BroadcastReceiver() {
		@Override

		public void onReceive(Context context, Intent intent) {

			// While a request is in progress, every broadcast is ignored, including the
			// "action_selected" confirmations.
			if (intent != null && !shortcut_inprogress) {

				if (intent.hasExtra("shorcut_selected")
						&& intent.getStringExtra("shorcut_selected") != null) {

					shortcut_inprogress = true;
					String str_shortcut_selected_pos = intent
							.getStringExtra("shorcut_selected");
					// The extra is a decimal string used as an index into mApp.array_shortcuts. A
					// non-numeric value throws NumberFormatException.
					pos_intial_intent_shortcut = Integer
							.parseInt(str_shortcut_selected_pos);

					Intent intent_shortcut = new Intent(
							Intent.ACTION_CREATE_SHORTCUT);

					// Targets the shortcut-creating activity by the package and class name stored
					// in that entry, and waits for the result under request code 1.
					intent_shortcut.setClassName(
							mApp.array_shortcuts
									.get(pos_intial_intent_shortcut).str_package,
							mApp.array_shortcuts
									.get(pos_intial_intent_shortcut).str_info);

					startActivityForResult(intent_shortcut, 1);
				} else if (intent.hasExtra("action_selected")
						&& intent.getStringExtra("action_selected") != null) {
					// Only "Yes", in any letter case, applies the shortcut the activity holds in
					// actionItem_shortcut_selected.
					if (intent.getStringExtra("action_selected")
							.equalsIgnoreCase("Yes")) {

						String str_pos_action_selected = intent
								.getStringExtra("action_selected_pos");

						int pos = Integer.parseInt(str_pos_action_selected);
						ActionItem selectedShortcut = ((PanelSettingActivity) getActivity()).actionItem_shortcut_selected;
						if (selectedShortcut != null) {
							// action_selected_pos chooses the save key: 0 saves list_main and 1
							// saves list_setting. With any other value nothing is replaced or
							// saved, but the service is still started and the grid refreshed.
							if (pos == 0) {

								actionList.remove(position);
								actionList.add(position, selectedShortcut);
								mApp.saveList("list_main", actionList);
							} else if (pos == 1) {
								actionList.remove(position);
								actionList.add(position, selectedShortcut);
								mApp.saveList("list_setting", actionList);

							}
							startService();
							adapter.notifyDataSetChanged();
						}

					}
				}
			}

		}

	};

	/**
	 * First writes the class name of the shortcut picked in the receiver into the activity's
	 * selected item, then places that item at the tapped slot. type picks the save key the same
	 * way the receiver does: 0 for list_main, 1 for list_setting.
	 */
	public void shortcutIntialAction(int type) {

		ActionItem selectedShortcut = ((PanelSettingActivity) getActivity()).actionItem_shortcut_selected;

		if (selectedShortcut != null) {
			selectedShortcut.setActivity_info_short_cut(mApp.array_shortcuts.get(
					pos_intial_intent_shortcut).str_info);

			if (type == 0) {

				actionList.remove(position);
				actionList.add(position, selectedShortcut);
				mApp.saveList("list_main", actionList);
			} else if (type == 1) {
				actionList.remove(position);
				actionList.add(position, selectedShortcut);
				mApp.saveList("list_setting", actionList);

			}
			startService();
			adapter.notifyDataSetChanged();
		}

	}
	/**
	 * Page 2 only. Reloads the favourites list from the application and sets a new adapter on it
	 * instead of notifying the old one, which was built on the previous list reference.
	 */
	public void addAppRefresh(){
		if(mCurrentPage==2){
			actionList = mApp.getActionListFavor();
			startService();
			adapter = new ActionAdapter(getActivity(), 0, actionList);
			gvAction.setAdapter(adapter);
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Clearing the flag here lets the next shortcut broadcast start a new request once this
		// page's view is gone.
		shortcut_inprogress = false;

	}
}
