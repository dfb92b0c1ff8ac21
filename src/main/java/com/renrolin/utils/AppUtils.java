/*
 * Static helpers shared across screens: a network check, Base64 and bitmap conversion, a file copy
 * followed by a media scan, a private image path builder, and ad loading. startLoadingAds picks
 * StartApp or AdMob from ApplicationConatans.AD_TYPE. Both loaders show a progress dialog held in
 * the shared static progressDialog, load an interstitial, and place a banner in the given
 * RelativeLayout. Outcomes go to logingFirebaseEvent with keys built by the two contextBased
 * methods from screen name, success and ad type. The static fields are overwritten on every call,
 * so overlapping calls share them.
 */
package com.renrolin.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.RelativeLayout;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    /**
     * These three fields hold whatever the last getNetworkInfo call stored; each call overwrites
     * them.
     */
    public static ConnectivityManager conmanger;
    public static NetworkInfo wifi;
    public static NetworkInfo gprs;

    /**
     * Both ad loaders assign this field. Every callback dismisses whichever dialog the field holds
     * when that callback runs.
     */
    public static ProgressDialog progressDialog;

    /**
     * copyFile returns one of these strings. Index 0 means success, and indexes 1 to 7 are the
     * failures in the order copyFile checks them.
     */
    public static String[] CopyFileResult = {"OK", "SRC_DOES_NOT_EXIST", "CAN_NOT_READ_SRC",
            "CAN_NOT_CREATE_PARENT_DIR", "DST_IS_DIR", "CAN_NOT_CREATE_DST", "CAN_NOT_WRITE_DST",
            "UNKNOWN_ERROR"};


    public static String admob_type = "admob";
    public static String start_app_type = "startapp";

    /**
     * Returns true only when Wi-Fi is available or mobile data is connected, and there is also an
     * active network that is both available and connected. On a device without one of these
     * network types, getNetworkInfo can return null. The resulting NullPointerException is caught,
     * so the method returns false.
     */
    public static Boolean getNetworkInfo(Context cont) {
        try {
            conmanger = (ConnectivityManager) cont
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            wifi = conmanger.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            gprs = conmanger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifi.isAvailable() || gprs.isConnected()) {
                NetworkInfo network = conmanger.getActiveNetworkInfo();
                if (network != null && network.isAvailable() && network.isConnected()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.v("TAG", "EXCEPTION IN NETWORK INFO : " + ex);
        }
        return false;

    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and that exception is not
     * caught here, so it reaches the caller. On valid input the decoded array is returned as is.
     */
    public static byte[] decodeBasetoByteAray(String baseToString) {
        byte[] decodedString = Base64.decode(baseToString, Base64.DEFAULT);

        if (decodedString != null) {
            return decodedString;
        } else {
            return null;
        }
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image, so this method returns
     * null in that case. Malformed Base64 still throws.
     */
    public static Bitmap decodeBasetoBitmap(String baseToString) {
        byte[] decodedString = Base64.decode(baseToString, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        if (decodedByte != null) {
            return decodedByte;
        } else {
            return null;
        }
    }

    /**
     * Checks run in order, and the first failure's string is returned. For example, a missing
     * source returns "SRC_DOES_NOT_EXIST" without touching the destination. The media-scan
     * broadcast is sent only on success.
     */
    public static String copyFile(String srcFile, String dstFile, Context contx) {
        Log.d("TAGG", String.format("copyFile(%s, %s)", srcFile, dstFile));
        File src = new File(srcFile);
        if (!src.exists()) {
            return CopyFileResult[1];
        }
        if (!src.canRead()) {
            return CopyFileResult[2];
        }

        File dst = new File(dstFile);
        if (!dst.getParentFile().exists()) {
            if (!dst.getParentFile().mkdirs()) {
                return CopyFileResult[3];
            }
        }

        FileChannel ic = null;
        FileChannel oc = null;
        try {
            // An existing regular file at the destination is accepted. Opening a FileOutputStream
            // on it truncates it, so its old content is replaced.
            if (dst.exists()) {
                if (dst.isDirectory()) {
                    return CopyFileResult[4];
                }
            } else {
                if (!dst.createNewFile()) {
                    return CopyFileResult[5];
                }
            }

            if (!dst.canWrite()) {
                return CopyFileResult[6];
            }

            ic = new FileInputStream(src).getChannel();
            oc = new FileOutputStream(dst).getChannel();
            oc.transferFrom(ic, 0, ic.size());

        } catch (IOException e) {
            Log.e("TAGG", "copyFile() IOException", e);
            return CopyFileResult[7];
        } finally {
            if (ic != null) {
                try {
                    ic.close();
                } catch (IOException e) {
                }
            }
            if (oc != null) {
                try {
                    oc.close();
                } catch (IOException e) {
                }
            }
        }

        // On KitKat and later, only the copied file is scanned. Older versions broadcast a
        // media-mounted intent for the whole external storage root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(dstFile);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            contx.sendBroadcast(intent);
        } else {
            contx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        return CopyFileResult[0];

    }

    /**
     * Builds and returns a path only; no image file is created. getDir creates the app-private
     * directory named after app_name if needed. A val of 0 gives IMG_<yyyyMMdd_HHmmss>.jpg and any
     * other value gives IMGP_…, so two calls in the same second with the same val return the same
     * path.
     */
    public static String saveImageDuplicate(Context contx, int val) {
        File mediaStorage = contx.getDir(contx.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        if (!mediaStorage.exists()) {
            mediaStorage.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imgName = "IMG_" + timeStamp + ".jpg";
        if (val == 0) {
            imgName = "IMG_" + timeStamp + ".jpg";
        } else {
            imgName = "IMGP_" + timeStamp + ".jpg";
        }

        File imageFile = new File(mediaStorage, imgName);

        Log.v("patheeee", " " + imageFile.getPath());

        return imageFile.getPath();

    }


    /**
     * Any AD_TYPE other than "startapp" (ignoring case) takes the AdMob path.
     */
    public static void startLoadingAds(String current_context, Activity contxt, RelativeLayout rl, StartAppAd id) {
        if (ApplicationConatans.AD_TYPE.equalsIgnoreCase("startapp")) {
            startAppAdsLoading(current_context, contxt, rl, id);
        } else {
            adMobAdsLoading(current_context, contxt, rl);
        }
    }

    /**
     * The dialog is shown before loadAd and dismissed when the ad arrives, when it fails, or when
     * loadAd throws. The banner is added whatever the interstitial outcome: it replaces all
     * children of rl, and "showed" is logged right after showBanner rather than on a confirmed
     * load.
     */
    public static void startAppAdsLoading(final String current_context, final Activity contxt, final RelativeLayout rl, final StartAppAd id) {
        progressDialog = new ProgressDialog(contxt);
        progressDialog.setMessage(contxt.getResources().getString(R.string.please_wait_lable));
        progressDialog.show();
        try {
            id.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    id.showAd();
                    logingFirebaseEvent(contxt, "startapp_intestrial_total_showed", contextBasedFirebaseIntestrialKeys(current_context, true, start_app_type));
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    logingFirebaseEvent(contxt, "startapp_intestrial_total_fail", contextBasedFirebaseIntestrialKeys(current_context, false, start_app_type));
                }
            });
        } catch (Exception e1) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            e1.printStackTrace();
        }

        try {

            BannerStandard banner = new BannerStandard(contxt);

            rl.removeAllViews();
            rl.addView(banner);
            banner.showBanner();
            logingFirebaseEvent(contxt, "startapp_banner_total_showed", contextBasedFirebaseBannerKeys(current_context, true, start_app_type));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void adMobAdsLoading(final String current_context, final Activity contxt, final RelativeLayout rl) {
        try {

            // The interstitial is shown as soon as it loads. "showed" is logged in onAdOpened
            // rather than onAdLoaded, and a failure to load logs the fail key.
            final InterstitialAd miInterstitialAd = new InterstitialAd(contxt);
            miInterstitialAd.setAdUnitId(ApplicationConatans.AD_Intestirial);
            AdRequest adRequest = new AdRequest.Builder().build();

            progressDialog = new ProgressDialog(contxt);
            progressDialog.setMessage(contxt.getResources().getString(R.string.please_wait_lable));
            progressDialog.show();
            miInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    logingFirebaseEvent(contxt, "intestrial_total_fail", contextBasedFirebaseIntestrialKeys(current_context, false, admob_type));
                }

                @Override
                public void onAdLoaded() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    try {
                        miInterstitialAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    logingFirebaseEvent(contxt, "intestrial_total_showed", contextBasedFirebaseIntestrialKeys(current_context, true, admob_type));
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });
            miInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner is built outside the try, so an exception here reaches the caller.
        // DISPLAY_SETTINGS, MORE_SETTINGS and GESTURE_SETTINGS get a medium rectangle and all
        // other screens a standard banner. rl is cleared and filled only after the banner loads;
        // on failure rl keeps its old content.
        final AdView adView1 = new AdView(contxt);
        adView1.setAdUnitId(ApplicationConatans.AD_Banner);
        if (current_context.equalsIgnoreCase("DISPLAY_SETTINGS") || current_context.equalsIgnoreCase("MORE_SETTINGS") || current_context.equalsIgnoreCase("GESTURE_SETTINGS")) {
            adView1.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            adView1.setAdSize(AdSize.BANNER);
        }

        adView1.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                logingFirebaseEvent(contxt, "banner_total_fail", contextBasedFirebaseBannerKeys(current_context, false, admob_type));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                rl.removeAllViews();
                rl.addView(adView1);
                logingFirebaseEvent(contxt, "banner_total_showed", contextBasedFirebaseBannerKeys(current_context, true, admob_type));

            }
        });

        adView1.loadAd(new AdRequest.Builder().build());

    }

    /**
     * The body is empty, so every event passed to it has no effect.
     */
    public static void logingFirebaseEvent(Context con, String id, String name) {

    }

    /**
     * Maps screen name, ad type and outcome to a banner event key, matching names
     * case-insensitively. Any adType other than admob_type gets the startapp_ keys. Screens not
     * listed, including THEMES and CREATE_THEME, return "ads_unknown". For example,
     * ("main_screen", false, "admob") returns "banner_home_main_fail".
     */
    public static String contextBasedFirebaseBannerKeys(String current_context, boolean success, String adType) {

        if (current_context.equalsIgnoreCase("MAIN_SCREEN")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "banner_home_main";
                } else {
                    return "banner_home_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_banner_home_main";
                } else {
                    return "startapp_banner_home_main_fail";
                }
            }
        } else if (current_context.equalsIgnoreCase("PANEL_SETTINGS")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "banner_panel_settings_main";
                } else {
                    return "banner_panel_settings_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_banner_panel_settings_main";
                } else {
                    return "startapp_banner_panel_settings_main_fail";
                }
            }
        } else if (current_context.equalsIgnoreCase("GESTURE_SETTINGS")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "banner_gesture_settings_main";
                } else {
                    return "banner_gesture_settings_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_banner_gesture_settings_main";
                } else {
                    return "startapp_banner_gesture_settings_main_fail";
                }
            }
        } else if (current_context.equalsIgnoreCase("DISPLAY_SETTINGS")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "banner_display_settings_main";
                } else {
                    return "banner_display_settings_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_banner_display_settings_main";
                } else {
                    return "startapp_banner_display_settings_main_fail";
                }
            }
        } else if (current_context.equalsIgnoreCase("MORE_SETTINGS")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "banner_more_settings_main";
                } else {
                    return "banner_more_settings_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_banner_more_settings_main";
                } else {
                    return "startapp_banner_more_settings_main_fail";
                }
            }
        } else {
            return "ads_unknown";
        }
    }

    /**
     * Covers MAIN_SCREEN, THEMES, PANEL_SETTINGS and CREATE_THEME, so the three settings screens
     * that pick their banner size return "ads_unknown" here. For StartApp, the success keys omit
     * "intestrial" while the failure keys include it. For example, ("THEMES", true, "startapp")
     * returns "startapp_theme_main".
     */
    public static String contextBasedFirebaseIntestrialKeys(String current_context, boolean success, String adType) {
        if (current_context.equalsIgnoreCase("MAIN_SCREEN")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "intestrial_home_main";
                } else {
                    return "intestrial_home_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_home_main";
                } else {
                    return "startapp_intestrial_home_main_fail";
                }
            }
        } else if (current_context.equalsIgnoreCase("THEMES")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "intestrial_theme_main";
                } else {
                    return "intestrial_theme_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_theme_main";
                } else {
                    return "startapp_intestrial_theme_main_fail";
                }
            }
        } else if (current_context.equalsIgnoreCase("PANEL_SETTINGS")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "intestrial_panel_settings_main";
                } else {
                    return "intestrial_panel_settings_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_panel_settings_main";
                } else {
                    return "startapp_intestrial_panel_settings_main_fail";
                }
            }
        } else if (current_context.equalsIgnoreCase("CREATE_THEME")) {
            if (adType.equalsIgnoreCase(admob_type)) {
                if (success) {
                    return "intestrial_create_theme_main";
                } else {
                    return "intestrial_create_theme_main_fail";
                }
            } else {
                if (success) {
                    return "startapp_create_theme_main";
                } else {
                    return "startapp_intestrial_create_theme_main_fail";
                }
            }
        } else {
            return "ads_unknown";
        }
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored. DEFAULT flags add line breaks to the
     * Base64 output, and stringToBitMap decodes with the same flags, so the two methods
     * round-trip.
     */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns null for null input, for a decode exception, or for bytes that BitmapFactory cannot
     * decode into an image.
     */
    public static Bitmap stringToBitMap(String encodedString) {
        if (encodedString != null) {
            try {
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        } else {
            return null;
        }
    }


}
