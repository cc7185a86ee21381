package com.drareZa.selectphoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drareZa.R;
import com.drareZa.selectphoto.model.Image;

import java.util.ArrayList;

/**
 * The photo grid of an album: each cell shows the photo in a square of size x size pixels.
 */
public class CustomImageSelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Image> images;
    private int size;

    public CustomImageSelectAdapter(Context context, ArrayList<Image> images, int size) {
        this.context = context;
        this.images = images;
        this.size = size;
    }

    /**
     * Sets the cell size in pixels and redraws the cells.
     */
    public void setLayoutParams(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    /**
     * Drops the list and the context once the screen is gone.
     */
    public void releaseResources() {
        images = null;
        context = null;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return images.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setPadding(4, 4, 4, 4);
        }
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        Glide.with(context).load(images.get(position).path)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder)).into(cell);
        return cell;
    }
}
