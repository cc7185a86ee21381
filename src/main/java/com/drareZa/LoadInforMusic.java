package com.drareZa;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the music list and keeps tracks not yet on local storage. When show is set, it appends
 * their links to ListMusicActivity.arrayMusic.
 */
public class LoadInforMusic extends AsyncTask<String, String, String> {

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	/**
	 * Static, and replaced on every run.
	 */
	public static ArrayList<HashMap<String, String>> musicList;
	Activity context;
	boolean show;
	ListView lv;

	FrameLayout layoutLoad;

	// url to get all products list
	private static String urlMusicList;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_MUSIC = "table_music";
	public static final String TAG_PID = "id";
	public static final String TAG_LINK = "link";

	// products JSONArray
	JSONArray tableMusic = null;
	/**
	 * 0 means no status was set, 1 means success was not 1, and 2 means the JSON could not be
	 * parsed. A null response leaves it at 0.
	 */
	int flag = 0;

	public LoadInforMusic(Activity c, ListView lv, FrameLayout layoutLoad,
			boolean needShow) {
		this.context = c;
		this.lv = lv;
		this.layoutLoad = layoutLoad;
		this.show = needShow;
		urlMusicList = AppUtil.getURL_SEVER_MUSIC_PHP();
	}

	/**
	 * Leaves lv and layoutLoad null and show false, so onPostExecute only shows a toast.
	 */
	public LoadInforMusic(Activity c) {
		this.context = c;
		urlMusicList = AppUtil.getURL_SEVER_MUSIC_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		musicList = new ArrayList<HashMap<String, String>>();
		// Building Parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(urlMusicList, "GET",
				params);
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
				tableMusic = json.getJSONArray(TAG_TABLE_MUSIC);
				// looping through All Products
				for (int i = 0; i < tableMusic.length(); i++) {
					JSONObject c = tableMusic.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String link = c.getString(TAG_LINK);
					String path = AppUtil.get_Path_Music();

					// Ensures the music folder exists before each file check.
					Util.createDirIfNotExists(path);
					path = AppUtil.get_Path_Music(link);
					if (!Util.checkExitFile(path)) {
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_LINK, link);
						// adding HashMap to ArrayList
						musicList.add(map);

					}
				}
			} else {
				flag = 1;
			}
		} catch (JSONException e) {
			flag = 2;
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(String result) {
		try {
			if (musicList.size() == 0) {
				// A null response (result "") or a server error (flag set) means no connection; a
				// server that answered with every track already on disk has no new item.
				if(flag!=0||"".equals(result)){
					Toast.makeText(context, "Can't Connect Internet!",
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "No New Item!",
							Toast.LENGTH_SHORT).show();
				}


			}
			if (show) {
				if (musicList.size() == 0) {
					return;
				}
				lv.setVisibility(View.VISIBLE);
				String[] linkMusic = new String[musicList.size()];
				for (int i = 0; i < musicList.size(); i++) {
					linkMusic[i] = musicList.get(i).get(TAG_LINK);
					ListMusicActivity.arrayMusic.add(linkMusic[i]);

				}
				// Notified once, after all links have been appended.
				ListMusicActivity.adapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
		}
	}

}
