/*
 * Shows a picker dialog with two grids: the action list from ACTION, filtered by index according
 * to whether it is opened from gestures and to the API level, and the installed apps' shortcuts.
 * The constructor wires everything and also shows the dialog, so a caller only constructs it and
 * then sets the OnActionSelected listener. Tapping an action reports its filtered position to that
 * listener. Tapping a shortcut instead broadcasts its position on one of two intent actions,
 * chosen by from_gustures. The header controls swap which grid is visible.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.adapter.ShortCutsAdapter;
import com.renrolin.constant.ACTION;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.utils.ApplicationConatans;

import java.util.ArrayList;

public class SelectActionDialog extends Dialog {

    /**
     * Receives the chosen action's position; the click handler calls it without a null check, so
     * it must be set before the user taps an action.
     */
    OnActionSelected mOnActionSelected;
    /**
     * Chooses both the set of excluded indices and which broadcast action a shortcut tap sends.
     */
    boolean from_gustures = false;
    private EasyTouchApplication mApp;

    public interface OnActionSelected {
        public void onActionSelected(int action);
    }

    public void setOnActionSelected(OnActionSelected mOnActionSelected) {
        this.mOnActionSelected = mOnActionSelected;
    }

    /**
     * Builds the whole dialog, and the dialog is already on screen when this returns; the
     * context's application object must be an EasyTouchApplication, or the cast below throws
     * ClassCastException.
     */
    public SelectActionDialog(@NonNull final Context context, boolean from_gustures) {
        super(context);
        mApp = (EasyTouchApplication) context.getApplicationContext();
        this.from_gustures = from_gustures;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.select_action_layout);
        gridview = (GridView) findViewById(R.id.select_action_gv_icon);
        gridview_shortcuts = (GridView) findViewById(R.id.select_action_gv_icon_shortcuts);
        final LinearLayout ll_shortcuts = (LinearLayout) findViewById(R.id.ll_shortcuts);
        final RelativeLayout rl_shortcuts = (RelativeLayout) findViewById(R.id.rl_shortcuts);
        final RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        final TextView tv_back = (TextView) findViewById(R.id.tv_back);
        final TextView tv_title = (TextView) findViewById(R.id.tv_titile);

        if (from_gustures) {
            selectableActions = new ArrayList();
            selectableActions.clear();
            // Exclude actions not offered in this picker; indices depend on the API level
            for (int i = 0; i < ACTION.getActionList().size(); i++) {

                // Example, gesture picker on Lollipop or later: indices 0, 3, 5, 21, 22 and 26 are
                // skipped, so index 1 becomes position 0, index 2 becomes position 1, and index 4
                // becomes position 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if ((i != 0) && (i != 3) && (i != 5) && (i != 26) && (i != 21) && (i != 22)) {
                        selectableActions.add(ACTION.getActionList().get(i));
                    }
                } else {
                    if ((i != 0) && (i != 3) && (i != 5) && (i != 25) && (i != 20) && (i != 21)) {
                        selectableActions.add(ACTION.getActionList().get(i));
                    }
                }


            }
            gridview.setAdapter(new ActionAdapter(context, 0, selectableActions));
        } else {

            selectableActions = new ArrayList();
            selectableActions.clear();
            for (int i = 0; i < ACTION.getActionList().size(); i++) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Outside gestures only two entries are dropped: index 1, plus index 21 on
                    // Lollipop or later or index 20 below it.
                    if ((i != 1) && (i != 21)) {
                        selectableActions.add(ACTION.getActionList().get(i));
                    }
                } else {
                    if ((i != 1) && (i != 20)) {
                        selectableActions.add(ACTION.getActionList().get(i));
                    }
                }

            }


            gridview.setAdapter(new ActionAdapter(context, 0, selectableActions));
        }

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // position is the index within selectableActions, the filtered list, not within
                // ACTION.getActionList(). The listener receives it unchanged.
                mOnActionSelected.onActionSelected(position);

                dismiss();
            }
        });
        // The dialog is shown before the shortcut list is fetched, so the shortcut grid gets its
        // adapter while the dialog is already visible.
        show();

        // The apps' shortcut providers, read afresh each time the picker opens.
        mApp.getAllShortcuts();
        // If no shortcuts are found, the grid gets no adapter and stays empty, though its click
        // listener below is still attached.
        if (EasyTouchApplication.array_shortcuts != null && EasyTouchApplication.array_shortcuts.size() > 0) {
            gridview_shortcuts.setAdapter(new ShortCutsAdapter(context, 0, EasyTouchApplication.array_shortcuts));
        }
        gridview_shortcuts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // The position is sent as a decimal string under the key "shorcut_selected", and
                // only the intent action differs between the two branches.
                if (SelectActionDialog.this.from_gustures) {
                    Intent i = new Intent(ApplicationConatans.SHORT_CUT_LIST_UPDATE_GESTURES);
                    i.putExtra("shorcut_selected", "" + position);
                    context.sendBroadcast(i);
                } else {
                    Intent i = new Intent(ApplicationConatans.SHORT_CUT_LIST_UPDATE);
                    i.putExtra("shorcut_selected", "" + position);
                    context.sendBroadcast(i);
                }
                dismiss();
            }
        });

        rl_shortcuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the shortcut view: the back control replaces the title and the
                // shortcuts button, and the shortcut grid replaces the action grid.
                rl_back.setVisibility(View.VISIBLE);
                tv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
                rl_shortcuts.setVisibility(View.GONE);
                gridview_shortcuts.setVisibility(View.VISIBLE);
                gridview.setVisibility(View.GONE);
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact reverse of the shortcuts button's handler, restoring the title, the
                // shortcuts button and the action grid.
                rl_back.setVisibility(View.GONE);
                tv_back.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                rl_shortcuts.setVisibility(View.VISIBLE);
                gridview_shortcuts.setVisibility(View.GONE);
                gridview.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both grids and the filtered list are filled once in the constructor and are not rebuilt
     * afterwards.
     */
    GridView gridview;
    GridView gridview_shortcuts;
    /**
     * Raw list whose order defines the positions passed to OnActionSelected.
     */
    ArrayList selectableActions;
}
