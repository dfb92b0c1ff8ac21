/*
 * Two exit prompts for MainActivity, chosen by constructor. The themed constructor shows a simple
 * dialog with exit, cancel and rate buttons, and loads an interstitial ad that exit and cancel
 * display before closing. The single-argument constructor gives this Dialog no content. Instead it
 * builds and shows a separate plain Dialog holding a five-emoji rating view. Picking the fifth
 * emoji sends the OK button to the store rating path, and picking any lower emoji sends it to a
 * support email. The to_palystore flag, set by the emoji handlers and read by OK, is the state
 * that links the two steps.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.database.DatabaseManager;
import com.renrolin.easytouch.MainActivity;

public class ExitDialog extends Dialog {
    private MainActivity mContext;
    /**
     * Each themed dialog loads its own ad; the click handlers show it when tapped.
     */
    private InterstitialAd interstitial;
    private Typeface tf_home_title;
    /**
     * View ids of the five emoji images in rating order, with index 0 as the lowest.
     * array_emojies_off holds the dimmed drawable for the same index, and both arrays are read
     * with the same loop index i.
     */
    int[] array_emojies = {R.id.im_emoji_one, R.id.im_emoji_two, R.id.im_emoji_three, R.id.im_emoji_four, R.id.im_emoji_five};
    int[] array_emojies_off = {R.drawable.emoji_one_off, R.drawable.emoji_two_off, R.drawable.emoji_three_off, R.drawable.emoji_four_off, R.drawable.emoji_five_off};
    private DatabaseManager database;

    public ExitDialog(MainActivity context, int theme) {
        super(context, theme);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);
        // Loading starts as soon as the dialog is built, before any tap on exit or cancel, both of
        // which call show on the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(mContext.getResources().getString(R.string.admob_full));
        interstitial.loadAd(adRequest);
        // Outside touches are ignored, so only the buttons or the back key close this dialog.
        setCanceledOnTouchOutside(false);
        TextView exit = (TextView) findViewById(R.id.exit_dialog_exit);
        TextView cancel = (TextView) findViewById(R.id.exit_dialog_cancel);
        TextView rating = (TextView) findViewById(R.id.exit_dialog_rate);
        // The typefaces come from static fields on MainActivity rather than being loaded here.
        exit.setTypeface(MainActivity.type_Roboto_Medium);
        cancel.setTypeface(MainActivity.type_Roboto_Medium);
        rating.setTypeface(MainActivity.type_Roboto_Medium);
        TextView exit_dialog_title = (TextView) findViewById(R.id.exit_dialog_title);
        exit_dialog_title.setTypeface(MainActivity.type_Roboto_Medium);
        TextView exit_dialog_lable = (TextView) findViewById(R.id.exit_dialog_lable);
        exit_dialog_lable.setTypeface(MainActivity.type_Roboto_Regular);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            final public void onClick(View view) {
                // This button shows the ad, closes the dialog and finishes the whole activity.
                interstitial.show();
                dismiss();
                mContext.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            final public void onClick(View v) {
                // Cancel also shows the ad, but it leaves the activity running.
                interstitial.show();
                dismiss();
            }
        });
        // Opens the app's store listing with ACTION_VIEW, shows a thank-you toast and finishes the
        // activity. Unlike rateUs, it records nothing in the database.
        rating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String packageName = mContext.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                mContext.startActivity(intent);
                ActivityAnim.slideIn(mContext);
                Toast.makeText(mContext, "Thank for your rating and comment :)", Toast.LENGTH_LONG).show();
                mContext.finish();
            }
        });
        // The dialog shows itself, so callers only need to construct it.
        show();
    }

    /**
     * Becomes true only when the fifth emoji is tapped, and each of the first four emojis resets
     * it to false. OK reads it to choose between rateUs and SendEmail.
     */
    private boolean to_palystore = false;
    /**
     * Views from the inflated rating layout, kept as fields so the emoji click handlers can update
     * them.
     */
    TextView tv_btm_txt, btncancel, btnokay;

    public ExitDialog(final MainActivity context) {
        // This constructor sets no content on this Dialog and does not show it. The visible UI is
        // customDialog, built below.
        super(context);
        this.mContext = context;
        // database is created only in this constructor. saveRating, and with it rateUs,
        // depend on it.
        database = new DatabaseManager(mContext);
        // Any exception raised here is printed and swallowed. Because show is the last step, the
        // rating dialog then does not appear.
        try {
            // The activity window's visible display frame is measured here and later sets the
            // dialog width.
            Rect displayRectangle = new Rect();
            Window window = mContext.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            final Dialog customDialog = new Dialog(mContext);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // Not cancelable, so the back key and outside touches do nothing, and OK or cancel are
            // the only ways to close it.
            customDialog.setCancelable(false);
            final View ratingView = LayoutInflater.from(mContext).inflate(
                    R.layout.rating_dialog, null);
            tv_btm_txt = (TextView) ratingView
                    .findViewById(R.id.tv_bottom);
            btncancel = (TextView) ratingView
                    .findViewById(R.id.alert_cancel);
            btnokay = (TextView) ratingView.findViewById(R.id.alert_ok);
            btnokay.setTypeface(tf_home_title);
            btncancel.setTypeface(tf_home_title);
            // OK starts disabled and half transparent until an emoji is picked. Every emoji
            // handler enables it and raises its alpha to 1.
            btnokay.setEnabled(false);
            btnokay.setAlpha(0.5f);
            // Two string resources are joined by a newline, and trim removes whitespace only at
            // the outer ends.
            String bottomText = context.getResources().getString(R.string.rate_dialog_btm_text) + "\n" + context.getResources().getString(R.string.rate_dialog_btm_text_two);
            tv_btm_txt.setText(bottomText.trim());
            ImageView im_fail_one = (ImageView) ratingView
                    .findViewById(R.id.im_emoji_one);
            ImageView im_fail_two = (ImageView) ratingView
                    .findViewById(R.id.im_emoji_two);
            ImageView im_fail_three = (ImageView) ratingView
                    .findViewById(R.id.im_emoji_three);
            ImageView im_fail_four = (ImageView) ratingView
                    .findViewById(R.id.im_emoji_four);
            ImageView im_sucess = (ImageView) ratingView
                    .findViewById(R.id.im_emoji_five);
            // From Lollipop on, each emoji and both buttons get the select_edit_footer_item
            // background. The button backgrounds are set again on each of the five passes, with
            // the same result each time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                for (int i = 0; i < array_emojies.length; i++) {
                    ImageView im_emoji = (ImageView) ratingView
                            .findViewById(array_emojies[i]);
                    im_emoji.setBackground(mContext.getResources()
                            .getDrawable(
                                    R.drawable.select_edit_footer_item));
                    btncancel.setBackground(mContext.getResources()
                            .getDrawable(
                                    R.drawable.select_edit_footer_item));
                    btnokay.setBackground(mContext.getResources().getDrawable(
                            R.drawable.select_edit_footer_item));
                }
            }
            // Tapping emoji N (1 to 4) lights the first N emojis with drawable N and dims the rest
            // with their own off drawables at alpha 0.5. For example, the third emoji shows
            // emoji_three at indices 0 to 2 and the off images at 3 and 4. Here N is 1, so only
            // index 0 is lit.
            im_fail_one.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    to_palystore = false;
                    btnokay.setEnabled(true);
                    // The first four emojis all show this same pair of fail texts; only the fifth
                    // uses the success pair.
                    String bottomText = context.getResources().getString(R.string.after_rate_txt_fail) + "\n" + context.getResources().getString(R.string.after_rate_txt_fail_two);
                    tv_btm_txt.setText(bottomText.trim());

                    ImageView im_emoji = (ImageView) ratingView
                            .findViewById(array_emojies[0]);
                    im_emoji.setImageResource(R.drawable.emoji_one);
                    im_emoji = (ImageView) ratingView
                            .findViewById(array_emojies[0]);
                    im_emoji.setAlpha(1f);
                    btnokay.setAlpha(1f);

                    for (int i = 1; i < array_emojies.length; i++) {
                        ImageView im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setImageResource(array_emojies_off[i]);
                        im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setAlpha(0.5f);

                    }


                }
            });
            // With N = 2, indices 0 and 1 show emoji_two, and indices 2 to 4 are dimmed.
            im_fail_two.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    to_palystore = false;
                    btnokay.setEnabled(true);
                    String bottomText = context.getResources().getString(R.string.after_rate_txt_fail) + "\n" + context.getResources().getString(R.string.after_rate_txt_fail_two);
                    tv_btm_txt.setText(bottomText.trim());
                    btnokay.setAlpha(1f);
                    for (int i = 0; i < 2; i++) {
                        ImageView im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setImageResource(R.drawable.emoji_two);
                        im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setAlpha(1f);
                    }
                    for (int i = 2; i < array_emojies.length; i++) {
                        ImageView im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setImageResource(array_emojies_off[i]);
                        im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setAlpha(0.5f);
                    }
                }
            });

            // With N = 3, indices 0 to 2 show emoji_three, and indices 3 and 4 are dimmed.
            im_fail_three.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    to_palystore = false;
                    btnokay.setEnabled(true);
                    String bottomText = context.getResources().getString(R.string.after_rate_txt_fail) + "\n" + context.getResources().getString(R.string.after_rate_txt_fail_two);
                    tv_btm_txt.setText(bottomText.trim());
                    btnokay.setAlpha(1f);
                    for (int i = 0; i < 3; i++) {
                        ImageView im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setImageResource(R.drawable.emoji_three);
                        im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setAlpha(1f);
                    }
                    for (int i = 3; i < array_emojies.length; i++) {
                        ImageView im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setImageResource(array_emojies_off[i]);
                        im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setAlpha(0.5f);

                    }
                }
            });
            // With N = 4, indices 0 to 3 show emoji_four, and only index 4 is dimmed.
            im_fail_four.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    to_palystore = false;
                    btnokay.setEnabled(true);
                    String bottomText = context.getResources().getString(R.string.after_rate_txt_fail) + "\n" + context.getResources().getString(R.string.after_rate_txt_fail_two);
                    tv_btm_txt.setText(bottomText.trim());

                    btnokay.setAlpha(1f);
                    for (int i = 0; i < 4; i++) {
                        ImageView im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setImageResource(R.drawable.emoji_four);
                        im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setAlpha(1f);

                    }
                    for (int i = 4; i < array_emojies.length; i++) {
                        ImageView im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setImageResource(array_emojies_off[i]);
                        im_emoji_off = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji_off.setAlpha(0.5f);

                    }
                }
            });

            // The fifth emoji lights all five images with emoji_five and sets the flag, which
            // switches OK to the rating path. No dimming loop follows, because no emoji is left
            // unlit.
            im_sucess.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    to_palystore = true;
                    btnokay.setEnabled(true);
                    String bottomText = context.getResources().getString(R.string.after_rate_txt_sucess) + "\n" + context.getResources().getString(R.string.after_rate_txt_sucess_two);
                    tv_btm_txt.setText(bottomText.trim());

                    btnokay.setAlpha(1f);

                    for (int i = 0; i < array_emojies.length; i++) {
                        ImageView im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setImageResource(R.drawable.emoji_five);
                        im_emoji = (ImageView) ratingView
                                .findViewById(array_emojies[i]);
                        im_emoji.setAlpha(1f);
                    }

                }
            });
            btnokay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When the flag is set, a Firebase Analytics event named by the
                    // event_name_icons string is logged with an empty bundle before rateUs runs.
                    // Otherwise the support email chooser opens.
                    if (to_palystore) {
                        Bundle bundle = new Bundle();
                        FirebaseAnalytics mFirebaseAnalytics =
                                FirebaseAnalytics.getInstance(getContext());
                        mFirebaseAnalytics.logEvent(getContext().getString(R.string.event_name_icons), bundle);
                        rateUs();
                    } else
                        SendEmail();
                    // customDialog is closed on both branches. The email branch leaves the
                    // activity running, while rateUs finishes it.
                    customDialog.dismiss();
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel closes the dialog and finishes the activity, sending neither rating
                    // nor mail.
                    customDialog.dismiss();
                    mContext.finish();
                }
            });
            customDialog.setContentView(ratingView);
            Window dialogWindow = customDialog.getWindow();
            // The width is 90% of the visible frame, truncated to an int, so a 1080-pixel frame
            // gives 972. The height wraps the content.
            int width = (int) ((displayRectangle.width()) * (0.9));
            dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records "F" through saveRating, opens the app's store listing, shows the thanks toast from
     * resources and finishes the activity.
     */
    private void rateUs() {
        saveRating("F");
        String packageName = mContext.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        mContext.startActivity(intent);
        ActivityAnim.slideIn(mContext);
        Toast.makeText(mContext, mContext.getResources().getString(R.string.thanks_rating_lable), Toast.LENGTH_LONG).show();
        mContext.finish();
    }

    /**
     * Builds a mailto URI whose subject is the email_subject string. Its body starts with three
     * blank lines and then gives the app name and the versionName from PackageManager. The user
     * then picks a mail app from a chooser.
     */
    private void SendEmail() {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        PackageInfo pInfo = null;
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        String uriString = "mailto:" + Uri.encode("support@developer.example") + "?subject=" +
                mContext.getResources().getString(R.string.email_subject) + "&body=" + "\n\n\n" + "App name : " +
                mContext.getResources().getString(R.string.app_name) + "\n" + "App version : " + version;
        Uri uri = Uri.parse(uriString);
        email.setData(uri);
        mContext.startActivity(Intent.createChooser(email, "Send mail..."));
    }

    /**
     * Passes the value to DatabaseManager.updateRating. Within this class, only rateUs calls it,
     * with "F".
     */
    public void saveRating(String value) {
        database.updateRating(value);
    }

}
