/*
 * Opens a saved photo from a file path, shows it under a title bar, and offers to share it or
 * delete it after a confirmation. onCreate checks the path before building anything. It then
 * stacks the title, the photo square and an action bar from top to bottom, sized by fractions of
 * the screen. The delete dialog is built fresh on each tap. Both the back key and the title's back
 * icon restart the menu as a new task instead of returning to the previous screen.
 */
package com.drareZa.collagephoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drareZa.MenuActivity;
import com.drareZa.R;

import java.io.File;

/**
 * Shows a saved photo from the "linksave" extra with share and delete actions; the photo twin of
 * com.drareZa.SaveActivity.
 */
public class SaveActivity extends Activity {

	FrameLayout layoutRoot;
	int witdhScreen, heightScreen;
	String linkSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.save_activity);
		// Portrait is requested on every Android version except 8.0 (API 26); there the
		// orientation is left as the system sets it.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// file:// Uris are shared as they are, as the video twin does.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		layoutRoot = findViewById(R.id.layout_root);
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		linkSave = getIntent().getStringExtra("linksave");
		// checkExitFile comes from the inherited lib Util. When the extra is missing or the check
		// fails, the screen closes before any view reads linkSave, hence the return.
		if (linkSave == null || !Util.checkExitFile(linkSave)) {
			Toast.makeText(this, "Photo can't load", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initTitle();
		// The photo fills a w x w square under the 0.08h title, kept whole.
		ImageView photo = Util.createImageViewCenternTOP(this, 0, (int) (0.08 * heightScreen), witdhScreen, witdhScreen);
		photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layoutRoot.addView(photo);
		Glide.with(this).load(new File(linkSave)).into(photo);
		// The action bar sits right under the photo square. On a 1080x1920 screen the title is 153
		// px tall, the photo ends at 1233, and the bar runs 230 px from there.
		FrameLayout im_share_me = Util.createFrameTop(this, 0,
				(int) (witdhScreen + 0.08 * heightScreen), witdhScreen, (int) (0.12 * heightScreen));
		im_share_me.setBackgroundColor(Color.parseColor("#e9f3f4"));
		layoutRoot.addView(im_share_me);
		ImageView im_share = Util.createImageView(this, 0, 0, (int) (0.1 * heightScreen), (int) (0.1 * heightScreen));
		((FrameLayout.LayoutParams) im_share.getLayoutParams()).leftMargin = -(int) (0.17 * witdhScreen);
		im_share.setImageResource(R.drawable.icon_share_change);
		im_share_me.addView(im_share);
		im_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("image/*");
					i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkSave)));
					startActivity(Intent.createChooser(i, "Share via"));
				} catch (Exception e) {
				}
			}
		});
		ImageView im_delete = Util.createImageView(this, 0, 0, (int) (0.1 * heightScreen), (int) (0.1 * heightScreen));
		((FrameLayout.LayoutParams) im_delete.getLayoutParams()).leftMargin = (int) (0.17 * witdhScreen);
		// The delete icon is loaded from the app's assets folder through Glide, not from a
		// drawable resource.
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_delete_video.png")).into(im_delete);
		im_share_me.addView(im_delete);
		im_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDiaglogYesNoDel();
			}
		});
	}

	/** Confirm dialog 0.9w wide and a third of that tall; OK deletes the photo and closes. */
	public void showDiaglogYesNoDel() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		int w = (int) (0.9 * witdhScreen);
		// On a 1080 px wide screen the dialog is 972x324.
		int h = (int) (0.9 * witdhScreen / 3);
		dialog.getWindow().setLayout(w, h);
		FrameLayout layout = dialog.findViewById(R.id.layout_root_dialog);
		layout.setBackgroundColor(Color.WHITE);
		TextView tv_message = new TextView(this);
		tv_message.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		tv_message.setText("Are you sure delete this photo?");
		tv_message.setTextColor(Color.parseColor("#484747"));
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		layout.addView(tv_message);
		// Each button is 0.23h square and 0.08h above the bottom, with x = w/4 minus half its
		// width. For a 972x324 dialog that is 243 − 37 = 206 with a 74 px button, so cancel on the
		// left mirrors OK on the right.
		ImageView im_cancel = Util.createImageViewLeftBOTTOM(this, w / 4 - (int) (h * 0.115), (int) (h * 0.08), (int) (h * 0.23), (int) (h * 0.23));
		im_cancel.setBackgroundResource(R.drawable.icon_cancel);
		layout.addView(im_cancel);
		im_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView im_ok = Util.createImageViewRightBOTOOM(this, w / 4 - (int) (h * 0.115), (int) (h * 0.08), (int) (h * 0.23), (int) (h * 0.23));
		im_ok.setBackgroundResource(R.drawable.icon_ok);
		layout.addView(im_ok);
		im_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The file is removed before finish, so MyVideoActivity, which rereads its folders
				// on resume, no longer lists it.
				Util.deleteDir(new File(linkSave));
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		goMenu();
	}

	void goMenu() {
		Intent intent = new Intent(this, MenuActivity.class);
		// Clearing the task leaves the menu as its only screen, so this activity and anything
		// under it go away without finish being called.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/** Title bar 0.08h tall; the back icon returns to the menu. */
	public void initTitle() {
		// This is the same 0.08h height that onCreate uses as the photo's top offset, so the photo
		// starts right under this bar.
		FrameLayout layoutTop = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (0.08 * heightScreen));
		layoutTop.setBackgroundColor(Color.parseColor("#e9f5f7"));
		layoutRoot.addView(layoutTop);
		ImageView back = Util.createImageViewLeftCenter(this, witdhScreen / 40, 0,
				(int) (0.065 * heightScreen), (int) (0.065 * heightScreen));
		back.setBackgroundResource(R.drawable.back_change);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMenu();
			}
		});
		layoutTop.addView(back);
		TextView tv_title = Util.createTextViewCenter(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_title.setText("Preview & Share");
		tv_title.setTextAppearance(android.R.style.TextAppearance_Large);
		tv_title.setTextColor(Color.parseColor("#4d4d4d"));
		layoutTop.addView(tv_title);
	}
}
