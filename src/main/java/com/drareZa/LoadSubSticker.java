/*
 * doInBackground makes the request off the UI thread and only fills list. onPostExecute runs on
 * the UI thread once the task ends and hands each collected sticker to the activity in turn, so
 * the activity's layout is only changed from the UI thread.
 */
package com.drareZa;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the server's stickers and passes each one of the given type that is not yet on local
 * storage to the activity, which builds its tile in server order.
 */
public class LoadSubSticker extends AsyncTask<String, String, String> {

	JSONParser jParser = new JSONParser();

	EditNewPhotoActivity parentActivity;
	LinearLayout lv;
	String type;
	ArrayList<ItemSubSticker> list = new ArrayList<ItemSubSticker>();

	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE = "table_sub_sticker";
	public static final String TAG_ICON = "icon";
	public static final String tag_TYPE = "type";

	public LoadSubSticker(EditNewPhotoActivity c, LinearLayout lv, String type) {
		this.parentActivity = c;
		this.lv = lv;
		this.type = type;
	}

	protected String doInBackground(String... args) {
		JSONObject json = jParser.makeHttpRequest(AppUtil.getURL_SEVER_SUB_STICKER_PHP(), "GET",
				new ArrayList<NameValuePair>());
		// With no response the list stays empty, so no tiles are added and no toast is shown.
		if (json == null)
			return "";
		try {
			if (json.getInt(TAG_SUCCESS) == 1) {
				JSONArray table = json.getJSONArray(TAG_TABLE);
				for (int i = 0; i < table.length(); i++) {
					JSONObject c = table.getJSONObject(i);
					String icon = c.getString(TAG_ICON);
					// Stickers already downloaded are listed from the folder by the activity.
					if (type.equals(c.getString(tag_TYPE))
							&& !Util.checkExitFile(AppUtil.getPath_Sub_Sticker(type) + "/" + icon)) {
						list.add(new ItemSubSticker(icon, type));
					}
				}
			} else {
				// Toasts must be shown from the main thread, and this method runs off it, so the
				// toast is posted to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (JSONException e) {
			// A malformed entry ends the loop, but the entries already collected before it are
			// still handed to the activity.
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(String result) {
		for (int i = 0; i < list.size(); i++) {
			parentActivity.addButtonSubMain(lv, list.get(i));
		}
	}
}
