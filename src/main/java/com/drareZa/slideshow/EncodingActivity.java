package com.drareZa.slideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.drareZa.AppConst;
import com.drareZa.AppUtil;
import com.drareZa.EditVideoActivity;
import com.drareZa.MenuActivity;
import com.drareZa.collagephoto.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Turns the photos of AppConst.dataLinkInputImage, in that order, into the slideshow video and
 * opens EditVideoActivity with it (KEY_LINK_VIDEO, KEY_DURATION).
 */
public class EncodingActivity extends Activity {

	ProgressDialog progressStatus;

	/**
	 * Seconds each image is shown. It is used as the divisor in the ffmpeg "-framerate 1/x"
	 * option.
	 */
	float duration_frame = 1;

	private ArrayList<String> dataString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout layoutRoot = new FrameLayout(this);
		layoutRoot.setBackgroundColor(Color.WHITE);
		setContentView(layoutRoot);

		dataString = AppConst.dataLinkInputImage;
		calutationDuration();
		progressStatus = ProgressDialog.show(this, "Copying files..", "", true);
		new CopyFile().execute();
	}

	
	// save file to storage
	public String savePhoto(Bitmap bmp, int count, String parent_Folder) {
		// Writes bmp as a quality-100 JPEG named "<count><prefixImageJPG>" in parent_Folder and
		// returns its path, or "" on failure. The bitmap is recycled only on success.
		AppUtil.createAllFolderIfNotExit();
		FileOutputStream out = null;
		String pathOut = "";
		File folder = null;

		File file = null;
		folder = new File(parent_Folder);
		file = new File(folder, count + AppConst.prefixImageJPG);
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			scanPhoto(file.toString());
			pathOut = file.toString();
			// recycle > release
			com.drareZa.lib.Util.recyleBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pathOut;
	}

	public String fromInt(int dem) {
		return String.valueOf(dem);
	}

	public void scanPhoto(final String imageFileName) {

		// From KITKAT on, only the single file is scanned. Earlier versions broadcast a
		// media-mounted event for all of external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(imageFileName);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		}

	}

	/**
	 * Uses 1 second per image up to 20 images and 0.6 seconds above that. The 0.6 gives an input
	 * rate of about 1.67 images per second.
	 */
	public void calutationDuration() {
		duration_frame = 1;
		if (dataString.size() <= 20)
		{
			duration_frame = 1;
		}
		else  if (dataString.size() > 20 ) {
			duration_frame = 0.6f;
		} 
		
	}

	/**
	 * Runs the commands one after another. After the last one the video editor opens with the
	 * output and the frame duration; a failing command ends with a toast. Either way this screen
	 * closes.
	 */
	private void execFFmpegBinary(final int key,
			ArrayList<String[]> strList, String outFileName) {
		FFmpeg.executeAsync(strList.get(key), new ExecuteCallback() {
			@Override
			public void apply(long executionId, int returnCode) {
				if (returnCode == 0 && key + 1 < strList.size()) {
					execFFmpegBinary(key + 1, strList, outFileName);
					return;
				}
				progressStatus.dismiss();
				if (returnCode == 0) {
					Intent intent = new Intent(EncodingActivity.this, EditVideoActivity.class);
					intent.putExtra("KEY_LINK_VIDEO", outFileName);
					intent.putExtra("KEY_DURATION", duration_frame);
					startActivity(intent);
				} else {
					Toast.makeText(EncodingActivity.this, "Can't make the video", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
	}
	
	 /**
	  * In the background, writes the listed images as numbered files into the input folder.
	  * Afterwards it builds the ffmpeg slideshow command, unless a step failed: then a toast shows
	  * and the screen closes.
	  */
	 public class CopyFile extends AsyncTask<Void, Void, Void> {
		boolean flag_sucess = true;
		 @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!flag_sucess){
				Toast.makeText(EncodingActivity.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
				progressStatus.dismiss();
				finish();
				return ;
			}
		
			 String pathOutputImage = AppUtil.getPrefixInputImage();
				String path =  AppUtil.getPath_Out_Temp("temp_basic1.mp4");
				// The command is split on single spaces, so the input and output paths must not
				// contain spaces. zoompan renders each image for duration_frame seconds of its 25 fps
				// at 640x640.
				String command = "-framerate 1/"+ duration_frame+" -start_number 0 -i "+pathOutputImage+" -vcodec mpeg4 -q:v 1 -r 15 -preset ultrafast -pix_fmt yuv420p -filter_complex zoompan=z='zoom+0.002':d="+Math.round(25 * duration_frame)+":s=640x640 "+path;
				  ArrayList<String[]> commands = new  ArrayList<String[]>();
				  commands.add(command.split(" "));
				  execFFmpegBinary( 0,commands ,  path );
				  
		}
		@Override
		protected Void doInBackground(Void... params) {
			int  width = MenuActivity.witdhScreen;
			// Decoding width is capped at 1080 px.
			if (width > 1080){
				width = 1080;
			}
			
			// Clears old temp output and input images first, so files from an earlier run cannot
			// match the numbered input pattern.
			com.drareZa.lib.Util.deleteDir( new File( AppUtil.getPath_Out_Temp()));
			com.drareZa.lib.Util.deleteDir( new File( AppUtil.get_PathInput_Image()));
			int number = 0;
			for (int i = 0; i < dataString.size(); i++){
				// resize output
				String linkBitmao = dataString.get(i);
				  Bitmap bitmap = com.drareZa.lib.Util.getBitmapGallery(linkBitmao, width);
				// A path containing "basic" must decode, center-crop and resize to 480x480, and
				// any failure aborts the whole task. Other paths are cut and sized the same way
				// (ffmpeg drops an image whose size differs from the one before), and ones that
				// fail to decode are skipped, numbering the rest on without a gap (ffmpeg's numbered
				// input ends at a gap).
				if (linkBitmao.contains("basic") ){
					if (bitmap != null){
						bitmap = com.drareZa.lib.Util.cropBitmapCenter(bitmap);
						if (bitmap == null)
						{
							flag_sucess = false;
							return null;
						}
						Bitmap resized = Util.getResizedBitmap(bitmap, 480, 480);
						if (resized == null){
							flag_sucess = false;
							return null;
						}
						savePhoto(resized, ++number, AppUtil.get_PathInput_Image());
					}
					else{
						flag_sucess = false;
						return null;
					}
				}
				else if(bitmap != null){
					savePhoto(Util.getResizedBitmap(com.drareZa.lib.Util.cropBitmapCenter(bitmap), 480, 480), ++number, AppUtil.get_PathInput_Image());
				}
				else{
					continue;
				}
			}

			com.drareZa.lib.Util.deleteDir( new File( AppUtil.getPath_ImageTemp()));

			// Recreates the folder tree before the asset copy, since the deletes above may have
			// removed parts of it.
			AppUtil.createAllFolderIfNotExit();

			// copy the bundled asset images into the input folder
			try {
				// Errors from copying the "image" assets are ignored, so the task still counts as
				// successful.
				Util.doCopyAssets(EncodingActivity.this, getAssets(),
						"image", AppUtil.get_PathInput_Image());
			} catch (Exception e) {
			}





			return null;
		}
	 }
}
