/*
 * Builds or edits a custom theme of a name, a main popup background and a round chat-head image,
 * kept in the themes list in SharedPreferencesStorage. Intent extras pick add or edit mode; edit
 * mode prefills the previews from the stored theme at the given index. Each image comes from a
 * gallery chooser and opens in a square crop overlay, where OK keeps the cropped bitmap and Cancel
 * keeps the picked file. Done runs SaveCustomAsyncTask, which writes both images to new files,
 * updates the list and active-theme settings and restarts EasyTouchService; Delete runs
 * DeleteCustomAsyncTask. Both finish with RESULT_OK, back with RESULT_CANCELED.
 */
package com.renrolin.themes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.service.EasyTouchService;
import com.renrolin.themes.utils.CustomThemeUtils;
import com.renrolin.utils.AppUtils;
import com.renrolin.utils.CircleTransform;
import com.renrolin.utils.SelectedFilePath;
import com.renrolin.utils.SharedPreferencesStorage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomTheme extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_delete, rl_crop_root, rl_top_bar, rl_chathead, rl_done, rl_gallery_popup;
    private LinearLayout rl_back;
    private LinearLayout ll_main_view;
    /**
     * path holds the last resolved gallery path. type records which picker opened last, "p" for
     * the main image and "c" for the chat head, so tv_ok knows which slot the crop belongs to; it
     * starts as "p".
     */
    private String path, type = "p";


    /**
     * Null means no crop was confirmed for that slot, and saveImage then copies the picked file
     * instead; each new pick resets its slot to null.
     */
    private Bitmap croped_popup_bitmap = null, cropped_chat_head_bitmap = null;


    private EditText edt_name;

    private ImageView im_chat_head, im_gallery, im_done, im_main_alpha, im_main_bg;
    private ProgressDialog pDialog;


    private TextView tv_add, tv_cancle, tv_ok, tv_title;

    private ImageCropView imageCropView;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ActionAdapter adapterMain;

    private ArrayList actionListMain;

    EasyTouchApplication mApp;

    GridView gvBackground, gvSetting, gvFavor, gvMain;

    /**
     * Index of the edited theme in array_custom_themes, parsed from the "pos" extra in edit mode
     * and left at 0 when adding.
     */
    private int pos_custom_thme = 0;

    private boolean is_edit = false, is_sub_picked = false;

    private ArrayList<CustomThemeUtils> array_custom_themes = new ArrayList<>();


    /**
     * Source images for Done: gallery paths after a pick, or in edit mode the stored values from
     * the theme; Done refuses to save while either is null.
     */
    private String path_main_bg = null, path_sub_bg = null;

    /**
     * Trimmed name copied on the main thread before the save task starts, so doInBackground never
     * reads the EditText.
     */
    private String name_ = "";

    /**
     * One progress dialog shared by the save and delete tasks, shown in onPreExecute and dismissed
     * in onPostExecute.
     */
    ProgressDialog pd = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_theme);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mApp = (EasyTouchApplication) getApplicationContext();
        pd = new ProgressDialog(this);


        // Add mode is chosen when "type" is missing, null, the text "null" in any case, or "Add"
        // in any case; any other value means edit and needs a "pos" extra holding an integer, e.g.
        // " 2 " trims to index 2, while a non-numeric value throws NumberFormatException here.
        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type") != null && !getIntent().getStringExtra("type").equalsIgnoreCase("null")) {
            if (getIntent().getStringExtra("type").equalsIgnoreCase("Add")) {
                is_edit = false;
            } else {
                is_edit = true;
                pos_custom_thme = Integer.parseInt(getIntent().getStringExtra("pos").trim());
            }
        } else {
            is_edit = false;
        }

        // Runs after the mode is known, since the title, the delete button and the prefill all
        // depend on is_edit and pos_custom_thme.
        intializing();
    }

    private void intializing() {

        mApp.loadDataList();
        // The nine-capacity list is discarded on the next line; the grid shows the application's
        // main action list, read just after loadDataList.
        actionListMain = new ArrayList<>(9);
        actionListMain = mApp.getActionListMain();

        tv_title = (TextView) findViewById(R.id.tv_themes_back);
        if (is_edit) {
            tv_title.setText(getResources().getString(R.string.edit_theme));
        } else {
            tv_title.setText(getResources().getString(R.string.create_theme));
        }
        rl_top_bar = (RelativeLayout) findViewById(R.id.rl_top);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        ll_main_view = (LinearLayout) findViewById(R.id.ll_main);
        rl_gallery_popup = (RelativeLayout) findViewById(R.id.rl_gallery_popup);
        rl_chathead = (RelativeLayout) findViewById(R.id.rl_chat_head_sub);
        rl_done = (RelativeLayout) findViewById(R.id.rl_done);
        rl_crop_root = (RelativeLayout) findViewById(R.id.crop_view);
        rl_back = (LinearLayout) findViewById(R.id.container_up);

        im_chat_head = (ImageView) findViewById(R.id.im_chat_head);
        im_gallery = (ImageView) findViewById(R.id.im_gallery_popup);
        im_done = (ImageView) findViewById(R.id.im_done);
        edt_name = (EditText) findViewById(R.id.edt_name);

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        imageCropView = (ImageCropView) findViewById(R.id.crop_view1);
        im_main_bg=(ImageView) findViewById(R.id.im_main_bg);
        im_main_alpha=(ImageView) findViewById(R.id.im_main_bg_alpha);

        rl_back.setOnClickListener(this);
        rl_done.setOnClickListener(this);
        rl_chathead.setOnClickListener(this);
        rl_gallery_popup.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        // Only the main form and the main action grid start visible; the crop overlay stays hidden
        // until an image is picked.
        rl_crop_root.setVisibility(View.GONE);
        rl_back.setVisibility(View.VISIBLE);

        ll_main_view.setVisibility(View.VISIBLE);

        gvBackground = (GridView) findViewById(R.id.main_popup_gv_background);
        gvMain = (GridView) findViewById(R.id.main_popup_gv_main);
        gvSetting = (GridView) findViewById(R.id.main_popup_gv_setting);
        gvFavor = (GridView) findViewById(R.id.main_popup_gv_favor);

        gvFavor.setVisibility(View.GONE);
        gvSetting.setVisibility(View.GONE);
        gvMain.setVisibility(View.VISIBLE);
        gvBackground.setVisibility(View.GONE);


        adapterMain = new ActionAdapter(this, 0, actionListMain);
        gvMain.setAdapter(adapterMain);

        // Read once here and reused by the save and delete tasks, which write the modified list
        // back; the code treats a null result as no themes.
        array_custom_themes = SharedPreferencesStorage.getThemesList(this);
        if (is_edit) {
            rl_delete.setVisibility(View.VISIBLE);

            if (array_custom_themes != null && array_custom_themes.size() > 0) {
                path_main_bg = array_custom_themes.get(pos_custom_thme).main_pic;
                path_sub_bg = array_custom_themes.get(pos_custom_thme).sub_pic;

                // The stored main image is drawn at half opacity and the sub image is
                // center-cropped then made circular, the same look a fresh pick produces.
                Glide.with(this)
                        .load(path_main_bg)
                        .centerCrop()
                        .into(im_main_bg);

                im_main_bg.setAlpha(.5f);

                Glide.with(this)
                        .load(path_sub_bg)
                        .centerCrop()
                        .transform(new CircleTransform(this))
                        .into(im_chat_head);

                edt_name.setText(array_custom_themes.get(pos_custom_thme).name);


            }
        }


    }

    /**
     * Encodes the bitmap as Base64 JPEG text at quality 100; if anything throws, it retries at 50
     * and then 25, each with a fresh stream, and returns null after printing all three traces if
     * every attempt fails.
     */
    public String bitmapToString(Bitmap bm) {
        String encodedImage = null;

        try {
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
            byte[] b = byteArrayBitmapStream.toByteArray();
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            try {
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayBitmapStream);
                byte[] b = byteArrayBitmapStream.toByteArray();
                encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
            } catch (Exception e1) {
                try {
                    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayBitmapStream);
                    byte[] b = byteArrayBitmapStream.toByteArray();
                    encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    e1.printStackTrace();
                    e.printStackTrace();
                }
            }
        }


        return encodedImage;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 with no fallback; the bytes feed both the Glide
     * previews and the file that saveImage writes.
     */
    public byte[] bitmapTobyteARRAY(Bitmap bm) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();


        return b;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.container_up:
                onBackPressed();
                break;

            // Setting type before the chooser opens lets tv_ok route the later crop to the chat
            // head; request code 101, unlike 100 for the popup image, tells onActivityResult which
            // slot the pick fills.
            case R.id.rl_chat_head_sub:
                type = "c";
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 101);

                break;


            // Cancel leaves the slot's cropped bitmap at the null set on pick, so Done saves the
            // picked file uncropped.
            case R.id.tv_cancle:
                hide_crop();
                break;
            // The cropped bitmap updates the preview and is what Done saves in place of the
            // picked file.
            case R.id.tv_ok:

                im_main_bg.setAlpha(.5f);

                if (type.equalsIgnoreCase("c")) {

                    // The cropped bitmap is passed to Glide as JPEG bytes from bitmapTobyteARRAY,
                    // and CircleTransform makes the preview round.
                    cropped_chat_head_bitmap = imageCropView.getCroppedImage();

                    Glide.with(this).load(bitmapTobyteARRAY(cropped_chat_head_bitmap))
                            .asBitmap()
                            .transform(new CircleTransform(this))
                            .into(im_chat_head);

                } else if (type.equalsIgnoreCase("p")) {
                    croped_popup_bitmap = imageCropView.getCroppedImage();
                    Glide.with(this).load(bitmapTobyteARRAY(croped_popup_bitmap))
                            .asBitmap()
                            .into(im_main_bg);

                }

                hide_crop();

                break;

            case R.id.rl_done:

                // Both image slots must be set and the trimmed name non-empty; a name of "  "
                // trims to length 0 and shows the toast instead. In edit mode the slots start with
                // the stored values, so a pick is not required.
                if (path_main_bg != null && path_sub_bg != null && edt_name.getText().toString().trim().length() > 0) {

                    name_ = edt_name.getText().toString().trim();

                    new SaveCustomAsyncTask().execute();
                } else {
                    Toast.makeText(this, R.string.smthn_wrng_lable, Toast.LENGTH_SHORT).show();
                }

                break;


            case R.id.rl_gallery_popup:
                type = "p";
                Intent intent_gallery = new Intent();
                intent_gallery.setType("image/*");
                intent_gallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent_gallery, "Select Picture"), 100);
                break;

            // The analytics event is logged before any check. Edit mode deletes only when
            // pos_custom_thme is a valid index, otherwise it cancels and closes; add mode just
            // hides the button.
            case R.id.rl_delete:
                Bundle bundle_delete = new Bundle();
                mFirebaseAnalytics.logEvent(getString(R.string.event_name_delete_themes), bundle_delete);
                if (is_edit) {
                    if (array_custom_themes != null && array_custom_themes.size() > pos_custom_thme) {
                        new DeleteCustomAsyncTask().execute();
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                } else {
                    rl_delete.setVisibility(View.GONE);
                }


                break;


        }


    }


    /**
     * Private no-argument overload of Context.startService(Intent); the call inside passes an
     * Intent, so it sends ACTION_START through the framework.
     */
    private void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
    }

    /**
     * Context.stopService stops the service named by the intent's component; the save task calls
     * this just before starting the service again.
     */
    public void stopService() {
        Intent stopIntent = new Intent(this, EasyTouchService.class);
        stopIntent.setAction(EasyTouchService.ACTION_STOP);
        stopService(stopIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // On RESULT_OK the returned intent is expected to carry a Uri. A path that cannot be
            // resolved shows file_not_found and keeps the previous image; a resolved one is shown
            // and opened in the crop view.
            path = SelectedFilePath.getPath(this, data.getData());
            if (path != null) {
                // A new pick clears that slot's earlier crop, so a crop made from a previous image
                // is never saved with the new one.
                if (requestCode == 100) {//popup image
                    path_main_bg = path;
                    croped_popup_bitmap = null;
                    Glide.with(this).load(path_main_bg)
                            .centerCrop()

                            .into(im_main_bg);
                    im_main_bg.setAlpha(.5f);
                } else if (requestCode == 101) {//chathead image

                    path_sub_bg = path;
                    cropped_chat_head_bitmap = null;
                    Glide.with(this).load(path_sub_bg)
                            .centerCrop()
                            .transform(new CircleTransform(this))
                            .into(im_chat_head);
                }
                // The crop overlay opens for either request code; tv_ok then uses type, already
                // set when the chooser was launched, to pick the slot.
                show_crop(path);
            } else {
                Toast.makeText(CustomTheme.this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Covers the form with the crop overlay, fixes the crop frame to a 1:1 square and loads the
     * picked file into it.
     */
    private void show_crop(String path_to_crop) {

        is_crop_mode = true;
        rl_crop_root.setVisibility(View.VISIBLE);
        rl_top_bar.setVisibility(View.GONE);
        ll_main_view.setVisibility(View.GONE);

        imageCropView.setAspectRatio(1, 1);

        imageCropView.setImageFilePath(path_to_crop);


    }

    private boolean is_crop_mode = false;

    /**
     * Undoes show_crop and clears path; restoreState is called on the crop view as it is hidden.
     */
    private void hide_crop() {
        path = null;
        is_crop_mode = false;
        rl_crop_root.setVisibility(View.GONE);
        rl_top_bar.setVisibility(View.VISIBLE);
        ll_main_view.setVisibility(View.VISIBLE);
        imageCropView.restoreState();

    }

    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of its first row; a
     * null Uri gives null, and a null cursor falls back to uri.getPath().
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }


        return uri.getPath();

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();


    }

    /**
     * Shows the shared dialog on the main thread, does the file and preference work in
     * doInBackground, then closes the screen with RESULT_OK.
     */
    private class SaveCustomAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

            pd.setMessage(getString(R.string.please_wait_lable));
            pd.show();


        }

        /**
         * Runs off the main thread. Each image, cropped where a crop was made and as picked
         * otherwise, is written to a new file whose name comes from saveImageDuplicate, with 0 for
         * main and 1 for sub. The theme stores these new names, not the picked paths.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // The empty branch keeps a non-empty list; a null or empty list is replaced by a new
            // one before anything is added.
            if (array_custom_themes != null && array_custom_themes.size() > 0) {

            } else
                array_custom_themes = new ArrayList<>();

            String name_main_bg = AppUtils.saveImageDuplicate(CustomTheme.this, 0);
            // Each file name is obtained before saveImage writes that image under it, and the main
            // image is written before the sub image.
            saveImage(croped_popup_bitmap, path_main_bg, name_main_bg);

            String name_sub_bg = AppUtils.saveImageDuplicate(CustomTheme.this, 1);
            saveImage(cropped_chat_head_bitmap, path_sub_bg, name_sub_bg);


            // Edit mode overwrites the entry at pos_custom_thme in place, while add mode appends a
            // new entry; either way the saved theme becomes active on the application object and
            // in the three active-theme preferences.
            if (is_edit) {
                array_custom_themes.get(pos_custom_thme).name = name_;
                array_custom_themes.get(pos_custom_thme).main_pic = name_main_bg;
                array_custom_themes.get(pos_custom_thme).sub_pic = name_sub_bg;

                mApp.setIsCustomMain(array_custom_themes.get(pos_custom_thme).main_pic);
                mApp.setIsCustomSub(array_custom_themes.get(pos_custom_thme).sub_pic);

                SharedPreferencesStorage.setActiveCustomThemeName(CustomTheme.this, array_custom_themes.get(pos_custom_thme).name);
                SharedPreferencesStorage.setActiveCustomMainPic(CustomTheme.this, array_custom_themes.get(pos_custom_thme).main_pic);
                SharedPreferencesStorage.setActiveCustomSubPic(CustomTheme.this, array_custom_themes.get(pos_custom_thme).sub_pic);


            } else {
                CustomThemeUtils ctu = new CustomThemeUtils();
                ctu.name = name_;
                ctu.main_pic = name_main_bg;
                ctu.sub_pic = name_sub_bg;
                array_custom_themes.add(ctu);

                mApp.setIsCustomMain(ctu.main_pic);
                mApp.setIsCustomSub(ctu.sub_pic);

                SharedPreferencesStorage.setActiveCustomThemeName(CustomTheme.this, ctu.name);
                SharedPreferencesStorage.setActiveCustomMainPic(CustomTheme.this, ctu.main_pic);
                SharedPreferencesStorage.setActiveCustomSubPic(CustomTheme.this, ctu.sub_pic);


            }

            // The whole list, changed or appended, is written back in one call.
            SharedPreferencesStorage.setThemesList(CustomTheme.this, array_custom_themes);

            // The "T" flag is set on the application object and in preferences before the service
            // is stopped and started again, so the restart happens after the new theme is stored.
            mApp.setIsCustomTheme("T");
            SharedPreferencesStorage.setIsCustomThemsApplied(CustomTheme.this, "T");
            stopService();
            startService();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            pd.dismiss();


            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * With no confirmed crop the picked file is copied to name; otherwise the cropped bitmap is
     * written there as quality-100 JPEG. An IOException is printed and swallowed, and the caller
     * still records name in the theme.
     */
    private void saveImage(Bitmap cropped, String picked, String name) {
        if (cropped == null) {
            AppUtils.copyFile(picked, name, this);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(name)) {
            out.write(bitmapTobyteARRAY(cropped));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog and result handling as the save task; onClick starts it only when
     * pos_custom_thme is a valid index.
     */
    private class DeleteCustomAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {


            pd.setMessage(getString(R.string.please_wait_lable));
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // remove(int) drops the entry by index, shifting later themes down by one, before the
            // shortened list is saved.
            array_custom_themes.remove(pos_custom_thme);
            SharedPreferencesStorage.setThemesList(CustomTheme.this, array_custom_themes);


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            pd.dismiss();
            setResult(RESULT_OK);
            finish();


        }
    }

}
