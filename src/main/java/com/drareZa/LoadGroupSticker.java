/*
 * Runs a background GET for a JSON table of sticker groups. It keeps each group unless an
 * "icon_style.png" file already exists in a folder named after the group's style, under the main
 * sticker path. onPostExecute runs on the UI thread, and only when show is true. It then makes lv
 * visible and appends one InforListNew per kept group to the caller's list, refreshing adapterList
 * after each append.
 */
package com.drareZa;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drareZa.fragment.AdapterList;
import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.InforListNew;
import com.drareZa.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadGroupSticker extends AsyncTask<String, String, String> {
    /**
     * Static, so all instances share it and each constructor sets it again.
     */
    private static String urlGroupList;


    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_GROUP = "table_group_sticker";
    public static final String TAG_PID = "id";
    public static final String TAG_ICON = "icon";
    public static final String TAG_STYLE = "style";
    public static final String TAG_NAME = "name";

    public static final String tag_LINK = "link";


    // The sticker groups of the list
    public ArrayList<HashMap<String, String>> groupList;
    // products JSONArray
    JSONArray tableGroup = null;

    ThemeLibrarySticker parentActivity;
    View lv;
    ArrayList<InforListNew> list;
    AdapterList adapterList;
    /**
     * When false, groups are fetched but none are added and lv keeps its visibility.
     */
    boolean show;

    public LoadGroupSticker(ThemeLibrarySticker parentActivity, AdapterList adapterList, ArrayList<InforListNew> list, View lv, boolean show) {
        this.parentActivity = parentActivity;
        this.lv = lv;
        this.adapterList = adapterList;
        this.list = list;
        this.show = show;
        // The address comes from AppUtil; the task does not accept a URL.
        urlGroupList = AppUtil.getURL_SEVER_GROUP_STICKER_PHP();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    JSONParser jParser = new JSONParser();

    @Override
    protected String doInBackground(String... arg) {
        // Building Parameters

        groupList = new ArrayList<HashMap<String, String>>();

        // groupList belongs to this task, so a later task never replaces the list this one reads
        // in onPostExecute.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(urlGroupList, "GET",
                params);

        // A null response leaves groupList empty, so onPostExecute returns at once.
        if (json == null)
            return "";
        // Check your log cat for JSON response
        Log.d("All Products: ", json.toString());
        // Only JSONException is caught, with no toast; a missing key ends the loop at that row and
        // keeps earlier groups.
        try {
            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);

            if (success == 1) {
                // products found
                // Getting Array of Products
                tableGroup = json.getJSONArray(TAG_TABLE_GROUP);

                for (int i = 0; i < tableGroup.length(); i++) {

                    JSONObject c = tableGroup.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String style = c.getString(TAG_STYLE);
                    String name = c.getString(TAG_NAME);
                    String link = c.getString(tag_LINK);

                    // creating new HashMap

                    if (!Util.checkExitFile(AppUtil.getPath_Main_Sticker() + "/" + style + "/" + "icon_" + "style.png")) {
                        // The file name is the fixed "icon_style.png"; only the folder depends on
                        // style, e.g. ".../love/icon_style.png".
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_STYLE, "" + style);
                        map.put(TAG_NAME, "" + name);
                        map.put(tag_LINK, "" + link);

                        // adding HashList to ArrayList
                        groupList.add(map);
                    }


                }


            } else {
                // toasts must be shown from the UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast uses parentActivity as its context and is posted to the main
                        // looper.
                        Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onPostExecute never reads the returned value.
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        // Any exception here is swallowed silently, and groups appended before it stay in list.
        try {


            if (groupList.size() == 0)
                return;
            if (show) {

                if (groupList.size() == 0)
                    return;
                // lv becomes visible only when at least one group was kept.
                lv.setVisibility(View.VISIBLE);
                String[] path = new String[groupList.size()];

                String status[] = new String[groupList.size()];

                for (int i = 0; i < groupList.size(); i++) {

                    // Fields go in the order icon, style, name, link.
                    list.add(new InforListNew(groupList.get(i).get(TAG_ICON), groupList.get(i).get(TAG_STYLE),
                            groupList.get(i).get(TAG_NAME), groupList.get(i).get(tag_LINK)));

                    // Called once per appended group.
                    adapterList.notifyDataSetChanged();

                }
            }
        } catch (Exception ex) {
        }

    }


}
