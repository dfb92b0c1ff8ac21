/*
 * Binds the horizontal tiles of one row: each Section gets a title, an image chosen by its type
 * code, and a selection mark. The context must implement SectionInterfaceListener, which is cast
 * in the constructor, and must be a ThemesScreenMain, which is cast on each bind. Tile clicks go
 * to that listener with the tile position and either the Section's image id or 1 for "c" sections.
 * Tile and mark sizes come from ThemesScreenMain.main_rc_sub_dimenssions when each holder is
 * created.
 */
package com.renrolin.themes.playstoreStyle.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrolin.themes.SectionInterfaceListener;
import com.renrolin.themes.ThemesScreenMain;
import com.renrolin.themes.utils.Section;
import com.renrolin.utils.SharedPreferencesStorage;

import java.util.List;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private List<Section> itemsList;
    private Context mContext;

    SectionInterfaceListener sectionListener = null;

    public SectionListDataAdapter(Context context, List<Section> itemsList) {

        this.itemsList = itemsList;
        this.mContext = context;
        // The cast happens at construction, so a context that does not implement
        // SectionInterfaceListener throws ClassCastException as soon as the adapter is created,
        // before any tile is bound.
        sectionListener = (SectionInterfaceListener) this.mContext;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_item, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {

        final Section singleItem = itemsList.get(i);

        holder.tvTitle.setText(singleItem.getName());

        // Type codes are compared case-insensitively. "G" sets the drawable directly, "P" loads it
        // through Glide with center crop, and "c" depends on the position. A type matching none of
        // these sets no image on the holder.
        if (singleItem.getType().equalsIgnoreCase("G")) {
            holder.itemImage.setImageResource(singleItem.getImage());
        } else if (singleItem.getType().equalsIgnoreCase("P")) {

            // Boxing the int as an Integer makes Glide treat it as an Android resource id rather
            // than a model of another kind.
            Glide.with(mContext).load(Integer.valueOf(singleItem.getImage())).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.itemImage);

        } else if (singleItem.getType().equalsIgnoreCase("c")) {

            // In a "c" section, position 0 shows the bundled resource with 25 px padding and no
            // crop. Later positions load the item's custom image instead, without padding.
            if (i == 0) {
                holder.itemImage.setPadding(25, 25, 25, 25);
                Glide.with(mContext).load(Integer.valueOf(singleItem.getImage())).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.itemImage);
            } else {
                // Holders are recycled, so a holder that last showed position 0 would keep its 25
                // px padding unless it is reset here.
                holder.itemImage.setPadding(0, 0, 0, 0);
                Glide.with(mContext).load(singleItem.getCustomImage()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.itemImage);
            }
        }

        // The mark shows only when the tile's image equals previous_selected and the stored
        // custom-theme flag equals "F", ignoring case. Otherwise it is set to GONE, which also
        // clears a mark left on a recycled holder.
        if ((singleItem.getImage() == ((ThemesScreenMain) mContext).previous_selected) && (SharedPreferencesStorage.getIsCustomThemsApplied(mContext).equalsIgnoreCase("F"))) {
            holder.im_select.setVisibility(View.VISIBLE);
        } else {
            holder.im_select.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null item list shows no tiles.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected ImageView itemImage, im_select;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.im_select = (ImageView) view.findViewById(R.id.im_select);

            // The image is made square at main_rc_sub_dimenssions and the mark at half that, using
            // integer division. For example, 200 gives a 100×100 mark and 201 also gives 100×100.
            ViewGroup.LayoutParams params = itemImage.getLayoutParams();
            params.height = ThemesScreenMain.main_rc_sub_dimenssions;
            params.width = ThemesScreenMain.main_rc_sub_dimenssions;
            itemImage.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = im_select.getLayoutParams();
            params1.height = ThemesScreenMain.main_rc_sub_dimenssions / 2;
            params1.width = ThemesScreenMain.main_rc_sub_dimenssions / 2;
            im_select.setLayoutParams(params1);

            // The listener is set once per holder. getPosition() is read at click time, so it
            // gives the position the holder is bound to at that moment, not the position it had at
            // creation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (itemsList.get(getPosition()).getType().equalsIgnoreCase("c")) {
                        Log.v("clickkkk", "custommmm");
                        // For "c" sections the listener gets 1 in place of an image id; all other
                        // types pass the Section's image value.
                        sectionListener.onSectionClick(getPosition(), 1);
                    } else {
                        sectionListener.onSectionClick(getPosition(), itemsList.get(getPosition()).getImage());
                    }
                }
            });

        }

    }

}
