package com.drareZa;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.drareZa.fragment.InforBorder;
import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the theme border table. With show true, it appends borders not yet saved to listData and
 * refreshes ListFrameActivity's adapter.
 */
public class LoadInforBorder extends AsyncTask<String, String, String> {
    /**
     * Static, so every instance shares the URL.
     */
    private static String urlBorderList;


    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_BORDER = "table_theme_music_creative_editor";
    public static final String TAG_PID = "id";
    public static final String TAG_ICON = "icon";
    public static final String TAG_LINK = "link";
    public static final String TAG_SIZE_W = "size_w";
    public static final String TAG_SIZE_H = "size_h";
    public static final String TAG_PAD_X = "pad_x";
    public static final String TAG_PAD_Y = "pad_y";


    // The borders of the list that are not saved yet
    public ArrayList<HashMap<String, String>> borderList;
    // products JSONArray
    JSONArray tableBorder = null;

    Activity context;
    GridView gridView;
    ArrayList<InforBorder> listData;

    boolean show;

    public LoadInforBorder(Activity context, ArrayList<InforBorder> listData, GridView gridView, boolean show) {
        this.context = context;
        this.gridView = gridView;
        this.show = show;
        this.listData = listData;
        // This writes the static field, so the last constructed instance sets the URL for all of
        // them.
        this.urlBorderList = AppUtil.getURL_SEVER_THEME_PHP();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    JSONParser jParser = new JSONParser();

    @Override
    protected String doInBackground(String... arg) {
        // Building Parameters

        borderList = new ArrayList<HashMap<String, String>>();

        // borderList is assigned just before this line, ahead of the request, so onPostExecute never
        // sees it null.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(urlBorderList, "GET",
                params);

        // A null response leaves the list empty. The dialog is still dismissed, and "No New Item!"
        // is shown.
        if (json == null)
            return "";
        // Check your log cat for JSON response
        Log.d("All Products: ", json.toString());

        // Only JSONException is caught. A failure partway keeps the rows added before it.
        try {
            // Checking for SUCCESS TAG
            if (json.getInt(TAG_SUCCESS) == 1) {
                // products found
                // Getting Array of Products
                tableBorder = json.getJSONArray(TAG_TABLE_BORDER);
                for (int i = 0; i < tableBorder.length(); i++) {

                    JSONObject c = tableBorder.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(TAG_LINK);
                    String size_w = c.getString(TAG_SIZE_W);
                    String size_h = c.getString(TAG_SIZE_H);
                    String pad_x = c.getString(TAG_PAD_X);
                    String pad_y = c.getString(TAG_PAD_Y);

                    AppUtil.createAllFolderIfNotExit();

                    // Borders whose file is already saved are left out, so only new ones reach the
                    // grid.
                    if (!Util.checkExitFile(AppUtil.get_Path_Border_Theme(link))) {
                        // creating new HashMap

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);
                        map.put(TAG_SIZE_W, "" + size_w);
                        map.put(TAG_SIZE_H, "" + size_h);
                        map.put(TAG_PAD_X, "" + pad_x);
                        map.put(TAG_PAD_Y, "" + pad_y);
                        // adding HashList to ArrayList
                        borderList.add(map);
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        try {
            // Dismissed first, so the dialog closes on every outcome, including an empty list or
            // an error below.
            DialogLoading.dimissedDialog();
            // This toast appears whether or not show is set.
            if (borderList.size() == 0) {

                Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
            }


            // With show false, rows are fetched but never added, and gridView stays as it was.
            if (show) {

                if (borderList.size() == 0)
                    return;
                gridView.setVisibility(View.VISIBLE);

                for (int i = 0; i < borderList.size(); i++) {
                    String lnk = borderList.get(i).get(LoadInforBorder.TAG_LINK);
                    String ic = borderList.get(i).get(LoadInforBorder.TAG_ICON);
                    // Size and padding must be numeric. A parse failure is swallowed by the catch
                    // below, leaving earlier rows in listData without a refresh.
                    float width_border = Float.parseFloat(borderList.get(i).get(LoadInforBorder.TAG_SIZE_W));
                    float height_border = Float.parseFloat(borderList.get(i).get(LoadInforBorder.TAG_SIZE_H));
                    float pad_x = Float.parseFloat(borderList.get(i).get(LoadInforBorder.TAG_PAD_X));
                    float pad_y = Float.parseFloat(borderList.get(i).get(LoadInforBorder.TAG_PAD_Y));
                    listData.add(new InforBorder(lnk, ic, width_border, height_border, pad_x, pad_y));
                }
                // One refresh after the loop. ListFrameActivity.adapterFrame is static and must be
                // set by now.
                ListFrameActivity.adapterFrame.notifyDataSetChanged();


            }
        } catch (Exception ex) {

        }

    }

}
