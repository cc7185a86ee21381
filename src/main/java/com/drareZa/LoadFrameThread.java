/*
 * Runs a background GET for a JSON table of borders and keeps only the rows whose border file is
 * not already saved. doInBackground fills frameList, and onPostExecute reads it on the UI thread.
 * There each kept row becomes an InforBorder that is appended to the caller's list. After each
 * append, ListFrameActivity.adapterFrame is refreshed, so it must already be set.
 */
package com.drareZa;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.drareZa.fragment.InforBorder;
import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoadFrameThread extends AsyncTask<String, String, String> {
    private String urlFrameList;


    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    /**
     * Key of the array in the response that holds the rows.
     */
    public static final String TAG_TABLE_FRAME = "table_theme_music_creative_editor";
    public static final String TAG_PID = "id";
    public static final String TAG_ICON = "icon";
    public static final String TAG_LINK = "link";
    public static final String TAG_SIZE_W = "size_w";
    public static final String TAG_SIZE_H = "size_h";
    public static final String TAG_PAD_X = "pad_x";
    public static final String TAG_PAD_Y = "pad_y";


    // The frames of the list
    public ArrayList<HashMap<String, String>> frameList;
    // products JSONArray
    JSONArray tableFrame = null;

    Activity context;
    String style;
    /**
     * Belongs to the caller; this task only appends to it, on the UI thread.
     */
    ArrayList<InforBorder> listItemFrame;

    public LoadFrameThread(Activity context, String link, ArrayList<InforBorder> listItemFrame) {
        this.context = context;
        style = style;
        this.listItemFrame = listItemFrame;
        urlFrameList = link;
    }


    JSONParser jParser = new JSONParser();

    @Override
    protected String doInBackground(String... arg) {
        // Building Parameters
        try {
            // Set before the request, so onPostExecute finds an empty list, not null, when the
            // request or the parsing fails.
            frameList = new ArrayList<HashMap<String, String>>();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(urlFrameList, "GET",
                    params);

            // A null response ends the task with no rows, so onPostExecute shows "No New Item!".
            if (json == null)
                return "";
            // Check your log cat for JSON response
            Log.d("All Products: ", json.toString());

            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);

            // Any value other than 1 shows "Load Error" and leaves frameList empty, so "No New
            // Item!" follows as well.
            if (success == 1) {
                // products found
                // Getting Array of Products
                tableFrame = json.getJSONArray(TAG_TABLE_FRAME);
                for (int i = 0; i < tableFrame.length(); i++) {

                    JSONObject c = tableFrame.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    // Each of these keys must be present; getString throws on a missing one.
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(TAG_LINK);
                    String size_w = c.getString(TAG_SIZE_W);
                    String size_h = c.getString(TAG_SIZE_H);
                    String pad_x = c.getString(TAG_PAD_X);
                    String pad_y = c.getString(TAG_PAD_Y);

                    // Runs once per row, before the check on the saved border file.
                    AppUtil.createAllFolderIfNotExit();
                    // creating new HashMap
                    if (!Util.checkExitFile(AppUtil.get_Path_Border_Theme(link))) {
                        // Sizes and paddings stay strings here and become floats only in
                        // onPostExecute.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);
                        map.put(TAG_SIZE_W, "" + size_w);
                        map.put(TAG_SIZE_H, "" + size_h);
                        map.put(TAG_PAD_X, "" + pad_x);
                        map.put(TAG_PAD_Y, "" + pad_y);
                        // adding HashList to ArrayList
                        frameList.add(map);
                    }
                }
            } else {
                // toasts must be shown from the UI thread
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception ends the loop and shows "Load Error". Rows stored before it stay in
            // frameList and are still shown.
            ex.printStackTrace();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // onPostExecute never reads the returned value; only frameList carries data.
        return null;
    }


    @Override
    protected void onPostExecute(String result) {

        if (frameList.size() == 0) {
            Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
        }

        // Returns without touching the caller's list or the adapter.
        if (frameList.size() == 0)
            return;
        for (int i = 0; i < frameList.size(); i++) {
            String lnk = frameList.get(i).get(LoadFrameThread.TAG_LINK);
            String ic = frameList.get(i).get(LoadFrameThread.TAG_ICON);
            // A value that is not a number, e.g. "12px", throws NumberFormatException here;
            // nothing in this method catches it, and rows appended before it remain.
            float width_border = Float.parseFloat(frameList.get(i).get(LoadFrameThread.TAG_SIZE_W));
            float height_border = Float.parseFloat(frameList.get(i).get(LoadFrameThread.TAG_SIZE_H));
            float pad_x = Float.parseFloat(frameList.get(i).get(LoadFrameThread.TAG_PAD_X));
            float pad_y = Float.parseFloat(frameList.get(i).get(LoadFrameThread.TAG_PAD_Y));
            listItemFrame.add(new InforBorder(lnk, ic, width_border, height_border, pad_x, pad_y));
            // Called once per appended row.
            ListFrameActivity.adapterFrame.notifyDataSetChanged();
        }
    }

}
