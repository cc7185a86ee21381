/*
 * Adapter that lists music names as rows with an icon, the name and a download button that is
 * shown only when Util.checkExitFile returns false for the name's local path from
 * AppUtil.get_Path_Music. Pressing the button highlights it; releasing it works out the row's
 * position, builds a horizontal progress dialog and starts a DownloadFileMusic task for that name,
 * passing this adapter. Dismissing the dialog while the task does not report itself finished
 * cancels the task. All sizes come from the static ListMusicActivity.width.
 */
package com.drareZa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drareZa.AppUtil;
import com.drareZa.ListMusicActivity;
import com.drareZa.R;
import com.drareZa.lib.Util;

import java.util.ArrayList;

public class CustomGridMusicOnline extends BaseAdapter {
	private Context mContext;
	boolean change;
	private LayoutInflater mInflater;
	AssetManager manager;
	private final ArrayList<String> musicNames;
	/**
	 * One listener is shared by every row's button; it finds the row at touch time, so it needs no
	 * position captured when the row was built.
	 */
	private View.OnTouchListener downloadTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View mark, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mark.setBackgroundColor(Color.parseColor("#e6f131"));
				break;
			case MotionEvent.ACTION_UP:
				mark.setBackgroundColor(Color.TRANSPARENT);
				mark.setBackgroundResource(R.drawable.icon_download_online);
				// Assumes the button's parent is the row and the row's parent is the ListView;
				// getPositionForView then maps the row back to its adapter index.
				ListView listView = (ListView) ((View) mark.getParent()).getParent();
				int positionClick = listView.getPositionForView((View) mark.getParent());
				ProgressDialog progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("Downloading file. Please wait...");
				progressDialog.setIndeterminate(false);
				progressDialog.setMax(100);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(true);
				// Spaces become %20 so that the name is valid in the URL, e.g. "My Song" becomes
				// "My%20Song".
				final String urlDownload = AppUtil.getURL_SEVER_MUSIC_DATA(musicNames.get(positionClick)).replace(" ",
						"%20");
				final DownloadFileMusic download = new DownloadFileMusic(mContext, CustomGridMusicOnline.this,
						progressDialog, urlDownload, musicNames.get(positionClick));
				download.execute();
				// If the dialog is dismissed, by the user canceling it or otherwise, while
				// isFinish() is false, the task is told to stop and a toast reports the cancel.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!download.isFinish()) {
							download.cancelDow();
							Toast.makeText(mContext, "Download is canceled", Toast.LENGTH_SHORT).show();
						}

					}
				});
				break;
			default:
				break;
			}
			// Returning true consumes every touch, so the button gets no click events and the
			// later events of the gesture keep coming here.
			return true;

		}
	};

	public CustomGridMusicOnline(Context c, ArrayList<String> musicNames,
			boolean change) {
		mContext = c;
		this.change = change;
		this.musicNames = musicNames;
		manager = c.getAssets();
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return musicNames.size();
	}

	public Object getItem(int position) {
		return musicNames.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			View grid = LayoutInflater.from(mContext).inflate(R.layout.music_online_item_list, parent, false);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.imageframe = grid.findViewById(R.id.grid_image);
			viewHolder.imagedownload = grid.findViewById(R.id.download_online_btn);
			viewHolder.textGrid = grid.findViewById(R.id.grid_text);

			viewHolder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
			viewHolder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);

			viewHolder.imagedownload.getLayoutParams().width = (int) (ListMusicActivity.width * 0.07);
			viewHolder.imagedownload.getLayoutParams().height = (int) (ListMusicActivity.width * 0.07);

			viewHolder.textGrid.setText(musicNames.get(position));
			grid.setTag(viewHolder);

			// A file already stored for this name hides the button by sizing it 0 by 0 instead of
			// changing its visibility.
			if (Util.checkExitFile(AppUtil.get_Path_Music(musicNames.get(position)))) {
				viewHolder.imagedownload.getLayoutParams().width = 0;
				viewHolder.imagedownload.getLayoutParams().height = 0;
			} else {
				viewHolder.imagedownload.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
				viewHolder.imagedownload.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
				viewHolder.imagedownload.setOnTouchListener(downloadTouchListener);
			}
			return grid;
		} else {
			// A recycled row may have shown another name, so the label and the button's size are
			// set again here on both branches.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
			viewHolder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);

			viewHolder.textGrid.setText(musicNames.get(position));
			if (Util.checkExitFile(AppUtil.get_Path_Music(musicNames.get(position)))) {
				viewHolder.imagedownload.getLayoutParams().width = 0;
				viewHolder.imagedownload.getLayoutParams().height = 0;
			} else {
				viewHolder.imagedownload.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
				viewHolder.imagedownload.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
				viewHolder.imagedownload.setOnTouchListener(downloadTouchListener);
			}
			return convertView;
		}

	}

	protected class ViewHolder {
		public ImageView imageframe;
		public TextView textGrid;
		public ImageView imagedownload;
	}

	/**
	 * The same grey SRC_ATOP tint as for a row's icon: the current drawable is tinted and becomes
	 * the view's background.
	 */
	public void changeColor(ImageView imagframe, Bitmap b) {
		Drawable d = imagframe.getDrawable().getCurrent();
		d.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
		imagframe.setBackgroundDrawable(d);
	}
}
