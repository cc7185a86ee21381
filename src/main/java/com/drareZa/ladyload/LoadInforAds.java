/*
 * An AsyncTask that fetches the ad rows on a background thread and appends them to the static
 * adsList. On the UI thread it can then turn that whole list into a BanerAdapter for the GridView.
 * adsList must already be created before execute, because doInBackground only adds to it. A row is
 * kept only when its name, image and link all parse as strings.
 */
package com.drareZa.ladyload;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.drareZa.AppUtil;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the app list (table_ads) into adsList. With show true and at least one row, it fills the
 * grid as AllProductsActivity does for a cached list, shows it and hides the loading layer. A failed
 * request leaves the loading layer up.
 */
public class LoadInforAds extends AsyncTask<String, String, String> {

    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_ads";
    public static final String TAG_NAME = "name";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_LINK = "link";

    // Shared with AllProductsActivity, which reuses it as a cache
    public static ArrayList<HashMap<String, String>> adsList;

    /**
     * Fields hold what onPostExecute needs on the UI thread; the adapter passed in is replaced
     * there by a new one, and the caller's own reference stays as it was.
     */
    Activity context;
    GridView lv;
    FrameLayout layoutLoad;
    boolean show;
    BanerAdapter adapter;

    JSONParser jParser = new JSONParser();

    public LoadInforAds(Activity context, GridView lv, FrameLayout layoutLoad, boolean show, BanerAdapter adapter) {
        this.context = context;
        this.lv = lv;
        this.layoutLoad = layoutLoad;
        this.show = show;
        this.adapter = adapter;
    }

    @Override
    protected String doInBackground(String... arg) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The parameter list is empty, so this is a plain GET of the ads URL.
        JSONObject json = jParser.makeHttpRequest(AppUtil.getURL_SEVER_ADS_ICON_PHP(), "GET", params);
        // A failed request adds nothing, but onPostExecute still runs and shows whatever adsList
        // already holds.
        if (json == null)
            return null;
        // Rows are collected locally first; a JSONException at row i still keeps rows 0..i-1,
        // because they were added before the throw.
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            // A success value other than 1 leaves the local list empty.
            if (json.getInt(TAG_SUCCESS) == 1) {
                JSONArray table_ads = json.getJSONArray(TAG_TABLE_ADS);
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_NAME, c.getString(TAG_NAME));
                    map.put(TAG_IMAGE, c.getString(TAG_IMAGE));
                    map.put(TAG_LINK, c.getString(TAG_LINK));
                    list.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This appends to the previous contents of adsList instead of replacing them.
        adsList.addAll(list);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // With show false the task only fills the shared list.
        if (!show || adsList.size() == 0)
            return;
        String linkArray[] = new String[adsList.size()];
        String textArray[] = new String[adsList.size()];
        for (int i = 0; i < adsList.size(); i++) {
            // Each image field is turned into a full URL by AppUtil, and the name becomes the
            // caption at the same index.
            linkArray[i] = AppUtil.getURL_SEVER_ADS_ICON_DATA(adsList.get(i).get(TAG_IMAGE));
            textArray[i] = adsList.get(i).get(TAG_NAME);
        }
        int witdhScreen = AllProductsActivity.witdhScreen;
        // Each cell is half the screen wide and 1.31 times that tall; for a width of 1080 that is
        // 540 by (int) 707.4 = 707.
        adapter = new BanerAdapter(context, linkArray, textArray, witdhScreen / 2, (int) (witdhScreen / 2 * 1.31));
        lv.setAdapter(adapter);
        lv.setVisibility(View.VISIBLE);
        layoutLoad.setVisibility(View.INVISIBLE);
        // The loading layer's first child carries the animation, which is stopped once the layer
        // is hidden.
        layoutLoad.getChildAt(0).clearAnimation();
    }
}
