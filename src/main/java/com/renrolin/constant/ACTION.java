/*
 * Builds the list of actions the floating button can run, each an ActionItem with an action code,
 * a label and an icon. getActionList makes a fresh list on every call.
 * EasyTouchApplication.readList looks up the default panel codes in it, and
 * EasyTouchService.runAction switches on the same codes.
 */
package com.renrolin.constant;

import android.os.Build;

import com.evbelor.assistive.touch.R;
import com.renrolin.datamodel.ActionItem;

import java.util.ArrayList;

/**
 * Every action the floating button offers, in the order the pickers index. The pickers leave
 * entries out by index, so the order must stay as it is.
 */
public class ACTION {

	/** An empty favourites cell. */
	public static final ActionItem ADD_APP = new ActionItem(1013, "", R.drawable.action_add);

	/**
	 * The list order is not the code order: the codes run from 1000 to 1030 but are placed as the
	 * pickers show them.
	 */
	public static ArrayList<ActionItem> getActionList() {
		ArrayList<ActionItem> list = new ArrayList<ActionItem>();
		list.add(new ActionItem(1001, "Settings", R.drawable.ic_settings));
		list.add(new ActionItem(1023, "Open panel", R.drawable.ic_open_panel));
		list.add(new ActionItem(1000, "Home", R.drawable.ic_home));
		list.add(new ActionItem(1003, "Favourites", R.drawable.ic_favourite));
		list.add(new ActionItem(1002, "Lock screen", R.drawable.ic_lock));
		list.add(new ActionItem(1028, "Auto brightness", R.drawable.ic_brightness));
		list.add(new ActionItem(1005, "Wi-Fi", R.drawable.ic_signal_wifi_on_white));
		list.add(new ActionItem(1007, "Bluetooth", R.drawable.ic_bluetooth_white));
		list.add(new ActionItem(1004, "Location", R.drawable.ic_location_on_white));
		list.add(new ActionItem(1006, "Airplane mode", R.drawable.ic_airplanemode_on_white));
		list.add(new ActionItem(1008, "Rotation", R.drawable.ic_screen_rotation_white));
		list.add(new ActionItem(1010, "Flashlight", R.drawable.ic_flash_on_white));
		list.add(new ActionItem(1012, "Sound mode", R.drawable.ic_volume_up_white));
		list.add(new ActionItem(1015, "Volume up", R.drawable.ic_volume_up_white));
		list.add(new ActionItem(1016, "Volume down", R.drawable.ic_volume_down));
		list.add(new ActionItem(1009, "Phone boost", R.drawable.ic_boost));
		list.add(new ActionItem(1017, "Notifications", R.drawable.notification_bar));
		list.add(new ActionItem(1018, "Recent apps", R.drawable.recent_apps));
		list.add(new ActionItem(1029, "Back", R.drawable.ic_back));
		// Screenshot is added only from Lollipop, so on older devices every later entry sits one
		// index lower. Power off is at 20 with it and at 19 without, and the list holds 29 entries
		// or 28.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			list.add(new ActionItem(1021, "Screenshot", R.drawable.ic_screenshot));
		}
		list.add(new ActionItem(1022, "Power off", R.drawable.ic_power_off));
		// The shared ADD_APP instance itself goes in, the same object readList puts in each empty
		// favourites cell; its code 1013 makes runAction open PanelSettingActivity.
		list.add(ADD_APP);
		list.add(new ActionItem(1020, "Hotspot", R.drawable.ic_hotspot));
		list.add(new ActionItem(1019, "Camera", R.drawable.ic_camera));
		list.add(new ActionItem(1025, "Contacts", R.drawable.ic_contacts));
		list.add(new ActionItem(1026, "Call log", R.drawable.ic_call_log));
		list.add(new ActionItem(1024, "Mobile data", R.drawable.ic_mobile_data));
		list.add(new ActionItem(1027, "Dial pad", R.drawable.ic_dial_pad));
		list.add(new ActionItem(1030, "Screen light", R.drawable.ic_front_light));
		return list;
	}
}
