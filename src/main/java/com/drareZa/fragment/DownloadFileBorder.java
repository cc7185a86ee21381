package com.drareZa.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drareZa.AppUtil;
import com.drareZa.DialogMessageDown;
import com.drareZa.lib.Util;
import com.drareZa.libbarcirle.CircularProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads a border file to AppUtil.get_Path_Border_Theme(name), showing progress on a
 * CircularProgressBar while the dialog is open.
 */
public class DownloadFileBorder extends AsyncTask<Void, String, Void> {
	
Context mContext;
Dialog dialog;
String urlString;
String name;
boolean finishdownload;
boolean cancelDownload;
View markDownload;
boolean  noError = true;
int index;
CircularProgressBar bar;
private ArrayList<InforBorder> listData;

	public DownloadFileBorder(Context c, ArrayList<InforBorder> listData, int index, View markDownload,Dialog dia,CircularProgressBar bar, String url, String name) {
		dialog = dia;
		urlString = url;
		mContext = c;
		this.name = name;
		this.bar = bar;
		this.markDownload = markDownload;
		AppUtil.createAllFolderIfNotExit();
		cancelDownload = false;
		finishdownload = false;
		this.index = index;
		this.listData = listData;
	}

	public boolean isFinish() {
		return finishdownload;
	}

	public void cancelDow() {
		cancelDownload = true;
		// Besides setting the flag, this cancels the AsyncTask with interruption. A cancelled
		// AsyncTask gets onCancelled instead of onPostExecute, so no toast or completion text
		// follows.
		cancel(true);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
		noError = true;

	}

	/**
	 * Downloading file in background thread
	 * */
	@Override
	protected Void doInBackground(Void... params) {

		InputStream input = null;
		OutputStream output = null;
		try {
			// Spaces are percent-encoded before the URL is parsed.
			urlString = urlString.replace(" ", "%20");
			URL url = new URL(urlString);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int lenghtOfFile = conection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);

			// Output stream to write file
			String path = AppUtil.get_Path_Border_Theme(name);
			output = new FileOutputStream(path);

			byte data[] = new byte[1024];

			long total = 0;
			int count;

			while ((count = input.read(data)) != -1) {

				if (cancelDownload) {
					break;
				}

				// The progress value is total*100/length, e.g. 750 KB of 3000 KB gives 25. With no
				// length (e.g. a chunked answer) it is not shown.
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				if (lenghtOfFile > 0) {
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				}

				// writing data to file
				output.write(data, 0, count);
			}

			// finishdownload is set before the streams close, so a failure while closing leaves it
			// true with noError false.
			if (!cancelDownload) {
				finishdownload = true;
			}
			// closing streams
			output.flush();
			output.close();
			input.close();

			if (cancelDownload) {
				Util.deleteDir(new File(path));
			}

		} catch (Exception e) {
			Log.e("Error: ", String.valueOf(e));
			noError = false;
			if (!cancelDownload) {
				finishdownload = true;
			} else {
				// A cancel that breaks off a read gets no onPostExecute: the part goes here.
				Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(name)));
			}
		} finally {
			// Closed here too: a failed read or write skips the closes above.
			Util.closeQuietly(output, input);
		}

		return null;
	}

	/**
	 * Updating progress bar
	 * */
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		bar.setProgress(Integer.parseInt(progress[0]));

	}

	/**
	 * After completing background task hide the download mark on success,
	 * or remove the partial file on failure
	 * */
	@Override
	protected void onPostExecute(Void result) {

		// Only a download that finished and did not fail hides the mark. The completion text is
		// updated only while DialogMessageDown.cancelTextDownload is set.
		if (noError && finishdownload) {
			markDownload.setVisibility(View.INVISIBLE);
			markDownload.invalidate();
			if (DialogMessageDown.cancelTextDownload != null) {
				DialogMessageDown.cancelTextDownload.setText("OK Completed");
			}
		}
		// On failure the partial file is removed, and so are the icon and its sidecar that
		// AdapterFrame wrote before the download (a cancel removes the icon too).
		if (!noError) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
			Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(name)));
			Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listData.get(index).icon_link)));
			Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listData.get(index).icon_link.replace(".png", "_tst"))));
		}
	}

}
