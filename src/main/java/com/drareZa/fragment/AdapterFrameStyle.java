/*
 * Builds grid tiles for frame styles; tapping a tile opens ListFrameActivity with that style's
 * link and style. A tile's image comes from a bundled asset under "style/", else from the local
 * style-icon folder, else from the server through Glide. On a successful server load the bitmap is
 * shown, a sidecar file records style, link and icon, and the bitmap is saved into the icon
 * folder, so later getView calls find it on disk. The adapter needs a ListStyleFrameActivity
 * because the Glide callbacks post their view work through runOnUiThread.
 */
package com.drareZa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.drareZa.AppUtil;
import com.drareZa.ListFrameActivity;
import com.drareZa.ListStyleFrameActivity;
import com.drareZa.MenuActivity;
import com.drareZa.R;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterFrameStyle extends BaseAdapter {

	ArrayList<InforStyle> listArray;
	private LayoutInflater inflater = null;
	/**
	 * Typed as ListStyleFrameActivity, not Context, because the load callbacks call runOnUiThread
	 * on it.
	 */
	private ListStyleFrameActivity activity;
	ImageView imageDownload = null;

	int sizex, sizey;

	public AdapterFrameStyle(ListStyleFrameActivity a, ArrayList<InforStyle> listArray,
			int sizex, int sizeY) {
		this.activity = a;
		this.sizex = sizex;
		this.sizey = sizeY;
		this.listArray = listArray;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
	 * convertView is replaced straight away, so each call inflates and fills a new tile.
	 */
	public View getView(final int index, View convertView, ViewGroup parent) {
		View vi = convertView;
		vi = inflater.inflate(R.layout.item_list_frame, null);

		FrameLayout layout = (FrameLayout) vi
				.findViewById(R.id.layoutRoot);
		layout.setBackgroundColor(Color.WHITE);
		layout.getLayoutParams().width = sizex;
		layout.getLayoutParams().height = sizey;

		final ImageView image = new ImageView(activity);
		// The image fills the whole sizex by sizey tile, unlike the frame grid's 90% icon.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizex,
				sizey);

		params.gravity = Gravity.CENTER;
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(params);
		layout.addView(image);
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes only the row's link and style; nothing here depends on whether the icon
				// has loaded.
				Intent i = new Intent(activity, ListFrameActivity.class);
				i.putExtra("link", listArray.get(index).link);
				i.putExtra("style", listArray.get(index).style);
				activity.startActivity(i);
			}
		});

		if (Util.assetExists(activity,
				"style/" + listArray.get(index).icon)) {
			Glide.with(activity).load(Uri.parse("file:///android_asset/style/" + listArray.get(index).icon))
					.into(image);
		} else if (Util.checkExitFile(AppUtil.getPath_Style_icon()+"/"+listArray
				.get(index).icon)) {
			Glide.with(activity)
					.load(new File(AppUtil.getPath_Style_icon()+"/"+listArray.get(index).icon))
					.into(image);
		} else {
			final SpinKitView load = new SpinKitView(activity);
			FrameLayout.LayoutParams loadparam = new FrameLayout.LayoutParams(
					(int) (MenuActivity.heightScreen * 0.07),
					(int) (MenuActivity.heightScreen * 0.07));
			loadparam.gravity = Gravity.CENTER;
			load.setLayoutParams(loadparam);
			load.setIndeterminateDrawable(new Wave());
			layout.addView(load);
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
			requestOptions.priority(Priority.HIGH);
			requestOptions.dontAnimate();
			requestOptions.skipMemoryCache(false);

			// submit() has no view target; the listener applies the bitmap and hides the spinner
			// itself, on success or failure.
			Glide.with(activity)
					.asBitmap()
					.load(AppUtil.getURL_SEVER_ICON_STYLE_FRAME( listArray.get(index).icon))
					.apply(requestOptions)
					.listener(new RequestListener<Bitmap>() {
						@Override
						public boolean onResourceReady(Bitmap resource,
								Object model, Target<Bitmap> target,
								DataSource dataSource, boolean isFirstResource) {

							// Glide calls this on a worker thread; views change on the main thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									image.setImageBitmap(resource);

									// cache the icon and its style info locally
									String styleInfo = listArray.get(index).style + "::"
											+ listArray.get(index).link + "::"
											+ listArray.get(index).icon;

									// Every "jpg" in the icon name is removed and "_ts" appended,
									// so "a.jpg" gives "a._ts"; the style info written there for
									// style "S", link "L" and icon "a.jpg" is "S::L::a.jpg".
									String sidecarName;
									sidecarName = listArray.get(index).icon
											.replace("jpg", "");
									sidecarName += "_ts";

									// Both the sidecar and the icon paths are cleared first, so
									// the writes below replace any earlier copies.
									Util.deleteDir(new File(AppUtil
											.getPath_Style_icon()+"/"+sidecarName));
									Util.deleteDir(new File(AppUtil
											.getPath_Style_icon()+"/"+listArray.get(index).icon));

									Util.writeToFile(activity,
											AppUtil.getPath_Style_icon()+"/"+sidecarName, styleInfo);

									// Saving under the icon's own name in the style-icon folder
									// matches the local file check, so the next getView for this
									// row skips the server.
									Util.savePhotoBitmapFullPaht(resource,
											AppUtil.getPath_Style_icon(),
											listArray.get(index).icon);

									load.setVisibility(View.INVISIBLE);
								}
							});
							return false;
						}

						@Override
						public boolean onLoadFailed(GlideException e,
								Object model, Target<Bitmap> target,
								boolean isFirstResource) {

							// A failed load writes nothing, so the next getView for this row tries
							// the server again.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									load.setVisibility(View.INVISIBLE);
								}
							});
							return false;
						}
					}).submit();

		}

		return vi;
	}

}
