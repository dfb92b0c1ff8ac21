/*
 * Hosts the panel-setting pages in a ViewPager and handles the results of pickers launched from
 * those pages. While the interstitial loads, a wait dialog that cannot be cancelled is shown; it
 * closes when the ad loads (the ad is then shown), when loading fails, or after 5 seconds,
 * whichever comes first. Results without an "inapp" extra are shortcut picks, which go through
 * applyShortcutResult to the fragment for the current page. Results with "inapp" set to "yes" on
 * page 2 replace one entry of the application's favorite list. Fragments are fetched by page index
 * from the adapter's static list, which onDestroy clears.
 */
package com.renrolin.easytouch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.adapter.PanelSettingFragment;
import com.renrolin.adapter.PanelSettingPagerAdapter;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.datamodel.AppInfo;
import com.renrolin.utils.AppUtils;

import java.util.ArrayList;

public class PanelSettingActivity extends FragmentActivity {

    private LinearLayout ll_back;
    public ViewPager viewPager;
    /**
     * Holds the shortcut built by the latest applyShortcutResult, in a public field, for other
     * code to read.
     */
    public ActionItem actionItem_shortcut_selected;
    private EasyTouchApplication mApp;

    ProgressDialog progressDialog;

    /**
     * The back container finishes directly rather than through onBackPressed, then plays the same
     * slide-out animation.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.panel_setting_layout_back_container) {
                finish();
                ActivityAnim.slideOut(PanelSettingActivity.this);
            }

        }
    };
    private InterstitialAd miInterstitialAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(PanelSettingActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_setting_activity_layout);
        mApp = (EasyTouchApplication) getApplicationContext();

        // One request object serves both the interstitial load here and the banner load further
        // down.
        final AdRequest adRequest = new AdRequest.Builder().build();
        miInterstitialAd = new InterstitialAd(PanelSettingActivity.this);
        miInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
        miInterstitialAd.loadAd(adRequest);

        progressDialog = new ProgressDialog(PanelSettingActivity.this, R.style.AppCompatAlertDialogStyles);
        progressDialog.setMessage(getString(R.string.please_wait_lable));
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        progressDialog.show();

        // The timeout makes sure the dialog closes even when no ad callback ever arrives.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPD();
            }
        }, 5000);


        miInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissPD();
            }

            @Override
            public void onAdLoaded() {
                dismissPD();
                // The interstitial is shown as soon as it loads, which happens while this screen
                // is opening.
                miInterstitialAd.show();
            }

        });

        ll_back = (LinearLayout) findViewById(R.id.container_up);
        viewPager = (ViewPager) findViewById(R.id.setting_layout_viewpager);
        PanelSettingPagerAdapter adapter = new PanelSettingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.panel_setting_layout_back_container);
        layBack.setOnClickListener(onClickListener);
        // This container goes through onBackPressed, so the slide-out plays after
        // super.onBackPressed.
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelSettingActivity.this.onBackPressed();

            }
        });
        final AdView adView = (AdView) findViewById(R.id.adsView2);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
                Log.d("load success", "load success");

                // The banner becomes visible only after a load succeeds.
                adView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Does nothing once the dialog is already gone, so the timeout and both ad callbacks can each
     * call it in any order.
     */
    private void dismissPD() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception thrown while applying the shortcut is caught and reported with a toast
        // instead of ending the activity.
        if (resultCode == RESULT_OK && data != null && !data.hasExtra("inapp")) {
            try {

                applyShortcutResult(data.getExtras());

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to perform action", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached for cancelled results, null data, and every result that carries "inapp"; it
            // clears the static in-progress flag so that a new shortcut pick can start.
            final PanelSettingFragment frg = (PanelSettingFragment) PanelSettingPagerAdapter.fragments
                    .get(viewPager.getCurrentItem());
            PanelSettingFragment.shortcut_inprogress = false;
        }

        // In-app picks are applied only when the pager is on page index 2.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("inapp")
                && data.getStringExtra("inapp").equalsIgnoreCase("yes")) {


            final int posi = viewPager.getCurrentItem();
            if (posi == 2) {
                try {

                    AppInfo appInfo = data.getParcelableExtra("add_app_key");
                    // If the "pos" extra is missing, the first slot (0) is replaced.
                    int pos = data.getIntExtra("pos", 0);

                    if (appInfo != null) {
                        ActionItem actionItem = new ActionItem(2000,
                                appInfo.getName(), 0);
                        actionItem.setPackageName(appInfo.getPackageName());
                        ArrayList<ActionItem> list_panel = mApp.getActionListFavor();

                        // Removing and then adding at the same index replaces the slot in place.
                        // For example, in a list of 4 with pos 1, only element 1 changes and the
                        // size stays 4. An out-of-range pos throws, which the catch below turns
                        // into a toast.
                        list_panel.remove(pos);

                        list_panel.add(pos, actionItem);


                        if (mApp != null) {
                            // The edited list is saved under the key "list_favor" so the change
                            // persists.
                            mApp.saveList("list_favor", list_panel);
                        }

                        PanelSettingFragment frg = (PanelSettingFragment) PanelSettingPagerAdapter.fragments
                                .get(viewPager.getCurrentItem());
                        // Tells the page on screen to redraw with the replaced item.
                        frg.addAppRefresh();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed to perform action", Toast.LENGTH_SHORT).show();

                }
            }

        }


    }

    /**
     * Copies the extras into a new Intent to use its typed getters. It reads the shortcut name,
     * the optional icon bitmap (turned into a string by AppUtils) and the launch intent. A missing
     * or blank name becomes "Shortcut"; for example "  " trims to length 0. When no icon is
     * supplied, icon_string stays null. The finished ActionItem is stored in
     * actionItem_shortcut_selected before the current page's fragment is told to act on it, with
     * the page index passed along.
     */
    private void applyShortcutResult(Bundle extras) {

        Intent data = new Intent();
        data.putExtras(extras);
        String title = null;
        Bitmap bmp = null;
        Intent intent = null;
        String icon_string = null;


        title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) != null) {
            bmp = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            icon_string = AppUtils.bitMapToString(bmp);

        }

        intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        String shortcut_title;
        if (title != null && title.trim().length() > 0) {
            shortcut_title = title;
        } else {

            shortcut_title = "Shortcut";

        }


        String shortcut_intent_string = EasyTouchApplication.getDataIntentString(intent);
        actionItem_shortcut_selected = new ActionItem(2020, true, shortcut_title, icon_string, shortcut_intent_string);


        final PanelSettingFragment frg = (PanelSettingFragment) PanelSettingPagerAdapter.fragments
                .get(viewPager.getCurrentItem());
        PanelSettingFragment.shortcut_inprogress = false;

        frg.shortcutIntialAction(viewPager.getCurrentItem());
    }


    @Override
    protected void onDestroy() {
        // The adapter's fragment list is static, so without clearing it here a later instance
        // would index fragments left over from this one.
        super.onDestroy();
        // drop all cached fragments
        PanelSettingPagerAdapter.fragments.clear();
    }
}
