/*
 * Adapter that shows a list of File objects, one row each, with the file name and a square icon
 * sized from ScanMusicActivity.width. Directories get a folder drawable and plain files get none.
 * Rows are recycled through a ViewHolder stored as each row view's tag.
 */
package com.drareZa;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class CustomGridScan extends BaseAdapter {

    private final ArrayList<File> files;
    AssetManager manager;
    /**
     * This is a single field overwritten on every getView call, so it only ever refers to the row
     * bound most recently.
     */
    ViewHolder holder;
    boolean change;
    private Context mContext;
    private LayoutInflater mInflater;

    public CustomGridScan(Context c, ArrayList<File> files, boolean change) {
        mContext = c;
        this.change = change;

        this.files = files;
        this.manager = mContext.getAssets();
        this.mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {
        return files.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    protected class ViewHolder {
        public ImageView icon_folder;
        public TextView textGrid;

        protected ViewHolder() {
        }
    }

    // builds the row showing a scanned file or folder
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        // A new row is inflated with attachToRoot false, so the list, not inflate, adds it to the
        // parent. Its child views are looked up once and cached in the tag.
        if (convertView == null) {

            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_item_scan, parent, false);

            holder = new ViewHolder();
            holder.textGrid = v.findViewById(R.id.name_folder);
            holder.icon_folder = v.findViewById(R.id.icon_folder);

            holder.textGrid.setText(files.get(position).getName());

            v.setTag(holder);
            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still show another position's name, so the text is set again
            // here.
            holder.textGrid.setText(files.get(position).getName());
        }

        // Every row's icon is set to a tenth of ScanMusicActivity.width, so 1080 gives 108 px.
        holder.icon_folder.getLayoutParams().width = ScanMusicActivity.width / 10;
        holder.icon_folder.getLayoutParams().height = ScanMusicActivity.width / 10;



        if(files.get(position).isDirectory())
        {
            holder.icon_folder.setBackgroundResource(R.drawable.icon_folder);
        }
        else
        {
            // Resource 0 clears the background, removing a folder icon left behind on a recycled
            // row.
            holder.icon_folder.setBackgroundResource(0);
        }



        return convertView;
    }


    /**
     * Tints the view's current drawable light grey with SRC_ATOP, which keeps its transparent
     * areas, and sets that same drawable as the background. The view must already have a drawable,
     * or getCurrent is called on null.
     */
    public void changeColor(ImageView view, Bitmap bm) {
        final android.graphics.drawable.Drawable original = view.getDrawable().getCurrent();
        original.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
        view.setBackgroundDrawable(original);
    }
}
