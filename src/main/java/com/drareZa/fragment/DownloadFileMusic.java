/*
 * Downloads one music file to the path AppUtil derives from its name, showing the percentage in a
 * ProgressDialog. When it ends, it dismisses the dialog and refreshes the given adapter. cancelDow
 * only sets a flag the copy loop checks. The task is never cancelled, so onPostExecute runs after
 * a cancel, a success or a failure. On failure the partial file is deleted and a toast is shown.
 */
package com.drareZa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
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

public class DownloadFileMusic extends AsyncTask<Void , String, Void> {
	ProgressDialog dialog;
	String urlString;
	Context mContext;
	String name;
	boolean noError = true;
	BaseAdapter parent;
	/**
	 * Both flags default to false; neither is reset in the constructor.
	 */
	boolean cancelDownload,finishdownload;
	public DownloadFileMusic(Context mContext,BaseAdapter parent,ProgressDialog dialog,String urlString,String name)
	{
		this.dialog = dialog;
		this.urlString = urlString;
		this.mContext = mContext;
		this.name = name;
		this.parent = parent;
		AppUtil.createAllFolderIfNotExit();
	}
	public boolean isFinish(){
		return finishdownload;
	}
	/**
	 * Only the flag is set, so the task still finishes normally and onPostExecute refreshes the
	 * adapter.
	 */
	public void cancelDow(){
		cancelDownload = true;
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		dialog.show();
		noError = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int count;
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
			String outputFile = AppUtil.get_Path_Music(name);
			// Output stream to write file
			output = new FileOutputStream(outputFile);

			byte data[] = new byte[1024];

			long total = 0;

			// Checked after each read, so a cancel stops within one 1024-byte chunk.
			while ((count = input.read(data)) != -1&&cancelDownload==false) {
				// For example, 2048 of 4096 bytes gives progress 50.
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				publishProgress(""+(int)((total*100)/lenghtOfFile));
				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();
			// finishdownload is set only after both streams are closed.
			if(cancelDownload==false)
				finishdownload = true;
			if(cancelDownload) 
				Util.deleteDir(new File(outputFile));
		} catch (Exception e) {
			// The streams are closed before the file is deleted.
			Util.closeQuietly(output, input);
			// A partial file would count as downloaded.
			Util.deleteDir(new File(AppUtil.get_Path_Music(name)));
			Log.e("Error: ", "" + e.getMessage());
			// Only the message text is logged; a null message is logged as "null".
			noError = false;
			if(cancelDownload==false)
				finishdownload = true;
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
	 * After completing background task Dismiss the progress dialog
	 * **/
	@Override
	protected void onPostExecute(Void result) {
		if(noError==false){
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
		}
		try {
			if(dialog!=null&&dialog.isShowing())
				dialog.dismiss(); 
		} catch (Exception e) {
		}finally{
			dialog = null;
		}
		// Runs after success, failure and cancel alike, so the list always reflects what is now on
		// disk.
		parent.notifyDataSetChanged();
	}

}
