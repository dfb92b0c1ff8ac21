/*
 * Gathers the app's shared constants in one class that has only static fields and no methods. Most
 * are final strings whose value repeats the field name; they serve as keys for screens, settings,
 * themes, gesture shortcuts and screen heights. Six static booleans and the ad fields (AD_TYPE,
 * the ad IDs and KEY_ROOT_ADS) are not final, so they act as process-wide state that any code may
 * read or overwrite. The rest are event names for ad outcomes, split by ad network, by screen
 * placement, and by shown versus failed.
 */
package com.renrolin.utils;

public class ApplicationConatans {
    public final static String BASE_REFRESH = "BASE_REFRESH";
    public final static String DISPLAY_SETTINGS = "DISPLAY_SETTINGS";
    public final static String GESTURE_SETTINGS = "GESTURE_SETTINGS";
    public final static String PANEL_SETTINGS = "PANEL_SETTINGS";
    public final static String MORE_SETTINGS = "MORE_SETTINGS";
    public final static String MAIN_SCREEN = "MAIN_SCREEN";
    /**
     * Unlike its neighbours, this value is not just the field name: it carries an extra prefix, so
     * any code matching on the literal text must use the value, not the name.
     */
    public final static String LOG_IN = "AssistiveTouchLOG_IN";
    public final static String THEMES = "THEMES";
    public final static String THEMES_LIST = "THEMES_LIST";
    public final static String CREATE_THEME = "CREATE_THEME";
    public final static String ACTIVE_THEME_NAME = "ACTIVE_THEME_NAME";
    public final static String ACTIVE_CUSTOM_THEME = "ACTIVE_CUSTOM_THEME";
    public final static String ACTIVE_THEME_MAIN_PIC = "ACTIVE_THEME_MAIN_PIC";

    public final static String ACTIVE_THEME_SUB_PIC = "ACTIVE_THEME_SUB_PIC";
    /**
     * These flags are plain mutable statics that start false when the class loads and hold
     * whatever was last written; they last only as long as the process, so a restart resets all
     * six to false.
     */
    public static boolean is_wifi_on;
    public static boolean is_bluetooth_on;
    public static boolean is_airplane_mode_on;
    public static boolean is_locations_on;
    public static boolean is_rotation_on;
    public static boolean is_flash_on;


    //start app ads id
    public static String AD_start_app_Appid = "YOUR_STARTAPP_APP_ID";
    /**
     * Not final, like the ID fields after it, so the ad type and the unit strings can be replaced
     * at run time, and readers get whatever value was last assigned.
     */
    public static String AD_TYPE = "admob";
    public static String AD_Appid = "YOUR_ADMOB_APP_ID";
    public static String AD_Banner = "ca-app-pub-3940256099942544/6300978111";
    public static String AD_Intestirial = "ca-app-pub-3940256099942544/1033173712";


    public static final String FULL_SCREEN_MODE_STATUS = "FULL_SCREEN_MODE_STATUS";


    //gesture shortcut
    public static final String DOUBLE_GESTURE_SHORT_CUT = "DOUBLE_GESTURE_SHORT_CUT";
    /**
     * Each gesture (single, double, long) has one key here and a matching IS_ key below, so adding
     * a gesture means adding both.
     */
    public static final String SINGLE_GESTURE_SHORT_CUT = "SINGLE_GESTURE_SHORT_CUT";
    public static final String LONG_GESTURE_SHORT_CUT = "LONG_GESTURE_SHORT_CUT";


    public static final String IS_SINGLE_GESTURE_SHORT_CUT = "IS_SINGLE_GESTURE_SHORT_CUT";
    public static final String IS_DOUBLE_GESTURE_SHORT_CUT = "IS_DOUBLE_GESTURE_SHORT_CUT";
    public static final String IS_LONG_GESTURE_SHORT_CUT = "IS_LONG_GESTURE_SHORT_CUT";
    /**
     * Separate keys for landscape and portrait heights let the two orientations be stored
     * independently of each other.
     */
    public static final String LANDSCAPE_HEIGHT = "LANDSCAPE_HEIGHT";
    public static final String PORTRATE_HEIGHT = "PORTRATE_HEIGHT";
    public static final String SHORT_CUT_LIST_COUNT="SHORT_CUT_LIST_COUNT";
    public static final String SHORT_CUT_LIST_UPDATE="SHORT_CUT_LIST_UPDATE";
    public static final String SHORT_CUT_LIST_UPDATE_GESTURES="SHORT_CUT_LIST_UPDATE_GESTURES";

    //fire base events

    //intestrial banner ads events
    public final static String fire_base_event_banner_home_main = "banner_home_main";
    public final static String fire_base_event_intestrial_home_main = "intestrial_home_main";
    public final static String fire_base_event_banner_theme_main = "banner_theme_main";
    public final static String fire_base_event_intestrial_theme_main = "intestrial_theme_main";
    public final static String fire_base_event_banner_panel_settings_main = "banner_panel_settings_main";
    public final static String fire_base_event_intestrial_panel_settings_main = "intestrial_panel_settings_main";
    public final static String fire_base_event_banner_display_settings_main = "banner_display_settings_main";
    public final static String fire_base_event_banner_gesture_settings_main = "banner_gesture_settings_main";
    public final static String fire_base_event_banner_more_settings_main = "banner_more_settings_main";
    /**
     * The field name repeats "create" but the value does not, so the event sent is
     * intestrial_create_theme_main.
     */
    public final static String fire_base_event_intestrial_create_create_theme_main = "intestrial_create_theme_main";
    public final static String fire_base_event_banner_total_showed = "banner_total_showed";
    public final static String fire_base_event_intestrial_tatal_showed = "intestrial_total_showed";

    /**
     * Failure names append "_fail" to the matching success name, e.g. banner_home_main becomes
     * banner_home_main_fail; banner_total_fail is the failure total with no placement.
     */
    public final static String fire_base_event_banner_total_fail = "banner_total_fail";

    public final static String fire_base_event_banner_home_main_fail = "banner_home_main_fail";

    public final static String fire_base_event_banner_theme_main_fail = "banner_theme_main_fail";

    public final static String fire_base_event_banner_panel_settings_main_fail = "banner_panel_settings_main_fail";

    public final static String fire_base_event_banner_display_settings_main_fail = "banner_display_settings_main_fail";

    public final static String fire_base_event_banner_gesture_settings_main_fail = "banner_gesture_settings_main_fail";

    public final static String fire_base_event_banner_more_settings_main_fail = "banner_more_settings_main_fail";

    //intestrial_main
    public final static String fire_base_event_intestrial_total_fail = "intestrial_total_fail";

    /**
     * Interstitial failures exist for home, theme, panel settings and create theme, the same four
     * placements that have interstitial success names above.
     */
    public final static String fire_base_event_intestrial_home_main_fail = "intestrial_home_main_fail";

    public final static String fire_base_event_intestrial_theme_main_fail = "intestrial_theme_main_fail";

    public final static String fire_base_event_intestrial_panel_settings_main_fail = "intestrial_panel_settings_main_fail";

    public final static String fire_base_event_intestrial_create_theme_main_fail = "intestrial_create_theme_main_fail";


    //start app banner ads events
    public final static String fire_base_event_banner_home_main_start_App = "startapp_banner_home_main";
    /**
     * Values in this group begin with "startapp_"; the interstitial ones here drop the word
     * intestrial, e.g. startapp_home_main, while the interstitial total keeps it.
     */
    public final static String fire_base_event_intestrial_home_main_startapp = "startapp_home_main";
    public final static String fire_base_event_banner_theme_main_start_App = "startapp_banner_theme_main";
    public final static String fire_base_event_intestrial_theme_main_startapp = "startapp_theme_main";
    public final static String fire_base_event_banner_panel_settings_main_start_App = "startapp_banner_panel_settings_main";
    public final static String fire_base_event_intestrial_panel_settings_main_startapp = "startapp_panel_settings_main";
    public final static String fire_base_event_banner_display_settings_main_start_App = "startapp_banner_display_settings_main";
    public final static String fire_base_event_banner_gesture_settings_main_start_App = "startapp_banner_gesture_settings_main";
    public final static String fire_base_event_banner_more_settings_main_start_App = "startapp_banner_more_settings_main";
    public final static String fire_base_event_intestrial_create_theme_main_startapp = "startapp_create_theme_main";
    public final static String fire_base_event_banner_total_showed_startapp = "startapp_banner_total_showed";
    public final static String fire_base_event_intestrial_tatal_showed_startapp = "startapp_intestrial_total_showed";

    //fire base startapp banner ads events

    public final static String fire_base_event_banner_home_main_fail_start_App = "startapp_banner_home_main_fail";

    /**
     * Banner failures for this network put the prefix first and "_fail" last, e.g.
     * startapp_banner_theme_main_fail; this group has no banner failure total.
     */
    public final static String fire_base_event_banner_theme_main_fail_start_App = "startapp_banner_theme_main_fail";

    public final static String fire_base_event_banner_panel_settings_main_fail_start_App = "startapp_banner_panel_settings_main_fail";

    public final static String fire_base_event_banner_display_settings_main_fail_start_App = "startapp_banner_display_settings_main_fail";

    public final static String fire_base_event_banner_gesture_settings_main_fail_start_App = "startapp_banner_gesture_settings_main_fail";

    public final static String fire_base_event_banner_more_settings_main_fail_start_App = "startapp_banner_more_settings_main_fail";

    //intestrial_main_startapp

    public final static String fire_base_event_intestrial_total_fail_startapp = "startapp_intestrial_total_fail";

    /**
     * These interstitial failure values keep the word intestrial, unlike this network's success
     * names: compare startapp_intestrial_home_main_fail with startapp_home_main.
     */
    public final static String fire_base_event_intestrial_home_main_fail_startapp = "startapp_intestrial_home_main_fail";

    public final static String fire_base_event_intestrial_theme_main_fail_startapp = "startapp_intestrial_theme_main_fail";

    public final static String fire_base_event_intestrial_panel_settings_main_fail_startapp = "startapp_intestrial_panel_settings_main_fail";

    public final static String fire_base_event_intestrial_create_theme_main_fail_startapp = "startapp_intestrial_create_theme_main_fail";

    public final static String fire_base_event_ads_unknown = "ads_unknown";

    /**
     * Not final, unlike the event names above, so this value can be reassigned at run time.
     */
    public static String KEY_ROOT_ADS = "AdsDebug";

}
