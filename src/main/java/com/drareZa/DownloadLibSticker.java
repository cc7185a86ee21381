/*
 * Downloads a sticker zip in the background into the main sticker folder under the name source,
 * feeding percent progress to the caller's dialog. Back on the UI thread it unzips into a folder
 * named by the list entry's type, writes the entry's name to data.txt, deletes the zip, removes
 * the entry from the list and refreshes the adapter. cancelDownload, finishdownload and noError
 * carry the outcome from doInBackground to onPostExecute, and both target paths pass requireInside
 * before use.
 */
package com.drareZa;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drareZa.fragment.AdapterList;
import com.drareZa.lib.InforListNew;
import com.drareZa.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadLibSticker extends AsyncTask<Void, String, Void> {
    View parent;
    ThemeLibrarySticker mContext;
    String urlString;
    /**
     * Set once doInBackground ends without cancellation; isFinish reports it.
     */
    boolean finishdownload;
    int index;
    ArrayList<InforListNew> listArray;
    AdapterList adapterList;
    ProgressDialog dialog;
    String name;
    boolean cancelDownload;
    /**
     * Reset in onPreExecute and cleared by any exception, including failures while unzipping.
     */
    boolean noError = true;
    String source;

    public DownloadLibSticker(ThemeLibrarySticker mContext, AdapterList adapterList,
                              ArrayList<InforListNew> listArray, int index, ProgressDialog dialog, final String url, String source, String name) {
        this.urlString = url;
        this.mContext = mContext;
        this.source = source;
        this.index = index;
        this.name = name;
        this.dialog = dialog;
        this.adapterList = adapterList;
        this.listArray = listArray;
        AppUtil.createAllFolderIfNotExit();
        cancelDownload = false;
        finishdownload = false;

    }

    public boolean isFinish() {
        return finishdownload;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so the prefix check rejects any path that
     * leaves base: base "/s" with "/s/../x" resolves to "/x", which lacks the "/s/" prefix and
     * throws. The separator is appended so that "/s2/x" does not match base "/s".
     */
    private static void requireInside(String base, String path) throws IOException {
        String basePath = new File(base + "/").getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String target = new File(path).getCanonicalPath();
        if (!target.startsWith(prefix)) {
            throw new IOException("Invalid path: " + path);
        }
    }

    /**
     * The flag ends the read loop at the next chunk and cancel(true) interrupts the task;
     * AsyncTask then calls onCancelled instead of onPostExecute.
     */
    public void cancelDow() {
        cancelDownload = true;
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        noError = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        InputStream input = null;
        OutputStream output = null;
        try {

            URL url;

            // Only spaces are encoded, e.g. "a b.zip" becomes "a%20b.zip".
            urlString = urlString.replace(" ", "%20");
            url = new URL(urlString);
            // This first connection supplies only the content length; the bytes come from a second
            // stream opened by openStream.
            URLConnection conection = url.openConnection();
            conection.connect();
            // used to show a 0-100% progress
            int lenghtOfFile = conection.getContentLength();
            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);

            String path = AppUtil.getPath_Main_Sticker() + "/" + source;
            requireInside(AppUtil.getPath_Main_Sticker(), path);
            // Output stream
            output = new FileOutputStream(path);
            byte data[] = new byte[1024];
            long total = 0;
            int count = 0;
            while ((count = input.read(data)) != -1 && cancelDownload == false) {
                // Percent of the content length, e.g. 512 of 2048 bytes reports "25"; a length of
                // 0 makes the division throw, and the download counts as failed.
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }
            if (cancelDownload == false) {
                finishdownload = true;
            }
            output.flush();
            // closing streams
            output.close();
            input.close();
            // The partial file of a cancelled download is handed to Util.deleteDir.
            if (cancelDownload) {
                Util.deleteDir(new File(path));
            }


        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e));
            noError = false;
            // finishdownload is also set on error, but noError is false. onPostExecute tests noError
            // first, so nothing is unzipped.
            if (cancelDownload == false) {
                finishdownload = true;
            }
        } finally {
            // Closed here too: a failed check, read or write skips the closes above.
            Util.closeQuietly(output, input);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // The progress string is parsed back to an int for the dialog.
        dialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPostExecute(Void v) {
        try {

            if (noError == true) {
                if (finishdownload == true) {
                    String path = AppUtil.getPath_Main_Sticker() + "/" + source;
                    // The zip is extracted into a folder named after the entry's type, and the
                    // entry's name is written to data.txt in that type's sticker folder.
                    String outdir = AppUtil.getPath_Main_Sticker() + "/" + listArray.get(index).type;
                    requireInside(AppUtil.getPath_Main_Sticker(), path);
                    requireInside(AppUtil.getPath_Main_Sticker(), outdir);
                    Util.createDirIfNotExistsFullPaht(outdir);
                    //Unzip zip
                    Util.unzip(path, outdir);
                    
                    Util.writeToFile(mContext, AppUtil.getPath_Sub_Sticker(listArray.get(index).type)
                            + "/data.txt", listArray.get(index).name);
                    // delete zip;
                    Util.deleteDir(new File(path));
                }

            }
        } catch (Exception e) {
            Log.e("xx", String.valueOf(e));
            noError = false;
        }
        // The dialog is dismissed after both success and failure, then dropped.
        try {
            if (null != dialog)
                if (dialog.isShowing())
                    dialog.dismiss();
        } catch (Exception e) {
        } finally {
            dialog = null;
        }
        if (noError == true) {
            if (finishdownload == true) {
                // onPostExecute already runs on the UI thread, so the runnable runs immediately.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bounds check skips the removal if the list has shrunk below index.
                        if (index < listArray.size()) {
                            listArray.remove(index);
                        }
                        adapterList.notifyDataSetChanged();
                    }
                });
            }
        }
        // On failure the partial zip is deleted.
        if (noError == false) {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
            String path = AppUtil.getPath_Main_Sticker() + "/" + source;
            Util.deleteDir(new File(path));
        }

    }
}
