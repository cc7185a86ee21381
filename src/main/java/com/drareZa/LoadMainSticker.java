/*
 * Fetches the main sticker table with an HTTP GET in doInBackground. Only the sticker types whose
 * icon_style.png is not yet in the local main sticker folder are kept, in the static
 * mainStickerList. If show is set, onPostExecute makes lv visible and has parentActivity add one
 * button per kept entry through addButtonStickerMain. No response, a JSON error or a fully
 * downloaded set leaves the list empty and the layout untouched. A non-success answer also shows
 * "Load Error".
 */
package com.drareZa;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMainSticker extends AsyncTask<String, String, String> {

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	/**
	 * Static and replaced at the start of every run, so all instances see the result of the latest
	 * one.
	 */
	public static ArrayList<HashMap<String, String>> mainStickerList;
	EditNewPhotoActivity parentActivity;
	boolean show;
	LinearLayout lv;

	// url to get all products list
	private static String urlMainStickerList;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_MAIN_STICKER = "table_main_sticker";
	public static final String TAG_PID = "id";
	public static final String TAG_NAME = "name";
	public static final String TAG_ICON = "icon";
	public static final String tag_TYPE = "type";

	// products JSONArray
	JSONArray tableMainSticker = null;

	public LoadMainSticker(EditNewPhotoActivity c, LinearLayout lv,
			boolean needShow) {
		this.parentActivity = c;
		this.lv = lv;
		this.show = needShow;
		// urlMainStickerList is static, so each constructor call sets it for all instances.
		urlMainStickerList = AppUtil.getURL_SEVER_MAIN_STICKER_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		mainStickerList = new ArrayList<HashMap<String, String>>();
		// Building Parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(urlMainStickerList, "GET",
				params);
		// A null response returns "" with the list empty, so onPostExecute exits without changing
		// lv.
		if (json == null)
			return "";
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				// products found
				// Getting Array of Products
				tableMainSticker = json.getJSONArray(TAG_TABLE_MAIN_STICKER);
				// looping through All Products
				for (int i = 0; i < tableMainSticker.length(); i++) {
					JSONObject c = tableMainSticker.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String icon = c.getString(TAG_ICON);
					String type = c.getString(tag_TYPE);
					String name = c.getString(TAG_NAME);
					// Whether a sticker is already present is decided per type alone. For example,
					// type t is looked up as the main sticker folder followed by
					// /t/icon_style.png; id, icon and name play no part.
					String path = AppUtil.getPath_Main_Sticker() + "/" + type
							+ "/icon_style.png";
					if (!Util.checkExitFile(path)) {
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_ICON, icon);
						map.put(tag_TYPE, type + "");
						map.put(TAG_NAME, name + "");
						// adding HashMap to ArrayList
						mainStickerList.add(map);

					}
				}
			} else {
				// Toasts must be shown from the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(parentActivity, "Load Error",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (JSONException e) {
			// A malformed entry ends the loop, but the entries collected before it are still
			// shown.
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(String result) {
		try {
			// An empty list returns here before show is checked, so lv stays hidden.
			if (mainStickerList.size() == 0) {
				return;
			}
			if (show) {
				if (mainStickerList.size() == 0) {
					return;
				}
				lv.setVisibility(View.VISIBLE);
				String[] iconEffect = new String[mainStickerList.size()];
				String[] typeSticker = new String[mainStickerList.size()];
				for (int i = 0; i < mainStickerList.size(); i++) {
					iconEffect[i] = mainStickerList.get(i).get(TAG_ICON);
					typeSticker[i] = mainStickerList.get(i).get(tag_TYPE);

					// Each button gets an ItemTypeSticker built from the entry's icon, type and
					// name, read straight from the map.
					parentActivity.addButtonStickerMain(lv, new ItemTypeSticker(mainStickerList.get(i)
							.get(TAG_ICON), mainStickerList.get(i).get(tag_TYPE),mainStickerList.get(i)
							.get(TAG_NAME)));

				}

			}
		} catch (Exception e2) {
		}
	}

	

}
