/*
 * Runs as a short-lived screen that asks for one permission and then closes. onCreate reads the
 * PERMISSION_TYPE extra: the four codes 1001–1004 go through the runtime permission request, and
 * any other value shows a custom dialog that leads to device admin setup (type 1) or the
 * accessibility settings (type 2). A denied runtime request can open a second dialog that points
 * to the app's page in system settings. Each path that completes ends in finish(), and onStop also
 * finishes, so the activity does not stay behind once the user leaves it.
 */
package com.renrolin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.renrolin.easytouch.DeviceAdminActivity;

public class PermissionDialogActivity extends AppCompatActivity {


    /**
     * These codes serve both as PERMISSION_TYPE extra values and as the request codes passed to
     * requestPermissions, which is how onRequestPermissionsResult knows which permission came
     * back.
     */
    public final static int camera_permission=1001;
    public final static int location_permission=1002;
    public final static int storage_permission=1003;
    public final static int call_phone=1004;
    /**
     * False until the first permission result is handled, and reset in onCreate for each new
     * instance.
     */
    private boolean showRationalInitail=false;
    /**
     * Kept so that permissionDialog can choose its message after onCreate has returned.
     */
    private int current_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = this.getIntent();
        // With no extras at all, the type stays 1 and the device admin dialog appears. If extras
        // exist but lack the key, getInt yields 0, which matches no branch below.
        int type = 1;

        showRationalInitail = false;

        if (intent.getExtras() != null) {

            type = intent.getExtras().getInt("PERMISSION_TYPE");

        }

        current_permission = type;
        if(type == camera_permission || type ==storage_permission ||  type == location_permission ||type == call_phone){
                permisssions(type);
        }else {
            show_PopUp_PermissionAccess(this, type);
        }
    }

    /**
     * Maps the type to one manifest permission. Nothing is requested if the permission is already
     * granted or the API level is below 23. In that case no result callback arrives, so the
     * activity finishes at once.
     */
    public void permisssions(int type) {

        String uses_permission_code = null;


        if(type == camera_permission){
            uses_permission_code = Manifest.permission.CAMERA;
        }else if(type == location_permission){
            uses_permission_code  = Manifest.permission.ACCESS_COARSE_LOCATION;
        }else if(type == storage_permission){
            uses_permission_code = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        else if(type == call_phone){
            uses_permission_code = Manifest.permission.CALL_PHONE;
        }


        // An unmapped type leaves the code null, so control falls through to finish().
        if (uses_permission_code != null && uses_permission_code.trim().length() > 0 && !uses_permission_code.equalsIgnoreCase("null")) {
            if (ContextCompat.checkSelfPermission(this, uses_permission_code) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The type is reused as the request code so the result callback can switch on
                    // it; returning here keeps the activity open until that callback arrives.
                    requestPermissions(new String[]{uses_permission_code}, type);
                    return;
                }
            }

        }
        finish();


    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        if (permissions.length == 0 || grantResults.length == 0) {
            finish();
            return;
        }

        boolean showRational = shouldShowRequestPermissionRationale(permissions[0]); //permission will be one no matter how many are requested

        // All four cases share one rule: a grant finishes. A denial opens the settings dialog only
        // when the system reports no rationale to show and this is the first result; otherwise it
        // finishes.
        switch (requestCode) {
            case camera_permission: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();

                } else {

                    if(!showRational && !showRationalInitail){
                        permissionDialog();
                    }else{
                        finish();
                    }



                }

            }
            break;
            case location_permission: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    finish();
                } else {


                    if(!showRational && !showRationalInitail){
                        permissionDialog();
                    }else{
                        finish();
                    }



                }

            }
            break;
            case storage_permission: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();

                } else {

                    if(!showRational && !showRationalInitail){
                        permissionDialog();
                    }else{
                        finish();
                    }



                }

            }
            break;



            case call_phone: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    finish();

                } else {

                    // For call_phone, permissionDialog sets no message, so that dialog shows only
                    // the title and its two buttons.
                    if(!showRational && !showRationalInitail){
                        permissionDialog();
                    }else{
                        finish();
                    }



                }

            }
            break;



            // Request codes outside the four are handed to the superclass, and the activity is not
            // finished here.
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);

        }

        // Set after every result, so any later result in this instance finishes instead of
        // prompting again.
        showRationalInitail = true;
    }

    private void show_PopUp_PermissionAccess(Activity activity, int permission_type) {
        Dialog dialog;
        // Any exception while building the dialog is caught and dropped. No dialog then appears,
        // and the activity closes only through onStop or back.
        try {
            Rect displayRectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the dialog closes only through its two buttons, and both of them
            // dismiss it.
            dialog.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view1 = inflater.inflate(R.layout.permission_dialog, null);

            TextView tv_message = (TextView) view1.findViewById(R.id.tv_upgrade_account);
            String header = "";
            String msg = "";

            // Only types 1 and 2 fill the texts. Any other type leaves both empty, so the span
            // below covers zero characters and the message is blank.
            if (permission_type == 1) {
              header = activity.getResources().getString(R.string.device_admin_header);
                msg = activity.getResources().getString(R.string.msg_device_admin);
            }else if (permission_type == 2){
                header = activity.getResources().getString(R.string.usage_access);
                msg = activity.getResources().getString(R.string.usage_access_msg);
            }

            String all_str = header+msg;

            int header_length = header.length();
            Spannable wordToSpan = new SpannableString(all_str);
            // Bold covers only the header part of the joined string: a 12-character header makes
            // characters 0–11 bold and leaves the message plain.
            wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, header_length, 0);

            tv_message.setText(wordToSpan);

            TextView tv_header = (TextView) view1.findViewById(R.id.tv_header);
            tv_header.setVisibility(View.VISIBLE);

            final TextView nothanks = (TextView) view1.findViewById(R.id.btn_cancel);
            final TextView upgrade = (TextView) view1.findViewById(R.id.btn_upgrade);


            TextView tv_note = (TextView) view1.findViewById(R.id.tv_battery);
            upgrade.setText(activity.getResources().getString(R.string.grant));
            LinearLayout MainDialogLL = (LinearLayout) view1.findViewById(R.id.buttons_layout);


            MainDialogLL.setPadding(20,0,20,25);
            tv_note.setVisibility(View.VISIBLE);


            // Both buttons call dismiss, so this listener is the one place that finishes the
            // activity after the dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    finish();

                }
            });

            nothanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });



            upgrade.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Dismissing first triggers finish() through the dismiss listener; the
                    // startActivity calls below still run.
                    dialog.dismiss();




                    if (permission_type == 1) {
                        Intent adminIntent = new Intent(PermissionDialogActivity.this, DeviceAdminActivity.class);
                        adminIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(adminIntent);
                    } else if(permission_type ==2) {
                        try {
                            // Type 2 opens the accessibility settings list. If no activity can
                            // handle that intent, the exception is swallowed and no toast is
                            // shown.
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Toast.makeText(PermissionDialogActivity.this,
                                    "Turn on accessibility for Assistive Touch  to use",
                                    Toast.LENGTH_SHORT).show();
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                }


            });

            dialog.setContentView(view1);
            Window window1 = dialog.getWindow();
            // The dialog takes 95% of the visible frame width, truncated to an int, so 1080 px
            // gives 1026 px; its height wraps the content.
            double d = displayRectangle.width();
            d = d *0.95;
            int width = (int) d;

            window1.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.show();

        } catch (Exception e) {
        }
    }


    private void permissionDialog(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getResources().getString(R.string.app_name));
        alertBuilder.setCancelable(false);
        if(current_permission == storage_permission){
            alertBuilder.setMessage("Please enable permission to access photos from gallery.");
        }else if(current_permission==camera_permission){
            alertBuilder.setMessage("Please enable permission to access camera.");
        }else if(current_permission==location_permission){
            alertBuilder.setMessage("Please enable permission to access location.");
        }
        // Opens this app's own details page in system settings, where the denied permission can be
        // switched on, and then finishes.
        alertBuilder.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
                finish();
            }
        });
        // Back handling finishes the activity, so cancelling also closes the screen.
        alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Finishing on stop means that leaving for settings or another app ends this screen instead of
     * leaving it in the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }



}
