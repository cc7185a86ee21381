/*
 * Downloads one border file from a URL into the border-theme folder on a background thread, moving
 * a circular progress bar as bytes arrive, and on success removes that border's entry from the
 * shared list. The caller keeps the task, polls isFinish and may call cancelDow. doInBackground
 * sets the flags cancelDownload, finishdownload and noError, and onPostExecute reads them to
 * choose between success and failure handling. A cancelled or failed download has its partial file
 * deleted.
 */
package com.drareZa.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drareZa.AppUtil;
import com.drareZa.DialogMessageDown;
import com.drareZa.ListFrameActivity;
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

public class DownloadFileBorder2 extends AsyncTask<Void , String, Void> {
	Dialog dialog;
	String urlString;
	Context mContext;
	String name;
	boolean noError = true;
	CircularProgressBar bar;
	View icon;
	int index;
	/**
	 * cancelDownload is set on the UI thread by cancelDow and checked by the read loop.
	 * finishdownload becomes true once the loop ends or fails without a cancel.
	 */
	boolean cancelDownload,finishdownload;
	private ArrayList<InforBorder> listData;
	public DownloadFileBorder2(Context mContext,ArrayList<InforBorder> listData, int index,View icon,Dialog dialog,CircularProgressBar bar,String urlString,String name) {
		this.dialog = dialog;
		this.urlString = urlString;
		this.mContext = mContext;
		this.name = name;
		this.bar = bar;
		this.icon = icon;
		AppUtil.createAllFolderIfNotExit();
		cancelDownload = false;
		finishdownload = false;
		this.index = index;
		this.listData = listData;
	}
	/**
	 * Also true after a failed download, so a caller must pair it with noError to know the file
	 * arrived.
	 */
	public boolean isFinish(){
		return finishdownload;
	}
	/**
	 * Besides setting the flag the loop checks, this cancels the AsyncTask, so onPostExecute does
	 * not run for a cancelled download.
	 */
	public void cancelDow(){
		cancelDownload = true;
		this.cancel(true);
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		dialog.show();
		noError = true;
	}

	@SuppressWarnings("resource")
	@Override
	protected Void doInBackground(Void... params) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		try {
			// Only spaces are escaped; "my border.png" becomes "my%20border.png".
			urlString = urlString.replace(" ", "%20");
			URL url = new URL(urlString);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int lenghtOfFile = conection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);

			String path = AppUtil.get_Path_Border_Theme(name);
			// Output stream to write file
			output = new FileOutputStream(path);

			byte data[] = new byte[1024];

			long total = 0;

			// The flag is tested only after each read, so after a cancel at most one more chunk of
			// up to 1024 bytes is read but not written.
			while ((count = input.read(data)) != -1&&!cancelDownload) {
				// total is a long, so total*100 cannot overflow. With 512000 of 1024000 bytes
				// read, the bar is set to 50. A content length of -1 (unknown) means no progress
				// is published.
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				if(lenghtOfFile>0)
					publishProgress(""+(int)((total*100)/lenghtOfFile));
				// writing data to file
				output.write(data, 0, count);
			}
			if(cancelDownload==false)
				finishdownload = true;

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();
			// The partial file is deleted only after its stream has been closed.
			if(cancelDownload) 
				Util.deleteDir(new File(path));

		} catch (Exception e) {
			Log.e("Error: ", String.valueOf(e));
			// The partial file is not deleted here; onPostExecute does that and shows a toast.
			noError = false;
			if(cancelDownload==false)
				finishdownload = true;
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
	 * After completing background task removes the downloaded item from the list
	 * **/
	@Override
	protected void onPostExecute(Void result) {
		try{
			if(noError==true&&finishdownload==true){
			}
		}catch (Exception e) {
			Log.e("xx",e.getMessage());
		}

		// Runs only after a complete, error-free download. The size check avoids a throw if the
		// list has shrunk since the task was created.
		if(noError==true&&finishdownload==true) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(index<listData.size())
						listData.remove(index);
					ListFrameActivity.adapterFrame.notifyDataSetChanged();
				}
			});

			if(DialogMessageDown.cancelTextDownload != null)
				DialogMessageDown.cancelTextDownload.setText("OK Completed");
		}
		if(noError==false){
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
			Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(name)));
		}
	}

}
