/*
 * Builds list rows for sticker groups, each holding an icon, the group name in black and a
 * download badge on the right. Sizes come from the screen height: a row is 20% of it and the icon
 * 16%. The icon is always fetched from the server URL for the group's icon name, and no click
 * handling is set here.
 */
package com.drareZa.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drareZa.AppUtil;
import com.drareZa.MenuActivity;
import com.drareZa.R;
import com.drareZa.lib.InforListNew;
import com.drareZa.lib.Util;

import java.util.ArrayList;

public class AdapterList extends BaseAdapter {

    ArrayList<InforListNew> listArray;
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with one from
     * its own context.
     */
    private static LayoutInflater inflater = null;
    private Context activity;
    ImageView imageDownload = null;
    String style;

    public AdapterList(Context context, ArrayList<InforListNew> listArray) {
        activity = context;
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
     * convertView is overwritten, so every row is inflated anew.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
        View vi = convertView;
        vi = inflater.inflate(R.layout.item_list_frame, null);

        FrameLayout layout = vi.findViewById(R.id.layoutRoot);
        layout.getLayoutParams().height = (int) (MenuActivity.heightScreen * 0.2f);

        ImageView icon = new ImageView(activity);
        // The icon side is 16% of screen height, left and vertically centred; for example, 1920
        // gives 307 pixels.
        FrameLayout.LayoutParams fparamI = new FrameLayout.LayoutParams((int) ((MenuActivity.heightScreen * 0.16f)), (int) ((MenuActivity.heightScreen * 0.16f)));

        fparamI.gravity = Gravity.LEFT | Gravity.CENTER;
        icon.setLayoutParams(fparamI);
        layout.addView(icon);

        ImageView w_image = new ImageView(activity);
        // The badge keeps a 400:150 shape, 6% of screen height high; for example, 1920 gives 115
        // high and 307 wide.
        FrameLayout.LayoutParams fparamw = new FrameLayout.LayoutParams((int) ((MenuActivity.heightScreen * 0.06f * 400.0f / 150.0f)), (int) ((MenuActivity.heightScreen * 0.06f)));
        fparamw.gravity = Gravity.RIGHT | Gravity.CENTER;
        fparamw.rightMargin = (int) (MenuActivity.heightScreen * 0.01);

        w_image.setLayoutParams(fparamw);
        layout.addView(w_image);

        w_image.setBackgroundResource(R.drawable.icon_download_new);
        TextView textCat = Util.createTextViewCENTERLEFT(activity,
                (int) (MenuActivity.heightScreen * 0.17f),
                (int) (MenuActivity.heightScreen * 0.0f),
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        textCat.setText(listArray.get(index).name);
        textCat.setTextColor(Color.parseColor("#000000"));
        layout.addView(textCat);


        // There is no asset or disk fallback, so the icon stays empty if the network load fails.
        Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_GROUP_STICKER(listArray.get(index).icon)).into(icon);
        return vi;
    }

}
