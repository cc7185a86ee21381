package com.drareZa;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.drareZa.fragment.InforStyle;
import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the frame style list and appends entries whose icon is not yet on local storage to
 * listItemFrame.
 */
public class LoadStyleThread extends AsyncTask<String, String, String> {

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	ArrayList<InforStyle> listItemFrame;
	/**
	 * Recreated per run and assigned before the null check, so onPostExecute never sees null.
	 */
	public ArrayList<HashMap<String, String>> styleList;
	Activity context;

	// url to get all products list
	private static String urlStyleList;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_STYLE = "table_style_frame_editor_gobal";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String TAG_LINK = "link";
	public static final String TAG_STYLE = "style";

	// products JSONArray
	JSONArray tableStyle = null;

	public LoadStyleThread(Activity c, ArrayList<InforStyle> list) {
		this.context = c;
		this.listItemFrame = list;
		urlStyleList = AppUtil.getURL_SEVER_STYLE_PHP();

	}

	@Override
	protected String doInBackground(String... args) {
		styleList = new ArrayList<HashMap<String, String>>();
		// Building Parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(urlStyleList, "GET",
				params);
		if (json == null)
			return "";
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			// A success value other than 1 ends silently with an empty list. onPostExecute then
			// shows "No New Item!".
			if (success == 1) {
				// products found
				// Getting Array of Products
				tableStyle = json.getJSONArray(TAG_TABLE_STYLE);
				// looping through All Products
				for (int i = 0; i < tableStyle.length(); i++) {
					JSONObject c = tableStyle.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String icon = c.getString(TAG_ICON);
					String link = c.getString(TAG_LINK);
					String style = c.getString(TAG_STYLE);
					AppUtil.createAllFolderIfNotExit();
					// An entry counts as present when its icon file exists in the style icon
					// folder.
					String path = AppUtil.getPath_Style_icon() + "/" + icon;
					if (!Util.checkExitFile(path)) {
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_ICON, icon);
						map.put(TAG_LINK, link);
						map.put(TAG_STYLE, style);
						// adding HashMap to ArrayList
						styleList.add(map);

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(String result) {
		// Shown for a failed request as well as for a list with nothing new.
		if (styleList.size() == 0) {
			Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
		}
		if (styleList.size() != 0) {
			for (int i = 0; i < styleList.size(); i++) {
				String link = styleList.get(i).get(TAG_LINK);
				String icon = styleList.get(i).get(TAG_ICON);
				String style = styleList.get(i).get(TAG_STYLE);
				listItemFrame.add(new InforStyle(style, link, icon));
				// Called after each appended item, not once at the end.
				ListStyleFrameActivity.adapterFrame.notifyDataSetChanged();

			}

		}

	}

}
