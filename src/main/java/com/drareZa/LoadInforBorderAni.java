package com.drareZa;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.drareZa.fragment.InforBorder;
import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the animated theme list from the server and keeps only entries whose d1.png is not yet
 * on local storage. When show is set, it appends them to listData on the main thread.
 */
public class LoadInforBorderAni extends AsyncTask<String, String, String> {

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	ArrayList<InforBorder> listData;
	public ArrayList<HashMap<String, String>> themeList;
	Activity context;
	boolean show;
	GridView gridView;

	// url to get all products list
	private static String urlThemeList;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_THEME = "table_theme_heart_creative";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String TAG_LINK = "link";

	// products JSONArray
	JSONArray tableTheme = null;

	public LoadInforBorderAni(Activity c, ArrayList<InforBorder> list, GridView gridView, boolean needShow) {
		this.context = c;
		this.gridView = gridView;
		this.show = needShow;
		listData = list;
		urlThemeList = AppUtil.getURL_SEVER_THEME_ANI_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		// Recreated on every run, so onPostExecute sees only this run's results. It is assigned
		// before the null check, so a failed request still leaves an empty list rather than null.
		themeList = new ArrayList<HashMap<String, String>>();
		// Building Parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(urlThemeList, "GET",
				params);
		// A null response ends the task with themeList empty, which onPostExecute reports as "No New
		// Item!".
		if (json == null)
			return "";
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			if (json.getInt(TAG_SUCCESS) == 1) {
				// products found
				// Getting Array of Products
				tableTheme = json.getJSONArray(TAG_TABLE_THEME);
				// looping through All Products
				for (int i = 0; i < tableTheme.length(); i++) {
					JSONObject c = tableTheme.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String icon = c.getString(TAG_ICON);
					String link = c.getString(TAG_LINK);
					AppUtil.createAllFolderIfNotExit();
					// An entry counts as already downloaded when link + "/d1.png" exists under the
					// animated theme folder.
					if (!Util.checkExitFile(AppUtil.getPath_Ani_Theme(link + "/d1.png"))) {
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_ICON, icon);
						map.put(TAG_LINK, link);
						// adding HashMap to ArrayList
						themeList.add(map);

					}
				}
			} else {
				// Toasts must be shown from the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog **
	 * */
	protected void onPostExecute(String result) {
		// dismiss the dialog after getting all products
		try {
		
			
			// The dialog is dismissed before any early return, so it closes whether or not items
			// were found.
			DialogLoading.dimissedDialog();
			// This toast is shown even when show is false. It also covers a failed request or a
			// success value other than 1.
			if (themeList.size() == 0) {
				Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT)
						.show();
			}
			// When show is false, results stay only in themeList and nothing is added to listData.
			if (show) {
				if (themeList.size() == 0) {
					return;
				}
				gridView.setVisibility(View.VISIBLE);
				for (int i = 0; i < themeList.size(); i++) {
					String link = themeList.get(i).get(TAG_LINK);
					String icon = themeList.get(i).get(TAG_ICON);
					listData.add(new InforBorder(link,icon,0,0,0, 0));
				}
				// Notified once, after all appends, so the grid redraws with the new items.
				ThemeAniActivity.adapter.notifyDataSetChanged();

			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
