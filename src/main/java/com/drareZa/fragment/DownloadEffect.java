package com.drareZa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drareZa.AppUtil;
import com.drareZa.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one effect file to AppUtil.get_Path_Effect_Video(name) with a progress dialog. On
 * success it hides markdownload.
 */
public class DownloadEffect extends AsyncTask<Void, String, Void> {

Context mContext;
ProgressDialog dialog;
String urlString;
String name;
boolean finishdownload;
boolean cancelDownload;
View markdownload;
boolean noError = true;

	public DownloadEffect(Context c, View markDownload, ProgressDialog dia, String url, String name) {
		dialog = dia;
		urlString = url;
		mContext = c;
		this.name = name;
		markdownload = markDownload;

		// Folders are created up front so that the FileOutputStream can open the target path.
		AppUtil.createAllFolderIfNotExit();
	}

	public boolean isFinish() {
		return finishdownload;
	}

	/**
	 * This only sets a flag. The copy loop checks it before writing each chunk, and the partial
	 * file is deleted after the loop.
	 */
	public void cancelDow() {
		cancelDownload = true;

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
			URL url = new URL(urlString);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int lenghtOfFile = conection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);

			// Output stream to write file
			String path = AppUtil.get_Path_Effect_Video(name);
			output = new FileOutputStream(path);

			byte data[] = new byte[1024];

			long total = 0;
			int count;

			while ((count = input.read(data)) != -1) {

				if (cancelDownload) {
					break;
				}

				// Progress is total*100/length, e.g. 512 KB of 2048 KB gives 25. With no length
				// (e.g. a chunked answer) it is not shown.
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				if (lenghtOfFile > 0) {
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				}

				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();

			// After a cancel, finishdownload stays false, so isFinish() reports false.
			if (!cancelDownload) {
				finishdownload = true;
			}

			if (cancelDownload) {
				Util.deleteDir(new File(path));
			}

		} catch (Exception e) {
			// On any failure noError is cleared, but finishdownload is still set, so isFinish()
			// returns true.
			Log.e("Error: ", String.valueOf(e));
			noError = false;
			if (!cancelDownload) {
				finishdownload = true;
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
		dialog.setProgress(Integer.parseInt(progress[0]));

	}

	/**
	 * After completing background task Dismiss the progress dialog **
	 * */
	@Override
	protected void onPostExecute(Void result) {

		// dismiss() is guarded because the dialog's window may already be gone. Errors are
		// ignored, and the dialog reference is dropped in every case.
		try {
			// dismiss the dialog after the file was downloaded
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		} finally {
			dialog = null;
		}
		// A failed download removes whatever part of the file was written.
		if (!noError) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
			Util.deleteDir(new File(AppUtil.get_Path_Effect_Video(name)));
		} else if (!cancelDownload) {
			// A cancelled download was already reported by whoever cancelled it.
			markdownload.setVisibility(View.INVISIBLE);
			Toast.makeText(mContext, "Download complete", Toast.LENGTH_SHORT).show();
		}
	}
}
