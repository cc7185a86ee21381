/*
 * Adapter that shows an array of strings as rows, each with an icon and the string as its label,
 * and reuses row views through a holder stored in the view tag. The icon size follows the static
 * ListMusicActivity.width, which must be set before the list is drawn.
 */
package com.drareZa.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareZa.ListMusicActivity;
import com.drareZa.R;

public class CustomGridMagazine extends BaseAdapter {

	private Context mContext;
	boolean change;
	private LayoutInflater mInflater;
	AssetManager manager;
	private final String[] imageLink;

	public CustomGridMagazine(Context c, String[] imageLink,boolean change) {
		mContext = c;
		this.change = change;
		this.imageLink = imageLink;
		manager = c.getAssets();
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return imageLink.length;
	}

	public Object getItem(int position) {
		return imageLink[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds a row and its holder when no recycled view is given; otherwise it reads the holder
	 * from the tag, so every convertView passed in must have been made by this adapter.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			View grid = new View(mContext);

			grid = LayoutInflater.from(mContext).inflate(R.layout.magazine_item_list, parent, false);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.imageframe = grid.findViewById(R.id.grid_image);
			viewHolder.textGrid = grid.findViewById(R.id.grid_text);

			// The icon is a square 10% of the width, e.g. 720 gives 72 px; it is set on both
			// branches so recycled rows keep the same size.
			viewHolder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
			viewHolder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);

			viewHolder.textGrid.setText(imageLink[position]);
			grid.setTag(viewHolder);

			return grid;
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
			viewHolder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);

			viewHolder.textGrid.setText(imageLink[position]);
			
			return convertView;
		}

	}

	protected class ViewHolder {
		public ImageView imageframe;
		public TextView textGrid;
	}

	/**
	 * Tints the image's current drawable light grey with SRC_ATOP, which colors only its opaque
	 * pixels, then sets that drawable as the view's background; the image must already hold a
	 * drawable.
	 */
	public void changeColor(ImageView imagframe, Bitmap b) {
		Drawable d = imagframe.getDrawable().getCurrent();
		d.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
		imagframe.setBackgroundDrawable(d);
	}
}
