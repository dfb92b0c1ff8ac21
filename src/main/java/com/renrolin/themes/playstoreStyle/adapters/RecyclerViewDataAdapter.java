/*
 * Builds a vertical list of rows, each with a title, a "more" button and a horizontal nested
 * RecyclerView of tiles. On each bind, the row's Data sections are copied into a new list and
 * wrapped in a fresh SectionListDataAdapter. The context is cast to ThemesScreenMain on every
 * bind. Its scroll_position and previous_selected fields decide whether the inner adapter is set
 * or swapped, and whether the inner list scrolls to a stored position. Each row's inner list
 * height comes from the static ThemesScreenMain.main_rc_dimenssions, read once when the holder is
 * created.
 */
package com.renrolin.themes.playstoreStyle.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.renrolin.themes.ThemesScreenMain;
import com.renrolin.themes.utils.Data;
import com.renrolin.themes.utils.Section;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    private List<Data> dataList;
    private Context mContext;

    public RecyclerViewDataAdapter(Context context, List<Data> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_* attributes on the row's XML root are not applied, and
        // the RecyclerView gives the row default layout params instead.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_list_item, null);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder itemRowHolder, int i) {

        final String sectionName = dataList.get(i).getTitle();

        // The inner adapter gets its own ArrayList object, so adding to or removing from it does
        // not change the list held by the Data item.
        ArrayList<Section> singleSectionItems = new ArrayList<Section>();
        singleSectionItems.addAll(dataList.get(i).getSection());

        itemRowHolder.itemTitle.setText(sectionName);

        SectionListDataAdapter sectionListDataAdapter = new SectionListDataAdapter(mContext, singleSectionItems);

        // Tells the inner list that changes to its content never change its own size, so it can
        // skip measuring itself again on updates.
        itemRowHolder.recycler_view_list.setHasFixedSize(true);

        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // mContext must be a ThemesScreenMain, or this cast throws on bind. A new inner adapter is
        // set while scroll_position is 0 or the row has none yet (a new holder); otherwise it is
        // swapped in, and the row's tile views are kept for reuse.
        if (((ThemesScreenMain) mContext).scroll_position == 0 || itemRowHolder.recycler_view_list.getAdapter() == null) {
            itemRowHolder.recycler_view_list.setAdapter(sectionListDataAdapter);
        } else {
            itemRowHolder.recycler_view_list.swapAdapter(sectionListDataAdapter, false);
            sectionListDataAdapter.notifyDataSetChanged();
        }

        // Only scroll_position values other than 0, 1 and 2 cause a scroll, and only in the row
        // that contains a tile whose image equals previous_selected. For example, with
        // scroll_position 5, the row holding the selected tile scrolls to tile 5 and every other
        // row stays at its current offset.
        if ((((ThemesScreenMain) mContext).scroll_position != 0) && (((ThemesScreenMain) mContext).scroll_position != 1) && (((ThemesScreenMain) mContext).scroll_position != 2)) {
            for (int j = 0; j < singleSectionItems.size(); j++) {

                if (singleSectionItems.get(j).getImage() == ((ThemesScreenMain) mContext).previous_selected) {
                    itemRowHolder.recycler_view_list.scrollToPosition(((ThemesScreenMain) mContext).scroll_position);
                    break;
                }
            }
        }

        // Keeps the horizontal list from joining nested scrolling with its parent.
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

        itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "click event on more, " + sectionName, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null data list shows no rows instead of throwing.
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;

        protected RecyclerView recycler_view_list;

        protected Button btnMore;

        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            this.btnMore = (Button) view.findViewById(R.id.btnMore);

            // Runs once per holder, so a later change to main_rc_dimenssions only affects holders
            // created after it. The inner list already has layout params from its inflated row
            // layout, so getLayoutParams is not null here.
            ViewGroup.LayoutParams params = recycler_view_list.getLayoutParams();
            params.height = ThemesScreenMain.main_rc_dimenssions;
            recycler_view_list.setLayoutParams(params);

        }

    }

}
