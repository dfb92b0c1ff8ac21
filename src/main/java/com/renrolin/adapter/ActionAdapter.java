/*
 * Binds a list of ActionItem rows to views, each holding one icon and one label inflated from
 * custom_action_layout. getView reuses row views through a holder kept in the view tag, then takes
 * one of three icon paths: a shortcut's stored bitmap or a match in the application's shortcut
 * list, a package icon fetched off the main thread by LoadImage, or a drawable chosen by the
 * item's numeric action code. Toggle-style actions read static flags, the ringer mode or the
 * hotspot state at bind time, so a row shows that state only as of its last getView call.
 * LoadImage can replace an entry in the shared backing list when no package icon is found.
 */
package com.renrolin.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.constant.ACTION;
import com.renrolin.controller.BlueToothController;
import com.renrolin.controller.HotspotController;
import com.renrolin.controller.SoundModeController;
import com.renrolin.datamodel.ActionItem;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.utils.AppUtils;
import com.renrolin.utils.ApplicationConatans;

import java.util.ArrayList;

/**
 * Elements of the untyped backing list are cast to ActionItem when a row is bound; a null element
 * gives a collapsed row rather than an exception.
 */
public class ActionAdapter extends ArrayAdapter {
    Context context;
    BlueToothController blueToothController;

    /**
     * The same list object handed to the superclass, so LoadImage's remove and add also change
     * what the ArrayAdapter base reports for that position.
     */
    ArrayList actionList;
    /**
     * Taken once at construction and used by LoadImage on its background thread to look up
     * application icons.
     */
    PackageManager pm;
    /**
     * Cast from getApplicationContext, so construction throws ClassCastException unless the
     * application object is an EasyTouchApplication; used only to refill the static shortcut list.
     */
    private com.renrolin.easytouch.EasyTouchApplication mApp;

    /**
     * resourceId reaches only the superclass; getView inflates its own layout and never calls
     * super.getView.
     */
    public ActionAdapter(Context context, int resourceId,
                         ArrayList items) {
        super(context, resourceId, items);
        this.actionList = items;
        this.context = context;
        mApp = (EasyTouchApplication) context.getApplicationContext();
        pm = context.getPackageManager();

    }

    /**
     * Caches a row's two child views so findViewById runs only when a row view is first inflated.
     */
    private static class ActionViewHolder {
        ImageView ivIcon;
        TextView tvName;
        // The item this row was last bound to, so a late icon load can tell that it moved on.
        Object item;

    }

    Integer[] data;

    /**
     * A recycled convertView arrives with the visibility, text and image of whatever row it showed
     * last, so each path below resets visibility and overwrites label and icon where it can.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        blueToothController = new BlueToothController(context);

        ActionViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout_ attributes on the layout's root view are not
            // applied.
            convertView = mInflater.inflate(R.layout.custom_action_layout, null);
            holder = new ActionViewHolder();
            holder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.custom_button_layout_img);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.custom_button_layout_text);
            // The tag is how the else branch below gets the holder back for a recycled view.
            convertView.setTag(holder);
        } else
            holder = (ActionViewHolder) convertView.getTag();

        final ActionItem rowItem = (ActionItem) actionList.get(position);
        // Set before the null check so that a pending LoadImage for an earlier item sees a
        // mismatch even when this row becomes a collapsed null row.
        holder.item = rowItem;
        // A null element keeps its position in the list but hides the row and both children.
        if (rowItem == null) {
            convertView.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.GONE);
        } else {

            // Visibility is restored because a recycled view may have been collapsed for a null
            // item or had its label hidden.
            convertView.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.VISIBLE);
            Bitmap bitmap;
            if (rowItem.getIsShortCut()) {
                String shortcutName = rowItem.getShort_cut_name();
                String path = rowItem.getShortcutBitmap();
                // The stored string goes through AppUtils.stringToBitMap; a null result sends the
                // code to the shortcut-list lookup in the else branch below.
                bitmap = AppUtils.stringToBitMap(path);
                // A blank name, or the text null in any case after trimming, gets the fixed label
                // ShortCut; for example "  NULL " trims to "NULL" and is replaced.
                if (shortcutName != null && shortcutName.trim().length() > 0 && !shortcutName.trim().equalsIgnoreCase("null"))
                    holder.tvName.setText(shortcutName);
                else
                    holder.tvName.setText("ShortCut");
                if (bitmap != null) {

                    try {
                        holder.ivIcon.setImageBitmap(bitmap);
                    } catch (Exception ex) {

                        // If setting the bitmap throws, the icon is looked up instead: the static
                        // shortcut list is filled through getAllShortcuts when it is empty, then
                        // scanned for entries whose str_info matches the item's activity info
                        // ignoring case.
                        if (EasyTouchApplication.array_shortcuts.size() <= 0) {

                            mApp.getAllShortcuts();
                        }
                        if (EasyTouchApplication.array_shortcuts != null) {
                            for (int i = 0; i < EasyTouchApplication.array_shortcuts.size(); i++) {
                                if (EasyTouchApplication.array_shortcuts.get(i).str_info.equalsIgnoreCase(rowItem.getActivityInfo())) {
                                    holder.ivIcon.setImageDrawable(EasyTouchApplication.array_shortcuts.get(i).drawable);
                                }
                            }
                        }
                        ex.printStackTrace();

                    }
                } else {
                    try {
                        // Same lookup as in the catch above; the loop does not stop at the first
                        // match, so when several entries match, the last one's drawable is what
                        // stays on the icon.
                        if (EasyTouchApplication.array_shortcuts.size() <= 0) {

                            mApp.getAllShortcuts();
                        }
                        if (EasyTouchApplication.array_shortcuts != null) {
                            for (int i = 0; i < EasyTouchApplication.array_shortcuts.size(); i++) {

                                if (EasyTouchApplication.array_shortcuts.get(i).str_info.equalsIgnoreCase(rowItem.getActivityInfo())) {
                                    holder.ivIcon.setImageDrawable(EasyTouchApplication.array_shortcuts.get(i).drawable);
                                }
                            }
                        }

                    } catch (Exception ex) {
                        // Any exception while filling or scanning the list ends here, so the row
                        // still renders with the label set above and whatever image the view
                        // already held.
                        ex.printStackTrace();
                    }

                }


            } else {
                // The item's own name comes first; the switch below overwrites it with a string
                // resource for each listed code except 1011.
                holder.tvName.setText(((ActionItem) actionList.get(position)).getName());
                // Installed app: its icon is loaded in the background
                if (rowItem.getAction() == 2000) {
                    // The package name is the task's only argument; until it finishes, the icon
                    // keeps whatever image the recycled view last showed.
                    new LoadImage(holder, position).execute(rowItem.getPackageName());
                } else {

                    // Each other non-shortcut item starts from its stored icon resource; switch
                    // cases that set their own image replace it.
                    holder.ivIcon
                            .setImageResource(((ActionItem) actionList
                                    .get(position)).getIconID());

                }
                // getName is dereferenced here, so a non-shortcut item needs a non-null name; an
                // empty name hides the label, and text the switch sets afterwards stays hidden
                // because setText does not change visibility.
                if (rowItem.getName().equals("")) {
                    holder.tvName.setVisibility(View.GONE);
                } else {
                    holder.tvName.setVisibility(View.VISIBLE);
                }
                // Codes not listed, such as 2000, keep the name and icon set above. Cases that
                // branch on a static flag in ApplicationConatans read it only now, so a changed
                // flag shows up only after the list is bound again, for example through
                // notifyDataSetChanged.
                switch (rowItem.getAction()) {
                    // Keeps the item's own name and stored icon unchanged.
                    case 1011:

                        break;
                    case 1000:
                        holder.tvName.setText(context.getResources().getString(R.string.homer_lable));
                        break;
                    case 1001:
                        holder.tvName.setText(context.getResources().getString(R.string.setting_lable));
                        break;
                    case 1002:
                        holder.tvName.setText(context.getResources().getString(R.string.lock_lable));
                        break;
                    case 1003:
                        holder.tvName.setText(context.getResources().getString(R.string.favor_lable));
                        break;
                    case 1005:
                        holder.tvName.setText(context.getResources().getString(R.string.wi_Fi_lable));

                        if (ApplicationConatans.is_wifi_on) {

                            holder.ivIcon.setImageResource(R.drawable.ic_signal_wifi_on_white);
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.ic_signal_wifi_off_grey);

                        }
                        break;
                    case 1007:
                        holder.tvName.setText(context.getResources().getString(R.string.bluetooth_lable));
                        Log.v("Bluetooth modes ", " " + ApplicationConatans.is_bluetooth_on);
                        if (ApplicationConatans.is_bluetooth_on) {


                            holder.ivIcon.setImageResource(R.drawable.ic_bluetooth_white);
                        } else {

                            holder.ivIcon.setImageResource(R.drawable.ic_bluetooth_disabled_grey);
                        }

                        break;
                    case 1010:
                        holder.tvName.setText(context.getResources().getString(R.string.flashlight_lable));

                        if (ApplicationConatans.is_flash_on) {


                            holder.ivIcon.setImageResource(R.drawable.ic_flash_on_white);
                        } else {

                            holder.ivIcon.setImageResource(R.drawable.ic_flash_off_grey);
                        }
                        break;
                    case 1006:
                        holder.tvName.setText(context.getResources().getString(R.string.airplane_lable));
                        if (ApplicationConatans.is_airplane_mode_on) {

                            holder.ivIcon.setImageResource(R.drawable.ic_airplanemode_on_white);
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.ic_airplanemode_off_grey);

                        }

                        break;
                    case 1004:
                        holder.tvName.setText(context.getResources().getString(R.string.location_lable));

                        if (ApplicationConatans.is_locations_on) {
                            holder.ivIcon.setImageResource(R.drawable.ic_location_on_white);
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.ic_location_off_grey);

                        }
                        break;
                    case 1009:
                        holder.tvName.setText(context.getResources().getString(R.string.phone_Boost_lable));
                        // Applies level 1 to the item's stored icon, which alters the image only
                        // when that drawable responds to levels, such as a level-list.
                        holder.ivIcon.setImageLevel(1);

                        break;
                    case 1008:
                        // Both the label and the icon follow the rotation flag here, not just the
                        // icon.
                        if (ApplicationConatans.is_rotation_on) {
                            holder.tvName.setText(context.getResources().getString(R.string.auto_Rotate_lable));

                            holder.ivIcon
                                    .setImageResource(R.drawable.ic_screen_rotation_white);
                        } else {
                            holder.tvName.setText(context.getResources().getString(R.string.potrait_lable));

                            holder.ivIcon
                                    .setImageResource(R.drawable.ic_stay_current_portrait_white);
                        }
                        break;
                    case 1012:
                        holder.ivIcon.setImageLevel(rowItem.getValue());
                        holder.tvName.setText(context.getResources().getString(R.string.sound_Mode_lable));

                        // A new SoundModeController is built on each bind and asked for the ringer
                        // mode twice; silent and vibrate get their own icon and label, and any
                        // other mode falls to the last branch with the normal label.
                        SoundModeController soundModeController = new SoundModeController(
                                context);
                        Log.v("voluemescse", " " + soundModeController.getRingerMode());
                        if (soundModeController.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

                            holder.ivIcon
                                    .setImageResource(R.drawable.ic_volume_off_white);
                            holder.tvName.setText(context.getResources().getString(R.string.silent_lable));
                        } else if (soundModeController.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                            holder.ivIcon
                                    .setImageResource(R.drawable.ic_vibration_white);
                            holder.tvName.setText(context.getResources().getString(R.string.vibrate_lable));
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.ic_volume_up_white);
                            holder.tvName.setText(context.getResources().getString(R.string.normal_lable));

                        }
                        break;

                    case 1015:
                        holder.tvName.setText(context.getResources().getString(R.string.volume_up_lable));

                        break;
                    case 1016:
                        holder.tvName.setText(context.getResources().getString(R.string.volume_Down_lable));

                        break;
                    case 1017:
                        holder.ivIcon.setImageResource(R.drawable.notification_bar);
                        holder.tvName.setText(context.getResources().getString(R.string.notification_Expand_lable));

                        break;
                    case 1018:
                        holder.ivIcon.setImageResource(R.drawable.recent_apps);
                        holder.tvName.setText(context.getResources().getString(R.string.recent_Apps_lable));

                        break;
                    case 1019:
                        holder.ivIcon.setImageResource(R.drawable.ic_camera);
                        holder.tvName.setText(context.getResources().getString(R.string.camera_lable));

                        break;
                    case 1020:
                        // Hotspot state is queried from HotspotController on each bind rather than
                        // read from a stored flag.
                        if (HotspotController.isHotspotOn(context)) {

                            holder.ivIcon.setImageResource(R.drawable.ic_hotspot);
                        } else
                            holder.ivIcon.setImageResource(R.drawable.ic_hotspot_off);

                        holder.tvName.setText(context.getResources().getString(R.string.hotspot_lable));

                        break;
                    case 1021:
                        holder.ivIcon.setImageResource(R.drawable.ic_screenshot);

                        holder.tvName.setText(context.getResources().getString(R.string.screenshot_lable));
                        break;
                    case 1022:
                        holder.ivIcon.setImageResource(R.drawable.ic_power_off);
                        holder.tvName.setText(context.getResources().getString(R.string.power_Off_lable));
                        break;
                    case 1023:
                        holder.ivIcon.setImageResource(R.drawable.ic_open_panel);
                        holder.tvName.setText(context.getResources().getString(R.string.open_panel_lable));
                        break;
                    case 1024:
                        holder.ivIcon.setImageResource(R.drawable.ic_mobile_data);
                        holder.tvName.setText(context.getResources().getString(R.string.mobile_data_lable));
                        break;
                    case 1025:
                        holder.ivIcon.setImageResource(R.drawable.ic_contacts);
                        holder.tvName.setText(context.getResources().getString(R.string.contacts_lable));
                        break;
                    case 1026:
                        holder.ivIcon.setImageResource(R.drawable.ic_call_log);
                        holder.tvName.setText(context.getResources().getString(R.string.call_log_lable));
                        break;
                    case 1027:
                        holder.ivIcon.setImageResource(R.drawable.ic_dial_pad);
                        holder.tvName.setText(context.getResources().getString(R.string.dial_pad_lable));
                        break;
                    case 1028:
                        holder.ivIcon.setImageResource(R.drawable.ic_brightness);
                        holder.tvName.setText(context.getResources().getString(R.string.auto_brighness_lable));
                        break;
                    case 1029:
                        holder.ivIcon.setImageResource(R.drawable.ic_back);
                        holder.tvName.setText(context.getResources().getString(R.string.back_lable));
                        break;
                    case 1030:
                        holder.ivIcon.setImageResource(R.drawable.ic_front_light);
                        holder.tvName.setText(context.getResources().getString(R.string.screen_light_lable));
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Fetches one package's application icon on a background thread and applies it on the main
     * thread, comparing the item captured at construction with the holder's current item to detect
     * a recycled row.
     */
    class LoadImage extends AsyncTask<String, Void, Drawable> {
        private ActionViewHolder holder;
        private int position;
        private Object item;

        @Override
        protected Drawable doInBackground(String... args) {
            try {
                // getApplicationIcon throws NameNotFoundException for a package that is not
                // installed; that and any other exception give null, which onPostExecute handles
                // as a missing app.
                return pm.getApplicationIcon(args[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable image) {
            // A row recycled for another item while the icon loaded is left as it is now.
            if (holder.item != item) {
                return;
            }
            if (image != null && holder.ivIcon != null) {
                holder.ivIcon.setImageDrawable(image);
                holder.tvName.setVisibility(View.VISIBLE);
            } else {
                // With no icon, the row shows the action_add image and hides its label, and the
                // backing list entry at the captured position is swapped for ACTION.ADD_APP, so
                // later binds of that position render that item instead of the app.
                holder.ivIcon.setImageResource(R.drawable.action_add);
                holder.tvName.setVisibility(View.GONE);
                actionList.remove(position);
                actionList.add(position, ACTION.ADD_APP);

            }
        }

        /**
         * Must be constructed after holder.item has been set for the row being bound, because the
         * constructor copies it as the item to compare against in onPostExecute.
         */
        public LoadImage(ActionViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
            this.item = holder.item;

        }

    }
}
