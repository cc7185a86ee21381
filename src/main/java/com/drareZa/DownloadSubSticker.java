package com.drareZa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
 * Downloads one file from urlString into the sub-sticker folder for typesub, saved under name, and
 * reports progress to the given dialog as a percentage string.
 */
public class DownloadSubSticker extends
        AsyncTask<Void, String, Void> {

    ProgressDialog dialog;
    String urlString;
    Activity mContext;
    boolean noError = true;
    String name;
    String typesub;
    boolean finishdownload;
    View markdownload;
    boolean cancelDownload;
    Handler hand;
    /**
     * Folders are created here, before doInBackground runs, so that the output path's parent
     * directory already exists when FileOutputStream opens it.
     */
    public DownloadSubSticker(Activity context,View markdow,ProgressDialog dialog, String urlString,String typesub,String name) {
        this.dialog = dialog;
        this.urlString = urlString;
        this.mContext = context;
        this.name = name;
        this.typesub = typesub;
        this.markdownload = markdow;
        AppUtil.createAllFolderIfNotExit();
        Util
                .createDirIfNotExistsFullPaht(AppUtil.getPath_Sub_Sticker(typesub));
    }

    public  boolean isFinish(){
        return finishdownload;
    }
    /**
     * The flag is checked only between reads, so the loop stops at the next chunk. The partial
     * file is then deleted and finishdownload stays false.
     */
    public void cancelDow(){
        this.cancelDownload = true;
    }
    @Override
    protected void onPreExecute() {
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
            // Output stream to write file
            String pathFile = AppUtil.getPath_Sub_Sticker(typesub) +"/" + name;
            output = new FileOutputStream(pathFile);

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                if (cancelDownload) {
                    break;
                }
                // total is a long, so total * 100 cannot overflow int arithmetic. For example, 512
                // of 2048 bytes gives 25.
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
            // finishdownload is set only when the download was not cancelled.
            if (!cancelDownload){
                finishdownload = true;
            }
            // a cancelled download leaves no partial file
            if (cancelDownload) {
                Util.deleteDir(new File(pathFile));
            }
        } catch (Exception e) {
            // Any failure clears noError, so onPostExecute shows the error and deletes the file.
            // finishdownload still becomes true unless the download was cancelled, so isFinish
            // also reports true after a failure.
            Log.e("Error: ", String.valueOf(e));
            noError = false;
            if (!cancelDownload){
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
     */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        dialog.setProgress(Integer.parseInt(progress[0]));

    }

    /**
     * After completing background task Dismiss the progress dialog *
     */

    protected void onPostExecute(Void result) {
        // dismiss the dialog after the file was downloaded

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            // Errors from dismiss are swallowed, and the dialog reference is dropped either way.
            dialog = null;
        }

        // noError is cleared only in the exception path. A cancelled download was already reported
        // by whoever cancelled it.
        if (!noError) {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
            Util.deleteDir(new File(AppUtil.getPath_Sub_Sticker(typesub) +"/" + name));
        } else if (!cancelDownload)
        {
            markdownload.setVisibility(View.INVISIBLE);
            markdownload.invalidate();
            Toast.makeText(mContext, "Download complete", Toast.LENGTH_SHORT).show();

        }
    }
}
