/*
 * Builds one grid cell per frame, showing its thumbnail from one of three sources: a bundled
 * asset, a downloaded theme file, or the server through Glide with a spinner and a download badge.
 * Tapping a frame that is already present opens MainMagazineActivity with its path and the
 * adapter's style. Tapping a cell that shows its badge writes a size-and-padding sidecar, starts
 * DownloadFileBorder with a progress dialog, and saves the current thumbnail. When that dialog
 * closes, an unfinished download is cancelled and its files deleted; a finished one refreshes the
 * grid so the cell is rebuilt from disk. The list is held by reference and is also handed to the
 * download task together with the row index and the badge view.
 */
package com.drareZa.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.drareZa.DialogMessageDown;
import com.drareZa.LOADERCACHE;
import com.drareZa.MenuActivity;
import com.drareZa.R;
import com.drareZa.collagephoto.MainMagazineActivity;
import com.drareZa.lib.Util;
import com.drareZa.libbarcirle.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;

public class AdapterFrame extends BaseAdapter {

	/**
	 * Rows are read straight from this list by position, so the cell count is always its current
	 * size.
	 */
	ArrayList<InforBorder> listArray;
	private LayoutInflater inflater = null;
	private Context activity;
	String style;
	/**
	 * Cell width and height in pixels; sizex also sets the icon side (90%), the badge (1/8) and
	 * the size passed to LOADERCACHE (half).
	 */
	int sizex, sizey;

	/**
	 * Keeps the caller's list, not a copy, so changes to it appear after notifyDataSetChanged.
	 */
	public AdapterFrame(Context a, String style,
			ArrayList<InforBorder> listArray, int sizex, int sizeY) {
		activity = a;
		this.sizex = sizex;
		this.style = style;
		this.sizey = sizeY;
		this.listArray = listArray;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return listArray.size();
	}

	/**
	 * Returns the boxed position, not the InforBorder at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is overwritten at once, so every call inflates a new cell and no badge or
	 * spinner carries over from a recycled view.
	 */
	public View getView(final int index, View convertView, ViewGroup parent) {
		View vi = convertView;
		vi = inflater.inflate(R.layout.item_list_frame, null);

		final FrameLayout layout = (FrameLayout) vi
				.findViewById(R.id.layoutRoot);
		layout.setBackgroundResource(R.drawable.item_background_photo);
		layout.getLayoutParams().width = sizex;
		layout.getLayoutParams().height = sizey;
		final ImageView image = new ImageView(activity);
		// The download badge of this cell; it is added to the cell only when the frame is on the
		// server and not yet on disk.
		final ImageView imageDownload = new ImageView(activity);
		// Both sides come from sizex, so the icon stays square even when sizey differs; for
		// example, sizex 200 gives a centred 180 by 180 icon.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (sizex * 0.9), (int) (sizex * 0.9));

		params.gravity = Gravity.CENTER;
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(params);
		layout.addView(image);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A frame counts as available when it is bundled under "bother/" in the assets or
				// <border theme path>/<source_link> exists on disk. That asset path or full path is
				// passed as "current_index_frame" together with the style.
				boolean bundled = Util.assetExists(activity, "bother/" + listArray.get(index).source_link);
				if (bundled || Util.checkExitFile(AppUtil.get_Path_Border_Theme() + "/"
						+ listArray.get(index).source_link)) {
					String link = listArray.get(index).source_link;
					Intent intent = new Intent(activity,
							MainMagazineActivity.class);
					intent.putExtra("current_index_frame",
							bundled ? "bother/" + link : AppUtil.get_Path_Border_Theme() + "/" + link);
					intent.putExtra("style", style);
					activity.startActivity(intent);
				} else {
					// Only a cell that shows its download badge starts a download.
					if (imageDownload.getParent() != null) {

						// The dialog is 90% of the screen width wide and 3/4.5 of that high; for
						// example, a width of 1080 gives 972 by 648.
						final CircularProgressBar progressBar = new CircularProgressBar(
								activity);
						final Dialog dialog = DialogMessageDown
								.createDialogDownload(
										activity,
										progressBar,
										(int) (MenuActivity.witdhScreen * 0.9),
										(int) (MenuActivity.witdhScreen * 0.9
												* 3 / 4.5));
						dialog.show();
						progressBar.setProgress(0);
						// Every ".png" in the icon name becomes "_tst", so "f1.png" gives the
						// sidecar name "f1_tst".
						String sidecarName = listArray.get(index).icon_link.replace(
								".png", "_tst");

						// store the frame size and padding next to the theme
						String sizeAndPadding = listArray.get(index).SIZE_W + ":"
								+ listArray.get(index).SIZE_H + ":"
								+ listArray.get(index).PAD_X + ":"
								+ listArray.get(index).PAD_Y;
						// Whatever is at the sidecar path is cleared first, so the file holds only
						// the four values joined by colons; for example, 600, 800, 20 and 30 give
						// "600:800:20:30".
						Util.deleteDir(new File(AppUtil
								.get_Path_Border_Theme(sidecarName)));
						Util.writeToFile(
								activity,
								AppUtil.get_Path_Border_Theme(sidecarName),
								sizeAndPadding);

						// The server URL comes from source_link. The task receives the badge,
						// dialog and progress bar so it can update them while it runs.
						final String linkTheme = AppUtil
								.getURL_SEVER_DATA_THEME(listArray.get(index).source_link);
						final DownloadFileBorder download = new DownloadFileBorder(activity, listArray, index,
								imageDownload, dialog, progressBar, linkTheme,
								listArray.get(index).source_link);

						download.execute();
						 // Renders the thumbnail now drawn in the cell and saves it under
						 // icon_link in the theme folder, so the frame has a local icon once its
						 // source is on disk.
						 Util.savePhotoBitmapFullPaht(
						 Util.getBitmapFromView(image),
						 AppUtil.get_Path_Border_Theme(),
						 listArray.get(index).icon_link);
						
						 // isFinish() decides the outcome when the dialog closes. If the download
						 // is unfinished, it is cancelled and the source and icon paths are
						 // removed. If it is finished, notifyDataSetChanged re-runs getView, which
						 // then takes the on-disk branch without a spinner or badge.
						 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
							 @Override
							 public void onDismiss(DialogInterface dialogInt) {
								 if (!download.isFinish()) {
									 download.cancelDow();
								
									 Toast.makeText(activity,
											 "Download is canceled",
											 Toast.LENGTH_SHORT).show();
									
									 Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listArray
											 .get(index).source_link)));
									
									 Util.deleteDir(new File(
											 AppUtil.get_Path_Border_Theme(listArray
													 .get(index).icon_link)));
								 } else {
									 notifyDataSetChanged();
								 }
						
							 }
						 });
					}
				}
			}
		});

		// The disk check tests source_link but the icon shown is icon_link, so a frame counts as
		// local only when its source exists.
		if (Util.assetExists(activity,
				"bother/" + listArray.get(index).source_link)) {
			LOADERCACHE.getInstance(activity)
					.DisplayImage(
							"bother/" + listArray.get(index).icon_link, image,
							sizex / 2);
		} else if (Util.checkExitFile(AppUtil.get_Path_Border_Theme(listArray
				.get(index).source_link))) {
			LOADERCACHE.getInstance(activity).DisplayImage(
					AppUtil.get_Path_Border_Theme(listArray.get(index).icon_link),
					image, sizex / 2);
		} else {
			// The spinner side is 7% of screen height; for example, 1920 gives 134 pixels.
			final SpinKitView load = new SpinKitView(activity);
			FrameLayout.LayoutParams loadparam = new FrameLayout.LayoutParams(
					(int) (MenuActivity.heightScreen * 0.07),
					(int) (MenuActivity.heightScreen * 0.07));
			loadparam.gravity = Gravity.CENTER;
			load.setLayoutParams(loadparam);
			load.setIndeterminateDrawable(new Wave());
			layout.addView(load);
			// The options cache on disk, load at high priority, skip the fade and allow memory
			// caching.
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
			requestOptions.priority(Priority.HIGH);
			requestOptions.dontAnimate();
			requestOptions.skipMemoryCache(false);

			// submit() has no view target, so the listener sets the bitmap and hides the spinner
			// itself. On failure the spinner stops and the icon stays empty.
			Glide.with(activity).asBitmap()
					.load(AppUtil.getURL_SEVER_ICON_THEME( listArray.get(index).icon_link))
			.apply(requestOptions).listener(new RequestListener<Bitmap>() {
				@Override
				public boolean onResourceReady(Bitmap resource,
						Object model, Target<Bitmap> target,
						DataSource dataSource, boolean isFirstResource) {

					// Glide calls this on a worker thread; views change on the main thread.
					image.post(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(resource);
							load.setVisibility(View.INVISIBLE);
						}
					});
					return false;
				}

				@Override
				public boolean onLoadFailed(GlideException e,
						Object model, Target<Bitmap> target,
						boolean isFirstResource) {

					load.post(new Runnable() {
						@Override
						public void run() {
							load.setVisibility(View.INVISIBLE);
						}
					});
					return false;
				}
			}).submit();

			// The badge is a square 1/8 of sizex, placed 1/8 of sizex from the top and 1/13 from
			// the left; for example, sizex 208 gives a 26-pixel badge at top 26, left 16.
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
					sizex / 8, sizex / 8);
			imageParams.topMargin = sizex / 8;
			imageParams.leftMargin = sizex / 13;

			imageDownload.setLayoutParams(imageParams);
			// Gravity is set on the params object already attached, so it still applies when the
			// cell is laid out.
			imageParams.gravity = Gravity.TOP | Gravity.LEFT;
			imageDownload.setBackgroundResource(R.drawable.icon_download_2);

			// Attaching the badge is what lets a tap on the image start a download, because the
			// click handler checks getParent().
			layout.addView(imageDownload);

			imageDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		// A fresh cell is returned for every position.
		return vi;
	}
}
