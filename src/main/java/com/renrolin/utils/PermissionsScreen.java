/*
 * Shows a setup screen with one row for each permission the app uses: overlay, camera, storage,
 * location, phone and system-settings write. Each row's button label and opacity show whether that
 * grant is already held. Runtime permissions go through the standard dialog, while overlay and
 * settings-write open system settings pages. Every return to the screen re-reads all grants and
 * refreshes the buttons. The screen leaves for MainActivity when the user defers or goes back,
 * when the user returns from the overlay page with overlay granted, or when all six grants are
 * held after a dialog answer. An ad banner and an interstitial start loading at creation behind a
 * blocking wait dialog.
 */
package com.renrolin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.easytouch.MainActivity;
import com.renrolin.service.EasyTouchDeviceAdminReceiver;

public class PermissionsScreen extends Activity {
    private LinearLayout ll_overlay, ll_camera, ll_storage, ll_location, ll_phone, ll_change_settingd;
    private TextView tv_enable_overlay, tv_camera, tv_storage, tv_location, tv_phone, tv_change_settingd;
    private RelativeLayout rl_back;

    private boolean isAdmin = false;
    private boolean is_usage_stats = false;
    /**
     * Set just before the overlay settings page is launched, and onResume reads it to decide
     * whether a resume may jump straight to MainActivity. It is cleared only when both settings
     * launches fail, so after one launch every later resume also checks the overlay grant.
     */
    private boolean send_for_draw_permission = false;

    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult does not read them;
     * it re-checks every permission whatever code comes back.
     */
    private final int camera_permssion_flag = 1;
    private final int storage_permssion_flag = 2;
    private final int location_permssion_flag = 3;
    private final int phone_permssion_flag = 4;
    private final int overlay_permssion_flag = 5;
    private final int settings_permssion_flag = 6;

    private ComponentName mComponentName;
    private DevicePolicyManager mDevicePolicyManager;

    //Ads
    private AdRequest adRequest;
    private AdRequest interstitialAdRequest;
    private AdView adView1;
    ProgressDialog progressDialog;
    private InterstitialAd miInterstitialAd;
    private RelativeLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions_screen);
        // Ads start before init, so the non-cancelable wait dialog is already up while the views
        // are wired. It closes on ad load, failure or close, or after five seconds.
        startLoadingAds();
        init();
    }

    private void init() {
        ll_overlay = findViewById(R.id.ll_draw_overlay);
        ll_camera = findViewById(R.id.ll_camera);
        ll_storage = findViewById(R.id.ll_storage);
        ll_location = findViewById(R.id.ll_location);
        ll_phone = findViewById(R.id.ll_phone);
        ll_change_settingd = findViewById(R.id.ll_wite_settings);

        tv_enable_overlay = findViewById(R.id.btn_draw_overlay);
        tv_camera = findViewById(R.id.btn_camera);
        tv_storage = findViewById(R.id.btn_storage);
        tv_location = findViewById(R.id.btn_location);
        tv_phone = findViewById(R.id.btn_phone);
        tv_change_settingd = findViewById(R.id.btn_wite_settings);

        rl_back = findViewById(R.id.rl_home_back);
        TextView btn_do_later = findViewById(R.id.btn_do_later);
        btn_do_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMainActivity();
            }
        });

        tv_change_settingd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Write-settings has no runtime dialog, so the app's own page in system settings
                // is opened instead. The check stops that page from opening again once access is
                // granted.
                if (!isWriteSettingsOn()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // Each runtime-permission row asks only when its grant is missing, so tapping a row that
        // already reads done does nothing. The user's answer arrives in
        // onRequestPermissionsResult.
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionsScreen.this,
                            new String[]{Manifest.permission.CAMERA},
                            camera_permssion_flag);
                }
            }
        });

        tv_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionsScreen.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            storage_permssion_flag);
                }
            }
        });

        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionsScreen.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            location_permssion_flag);
                }
            }
        });

        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionsScreen.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            phone_permssion_flag);
                }
            }
        });

        // Unlike the other rows, the overlay button has no grant check and opens the settings page
        // on every tap.
        tv_enable_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOverlayPermission();
            }
        });

        // Routed through onBackPressed so the header back button also opens MainActivity instead
        // of only closing this screen.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sets every button's label and opacity from the current grant state. onResume and the
        // permission-result callback call this again.
        checkenableDiasableAllViews();
    }


    /**
     * Deactivates the app's device-admin receiver, then opens the system page where the user
     * allows drawing over other apps. If starting that page throws, the app-details settings page
     * is tried instead. If that also throws, the flag is cleared so onResume does not treat the
     * next resume as a return from settings.
     */
    private void requestOverlayPermission() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminReceiver = new ComponentName(PermissionsScreen.this, EasyTouchDeviceAdminReceiver.class);
        devicePolicyManager.removeActiveAdmin(adminReceiver);
        try {
            send_for_draw_permission = true;
            // Started from the application context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is required here.
            getApplicationContext()
                    .startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send_for_draw_permission = true;
                Intent detailsIntent = new Intent();
                detailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(detailsIntent);
            } catch (Exception ee) {
                send_for_draw_permission = false;
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then MainActivity is started, so back always opens
        // MainActivity rather than just closing this screen.
        super.onBackPressed();
        navigateToMainActivity();
    }

    /**
     * On API 23 and later, write access is a per-app setting read through
     * Settings.System.canWrite. On older releases it is the ordinary manifest grant for
     * WRITE_SETTINGS.
     */
    private boolean isWriteSettingsOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up grants changed in system settings while this screen
        // was in the background, because those pages report nothing back to the activity.
        checkenableDiasableAllViews();

        // Only a return from the overlay page can trigger the jump. Returns from the other
        // settings pages only refresh the labels.
        if (send_for_draw_permission) {
            if (checkIsDrawOverlayEnabled()) {
                navigateToMainActivity();
            }

        }
    }

    private void navigateToMainActivity() {
        // finish() keeps this screen out of the back stack, so back from MainActivity does not
        // return here.
        startActivity(new Intent(PermissionsScreen.this, MainActivity.class));
        finish();
    }

    /**
     * A row reads done when its grant is held and enable-now otherwise; the overlay and
     * write-settings rows use the version-aware helpers. Any exception aborts the remaining rows
     * and is only logged, so rows after the failing one keep their previous labels.
     */
    private void checkenableDiasableAllViews() {
        try {
            if (checkIsDrawOverlayEnabled()) {
                diableView(tv_enable_overlay);
            } else {
                enableView(tv_enable_overlay);
            }
            if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                diableView(tv_camera);
            } else {
                enableView(tv_camera);
            }
            if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                diableView(tv_storage);
            } else {
                enableView(tv_storage);
            }
            if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                diableView(tv_location);
            } else {
                enableView(tv_location);
            }

            if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                diableView(tv_phone);
            } else {
                enableView(tv_phone);
            }

            if (isWriteSettingsOn()) {
                diableView(tv_change_settingd);
            } else {
                enableView(tv_change_settingd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves only when every row's permission is held: the same permissions the rows ask for. A
     * single missing grant keeps the user on this screen.
     */
    private void checkCanProceed() {
        if (ContextCompat.checkSelfPermission(PermissionsScreen.this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(PermissionsScreen.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(PermissionsScreen.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(PermissionsScreen.this,
                        Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED &&
                checkIsDrawOverlayEnabled() &&
                isWriteSettingsOn()

        ) {
            startActivity(new Intent(PermissionsScreen.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Only the label and opacity change and the view stays clickable. For the runtime rows and
     * write-settings, the click handlers' own grant checks are what make a tap on a done row do
     * nothing.
     */
    private void diableView(TextView tv_btn) {
        tv_btn.setText(getResources().getString(R.string.done_lable));
        tv_btn.setAlpha(0.5f);
    }

    private void enableView(TextView tv_btn) {
        tv_btn.setText(getResources().getString(R.string.enable_now));
        tv_btn.setAlpha(1.0f);
    }

    /**
     * Before API 23 overlay drawing is granted at install time, so it counts as enabled. From API
     * 23 the user's toggle is read with Settings.canDrawOverlays.
     */
    private boolean checkIsDrawOverlayEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(PermissionsScreen.this);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and results are not read; all grants are queried again, which also
        // covers a denial or a dismissed dialog. checkCanProceed then leaves only if overlay and
        // write-settings are already held as well, since this callback cannot grant those two.
        checkenableDiasableAllViews();
        checkCanProceed();
    }


    private void startLoadingAds() {
        // Non-cancelable, so the screen stays blocked until an ad callback or the five-second
        // timer closes the dialog.
        progressDialog = new ProgressDialog(PermissionsScreen.this, R.style.AppCompatAlertDialogStyles);
        progressDialog.setMessage(getString(R.string.please_wait_lable));
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        progressDialog.show();
        adsLayout = (RelativeLayout) findViewById(R.id.adsLayout);


        adView1 = new AdView(this);
        adView1.setAdUnitId(getResources().getString(R.string.admob_banner));
        adView1.setAdSize(AdSize.BANNER);

        // The banner is attached only once it has content. Clearing the container first stops a
        // repeated onAdLoaded from adding the view to a container that already holds it.
        adView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adsLayout.removeAllViews();
                adsLayout.addView(adView1);
            }
        });


        adRequest = new AdRequest.Builder().build();
        adView1.loadAd(adRequest);


        miInterstitialAd = new InterstitialAd(this);
        miInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
        interstitialAdRequest = new AdRequest.Builder().build();
        miInterstitialAd.loadAd(interstitialAdRequest);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // close the waiting dialog even if no ad has arrived
                dismissPD();
            }
        }, 5000);
        // The interstitial is shown the moment it loads, covering this screen. Load, failure and
        // close each end the wait.
        miInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                miInterstitialAd.show();
                dismissPD();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                dismissPD();
            }


            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                dismissPD();

            }
        });
    }

    /**
     * Guarded so the timer and the ad callbacks can call it in any order and any number of times.
     * Only a call that finds the dialog showing dismisses it.
     */
    private void dismissPD() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
