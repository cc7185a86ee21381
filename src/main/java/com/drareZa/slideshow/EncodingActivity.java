package com.drareZa.slideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.drareZa.AppConst;
import com.drareZa.AppUtil;
import com.drareZa.EditVideoActivity;
import com.drareZa.MenuActivity;
import com.drareZa.collagephoto.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Turns the photos of AppConst.dataLinkInputImage, in that order, into the slideshow video and
 * opens EditVideoActivity with it (KEY_LINK_VIDEO, KEY_DURATION). The photos become
 * input_image/1.jpg, 2.jpg... after the asset image/0.jpg, and ffmpeg's zoompan shows each one,
 * slowly zooming in, at 640x640 for duration_frame seconds.
 */
public class EncodingActivity extends Activity {

	ProgressDialog progressStatus;
	long executionId;

	/**
	 * Seconds each image is shown.
	 */
	float duration_frame = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout layoutRoot = new FrameLayout(this);
		layoutRoot.setBackgroundColor(Color.WHITE);
		setContentView(layoutRoot);
		TextView textStatus = Util.createTextViewCentral(this, 0, 0,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textStatus.setText("Making your video...");
		textStatus.setTextColor(Color.parseColor("#444444"));
		layoutRoot.addView(textStatus);

		calutationDuration();
		progressStatus = ProgressDialog.show(this, "Copying files..", "", true);
		new CopyFile().execute();
	}

	/**
	 * 1 second per image up to 20 images and 0.6 seconds above that.
	 */
	public void calutationDuration() {
		duration_frame = 1;
		if (AppConst.dataLinkInputImage.size() > 20) {
			duration_frame = 0.6f;
		}
	}

	/**
	 * Runs the commands one after another. After the last one EditVideoActivity opens with the
	 * video; a failing command ends the chain with a toast. Either way this screen closes.
	 */
	private void execFFmpegBinary(final int index, final ArrayList<String[]> listAllCommand, final String linkOuput) {
		executionId = FFmpeg.executeAsync(listAllCommand.get(index), new ExecuteCallback() {
			@Override
			public void apply(long executionId, int returnCode) {
				if (returnCode == 0 && index + 1 < listAllCommand.size()) {
					execFFmpegBinary(index + 1, listAllCommand, linkOuput);
					return;
				}
				dismissProgress();
				if (returnCode == 0) {
					Intent intent = new Intent(EncodingActivity.this, EditVideoActivity.class);
					intent.putExtra("KEY_LINK_VIDEO", linkOuput);
					intent.putExtra("KEY_DURATION", duration_frame);
					startActivity(intent);
				} else {
					Toast.makeText(EncodingActivity.this, "Can't make the video", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
	}

	private void dismissProgress() {
		try {
			if (progressStatus != null && progressStatus.isShowing()) {
				progressStatus.dismiss();
			}
		} catch (Exception ex) {

		} finally {
			progressStatus = null;
		}
	}

	/**
	 * In the background, writes the photos as numbered 640x640 squares (cut from their centre)
	 * into input_image, then builds and runs the slideshow command. A photo that can't be read
	 * stops it with a toast.
	 */
	public class CopyFile extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... voids) {
			int width = Math.min(MenuActivity.witdhScreen, 1080);
			// Old temp output and input images go first, so files from an earlier run can't match
			// the numbered input pattern.
			Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
			Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
			AppUtil.createAllFolderIfNotExit();
			for (int i = 0; i < AppConst.dataLinkInputImage.size(); i++) {
				publishProgress(i);
				Bitmap bitmap = Util.getBitmapGallery(AppConst.dataLinkInputImage.get(i), width);
				if (bitmap == null) {
					return false;
				}
				Bitmap square = Util.cropBitmapCenter(bitmap);
				Bitmap resized = Util.getResizedBitmap(square, 640, 640);
				Util.savePhotoBitmap(resized, AppUtil.get_PathInput_Image(), (i + 1) + AppConst.prefixImageJPG);
				Util.recyleBitmap(bitmap);
				Util.recyleBitmap(square);
				Util.recyleBitmap(resized);
			}
			// the opening image 0.jpg
			try {
				Util.doCopyAssets(EncodingActivity.this, getAssets(), "image", AppUtil.get_PathInput_Image());
			} catch (Exception e) {
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (progressStatus != null) {
				progressStatus.setMessage((values[0] + 1) + "/" + AppConst.dataLinkInputImage.size());
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (!done) {
				dismissProgress();
				Toast.makeText(EncodingActivity.this, "Can't pick photo", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if (progressStatus != null) {
				progressStatus.setTitle("Encoding..");
				progressStatus.setMessage("");
			}
			int countImage = AppConst.dataLinkInputImage.size() + 1;
			String path = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
			// zoompan gives each image d frames at its 25 fps. It drops all but two frames of the
			// last image, so tpad repeats that image once and -t cuts the repeat off again. The
			// command is split on single spaces, so the paths must not contain spaces.
			String command = "-framerate 1/" + duration_frame + " -start_number 0 -i " + AppUtil.getPrefixInputImage()
					+ " -vcodec mpeg4 -q:v 1 -r 15 -preset ultrafast -pix_fmt yuv420p -filter_complex tpad=stop_mode=clone:stop=1,zoompan=z='zoom+0.002':d="
					+ Math.round(25 * duration_frame) + ":s=640x640 -t " + countImage * duration_frame + " " + path;
			ArrayList<String[]> commands = new ArrayList<String[]>();
			commands.add(command.split(" "));
			execFFmpegBinary(0, commands, path);
		}
	}
}
