/*
 * Grid adapter over an array of image URLs, one cell per URL, with a parallel name array. getView
 * reuses recycled views, sizes the cell and its image to sizex by sizey, and has Glide load the
 * URL into the image with a placeholder shown meanwhile.
 */
package com.drareZa.ladyload;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.drareZa.R;

public class BanerAdapter extends BaseAdapter{

    private Context activity;
    /**
     * Image URLs; the array length sets the cell count.
     */
    private String[] link;

    private LayoutInflater inflater = null;
    /**
     * Display names, parallel to link by index.
     */
    private String[] name ;

    int sizex = 0;
    int sizey = 0;
    public BanerAdapter(Context a, String[] link, String[] name , int sizex ,
                        int sizey ) {
        activity = a;
        this.link = link;
        this.sizex = sizex ;
        this.sizey = sizey ;
        this.name = name;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return link.length;
    }

    /**
     * Returns the position, not the URL.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        // Recycled views are reused; only a null convertView causes item_frame to be inflated.
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate( R.layout.item_frame, null);

        }
        FrameLayout f = vi.findViewById(R.id.layout_item);
        f.getLayoutParams().width = sizex;
        f.getLayoutParams().height = sizey;

        ImageView image = vi.findViewById(R.id.icon);
        // The image takes the full cell size and is centred horizontally.
        LayoutParams lp = new FrameLayout.LayoutParams(sizex , sizey );
        lp.gravity = Gravity. CENTER_HORIZONTAL;
        image.setLayoutParams(lp);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy. ALL);
        options.priority(Priority.HIGH);
        options.placeholder(R.drawable.image_placeholder2);
        options.centerCrop(); // thêm dòng này để không bị lệch
        // into() on a recycled ImageView replaces that view's earlier request, so a reused cell
        // shows the placeholder and then its own image, not the previous one.
        Glide.with(activity).load(link[index])
                .apply(options).into(image);

        return vi;
    }

}
