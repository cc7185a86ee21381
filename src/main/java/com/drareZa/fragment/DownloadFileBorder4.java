/*
 * Downloads a theme archive into a folder named after the theme, shows the percentage in a
 * ProgressDialog, and, in the background, passes it to Util.unzip into the animated-theme root. It
 * then deletes the archive and creates a .nomedia file in the theme folder. The flags noError and
 * finishdownload, set by doInBackground, decide in onPostExecute whether the failure toast and
 * folder deletion happen. Unlike the border tasks, no list is changed.
 */
package com.drareZa.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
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

public class DownloadFileBorder4 extends AsyncTask<Void , String, Void> {
	ProgressDialog dialog;
	String urlString;
	Context mContext;
	String name;
	boolean noError = true;
	/**
	 * Both flags start false in the constructor; noError is reset in onPreExecute.
	 */
	boolean cancelDownload,finishdownload;
	public DownloadFileBorder4(Context mContext,ProgressDialog dialog,String urlString,String name)
	{
		this.dialog = dialog;
		this.urlString = urlString;
		this.mContext = mContext;
		this.name = name;
		AppUtil.createAllFolderIfNotExit();
		cancelDownload = false;
		finishdownload = false;
	}
	public boolean isFinish(){
		return finishdownload;
	}
	/**
	 * The flag stops the copy loop, and cancel(true) makes the task skip onPostExecute.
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
			urlString = urlString.replace(" ", "%20");
			URL url = new URL(urlString);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int lenghtOfFile = conection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);
			// For name "snow" the archive is ".../snow/snow.ip". The folder is created first
			// because FileOutputStream cannot create missing parent directories.
			String path = AppUtil.getPath_Ani_Theme()+ "/" + name+"/" + name +".ip";
			Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Ani_Theme()+ "/" + name);
			// Output stream to write file
			output = new FileOutputStream(path);

			byte data[] = new byte[1024];

			long total = 0;

			// Re-checked after every chunk, so a cancel ends the copy within 1024 bytes.
			while ((count = input.read(data)) != -1&&cancelDownload==false) {
				// For example, 250 of 1000 bytes gives progress 25.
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
			// A cancelled download leaves only the archive to delete. A completed one is unpacked,
			// the archive removed, and then .nomedia is created, which makes Android's media
			// scanner skip that folder.
			if(cancelDownload) 
				Util.deleteDir(new File(path));
			else {
				Util.unzip(path, AppUtil.getPath_Ani_Theme());
				Util.deleteDir(new File(path));
				AppUtil.createNewFile(AppUtil.getPath_Ani_Theme()+"/"+name,".nomedia");
			}

		} catch (Exception e) {
			Log.e("Error: ", String.valueOf(e));
			// Any failure, including one during extraction or .nomedia creation, sets noError to
			// false.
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
		dialog.setProgress(Integer.parseInt(progress[0]));
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	@Override
	protected void onPostExecute(Void result) {
		// The dialog is dismissed only if it is still showing, and the reference is dropped either
		// way.
		try {
			if(dialog!=null&&dialog.isShowing())
				dialog.dismiss(); 
		} catch (Exception e) {
		}finally{
			dialog = null;
		}
		if(noError==true&&finishdownload==true){
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
				}
			});

		}
		// Deleting the whole theme folder removes the archive and anything already extracted into
		// it.
		if(noError==false){
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
			Util.deleteDir(new File(AppUtil.getPath_Ani_Theme()+ "/" + name));
		}
	}

}
