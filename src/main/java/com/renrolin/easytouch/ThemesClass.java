/*
 * Lets the user pick a display background from two sideways-scrolling lists, one of gradient
 * drawables and one of photo drawables, each driven by its own RecyclerView adapter. onCreate
 * fills the two resource-id lists, then attaches an adapter to each RecyclerView; the adapters
 * read those outer lists directly for both their count and their content. Tapping a row stores its
 * resource id on the application object through setDisplayBackground and sends ACTION_START to
 * EasyTouchService. Tapping the top bar closes the screen.
 */
package com.renrolin.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evbelor.assistive.touch.R;
import com.bumptech.glide.Glide;
import com.renrolin.service.EasyTouchService;
import com.renrolin.utils.RoundRectCornerImageView;

import java.util.ArrayList;

public class ThemesClass extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewPhotos;
    /**
     * Resource ids of the gradient backgrounds; the adapter position indexes straight into this
     * list, so row order is insertion order.
     */
    ArrayList<Integer> array_gradients = new ArrayList<>();
    /**
     * Resource ids of the photo backgrounds, filled with a single entry in onCreate, so the photo
     * list shows one row.
     */
    ArrayList<Integer> array_photos = new ArrayList<>();
    private LinearLayout ll_topBar, ll_hsvw;
    HorizontalScrollAdapter horizontalScrollAdapter;
    HorizontalScrollPhotosAdapter horizontalScrollPhotosAdapter;
    EasyTouchApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_main_screen);
        // The cast throws ClassCastException unless the application object is an
        // EasyTouchApplication; both adapters use it to store the chosen background.
        mApp = (EasyTouchApplication) getApplicationContext();

        // Both lists are filled before the adapters are attached, because getItemCount reads their
        // sizes when each RecyclerView lays out.
        array_gradients.add(R.drawable.popup_bg);
        array_gradients.add(R.drawable.bg_pink_gradient);
        array_gradients.add(R.drawable.bg_blue_gradient);
        array_gradients.add(R.drawable.bg_orange_gradient);

        array_photos.add(R.drawable.bg_kid);
        ll_hsvw = (LinearLayout) findViewById(R.id.mygallery_offers);
        ll_topBar = (LinearLayout) findViewById(R.id.container_up);
        horizontalScrollAdapter = new HorizontalScrollAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The display width in pixels becomes the minimum width of both lists, so a short list
        // still spans the screen; on a 1080-pixel-wide display each RecyclerView is at least 1080
        // pixels wide.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        Log.v("width", "" + width);
        recyclerView.setMinimumWidth(width);

        // A horizontal, non-reversed layout makes each list scroll sideways with item 0 at the
        // start.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(horizontalScrollAdapter);

        horizontalScrollPhotosAdapter = new HorizontalScrollPhotosAdapter();
        recyclerViewPhotos = (RecyclerView) findViewById(R.id.recycler_view_photos);
        recyclerViewPhotos.setMinimumWidth(width);

        RecyclerView.LayoutManager mLayoutManagerPhotos = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPhotos.setLayoutManager(mLayoutManagerPhotos);
        recyclerViewPhotos.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPhotos.setAdapter(horizontalScrollPhotosAdapter);

        ll_topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Empties the gallery container and asks the gradient adapter to rebind every row from
     * array_gradients.
     */
    private void horizontal_scrollview_setup() {
        ll_hsvw.removeAllViews();
        horizontalScrollAdapter.notifyDataSetChanged();
    }

    /**
     * This no-argument method is distinct from Context.startService(Intent); the call inside
     * passes an Intent, so it reaches the framework method and sends ACTION_START to
     * EasyTouchService.
     */
    public void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
    }

    /**
     * Binds array_photos into the same item layout as the gradient list, loading images through
     * Glide with centerCrop.
     */
    public class HorizontalScrollPhotosAdapter extends RecyclerView.Adapter<HorizontalScrollPhotosAdapter.MyViewHolderPhotos> {
        @Override

        public MyViewHolderPhotos onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.themes_list_item, parent, false);
            return new MyViewHolderPhotos(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolderPhotos holder, final int position) {


            Log.v("entered Adapter", "by " + position);


            // Glide loads the drawable resource id asynchronously and center-crops it to fill the
            // rounded image view.
            Glide.with(ThemesClass.this)
                    .load(array_photos.get(position))
                    .centerCrop()
                    .into(holder.im_selcted);

            // The click reads the list at the position captured when this row was bound, saves
            // that resource id as the display background, then sends the start action.
            holder.im_selcted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApp.setDisplayBackground(array_photos.get(position));
                    startService();
                }
            });
        }

        @Override
        public int getItemCount() {
            return array_photos.size();
        }

        public class MyViewHolderPhotos extends RecyclerView.ViewHolder {
            public RoundRectCornerImageView im_selcted;

            public MyViewHolderPhotos(View itemView) {
                super(itemView);
                im_selcted = (RoundRectCornerImageView) itemView.findViewById(R.id.im_sub_bg);
            }
        }
    }

    /**
     * Shows array_gradients with the same item layout as the photo list, but sets each drawable
     * directly rather than through Glide.
     */
    public class HorizontalScrollAdapter extends RecyclerView.Adapter<HorizontalScrollAdapter.MyViewHolder> {
        @Override

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.themes_list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Log.v("entered Adapter", "by " + position);

            // setImageResource decodes the drawable synchronously on the main thread.
            holder.im_selcted.setImageResource(array_gradients.get(position));

            holder.im_selcted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApp.setDisplayBackground(array_gradients.get(position));
                    startService();
                }
            });
        }

        @Override
        public int getItemCount() {
            return array_gradients.size();
        }

        /**
         * Holds the rounded image view found once per inflated row, so rebinding a recycled row
         * skips the lookup.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RoundRectCornerImageView im_selcted;

            public MyViewHolder(View itemView) {
                super(itemView);
                im_selcted = (RoundRectCornerImageView) itemView.findViewById(R.id.im_sub_bg);
            }
        }
    }
}
