package com.drareZa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.drareZa.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file to <external storage>/<package name><pathSave>/<name>. When done, it refreshes
 * the adapter that started it.
 */
public class DownloadFile extends AsyncTask<Void, String, Void> {

	Context mContext;
	ProgressDialog dialog;
	String urlString;
	String name;
	BaseAdapter parent;
	boolean finishdownload;
	boolean cancelDownload;
	String pathSave;
	boolean  noError = true;

	public DownloadFile(Context c, BaseAdapter parent, ProgressDialog dia,
			String url, String name, String pathSave) {
		dialog = dia;
		urlString = url;
		mContext = c;
		this.name = name;
		this.pathSave = pathSave;
		this.parent = parent;
		Util.createDirIfNotExists(pathSave);
	}

	public boolean isFinish() {
		return finishdownload;
	}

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
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + mContext.getPackageName();
			// pathSave is appended directly after the package folder, so it must start with "/".
			// For example, "/music" gives <package>/music/<name>.
			path = path + pathSave + "/" + name;
			output = new FileOutputStream(path);

			byte data[] = new byte[1024];

			long total = 0;
			int count;

			while ((count = input.read(data)) != -1) {

				if (cancelDownload) {
					break;
				}

				// The percentage is total*100/length, computed in long, e.g. 300 KB of 1200 KB
				// gives 25. A zero length throws and is reported as a failure.
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				publishProgress("" + (int) ((total * 100) / lenghtOfFile));

				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();

			// finishdownload is set only when the loop ran to the end without a cancel.
			if (!cancelDownload) {
				finishdownload = true;
			}

			// A cancelled download deletes the partial file.
			if (cancelDownload) {
				Util.deleteDir(new File(path));
			}

		} catch (Exception e) {
			// Any exception clears noError so that onPostExecute shows the failure toast, and closes
			// the streams it left open.
			Log.e("Error: ", String.valueOf(e));
			noError = false;
			Util.closeQuietly(output, input);
			if (!cancelDownload) {
				finishdownload = true;
			}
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
		// The toast is shown before the dialog is dismissed. The dismissal itself is wrapped
		// because the window may already be gone.
		if (!noError) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
					.show();
		}

		try {
			// dismiss the dialog after the file was downloaded
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		} finally {
			dialog = null;
		}

		// The adapter is refreshed in every outcome, so rows show again whatever is now on disk.
		parent.notifyDataSetChanged();
	}
}
