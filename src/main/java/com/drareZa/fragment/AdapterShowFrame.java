/*
 * Shows saved photos and videos by file path as grid tiles. Each tile holds a square inner layer
 * as wide as the cell with a 1-pixel inset, a centred thumbnail at 86% of sizex, and, for paths
 * containing ".mp4", a play overlay loaded from assets. The thumbnail loads through Glide only
 * when the file exists on disk. A tap opens the photo or video viewer, chosen by the path text.
 */
package com.drareZa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drareZa.R;
import com.drareZa.collagephoto.SaveActivity;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterShowFrame extends BaseAdapter {

    ArrayList<InforBorder> listArray;
    private LayoutInflater inflater = null;
    private Context activity;
    ImageView imageDownload = null;
    int sizex, sizey;

    public AdapterShowFrame(Context a, ArrayList<InforBorder> listArray, int sizex, int sizeY) {
        activity = a;
        this.sizex = sizex;
        this.sizey = sizeY;
        this.listArray = listArray;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listArray.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored, so each tile is built from a fresh inflate.
     */
    public View getView(final int index, View convertView, ViewGroup parent) {
        View vi = convertView;
        vi = inflater.inflate(R.layout.item_list_frame, null);

        FrameLayout layout = vi.findViewById(R.id.layoutRoot);

        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height = sizey;
        // The layer is sizex by sizex at 0,0, so it is square even when sizey is taller.
        FrameLayout layer = Util.createLayer(activity, 0, 0, sizex, sizex);
        layout.addView(layer);
        layer.setPadding(1, 1, 1, 1);
        layout.setBackgroundResource(R.drawable.item_background_photo);
        ImageView imageBg = new ImageView(activity);
        // For example, sizex 200 gives a 172 by 172 thumbnail centred in the layer.
        FrameLayout.LayoutParams forImage = new FrameLayout.LayoutParams((int) (sizex * 0.86), (int) (sizex * 0.86));
        forImage.gravity = Gravity.CENTER;
        imageBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageBg.setLayoutParams(forImage);
        layer.addView(imageBg);

        imageBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // photos open in the photo viewer, videos in the video viewer
                if (!listArray.get(index).source_link.contains("mp4")) {

                    // Photos open collagephoto.SaveActivity with "linksave". Videos open
                    // com.drareZa.SaveActivity with "KEY_LINK_VIDEO", fully qualified
                    // because the class names match. This test matches "mp4" anywhere in the path.
                    Intent i = new Intent(activity.getApplicationContext(),
                            SaveActivity.class);
                    i.putExtra("linksave", listArray.get(index).source_link);
                    activity.startActivity(i);
                } else {
                    Intent i = new Intent(activity,
                            com.drareZa.SaveActivity.class);
                    i.putExtra("KEY_LINK_VIDEO", listArray.get(index).source_link);
                    activity.startActivity(i);
                }

            }
        });

        // A missing file leaves the thumbnail blank, but the tile can still be tapped.
        if (Util.checkExitFile(listArray.get(index).source_link)) {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(listArray.get(index).source_link))).into(imageBg);

        }
        // This test needs ".mp4" while the tap test needs only "mp4", so a path with "mp4"
        // elsewhere opens the video viewer without an overlay.
        if (listArray.get(index).source_link.contains(".mp4")) {
            ImageView iconVideo = new ImageView(activity);
            // The overlay is a quarter of sizex and is added after the thumbnail, so it is drawn
            // on top of it.
            FrameLayout.LayoutParams forVideo = new FrameLayout.LayoutParams((int) (sizex * 0.25), (int) (sizex * 0.25));
            forVideo.gravity = Gravity.CENTER;
            iconVideo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconVideo.setLayoutParams(forVideo);
            layer.addView(iconVideo);

            Glide.with(activity).load(Uri.parse("file:///android_asset/menu_new/icon_video.png")).into(iconVideo);
        }

        return vi;
    }

}
