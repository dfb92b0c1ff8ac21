/*
 * Holds the app-wide settings in memory and in one SharedPreferences file: the three panel pages
 * as Gson JSON lists, the three gesture action codes and their shortcut overrides, the display
 * values, and the built-in theme images. onCreate builds the theme sections and calls
 * loadDataList, and EasyTouchService calls loadDataList again on each start so values saved in
 * between take effect. Setters write to memory and commit to the file together. The display
 * getters read the file each time and return -1 when a value was never set.
 */
package com.renrolin.easytouch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;

import com.evbelor.assistive.touch.R;
import com.google.gson.Gson;
import com.renrolin.constant.ACTION;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.themes.utils.Section;
import com.renrolin.utils.ApplicationConatans;
import com.renrolin.utils.SharedPreferencesStorage;
import com.renrolin.utils.ShortCutUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * App-wide state: the panel's three pages, the gestures, the display settings and the theme lists.
 * Everything is kept in the same preferences file as SharedPreferencesStorage.
 */
public class EasyTouchApplication extends Application {

	/**
	 * Static and filled only by getAllShortcuts, so it is empty until that runs and is shared by
	 * every user of the class.
	 */
	public static ArrayList<ShortCutUtils> array_shortcuts = new ArrayList<ShortCutUtils>();

	/**
	 * Action codes from ACTION for each gesture; the defaults 1023, 1000 and 1002 are open panel,
	 * home and lock screen.
	 */
	public int mSingleTap, mDoubleTap, mLongClick;
	/**
	 * When a flag is true, EasyTouchService runs the matching stored ActionItem instead of the
	 * plain code.
	 */
	public boolean isSingleClickShortCut, isDoubleClickShortCut, isLongClickShortCut;
	public ActionItem single_shortcut_action, double_shortcut_action, long_shortcut_action;
	public boolean is_on_main_screen;

	public ArrayList<Section> array_gradiants = new ArrayList<Section>();
	public ArrayList<Section> array_pics = new ArrayList<Section>();
	public ArrayList<Section> array_famous = new ArrayList<Section>();
	public ArrayList<Section> array_nature = new ArrayList<Section>();
	/**
	 * Same order and length (ten) as getThemeList: the gradient at index i goes with the chat head
	 * at index i, so rose_gradiant at 1 pairs with ic_chat_head_rose.
	 */
	public ArrayList<Integer> array_gradiantsonly = new ArrayList<Integer>(Arrays.asList(R.drawable.popup_bg,
			R.drawable.rose_gradiant, R.drawable.dark_light_blue_gradient, R.drawable.orange_pink_gradient,
			R.drawable.lovely_pink_gradient, R.drawable.pink_purpple_gradient, R.drawable.blue_pink_gradiant,
			R.drawable.bg_pink_gradient, R.drawable.bg_blue_gradient, R.drawable.bg_orange_gradient));
	public ArrayList<Integer> array_picsonly = new ArrayList<Integer>(Arrays.asList(R.drawable.blur_one,
			R.drawable.blur_two, R.drawable.blur_three, R.drawable.blur_four));
	public ArrayList<Integer> array_famousonly = new ArrayList<Integer>(Arrays.asList(R.drawable.famous_one,
			R.drawable.famous_three, R.drawable.famous_four, R.drawable.famous_five));
	public ArrayList<Integer> array_natureonly = new ArrayList<Integer>(Arrays.asList(R.drawable.nature_one,
			R.drawable.nature_two, R.drawable.nature_three, R.drawable.nature_four, R.drawable.nature_five,
			R.drawable.nature_six));

	private ArrayList<ActionItem> listMain, listSetting, listFavor;
	private SharedPreferences preferences;
	private final Gson gson = new Gson();

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		// Each section list is filled once per process here; a second call would append
		// duplicates.
		buildSections(array_gradiants, "G", array_gradiantsonly, R.string.default_lable, R.string.roase_lable,
				R.string.cool_lable, R.string.lovely_lable, R.string.lovely_pink_lable, R.string.sweet_lable,
				R.string.sky_lable, R.string.pink_lable, R.string.blue_lable, R.string.orange_lable);
		buildSections(array_pics, "P", array_picsonly, R.string.casual_lable, R.string.classic_lable,
				R.string.vintage_lable, R.string.city_lable);
		buildSections(array_famous, "P", array_famousonly, R.string.paris_lable, R.string.china_Wall_lable,
				R.string.machu_Picchu_lable, R.string.taj_Mahal_lable);
		buildSections(array_nature, "P", array_natureonly, R.string.cloudy_lable, R.string.hills_lable,
				R.string.forest_lable, R.string.ocean_lable, R.string.island_lable, R.string.skyDive_lable);
		loadDataList();
	}

	/**
	 * Pairs the i-th image with the i-th label, so there must be at least as many images as labels
	 * or images.get throws. The four calls pass equal counts: 10, 4, 4 and 6.
	 */
	private void buildSections(ArrayList<Section> sections, String type, ArrayList<Integer> images, int... names) {
		for (int i = 0; i < names.length; i++) {
			Section section = new Section();
			section.setType(type);
			section.setImage(images.get(i));
			section.setName(getString(names[i]));
			sections.add(section);
		}
	}

	/** The chat-head icons IconSelectDialog offers; the display theme indexes this list. */
	public ArrayList<Integer> getThemeList() {
		// A new list on each call, so callers may change it without touching later results.
		return new ArrayList<Integer>(Arrays.asList(R.drawable.theme_white, R.drawable.ic_chat_head_rose,
				R.drawable.chat_dark_light_blue, R.drawable.chat_orange_pink, R.drawable.ic_chat_head_lovely,
				R.drawable.chat_pink_purple, R.drawable.chat_blue_pink, R.drawable.chat_pink, R.drawable.chat_blue,
				R.drawable.chat_orange));
	}

	public Integer[] getColorList() {
		return new Integer[]{Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE, Color.RED, Color.GREEN,
				Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, 0xFFFF9800, 0xFF9C27B0};
	}

	/** Fills array_shortcuts with the activities that answer ACTION_CREATE_SHORTCUT. */
	public void getAllShortcuts() {
		// Cleared first, so a repeated call replaces the list instead of growing it.
		array_shortcuts.clear();
		PackageManager pm = getPackageManager();
		for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0)) {
			ShortCutUtils shortcut = new ShortCutUtils();
			shortcut.resolveInfo = info;
			shortcut.str_lable = info.loadLabel(pm).toString();
			shortcut.drawable = info.loadIcon(pm);
			shortcut.str_package = info.activityInfo.packageName;
			shortcut.str_info = info.activityInfo.name;
			array_shortcuts.add(shortcut);
		}
	}

	/** Reads the panel's pages and the gestures, with the defaults on first run. */
	public void loadDataList() {
		// Each page has nine cells. The main default is favourites, settings, lock screen, home,
		// recent apps, back, notifications, screenshot and power off.
		listMain = readList("list_main", 1003, 1001, 1002, 1000, 1018, 1029, 1017, 1021, 1022);
		listSetting = readList("list_setting", 1005, 1007, 1004, 1006, 1008, 1010, 1012, 1015, 1016);
		// Nine copies of the empty favourites cell.
		listFavor = readList("list_favor", 1013, 1013, 1013, 1013, 1013, 1013, 1013, 1013, 1013);
		mSingleTap = preferences.getInt("gesture_single", 1023);
		mDoubleTap = preferences.getInt("gesture_double", 1000);
		mLongClick = preferences.getInt("gesture_long", 1002);
		// The shortcut flags and items come from SharedPreferencesStorage, and the gesture codes
		// come straight from this file.
		isSingleClickShortCut = SharedPreferencesStorage.getIsSingleGestiresShortcut(this);
		isDoubleClickShortCut = SharedPreferencesStorage.getIsDoubleGestiresShortcut(this);
		isLongClickShortCut = SharedPreferencesStorage.getIsLongGestiresShortcut(this);
		single_shortcut_action = SharedPreferencesStorage.getSingleGestiresShortcut(this);
		double_shortcut_action = SharedPreferencesStorage.getDoubleGestiresShortcut(this);
		long_shortcut_action = SharedPreferencesStorage.getLongGestiresShortcut(this);
	}

	private ArrayList<ActionItem> readList(String key, int... defaults) {
		// Saved JSON always wins over the defaults, so the defaults apply only until saveList
		// first writes this key.
		String json = preferences.getString(key, null);
		if (json != null) {
			// Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can add
			// to and remove from.
			return new ArrayList<ActionItem>(Arrays.asList(gson.fromJson(json, ActionItem[].class)));
		}
		ArrayList<ActionItem> list = new ArrayList<ActionItem>();
		ArrayList<ActionItem> all = ACTION.getActionList();
		for (int code : defaults) {
			// Code 1013 maps to the shared ADD_APP object. Each other code is replaced by the
			// element of the full action list that indexOf finds, which carries that entry's label
			// and icon.
			list.add(code == ACTION.ADD_APP.getAction() ? ACTION.ADD_APP : all.get(all.indexOf(new ActionItem(code, null, 0))));
		}
		return list;
	}

	/**
	 * The getters return the live lists, so edits show in the panel the next time it opens but are
	 * kept across restarts only through saveList.
	 */
	public ArrayList<ActionItem> getActionListMain() {
		return listMain;
	}

	public ArrayList<ActionItem> getActionListSetting() {
		return listSetting;
	}

	public ArrayList<ActionItem> getActionListFavor() {
		return listFavor;
	}

	/**
	 * The key must be list_main, list_setting or list_favor for readList to read it back; commit
	 * writes before it returns.
	 */
	public void saveList(String key, ArrayList list) {
		preferences.edit().putString(key, gson.toJson(list)).commit();
	}

	/** which: 0 single tap, 1 double tap, 2 long press. */
	public void setGestures(int which, int action) {
		if (which == 0) {
			mSingleTap = action;
			preferences.edit().putInt("gesture_single", action).commit();
		} else if (which == 1) {
			mDoubleTap = action;
			preferences.edit().putInt("gesture_double", action).commit();
		} else if (which == 2) {
			mLongClick = action;
			preferences.edit().putInt("gesture_long", action).commit();
		}
	}

	/**
	 * The item is stored as a one-element list and its flag is set, so from now on the gesture
	 * runs this item.
	 */
	public void setGesturesShortCuts(int which, ActionItem item) {
		ArrayList<ActionItem> list = new ArrayList<ActionItem>();
		list.add(item);
		if (which == 0) {
			isSingleClickShortCut = true;
			single_shortcut_action = item;
			SharedPreferencesStorage.setSingleGestiresShortcut(this, list);
			SharedPreferencesStorage.setIsSinleGestiresShortcut(this, true);
		} else if (which == 1) {
			isDoubleClickShortCut = true;
			double_shortcut_action = item;
			SharedPreferencesStorage.setDoubleGestiresShortcut(this, list);
			SharedPreferencesStorage.setIsDoubleGestiresShortcut(this, true);
		} else if (which == 2) {
			isLongClickShortCut = true;
			long_shortcut_action = item;
			SharedPreferencesStorage.setLongGestiresShortcut(this, list);
			SharedPreferencesStorage.setIsLongGestiresShortcut(this, true);
		}
	}

	public void setDisplayTheme(int theme) {
		preferences.edit().putInt("display_theme", theme).commit();
	}

	public int getDisplayTheme() {
		// -1 means no theme chosen; any other value is an index into getThemeList, 0 to 9.
		return preferences.getInt("display_theme", -1);
	}

	public void setDisplayBackground(int background) {
		preferences.edit().putInt("display_background", background).commit();
	}

	public int getDisplayBackground() {
		return preferences.getInt("display_background", -1);
	}

	public void setDisplayAlpha(int alpha) {
		preferences.edit().putInt("display_alpha", alpha).commit();
	}

	public int getDisplayAlpha() {
		// -1 when unset; in that case EasyTouchService draws with 50 for both alpha and size.
		return preferences.getInt("display_alpha", -1);
	}

	public void setDisplaySize(int size) {
		preferences.edit().putInt("display_size", size).commit();
	}

	public int getDisplaySize() {
		return preferences.getInt("display_size", -1);
	}

	/** 1 smooth, 2 normal, 3 quick. */
	public void setDisplayAnim(int anim) {
		preferences.edit().putInt("display_anim", anim).commit();
	}

	public int getDisplayAnim() {
		// -1 when unset, which EasyTouchService treats as normal speed.
		return preferences.getInt("display_anim", -1);
	}

	public void setIsCustomTheme(String applied) {
		// EasyTouchService compares this value with "T", ignoring case, to decide whether the
		// custom pictures are drawn.
		SharedPreferencesStorage.setIsCustomThemsApplied(this, applied);
	}

	public void setIsCustomMain(String path) {
		SharedPreferencesStorage.setActiveCustomMainPic(this, path);
	}

	public void setIsCustomSub(String path) {
		SharedPreferencesStorage.setActiveCustomSubPic(this, path);
	}

	public void setLaunchTime() {
		// Milliseconds since the epoch at the moment of the call.
		preferences.edit().putLong("launch_time", System.currentTimeMillis()).commit();
	}

	/**
	 * Static, so any Context can read it without the Application; it defaults to true, which shows
	 * the button on the lock screen.
	 */
	public static boolean getDisplayOnLockScreen(Context context) {
		return context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE).getBoolean("display_on_lock_screen", true);
	}

	public static void setDisplayOnLockScreen(Context context, boolean display) {
		context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE).edit().putBoolean("display_on_lock_screen", display).commit();
	}

	/** The intent as a URI string; Intent.parseUri(string, Intent.URI_INTENT_SCHEME) gives it back. */
	public static String getDataIntentString(Intent intent) {
		return intent.toUri(Intent.URI_INTENT_SCHEME);
	}
}
