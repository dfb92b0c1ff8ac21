/*
 * Shows a theme picker: a vertical list of built-in background groups (gradients, blur lights,
 * nature, famous) and a horizontal list of user-made custom themes read from
 * SharedPreferencesStorage. onCreate fills static drawable and label lists once and shows a wait
 * dialog, which closes when an interstitial ad loads or fails, or after a 5 s timer. It also sizes
 * list cells from the screen height and builds the section data from the EasyTouchApplication
 * object. onSectionClick, the SectionInterfaceListener callback, opens a preview dialog whose
 * apply button stores the chosen background and restarts EasyTouchService with ACTION_START.
 * Custom themes open an edit/apply/cancel dialog, and adding or editing goes to CustomTheme under
 * request code 200, after which onActivityResult reloads the custom list.
 */
package com.renrolin.themes;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.service.EasyTouchService;
import com.renrolin.themes.playstoreStyle.adapters.RecyclerViewDataAdapter;
import com.renrolin.themes.utils.CustomThemeUtils;
import com.renrolin.themes.utils.Data;
import com.renrolin.themes.utils.Section;
import com.renrolin.utils.CircleTransform;
import com.renrolin.utils.PermissionDialogActivity;
import com.renrolin.utils.SharedPreferencesStorage;

import java.util.ArrayList;
import java.util.List;

public class ThemesScreenMain extends AppCompatActivity implements SectionInterfaceListener {

    /**
     * Static Section lists built by arrays(), one per group, so they outlive the activity and are
     * filled only on the first onCreate of a process. Gradients get type "G" and the other three
     * groups type "P".
     */
    public static ArrayList<Section> array_gradiants = new ArrayList<>();
    public static ArrayList<Section> array_pics = new ArrayList<>();
    public static ArrayList<Section> array_famous = new ArrayList<>();
    public static ArrayList<Section> array_nature = new ArrayList<>();
    public static ArrayList<Integer> array_gradient_chat_heads = new ArrayList<>();

    /**
     * Parallel lists: entry i of each "only" list (a drawable id) pairs with entry i of the
     * matching "headers" list (a label). arrays() reads both by the same index, so their lengths
     * must stay equal.
     */
    public static ArrayList<Integer> array_gradiantsonly = new ArrayList<>();
    public static ArrayList<Integer> array_picsonly = new ArrayList<>();
    public static ArrayList<Integer> array_famousonly = new ArrayList<>();
    public static ArrayList<Integer> array_natureonly = new ArrayList<>();
    public static ArrayList<String> array_gradiantsheaders = new ArrayList<>();
    public static ArrayList<String> array_picsheaders = new ArrayList<>();
    public static ArrayList<String> array_famousheaders = new ArrayList<>();
    public static ArrayList<String> array_natureheaders = new ArrayList<>();
    public static ArrayList<String> array_custom_headers = new ArrayList<>();
    /**
     * Public static sizes that onCreate overwrites from the screen height before the lists are
     * built. The starting 115 and 100 hold only until the first onCreate runs.
     */
    public static int main_rc_dimenssions = 115;
    public static int main_rc_sub_dimenssions = 100;
    /**
     * Holds the background resource id. It is read from the application in onCreate and replaced
     * by startService(int) when a built-in theme is applied.
     */
    public int previous_selected;
    GridView gvMain, gvSetting, gvBackground, gvFavor;
    private ArrayList actionListMain;
    private ActionAdapter adapterMain;
    private ImageView im_main_bg, im_main_alpha, im_back;
    private TextView tv_back;
    private Dialog popupTouch, customDialog;
    private ArrayList<String> array_headers = new ArrayList<>();
    private ArrayList<Section> array_section_one = new ArrayList<>();
    private ArrayList<Section> array_section_two = new ArrayList<>();
    private ArrayList<Integer> array_section_three = new ArrayList<>();
    private ArrayList<Integer> array_section_four = new ArrayList<>();
    private RecyclerViewDataAdapter adapter = null;
    private RecyclerView my_recycler_view = null;
    private RecyclerView recycler_view_custom_themes = null;
    private ProgressDialog pDialog;
    List<Data> allSampleData;
    private RelativeLayout rl_add;
    /**
     * Scroll offset reported by onSectionClick. It is reset to 0 in onCreate and onDestroy, so it
     * does not carry over between activity instances.
     */
    public int scroll_position = 0;
    EasyTouchApplication mApp;
    private InterstitialAd miInterstitialAd;
    ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Custom themes loaded from SharedPreferencesStorage. The custom adapter is given this same
     * list object, so a row position taken from the adapter indexes it directly in
     * showCustomThemOptions.
     */
    private ArrayList<CustomThemeUtils> array_custom_themes = new ArrayList<>();
    private RecyclerViewCustomThemesAdapter customThemesAdapter;

    /**
     * Builds Section objects by pairing each drawable id with its label at the same index. The
     * loop bounds 10, 4, 4 and 6 equal the number of ids and labels added just before each loop.
     */
    private void arrays() {
        // The lists are static, so they are filled only once per process.
        if (!array_gradient_chat_heads.isEmpty()) {
            return;
        }
        // Ten ids go into the list whose emptiness is the once-only guard above. It is filled
        // first, so an exception partway through would leave the guard set and the other lists
        // only partly filled.
        array_gradient_chat_heads.add(R.drawable.theme_white);
        array_gradient_chat_heads.add(R.drawable.ic_chat_head_rose);
        array_gradient_chat_heads.add(R.drawable.chat_dark_light_blue);
        array_gradient_chat_heads.add(R.drawable.chat_orange_pink);
        array_gradient_chat_heads.add(R.drawable.ic_chat_head_lovely);
        array_gradient_chat_heads.add(R.drawable.chat_pink_purple);
        array_gradient_chat_heads.add(R.drawable.chat_blue_pink);
        array_gradient_chat_heads.add(R.drawable.chat_pink);
        array_gradient_chat_heads.add(R.drawable.chat_blue);
        array_gradient_chat_heads.add(R.drawable.chat_orange);

        array_gradiantsonly.add(R.drawable.popup_bg);
        array_gradiantsonly.add(R.drawable.rose_gradiant);
        array_gradiantsonly.add(R.drawable.dark_light_blue_gradient);
        array_gradiantsonly.add(R.drawable.orange_pink_gradient);
        array_gradiantsonly.add(R.drawable.lovely_pink_gradient);
        array_gradiantsonly.add(R.drawable.pink_purpple_gradient);
        array_gradiantsonly.add(R.drawable.blue_pink_gradiant);
        array_gradiantsonly.add(R.drawable.bg_pink_gradient);
        array_gradiantsonly.add(R.drawable.bg_blue_gradient);
        array_gradiantsonly.add(R.drawable.bg_orange_gradient);

        array_gradiantsheaders.add(getResources().getString(R.string.default_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.roase_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.cool_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.lovely_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.lovely_pink_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.sweet_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.sky_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.pink_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.blue_lable));
        array_gradiantsheaders.add(getResources().getString(R.string.orange_lable));
        // The bound is fixed at 10, so adding a gradient means adding its id, its label and
        // raising this bound together. Otherwise get(i) runs past the shorter list, or the new
        // entry is silently left out.
        for (int i = 0; i < 10; i++) {
            Section section = new Section();
            section.setType("G");
            section.setImage(array_gradiantsonly.get(i));
            section.setName(array_gradiantsheaders.get(i));
            array_gradiants.add(section);
        }

        array_picsonly.add(R.drawable.blur_one);
        array_picsonly.add(R.drawable.blur_two);
        array_picsonly.add(R.drawable.blur_three);
        array_picsonly.add(R.drawable.blur_four);
        array_picsheaders.add(getResources().getString(R.string.casual_lable));
        array_picsheaders.add(getResources().getString(R.string.classic_lable));
        array_picsheaders.add(getResources().getString(R.string.vintage_lable));
        array_picsheaders.add(getResources().getString(R.string.city_lable));
        for (int i = 0; i < 4; i++) {
            Section section = new Section();
            section.setType("P");
            section.setImage(array_picsonly.get(i));
            section.setName(array_picsheaders.get(i));
            array_pics.add(section);
        }

        array_famousonly.add(R.drawable.famous_one);
        array_famousonly.add(R.drawable.famous_three);
        array_famousonly.add(R.drawable.famous_four);
        array_famousonly.add(R.drawable.famous_five);
        array_famousheaders.add(getResources().getString(R.string.paris_lable));
        array_famousheaders.add(getResources().getString(R.string.china_Wall_lable));
        array_famousheaders.add(getResources().getString(R.string.machu_Picchu_lable));
        array_famousheaders.add(getResources().getString(R.string.taj_Mahal_lable));
        for (int i = 0; i < 4; i++) {
            Section section = new Section();
            section.setType("P");
            section.setImage(array_famousonly.get(i));
            section.setName(array_famousheaders.get(i));
            array_famous.add(section);
        }

        array_natureonly.add(R.drawable.nature_one);
        array_natureonly.add(R.drawable.nature_two);
        array_natureonly.add(R.drawable.nature_three);
        array_natureonly.add(R.drawable.nature_four);
        array_natureonly.add(R.drawable.nature_five);
        array_natureonly.add(R.drawable.nature_six);
        array_natureheaders.add(getResources().getString(R.string.cloudy_lable));
        array_natureheaders.add(getResources().getString(R.string.hills_lable));
        array_natureheaders.add(getResources().getString(R.string.forest_lable));
        array_natureheaders.add(getResources().getString(R.string.ocean_lable));
        array_natureheaders.add(getResources().getString(R.string.island_lable));
        array_natureheaders.add(getResources().getString(R.string.skyDive_lable));
        for (int i = 0; i < 6; i++) {
            Section section = new Section();
            section.setType("P");
            section.setImage(array_natureonly.get(i));
            section.setName(array_natureheaders.get(i));
            array_nature.add(section);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        scroll_position = 0;
        mApp = (EasyTouchApplication) getApplicationContext();
        arrays();

        // Non-cancelable wait dialog. dismissPD closes it from three places: the ad loading, the
        // ad failing, or the 5 s fallback posted at the end of onCreate.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyles);
        progressDialog.setMessage(getString(R.string.please_wait_lable));
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        progressDialog.show();
        // Loading is asynchronous, so the listener set right after loadAd still receives the
        // result. On success the wait dialog is closed before the interstitial is shown, so the ad
        // is not layered over the dialog.
        AdRequest adRequest = new AdRequest.Builder().build();
        miInterstitialAd = new InterstitialAd(this);
        miInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
        miInterstitialAd.loadAd(adRequest);
        miInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dismissPD();
            }

            @Override
            public void onAdLoaded() {
                dismissPD();
                miInterstitialAd.show();
            }
        });

        // A null or empty stored list hides the custom row with GONE. onActivityResult makes it
        // VISIBLE again once themes exist.
        array_custom_themes = SharedPreferencesStorage.getThemesList(ThemesScreenMain.this);
        recycler_view_custom_themes = (RecyclerView) findViewById(R.id.recycler_view_custom);
        if (array_custom_themes != null && array_custom_themes.size() > 0) {
            customThemesAdapter = new RecyclerViewCustomThemesAdapter(ThemesScreenMain.this, array_custom_themes);
            recycler_view_custom_themes.setHasFixedSize(true);
            recycler_view_custom_themes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recycler_view_custom_themes.setAdapter(customThemesAdapter);
        } else {
            recycler_view_custom_themes.setVisibility(View.GONE);
        }

        mApp.loadDataList();

        actionListMain = new ArrayList(9);
        // Shared with the application object. Both preview dialogs hand it to ActionAdapter to
        // show the action grid inside the theme sample.
        actionListMain = mApp.getActionListMain();
        previous_selected = mApp.getDisplayBackground();

        im_back = (ImageView) findViewById(R.id.im_themes_back);
        tv_back = (TextView) findViewById(R.id.tv_themes_back);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        // Cell sizes come from the full display height. On a 1920 px phone, 1920 / 4.2 = 457.1
        // rounds to 457 and 1920 / 7.0 = 274.3 rounds to 274. On a 2560 px tablet, 2560 / 5.0
        // gives 512 and 2560 / 7.0 = 365.7 rounds to 366.
        if (isTablet(this)) {
            main_rc_dimenssions = (int) Math.round((Resources.getSystem().getDisplayMetrics().heightPixels) / 5.0);
            main_rc_sub_dimenssions = (int) Math.round((Resources.getSystem().getDisplayMetrics().heightPixels) / 7.0);
        } else {
            main_rc_dimenssions = (int) Math.round((Resources.getSystem().getDisplayMetrics().heightPixels) / 4.2);
            main_rc_sub_dimenssions = (int) Math.round((Resources.getSystem().getDisplayMetrics().heightPixels) / 7.0);
        }
        allSampleData = new ArrayList<>();
        // The header order must match the index mapping in readyToDisplay (gradients, pics,
        // nature, famous). Reordering these four lines would attach the wrong images to each
        // title.
        array_headers.add(getResources().getString(R.string.gradiants_lable));
        array_headers.add(getResources().getString(R.string.blur_Lights_lable));
        array_headers.add(getResources().getString(R.string.nature_lable));
        array_headers.add(getResources().getString(R.string.famous_lable));

        array_section_one.addAll(array_gradiants);
        array_section_two.addAll(array_pics);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Creating a theme needs external storage write access. Without it the permission prompt
        // activity is started in a new task. With it the event is logged and CustomTheme opens in
        // "Add" mode for request 200, which onActivityResult handles.
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permission_check = ContextCompat.checkSelfPermission(ThemesScreenMain.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission_check != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(ThemesScreenMain.this, PermissionDialogActivity.class);
                    intent.putExtra("PERMISSION_TYPE", PermissionDialogActivity.storage_permission);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent(getString(R.string.event_name_create_themes), bundle);
                    Intent intent = new Intent(ThemesScreenMain.this, CustomTheme.class);
                    intent.putExtra("type", "Add");
                    startActivityForResult(intent, 200);
                }
            }
        });

        readyToDisplay();

        // Fallback so the non-cancelable wait dialog cannot stay up if the ad reports neither load
        // nor failure within 5000 ms. dismissPD tolerates an already closed dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPD();
            }
        }, 5000);
    }

    /**
     * Can be called more than once. It dismisses only while progressDialog exists and is still showing, so
     * the ad callbacks and the 5 s timer do not conflict.
     */
    private void dismissPD() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Each call builds a fresh dialog and replaces pDialog. A new dialog is never showing yet, so
     * the check always passes, and dismissProgressDialog can only reach the most recent one.
     */
    public void showProgressDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    // checking device is tablet or not
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. LARGE and XLARGE pass; SMALL, NORMAL and
        // UNDEFINED do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void dismissProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Builds one Data per header, pairing the title with a section list from the application
     * object, then attaches a vertical RecyclerViewDataAdapter. The work is synchronous, so the
     * progress dialog is shown and dismissed within this one call.
     */
    public void readyToDisplay() {
        showProgressDialog();

        try {


            // The position picks the data list: 0 gradients, 1 pics, 2 nature, 3 famous (the
            // headers' order), all read from the application object. A header past index 3 would
            // get a Data with no section set.
            for (int i = 0; i < array_headers.size(); i++) {
                String title = array_headers.get(i);
                Data data = new Data();
                data.setTitle(title);

                if (i == 0) {
                    data.setSection(mApp.array_gradiants);


                } else if (i == 1) {
                    data.setSection(mApp.array_pics);
                } else if (i == 2) {
                    data.setSection(mApp.array_nature);
                } else if (i == 3) {
                    data.setSection(mApp.array_famous);
                }
                allSampleData.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Parsing Error", Toast.LENGTH_SHORT).show();
        }

        dismissProgressDialog();


        // allSampleData is assigned in onCreate before this runs. If an exception stops the loop,
        // the list holds only the entries added so far, and the adapter is still attached with
        // them.
        if (allSampleData != null) {
            my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
            my_recycler_view.setHasFixedSize(true);
            adapter = new RecyclerViewDataAdapter(ThemesScreenMain.this, allSampleData);
            my_recycler_view.setLayoutManager(new LinearLayoutManager(ThemesScreenMain.this, LinearLayoutManager.VERTICAL, false));
            my_recycler_view.setAdapter(adapter);
        }
    }


    /**
     * The cast truncates toward zero, so 100 px at 420 dpi is 100 / 2.625 = 38.1, which becomes 38
     * dp.
     */
    public static int convertPixelsToDp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The density divisor keeps its fraction: 480 dpi gives 3, turning 300 px into 100; 420
        // dpi gives 2.625 and 120 dpi gives 0.75.
        int dp = (int) (px / (metrics.densityDpi / 160f));
        return dp;
    }

    /**
     * Public entry to the same preview dialog that onSectionClick opens, for a given drawable id.
     */
    public void showPopup(final int themeRes) {

        show_PopUpOptions(themeRes);
    }


    /**
     * Builds a preview Dialog into popupTouch from the theme_sample layout without showing it.
     * Only the main action grid is visible, and apply dismisses the dialog and applies themeRes
     * through startService(int).
     */
    public void initPopup(final int themeRes) {

        popupTouch = new Dialog(this);
        Window window = popupTouch.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Clearing FLAG_DIM_BEHIND on the window attributes keeps the theme list behind the dialog
        // at full brightness. The clearFlags call below clears the same flag again on the window
        // itself.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        popupTouch.setContentView(R.layout.theme_sample);
        popupTouch.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupTouch.setCanceledOnTouchOutside(true);
        gvBackground = (GridView) popupTouch.findViewById(R.id.main_popup_gv_background);
        gvMain = (GridView) popupTouch.findViewById(R.id.main_popup_gv_main);
        gvSetting = (GridView) popupTouch.findViewById(R.id.main_popup_gv_setting);
        gvFavor = (GridView) popupTouch.findViewById(R.id.main_popup_gv_favor);
        final TextView tvApply = (TextView) popupTouch.findViewById(R.id.tv_apply);
        gvFavor.setVisibility(View.GONE);
        gvSetting.setVisibility(View.GONE);
        gvMain.setVisibility(View.VISIBLE);
        gvBackground.setVisibility(View.GONE);
        adapterMain = new ActionAdapter(this, 0, actionListMain);
        gvMain.setAdapter(adapterMain);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupTouch.dismiss();
                ThemesScreenMain.this.startService(themeRes);
            }
        });

        im_main_bg = (ImageView) popupTouch.findViewById(R.id.im_main_bg);
        im_main_alpha = (ImageView) popupTouch.findViewById(R.id.im_main_bg_alpha);
        // Gradient ids are set directly as image resources. Ids found in the pics, famous or
        // nature lists load through Glide. An id in none of these lists leaves whatever image the
        // layout defines.
        if (mApp.array_gradiantsonly.contains(themeRes)) {
            im_main_bg.setImageResource(themeRes);
            im_main_alpha.setVisibility(View.GONE);
        } else if (mApp.array_picsonly.contains(themeRes) || mApp.array_famousonly.contains(themeRes) || mApp.array_natureonly.contains(themeRes)) {
            im_main_alpha.setVisibility(View.GONE);
            Glide.with(this).load(themeRes).into(im_main_bg);
        }


    }


    /**
     * Switches to a built-in theme. It marks custom themes off ("F") in both the application and
     * stored preferences, sets the display theme to -1 and the background to the chosen drawable
     * id, then restarts the service. adapter must already exist, which readyToDisplay ensures in
     * onCreate, so notifyDataSetChanged can redraw the list with the new selection.
     */
    public void startService(int previous_selected) {
        mApp.setIsCustomTheme("F");
        SharedPreferencesStorage.setIsCustomThemsApplied(ThemesScreenMain.this, "F");
        mApp.setDisplayTheme(-1);
        mApp.setDisplayBackground(previous_selected);
        Intent appService = new Intent(this, EasyTouchService.class);
        appService.setAction(EasyTouchService.ACTION_START);
        startService(appService);
        this.previous_selected = previous_selected;
        adapter.notifyDataSetChanged();
    }

    /**
     * Restarts EasyTouchService with ACTION_START without touching any theme setting. The custom
     * apply path uses it after it has already stored its own values.
     */
    private void startService() {
        Intent appService = new Intent(this, EasyTouchService.class);
        appService.setAction(EasyTouchService.ACTION_START);
        startService(appService);
    }

    /**
     * Shows the preview for a built-in theme, sized against the activity's visible frame. Any
     * exception while building or showing it is printed and swallowed, so a failed preview leaves
     * the screen unchanged.
     */
    private void show_PopUpOptions(final int themeRes) {

        try {
            Rect rectangle = new Rect();
            Window window_view = getWindow();
            window_view.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            customDialog = new Dialog(this);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCancelable(true);

            Window window = customDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // With CENTER gravity, y moves the dialog from the center rather than from the top
            // edge.
            wlp.y = 65;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            View view = LayoutInflater.from(this).inflate(R.layout.theme_sample, null);
            gvBackground = (GridView) view.findViewById(R.id.main_popup_gv_background);
            gvMain = (GridView) view.findViewById(R.id.main_popup_gv_main);
            gvSetting = (GridView) view.findViewById(R.id.main_popup_gv_setting);
            gvFavor = (GridView) view.findViewById(R.id.main_popup_gv_favor);
            final TextView tvApply = (TextView) view.findViewById(R.id.tv_apply);
            gvFavor.setVisibility(View.GONE);
            gvSetting.setVisibility(View.GONE);
            gvMain.setVisibility(View.VISIBLE);
            gvBackground.setVisibility(View.GONE);
            adapterMain = new ActionAdapter(this, 0, actionListMain);
            gvMain.setAdapter(adapterMain);
            tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    ThemesScreenMain.this.startService(themeRes);
                }
            });

            im_main_bg = (ImageView) view.findViewById(R.id.im_main_bg);
            im_main_alpha = (ImageView) view.findViewById(R.id.im_main_bg_alpha);
            // Same routing as initPopup, written out per group. Gradients are drawn directly,
            // photo groups go through Glide, and an id in no list keeps the layout's image.
            if (mApp.array_gradiantsonly.contains(themeRes)) {
                im_main_bg.setImageResource(themeRes);
                im_main_alpha.setVisibility(View.GONE);
            } else if (mApp.array_picsonly.contains(themeRes)) {
                im_main_alpha.setVisibility(View.GONE);
                Glide.with(this).load(themeRes).into(im_main_bg);
            } else if (mApp.array_famousonly.contains(themeRes)) {
                im_main_alpha.setVisibility(View.GONE);
                Glide.with(this).load(themeRes).into(im_main_bg);
            } else if (mApp.array_natureonly.contains(themeRes)) {
                im_main_alpha.setVisibility(View.GONE);
                Glide.with(this).load(themeRes).into(im_main_bg);
            }

            customDialog.setContentView(view);

            // The width is 70% of the visible frame, so a 1080 px wide frame gives a 756 px
            // dialog. The height follows the content.
            customDialog.getWindow().setLayout((int) (rectangle.width() * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the scroll offset before teardown, matching the reset in onCreate.
        scroll_position = 0;
        super.onDestroy();
    }

    @Override
    public void onSectionClick(int scroll_position, int imageId) {
        if (imageId != 1) {
            this.scroll_position = scroll_position;
            // The image id received here is passed on as a drawable resource id. An id of 1 is
            // ignored and no dialog opens.
            show_PopUpOptions(imageId);
        }
    }

    /**
     * Returns the activity itself as a Context.
     */
    public Context getInstance() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // slideOut runs after super.onBackPressed so it applies to the transition of the finishing
        // activity.
        super.onBackPressed();
        ActivityAnim.slideOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 200) {
            try {

                if (my_recycler_view != null && adapter != null) {
                    my_recycler_view.setAdapter(adapter);
                }

                if (array_custom_themes == null) {
                    array_custom_themes = new ArrayList<>();
                }

                array_custom_themes.clear();
                array_custom_themes = SharedPreferencesStorage.getThemesList(ThemesScreenMain.this);

                if (array_custom_themes != null && array_custom_themes.size() > 0) {
                    recycler_view_custom_themes.setVisibility(View.VISIBLE);
                    customThemesAdapter = new RecyclerViewCustomThemesAdapter(ThemesScreenMain.this, array_custom_themes);
                    recycler_view_custom_themes.setHasFixedSize(true);
                    recycler_view_custom_themes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    recycler_view_custom_themes.setAdapter(customThemesAdapter);
                } else {
                    recycler_view_custom_themes.setVisibility(View.GONE);
                }
                Log.v("nameeee", " " + SharedPreferencesStorage.getThemesList(ThemesScreenMain.this).get(0).name);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds each custom theme to a row showing its name and a circular picture. A tap passes the
     * row index to showCustomThemOptions, which reads the activity's array_custom_themes by that
     * index.
     */
    public class RecyclerViewCustomThemesAdapter extends RecyclerView.Adapter<RecyclerViewCustomThemesAdapter.ItemRowHolder> {

        private List<CustomThemeUtils> dataList;
        private Context mContext;

        public RecyclerViewCustomThemesAdapter(Context mContext, List<CustomThemeUtils> dataList) {
            this.dataList = dataList;
            this.mContext = mContext;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_theme_list_item, null);
            ItemRowHolder mh = new ItemRowHolder(v);
            return mh;
        }

        @Override
        public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {
            // The name is shown only when it is non-null, not the literal text "null" (in any
            // case) and not blank. Otherwise the title_lable string is shown.
            if (dataList.get(i).name != null && !dataList.get(i).name.equalsIgnoreCase("null") && dataList.get(i).name.trim().length() > 0) {
                itemRowHolder.itemTitle.setText(dataList.get(i).name);
            } else {
                itemRowHolder.itemTitle.setText(R.string.title_lable);
            }

            // sub_pic is loaded when it passes the same three checks as the name; otherwise
            // sub_pic_resouces is loaded. Either way the bitmap is cropped by CircleTransform.
            if (dataList.get(i).sub_pic != null && !dataList.get(i).sub_pic.equalsIgnoreCase("null") && dataList.get(i).sub_pic.trim().length() > 0) {
                Glide.with(ThemesScreenMain.this).load(dataList.get(i).sub_pic).asBitmap().transform(new CircleTransform(ThemesScreenMain.this)).into(itemRowHolder.im_main_pic);
            } else {
                Glide.with(ThemesScreenMain.this).load(dataList.get(i).sub_pic_resouces).asBitmap().transform(new CircleTransform(ThemesScreenMain.this)).into(itemRowHolder.im_main_pic);
            }


            // The listener captures the index i from bind time. That index is valid only while the
            // bound list is unchanged, so list edits need a rebind, as onActivityResult does.
            itemRowHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showCustomThemOptions(i);

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return (null != dataList ? dataList.size() : 0);
        }

        /**
         * Caches the title, picture and clickable root of one custom_theme_list_item row so
         * binding skips repeated findViewById calls.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {

            protected TextView itemTitle;
            protected ImageView im_main_pic;
            protected LinearLayout ll_root;

            public ItemRowHolder(View view) {
                super(view);
                this.itemTitle = (TextView) view.findViewById(R.id.tv_custom_name);
                this.im_main_pic = (ImageView) view.findViewById(R.id.im_custom_theme);
                this.ll_root = (LinearLayout) view.findViewById(R.id.ll_custom_root);
            }

        }

    }

    /**
     * Edit, apply and cancel choices for the custom theme at position in array_custom_themes. The
     * dialog is 90% of the visible frame width, and any exception while building it is printed and
     * swallowed.
     */
    private void showCustomThemOptions(final int position) {

        try {
            Rect rectangle = new Rect();
            Window window_view = getWindow();
            window_view.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            customDialog = new Dialog(this);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCancelable(true);

            View view = LayoutInflater.from(this).inflate(R.layout.custom_theme_dialog, null);
            final TextView editView = (TextView) view.findViewById(R.id.tv_edit);
            final TextView applyView = (TextView) view.findViewById(R.id.tv_custom_apply);
            final TextView cancelView = (TextView) view.findViewById(R.id.tv_cancle);

            // The dialog closes before the permission check, so it is gone on both branches.
            // Editing sends the position as a String extra "pos" with type "edit" under request
            // 200.
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();

                    int permission_check = ContextCompat.checkSelfPermission(ThemesScreenMain.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission_check != PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(ThemesScreenMain.this, PermissionDialogActivity.class);
                        intent.putExtra("PERMISSION_TYPE", PermissionDialogActivity.storage_permission);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ThemesScreenMain.this, CustomTheme.class);
                        intent.putExtra("type", "edit");
                        intent.putExtra("pos", "" + position);
                        startActivityForResult(intent, 200);
                    }
                }
            });
            // Marks a custom theme as active ("T") in the application and in preferences, then
            // stores the theme's main and sub pictures and its name. The service is restarted
            // afterwards so it reads the new values, and the built-in list is refreshed.
            applyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApp.setIsCustomTheme("T");
                    SharedPreferencesStorage.setIsCustomThemsApplied(ThemesScreenMain.this, "T");
                    customDialog.dismiss();
                    mApp.setIsCustomMain(array_custom_themes.get(position).main_pic);
                    mApp.setIsCustomSub(array_custom_themes.get(position).sub_pic);
                    SharedPreferencesStorage.setActiveCustomThemeName(ThemesScreenMain.this, array_custom_themes.get(position).name);
                    SharedPreferencesStorage.setActiveCustomMainPic(ThemesScreenMain.this, array_custom_themes.get(position).main_pic);
                    SharedPreferencesStorage.setActiveCustomSubPic(ThemesScreenMain.this, array_custom_themes.get(position).sub_pic);
                    startService();
                    if (my_recycler_view != null && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });


            customDialog.setContentView(view);

            // For example, a 1080 px wide visible frame gives a 972 px dialog; the height wraps
            // the content.
            customDialog.getWindow().setLayout((int) (rectangle.width() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
