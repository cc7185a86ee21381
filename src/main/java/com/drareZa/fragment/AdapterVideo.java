/*
 * Adapter that renders a list of local files as square grid tiles, each a framed thumbnail loaded
 * by Glide, with a play icon laid over entries whose path contains ".mp4". Every size comes from
 * the static MyVideoActivity.width, so that value must be set before the grid is drawn.
 */
package com.drareZa.fragment;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.drareZa.MyVideoActivity;
import com.drareZa.R;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterVideo extends BaseAdapter {

	private MyVideoActivity mContext;
	ViewHolder holder=null;
	boolean change;
	private LayoutInflater mInflater;
	private final ArrayList<File> imageLink;

	public AdapterVideo(MyVideoActivity c, ArrayList<File> imageLink,boolean change) {
		mContext = c;
		this.change = change;
		this.imageLink = imageLink;
		mInflater = LayoutInflater.from(c);

	}

	public int getCount() {
		return imageLink.size();
	}

	public Object getItem(int position) {
		return imageLink.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a fresh item on every call, so no state passes between rows; the root, the inner
	 * layer and the image are all sized from half the screen width.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.item_list_frame, null);
		
		FrameLayout linearBack = convertView.findViewById(R.id.layoutRoot);
		// Square tile of half the width, e.g. a width of 1080 gives a 540 by 540 tile.
		int widthLayer = MyVideoActivity.width/2;
		int heightLayer = MyVideoActivity.width/2;
		linearBack.getLayoutParams().width = MyVideoActivity.width/2;
		linearBack.getLayoutParams().height = MyVideoActivity.width/2;
		
		FrameLayout layer = Util.createLayer(mContext, 0, 0, widthLayer, heightLayer);
		linearBack.addView(layer);
		layer.setPadding(1, 1, 1, 1);
		linearBack.setBackgroundResource(R.drawable.item_background_photo);
		
		
		ImageView img = new ImageView(mContext);
		// The image box is 86% of the tile, e.g. 540 gives 464, centered so that the background
		// shows around it as a border.
		int width = (int) (widthLayer*0.86);
		LayoutParams param = new LayoutParams(width,width);
		param.gravity = Gravity.CENTER;
		img.setScaleType(ScaleType.FIT_CENTER);
		img.setLayoutParams(param);
		layer.addView(img);
		
		Glide.with(mContext).load(Uri.fromFile(new File(imageLink.get(position).getPath()))).into(img);
		// video items get a play icon overlay
		if (imageLink.get(position).getPath().contains(".mp4")) {
			ImageView imgPlay = new ImageView(mContext);
			// The icon is 0.1 of the width, e.g. 108 px for 1080; it is added to the root after
			// the layer, so it is drawn on top of the thumbnail, centered.
			LayoutParams paramPlay = new LayoutParams((int)(MyVideoActivity.width * 0.1), (int)(MyVideoActivity.width * 0.1));
			paramPlay.gravity = Gravity.CENTER;
			imgPlay.setBackgroundResource(R.drawable.icon_play);
			imgPlay.setLayoutParams(paramPlay);
			linearBack.addView(imgPlay);
		}
		return convertView;
	}

	protected class ViewHolder {
		public ImageView imageframe;
	}

}
