/*
 * Runs as an AsyncTask. doInBackground sends an HTTP GET for the effect table on a worker thread
 * and fills the static effectList. onPostExecute then runs on the main thread and turns each entry
 * into a cell in layoutStrip through addButtonEffect. Effects whose video file already exists in
 * the local effect folder are dropped while parsing, so the strip only offers effects that still
 * need downloading. Each button's click handler checks the file again at tap time, so the same
 * button later applies the effect instead of downloading it.
 */
package com.drareZa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drareZa.fragment.DownloadEffect;
import com.drareZa.ladyload.JSONParser;
import com.drareZa.lib.ItemEffect;
import com.drareZa.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the video effect list and adds one icon button per effect not yet on local storage to
 * layoutStrip. Tapping a button downloads the effect or, if it is already present, applies it to the video.
 */
public class LoadInforEffect extends AsyncTask<String, String, String> {

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	/**
	 * Static, so every instance shares it. Each doInBackground replaces it with a new list before
	 * filling it, and onPostExecute reads that list back.
	 */
	public static ArrayList<HashMap<String, String>> effectList;
	EditVideoActivity parentActivity;
	boolean show;
	LinearLayout layoutStrip;

	// url to get all products list
	private static String urlEffectList;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_EFFECT = "table_effect_video";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String tag_link = "link";
	/**
	 * The length comes from the server as a JSON int. It is kept in the map as a string and parsed
	 * back in onPostExecute. A length of 0 makes the button's click do nothing once the file is
	 * present.
	 */
	public static final String TAG_LENGHT = "lenght";

	// products JSONArray
	JSONArray tableEffect = null;

	public LoadInforEffect(EditVideoActivity c, LinearLayout layoutStrip,
			boolean needShow) {
		this.parentActivity = c;
		this.layoutStrip = layoutStrip;
		this.show = needShow;
		// urlEffectList is static, so each constructor call sets it for all instances.
		urlEffectList = AppUtil.getURL_SEVER_EFFECT_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		effectList = new ArrayList<HashMap<String, String>>();
		// Building Parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(urlEffectList, "GET",
				params);
		// A null response returns "" and leaves effectList empty, so onPostExecute returns without
		// touching layoutStrip.
		if (json == null)
			return "";
		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {
			// Checking for SUCCESS TAG
			if (json.getInt(TAG_SUCCESS) == 1) {
				// products found
				// Getting Array of Products
				tableEffect = json.getJSONArray(TAG_TABLE_EFFECT);
				// looping through All Products
				for (int i = 0; i < tableEffect.length(); i++) {
					JSONObject c = tableEffect.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String icon = c.getString(TAG_ICON);
					String link = c.getString(tag_link);
					// getInt or getString throws JSONException on a missing or ill-typed field.
					// The catch below then ends the loop, and the entries gathered before the bad
					// one are kept.
					int lenght = c.getInt(TAG_LENGHT);
					if (!Util.checkExitFile(AppUtil.get_Path_Effect_Video(link))) {
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_ICON, icon);
						map.put(TAG_LENGHT, lenght + "");
						map.put(tag_link, link);
						// adding HashMap to ArrayList
						effectList.add(map);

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
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(String result) {
		try {
			// An empty list covers four cases: no response, a non-success answer, a JSON error
			// before any entry was kept, and every effect already on disk. None of them adds
			// anything to the strip.
			if (effectList.size() == 0) {
				return;
			}
			// When show is false, the results stay only in effectList and no buttons are built.
			if (show) {
				if (effectList.size() == 0) {
					return;
				}
				layoutStrip.setVisibility(View.VISIBLE);
				String[] iconEffect = new String[effectList.size()];
				String[] linkEffect = new String[effectList.size()];
				for (int i = 0; i < effectList.size(); i++) {
					iconEffect[i] = effectList.get(i).get(TAG_ICON);
					linkEffect[i] = effectList.get(i).get(tag_link);

					// Integer.parseInt reverses the string conversion made in doInBackground. If
					// it throws, the catch below stops any further buttons from being added.
					addButtonEffect(layoutStrip, new ItemEffect(Integer.parseInt(effectList.get(i).get(
							TAG_LENGHT)),
							iconEffect[i], linkEffect[i]));

				}

			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Builds a square cell whose side is 10% of EditVideoActivity.heightScreen, holding the icon
	 * image at 9% of that height. For example, a heightScreen of 1920 gives a 192 px cell with 172
	 * px images, since 172.8 is truncated by the int cast.
	 */
	public void addButtonEffect(final LinearLayout layoutStrip, final ItemEffect item) {
		int padingLayer = 0;
		FrameLayout layerLin = Util.createLayerLin(parentActivity, 0, 0,
				(int) (EditVideoActivity.heightScreen * 0.1), (int) (EditVideoActivity.heightScreen * 0.1));
		final ImageView button = Util.createImageView(parentActivity, 0,
				padingLayer, (int) (EditVideoActivity.heightScreen * 0.09),
				(int) (EditVideoActivity.heightScreen * 0.09));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (EditVideoActivity.heightScreen * 0.1), (int) (EditVideoActivity.heightScreen * 0.1));
		params.gravity = Gravity.CENTER;

		LOADERCACHE.getInstance(parentActivity).DisplayImage(
				AppUtil.getURL_SEVER_EFFECT_DATA(item.icon), button, 200);
		layerLin.addView(button);
		final ImageView markdownload = Util.createImageView(parentActivity, 0,
				0, (int) (EditVideoActivity.heightScreen * 0.09), (int) (EditVideoActivity.heightScreen * 0.09));
		markdownload.setBackgroundResource(R.drawable.icon_mark_download);
		// The marker is added after the icon, so it draws on top of it. The same view is handed to
		// DownloadEffect below.
		layerLin.addView(markdownload);
		layoutStrip.addView(layerLin);

		// ---------------------------Listenner-----------------

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Util.checkExitFile(AppUtil.get_Path_Effect_Video(item.linkVideo))) {
					// Before downloading, the visible icon is captured from the button. It is
					// saved into the effect folder under item.icon, but only when isInsideFolder
					// confirms that this name resolves to a path inside that folder.
					Bitmap bmp = Util.getBitmapFromViewTranparen(button);
					if (bmp != null
							&& isInsideFolder(AppUtil.get_Path_Effect_Video(),
									item.icon)) {
						Util.savePhotoBitmapFullPaht(bmp,
								AppUtil.get_Path_Effect_Video(),
								item.icon);

					}
					// The captured bitmap is recycled whether or not it was saved; the download
					// itself needs only the URL.
					Util.recyleBitmap(bmp);
					final ProgressDialog pDialog = new ProgressDialog(parentActivity);
					pDialog.setMessage("Downloading file. Please wait...");
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pDialog.setCancelable(true);
					final DownloadEffect dthread = new DownloadEffect(parentActivity,
							markdownload,pDialog, AppUtil.getURL_SEVER_EFFECT_DATA(item.linkVideo),item.linkVideo);
					dthread.execute();
					pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissing the dialog before the task reports finished counts as a
							// cancel. The download is stopped, and the icon saved earlier is
							// deleted, with the same isInsideFolder guard on the path built from
							// item.icon.
							if (!dthread.isFinish()) {
								Toast.makeText(parentActivity,
										"Download Canceled", Toast.LENGTH_SHORT)
										.show();
								dthread.cancelDow();
								if (isInsideFolder(AppUtil.get_Path_Effect_Video(),
										item.icon)) {
									Util.deleteDir(new File(AppUtil
											.get_Path_Effect_Video()+"/"+item.icon));
								}
							}

						}
					});
				} else {
					// Only an effect with a nonzero length is applied to the video and recorded as
					// the current effect in VIDEO_INFOR_CONTAIN.
					if (item.lenght != 0) {
						
						parentActivity
								.addEffectToVideo(item);
						EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem= item;
					}

				}
			}
		});

	}

	/**
	 * Compares canonical paths and accepts name only when it resolves strictly below base. For
	 * example, with base /a/fx, the name ../x resolves to /a/x and is rejected. Appending the
	 * separator also rejects a sibling such as /a/fx2, which a bare prefix check on /a/fx would
	 * accept.
	 */
	private static boolean isInsideFolder(String base, String name) {
		if (base == null || name == null) {
			return false;
		}
		try {
			String basePath = new File(base).getCanonicalPath();
			String childPath = new File(base, name).getCanonicalPath();
			return childPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}

}
