/*
 * Reads and writes app settings in one private SharedPreferences file named by
 * ApplicationConatans.LOG_IN. Each setter opens the file, writes one key and calls commit, which
 * writes synchronously. Lists of themes and gesture actions are stored as Gson JSON arrays under a
 * single string key. The list getters turn a missing or empty array into null. The scalar getters
 * fall back to fixed defaults when a key is absent.
 */
package com.renrolin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.themes.utils.CustomThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferencesStorage {

	/**
	 * The one key defined in this class; every other key comes from ApplicationConatans.
	 */
	private static final String IS_ACTION_SHOWN = "IS_ACTION_SHOWN";

	public static void setPortrateHeight(Context context, int height) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(ApplicationConatans.PORTRATE_HEIGHT, height);
		editor.commit();
	}

	/**
	 * Returns 0 when no portrait height has been stored yet.
	 */
	public static int getPortrateHeight(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(ApplicationConatans.PORTRATE_HEIGHT, 0);

	}

	public static void setLandscapeHeight(Context context, int height) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(ApplicationConatans.LANDSCAPE_HEIGHT, height);
		editor.commit();
	}

	public static int getLandscapeHeight(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		// Returns 0 until setLandscapeHeight has run.
		return sharedPreferences.getInt(ApplicationConatans.LANDSCAPE_HEIGHT, 0);

	}

	public static void setFullscreenmodeStatus(Context context, String status) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(ApplicationConatans.FULL_SCREEN_MODE_STATUS, status);
		editor.commit();
	}

	public static String getFullscreenmodeStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		// Defaults to the string "T" when the status has never been set.
		return sharedPreferences.getString(ApplicationConatans.FULL_SCREEN_MODE_STATUS, "T");

	}

	/**
	 * With a null context nothing is written.
	 */
	public static void setActionShowed(Context context, long showed) {
		if (context != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putLong(IS_ACTION_SHOWN, showed);
			editor.commit();
		}
	}

	/**
	 * Returns 0 both for a null context and for a value that was never stored.
	 */
	public static long getActionShowed(Context context) {
		if (context != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
			return sharedPreferences.getLong(IS_ACTION_SHOWN, 0);
		} else
			return 0;
	}

	// For custom themes only

	public static void setThemesList(Context context,
			ArrayList<CustomThemeUtils> list) {
		// The whole list is serialized as one JSON array string, so each call replaces the
		// previously stored list; an empty list is stored as "[]".
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString(ApplicationConatans.THEMES_LIST, json);
		editor.commit();

	}

	/**
	 * Builds a new modifiable ArrayList from the stored JSON array. It returns null when the key
	 * is missing or the stored array is empty, so callers check for null rather than for an empty
	 * list.
	 */
	public static ArrayList<CustomThemeUtils> getThemesList(Context context) {
		List<CustomThemeUtils> themes = null;
		ArrayList<CustomThemeUtils> result = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		if (sharedPreferences.contains(ApplicationConatans.THEMES_LIST)) {
			Gson gson = new Gson();
			String json = sharedPreferences.getString(ApplicationConatans.THEMES_LIST, null);
			CustomThemeUtils[] objects = gson.fromJson(json,
					CustomThemeUtils[].class);
			themes = Arrays.asList(objects);
			result = new ArrayList<CustomThemeUtils>(themes);
		}
		if (result != null && result.size() > 0)
			return result;
		else
			return null;
	}
	
	/*
     * for active custom themes only --start
     */
	
	public static void setActiveCustomThemeName(Context context, String themeName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(ApplicationConatans.ACTIVE_THEME_NAME, themeName);
		editor.commit();

	}

	public static String getActiveCustomThemeName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		// The default is the four-letter string "null", not a null reference, so callers must
		// compare against that text.
		return sharedPreferences.getString(ApplicationConatans.ACTIVE_THEME_NAME, "null");

	}

	public static void setActiveCustomMainPic(Context context, String mainPic) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(ApplicationConatans.ACTIVE_THEME_MAIN_PIC, mainPic);
		editor.commit();

	}

	public static String getActiveCustomMainPic(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		// Same fallback as the theme name: the string "null" when no main picture is stored.
		return sharedPreferences.getString(ApplicationConatans.ACTIVE_THEME_MAIN_PIC, "null");

	}

	public static void setActiveCustomSubPic(Context context, String subPic) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(ApplicationConatans.ACTIVE_THEME_SUB_PIC, subPic);
		editor.commit();

	}

	public static String getActiveCustomSubPic(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		// Returns the string "null" when no sub picture is stored.
		return sharedPreferences.getString(ApplicationConatans.ACTIVE_THEME_SUB_PIC, "null");

	}

	public static void setIsCustomThemsApplied(Context context, String applied) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(ApplicationConatans.ACTIVE_CUSTOM_THEME, applied);
		editor.commit();

	}

	public static String getIsCustomThemsApplied(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
		// Defaults to "F", the opposite of the "T" default used for the full-screen status.
		return sharedPreferences.getString(ApplicationConatans.ACTIVE_CUSTOM_THEME, "F");

	}	
	
	/*
     * for active custom themes only --end
     */


    ///////// ------------- Single Gestiress Start-------------------------/////////

    public static void setIsSinleGestiresShortcut(Context context, boolean isShortcut) {
        // Each gesture flag is its own boolean key, false until set.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(ApplicationConatans.IS_SINGLE_GESTURE_SHORT_CUT, isShortcut);
        editor.commit();
    }

    public static boolean getIsSingleGestiresShortcut(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ApplicationConatans.IS_SINGLE_GESTURE_SHORT_CUT, false);
    }

    ///////// ------------- Double Gestiress Start-------------------------/////////

    public static void setIsDoubleGestiresShortcut(Context context, boolean isShortcut) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(ApplicationConatans.IS_DOUBLE_GESTURE_SHORT_CUT, isShortcut);
        editor.commit();
    }

    public static boolean getIsDoubleGestiresShortcut(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        // Returns false until setIsDoubleGestiresShortcut has stored true.
        return sharedPreferences.getBoolean(ApplicationConatans.IS_DOUBLE_GESTURE_SHORT_CUT, false);
    }

    ///////// ------------- Long Gestiress Start-------------------------/////////

    public static void setIsLongGestiresShortcut(Context context, boolean isShortcut) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(ApplicationConatans.IS_LONG_GESTURE_SHORT_CUT, isShortcut);
        editor.commit();
    }

    public static boolean getIsLongGestiresShortcut(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        // Returns false until setIsLongGestiresShortcut has stored true.
        return sharedPreferences.getBoolean(ApplicationConatans.IS_LONG_GESTURE_SHORT_CUT, false);
    }


    ///////// ------------- Single Gestiress Start-------------------------/////////

    public static void setSingleGestiresShortcut(Context context, ArrayList<ActionItem> list) {
        // Stores the whole list as JSON, but the matching getter returns only its first element.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(ApplicationConatans.SINGLE_GESTURE_SHORT_CUT, json);
        editor.commit();

    }

    /**
     * Returns the first stored item, so a saved list [A, B] yields A. It returns null when the key
     * is missing or the stored array is empty.
     */
    public static ActionItem getSingleGestiresShortcut(Context context) {
        List<ActionItem> items = null;
        ArrayList<ActionItem> result = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(ApplicationConatans.SINGLE_GESTURE_SHORT_CUT)) {
            Gson gson = new Gson();
            String json = sharedPreferences.getString(ApplicationConatans.SINGLE_GESTURE_SHORT_CUT, null);
            ActionItem[] objects = gson.fromJson(json, ActionItem[].class);
            items = Arrays.asList(objects);
            result = new ArrayList<ActionItem>(items);
        }
        if (result != null && result.size() > 0)
            return result.get(0);
        else
            return null;
    }

    ///////// ------------- Double Gestiress Start-------------------------/////////

    public static void setDoubleGestiresShortcut(Context context, ArrayList<ActionItem> list) {
        // Same JSON layout as the single-gesture list, under the double-gesture key.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(ApplicationConatans.DOUBLE_GESTURE_SHORT_CUT, json);
        editor.commit();

    }

    /**
     * Like getSingleGestiresShortcut: the first stored item, or null when nothing is stored.
     */
    public static ActionItem getDoubleGestiresShortcut(Context context) {
        List<ActionItem> items = null;
        ArrayList<ActionItem> result = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(ApplicationConatans.DOUBLE_GESTURE_SHORT_CUT)) {
            Gson gson = new Gson();
            String json = sharedPreferences.getString(ApplicationConatans.DOUBLE_GESTURE_SHORT_CUT, null);
            ActionItem[] objects = gson.fromJson(json, ActionItem[].class);
            items = Arrays.asList(objects);
            result = new ArrayList<ActionItem>(items);
        }
        if (result != null && result.size() > 0)
            return result.get(0);
        else
            return null;
    }

    ///////// ------------- Long Gestiress Start-------------------------/////////

    public static void setLongGestiresShortcut(Context context, ArrayList<ActionItem> list) {
        // Replaces the stored long-gesture list with this one as a JSON array.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(ApplicationConatans.LONG_GESTURE_SHORT_CUT, json);
        editor.commit();

    }

    /**
     * Returns the first long-gesture item, or null when the key is absent or the array is empty.
     */
    public static ActionItem getLongGestiresShortcut(Context context) {
        List<ActionItem> items = null;
        ArrayList<ActionItem> result = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ApplicationConatans.LOG_IN, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(ApplicationConatans.LONG_GESTURE_SHORT_CUT)) {
            Gson gson = new Gson();
            String json = sharedPreferences.getString(ApplicationConatans.LONG_GESTURE_SHORT_CUT, null);
            ActionItem[] objects = gson.fromJson(json, ActionItem[].class);
            items = Arrays.asList(objects);
            result = new ArrayList<ActionItem>(items);
        }
        if (result != null && result.size() > 0)
            return result.get(0);
        else
            return null;
    }


}
