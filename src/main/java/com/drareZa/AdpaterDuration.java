/*
 * Shows a list of ItemDuration entries as checkable text rows, one per entry. getView either
 * inflates a new row or reuses a recycled one, and keeps the row's CheckedTextView in a ViewHolder
 * stored as the view's tag. It then copies the entry's name and checked flag onto the row and
 * tints the checked row.
 */
package com.drareZa;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.drareZa.lib.ItemDuration;

import java.util.ArrayList;

public class AdpaterDuration extends BaseAdapter {
    /**
     * The caller's list is stored, not copied, so later edits to it show up the next time rows are
     * bound.
     */
    private final ArrayList<ItemDuration> durations;
    private Context mContext;
    /**
     * This field is reset at the start of each getView call and only holds meaning during that
     * call.
     */
    ViewHolder holder;
    boolean change;
    private LayoutInflater mInflater;
    AssetManager manager;

    public AdpaterDuration(Context c, ArrayList<ItemDuration> durationsSrc) {
        mContext = c;
        durations = durationsSrc;

        manager = c.getAssets();
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return durations.size();
    }

    public Object getItem(int position) {
        return durations.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    // bind a checkable row for each duration item, highlighting the checked one
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {

            // The row is inflated against the parent with attachToRoot false, so the list view
            // adds it itself.
            View gridView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_duration, parent, false);
            holder = new ViewHolder();
            holder.text = gridView.findViewById(R.id.text1);

            gridView.setTag(holder);
            convertView = gridView;
        } else {
            // A recycled row carries its holder in its tag, so findViewById is not repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(durations.get(position).getName());
        holder.text.setChecked(durations.get(position).getCheck());
        // The background is set in both branches because a recycled row may still show the colour
        // of the entry it held before.
        if (durations.get(position).getCheck()) {
            holder.text.setBackgroundColor(Color.parseColor("#acefe0"));
        } else {
            holder.text.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }


    protected class ViewHolder {
        public CheckedTextView text;
    }
}
