/*
 * A BaseAdapter that builds each album row in code as a horizontal LinearLayout with a square
 * cover and a name. getView makes the two children only for a new row and, on each call, sets the
 * row height, the cover size, the name and a Glide load. setLayoutParams changes the shared size
 * and asks the list to rebind, so visible rows take the new size. After releaseResources, getCount
 * reports 0.
 */
package com.drareZa.selectphoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drareZa.R;
import com.drareZa.selectphoto.model.Album;

import java.util.ArrayList;

/**
 * The album list: each row shows the album's cover (size x size pixels) and its name.
 */
public class CustomAlbumSelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Album> albums;
    private int size;

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> albums, int size) {
        this.context = context;
        this.albums = albums;
        this.size = size;
    }

    /**
     * Sets the cover size in pixels and redraws the rows.
     */
    public void setLayoutParams(int size) {
        this.size = size;
        // Makes the list call getView again, which reapplies size to every visible row.
        notifyDataSetChanged();
    }

    /**
     * Drops the list and the context once the screen is gone.
     */
    public void releaseResources() {
        // getCount then returns 0, so the list shows no rows.
        albums = null;
        context = null;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the place in the list, not the album.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one view type is used, so a recycled view is always a row this adapter built.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setPadding(4, 4, 4, 4);
            row.addView(cover);
            TextView name = new TextView(context);
            name.setTextColor(Color.parseColor("#444444"));
            // The padding is set only when the row is built, from size at that time.
            name.setPadding(size / 5, 0, 0, 0);
            row.addView(name);
        }
        // Set on every call, so recycled rows pick up the current size.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView cover = (ImageView) row.getChildAt(0);
        cover.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        ((TextView) row.getChildAt(1)).setText(albums.get(position).name);
        // Glide shows the placeholder until the cover loads; loading into a recycled view replaces
        // its earlier request.
        Glide.with(context).load(albums.get(position).cover)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder)).into(cover);
        return row;
    }
}
