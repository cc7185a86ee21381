/*
 * Shows a just-saved video and lets the user share or delete it. onCreate stacks a title bar, a
 * square looping video view and a share/delete bar inside a scrolling vertical layout, with a
 * banner ad beneath. The video path comes from the launching intent and is read by the video view,
 * the share intent and the delete dialog. initTitle and initVideoView must run after layoutMenu
 * exists, since both add to it, and onDestroy relies on myVideo having been created there.
 */
package com.drareZa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drareZa.collagephoto.Util;

import java.io.File;

/**
 * Screen size is kept in static fields so the dialog and layout helpers can size views as
 * fractions of it.
 */
public class SaveActivity extends Activity {

	FrameLayout layoutRoot, layoutMenu, layoutAd;
	FrameLayout videoLayout;
	LinearLayout layoutContain;
	ScrollView sroll;
	/**
	 * Written in onCreate from the default display, so they are zero until the first instance is
	 * created.
	 */
	public static int witdhScreen, heightScreen;
	VideoView myVideo;
	MediaController mediaControls;
	ProgressDialog progressStatus;
	/**
	 * Playback offset used in onPrepared; playback starts only when it is 0.
	 */
	private int position = 0;
	AdView adView;
	/**
	 * Absolute file path from the "KEY_LINK_VIDEO" extra, used for playback, sharing and deletion.
	 */
	String linkVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen flag and FEATURE_NO_TITLE are both set before setContentView, because window
		// features must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_activity);
		// Portrait is locked on every API level except 26.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		layoutRoot = findViewById(R.id.layout_root);
		Display display = getWindowManager().getDefaultDisplay();
		// display.getWidth/getHeight give pixel sizes, e.g. 1080 and 1920, from which every later
		// size is derived.
		SaveActivity.witdhScreen = display.getWidth();
		SaveActivity.heightScreen = display.getHeight();
		Intent i = getIntent();
		linkVideo = i.getStringExtra("KEY_LINK_VIDEO");
		// The scroll view lets the stacked content extend beyond one screen height.
		sroll = new ScrollView(this);
		int w = SaveActivity.witdhScreen;
		int h = SaveActivity.heightScreen;
		FrameLayout.LayoutParams frameLayoutParams1 = new FrameLayout.LayoutParams(w, h);

		sroll.setLayoutParams(frameLayoutParams1);
		layoutRoot.addView(sroll);
		layoutContain = new LinearLayout(this);
		int width_layout = SaveActivity.witdhScreen;
		FrameLayout.LayoutParams frameLayoutParams_layoutContain = new FrameLayout.LayoutParams(width_layout,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutContain.setLayoutParams(frameLayoutParams1);
		layoutContain.setOrientation(LinearLayout.VERTICAL);
		sroll.addView(layoutContain);
		layoutMenu = new FrameLayout(this);
		int width_layoutMenu = SaveActivity.witdhScreen;
		LinearLayout.LayoutParams linearLayoutParams_layoutContain_layoutMenu = new LinearLayout.LayoutParams(
				width_layoutMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutMenu.setLayoutParams(linearLayoutParams_layoutContain_layoutMenu);
		// layoutMenu holds the title, video and share bar; layoutAd follows it in the vertical
		// stack so the banner sits under the menu content.
		layoutContain.addView(layoutMenu);
		layoutAd = new FrameLayout(this);
		int width_adMob = SaveActivity.witdhScreen;
		LinearLayout.LayoutParams linearLayoutParams_layoutContain_layoutAd = new LinearLayout.LayoutParams(width_adMob,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutAd.setLayoutParams(linearLayoutParams_layoutContain_layoutAd);
		layoutContain.addView(layoutAd);

		// Title first, then video, so the share bar's vertical offset below can assume both
		// heights.
		initTitle();
		initVideoView();
		// Top offset is width + 0.08 × height, the title bar height plus the square video's side;
		// on 1080×1920 the bar starts at about 1233 px and is 230 px tall.
		FrameLayout im_share_me = Util.createFrameTop(this, 0,
				(int) (SaveActivity.witdhScreen + 0.08 * SaveActivity.heightScreen), SaveActivity.witdhScreen,
				(int) (0.12 * SaveActivity.heightScreen));
		im_share_me.setBackgroundColor(Color.parseColor("#e9f3f4"));
		layoutMenu.addView(im_share_me);
		ImageView im_share = new ImageView(this);
		FrameLayout.LayoutParams frameLayoutParams_im_shareMe = new FrameLayout.LayoutParams(
				(int) (0.1 * SaveActivity.heightScreen), (int) (0.1 * SaveActivity.heightScreen));
		frameLayoutParams_im_shareMe.gravity = Gravity.CENTER;
		// Both icons are centered in the bar and then pushed apart by opposite margins of 0.17 of
		// screen width, share to the left and delete to the right.
		frameLayoutParams_im_shareMe.leftMargin = -(int) (0.17 * SaveActivity.witdhScreen);
		im_share.setLayoutParams(frameLayoutParams_im_shareMe);
		im_share.setImageResource(R.drawable.icon_share_change);
		im_share_me.addView(im_share);
		im_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failure while building or launching the share chooser is swallowed, so
				// tapping share then does nothing visible.
				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("video/*");
					i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
					String sAux = "Here is the share content body";
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkVideo)));
					startActivity(Intent.createChooser(i, "Share via"));
				} catch (Exception e) {
				}
			}
		});
		ImageView im_delete = new ImageView(this);
		// The delete icon is loaded from the app's assets through Glide rather than from a
		// drawable resource.
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_delete_video.png")).into(im_delete);
		FrameLayout.LayoutParams frameLayoutParams_im_delete = new FrameLayout.LayoutParams(
				(int) (0.1 * SaveActivity.heightScreen), (int) (0.1 * SaveActivity.heightScreen));
		frameLayoutParams_im_delete.gravity = Gravity.CENTER;
		frameLayoutParams_im_delete.leftMargin = (int) (0.17 * SaveActivity.witdhScreen);
		im_delete.setLayoutParams(frameLayoutParams_im_delete);
		im_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion only happens after the confirmation dialog's OK area is released.
				showDiaglogYesNoDel();
			}
		});
		im_share_me.addView(im_delete);
		refreshAd();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void showDiaglogYesNoDel() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		// The window is sized explicitly; without it the dialog would take its size from the
		// layout's content.
		dialog.getWindow().setLayout((int) (0.9 * SaveActivity.witdhScreen),
				(int) (0.9 * SaveActivity.witdhScreen / 3));
		int w = (int) (0.9 * SaveActivity.witdhScreen);
		int h = (int) (0.9 * SaveActivity.witdhScreen / 3);
		FrameLayout layout = dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(w, h);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout layoutTop = new FrameLayout(this);
		// A tinted strip covering the top 20% of the dialog, 64 px in the example.
		FrameLayout.LayoutParams par_lTop = new FrameLayout.LayoutParams(w, (int) (h * 0.2));
		par_lTop.gravity = Gravity.TOP;
		layoutTop.setLayoutParams(par_lTop);
		layoutTop.setBackgroundColor(Color.parseColor("#ece8ed"));
		layout.addView(layoutTop);
		final TextView tv_message = new TextView(this);
		FrameLayout.LayoutParams par_tv_message = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		par_tv_message.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		tv_message.setLayoutParams(par_tv_message);
		tv_message.setText("Are you sure delete this video?");
		tv_message.setTextColor(Color.parseColor("#484747"));
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		layout.addView(tv_message);
		final FrameLayout layoutCancel = new FrameLayout(this);

		// Cancel and OK each take half the width and the bottom 40% of the height, about 486 × 129
		// in the example, with icons of 23% of h.
		FrameLayout.LayoutParams frameLayoutParams_layoutCancel = new FrameLayout.LayoutParams(w / 2,
				(int) (h * 0.4));
		frameLayoutParams_layoutCancel.gravity = Gravity.BOTTOM | Gravity.LEFT;
		layoutCancel.setLayoutParams(frameLayoutParams_layoutCancel);
		layout.addView(layoutCancel);
		ImageView im_cancel = com.drareZa.lib.Util.createImageView(this, 0, 0, (int) (h * 0.23),
				(int) (h * 0.23));
		im_cancel.setBackgroundResource(R.drawable.icon_cancel);
		layoutCancel.addView(im_cancel);
		// Returning true for every event consumes ACTION_DOWN, which is what makes the view
		// receive the later ACTION_UP that dismisses the dialog.
		layoutCancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Tint on press and restore on release give the touch feedback a button would.
					layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_UP:
					layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					break;
				}
				return true;
			}
		});
		final FrameLayout layoutOK = new FrameLayout(this);

		FrameLayout.LayoutParams frameLayoutParams_layoutOK = new FrameLayout.LayoutParams(w / 2, (int) (h * 0.4));

		frameLayoutParams_layoutOK.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		layoutOK.setLayoutParams(frameLayoutParams_layoutOK);
		layout.addView(layoutOK);
		ImageView im_ok = com.drareZa.lib.Util.createImageView(this, 0, 0, (int) (h * 0.23), (int) (h * 0.23));
		RequestOptions options = new RequestOptions();
		options.dontAnimate();
		options.priority(Priority.HIGH);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_ok.png")).apply(options).into(im_ok);
		layoutOK.addView(im_ok);
		layoutOK.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_UP:
					layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
					// Dismisses first, then deletes the file or directory at linkVideo and closes
					// this screen.
					dialog.dismiss();
					com.drareZa.lib.Util.deleteDir(new File(linkVideo));
					finish();
					break;
				}
				return true;
			}
		});
		dialog.show();
	}

	private void refreshAd() {
		// A new banner is created on each call and appended to layoutAd, so calling this twice
		// would stack two ads.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// The ad unit id comes from AppConst.
		adView.setAdUnitId(AppConst.id_baner_admob);
		FrameLayout.LayoutParams frameLayoutParams_adView = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLayoutParams_adView.gravity = Gravity.BOTTOM;
		adView.setLayoutParams(frameLayoutParams_adView);
		layoutAd.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myVideo.stopPlayback();
		// myVideo is assigned in initVideoView before the file check, so it is non-null here even
		// when that check closed the screen early.
		unbindDrawables(layoutRoot);
	}

	/**
	 * Recursively detaches drawables so the view tree stops referencing them: background callbacks
	 * are cleared, ImageView images removed, and child views removed afterwards.
	 */
	protected void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * Back does not call super; it restarts MenuActivity as a fresh task, which clears this
	 * activity from the stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Builds the top bar, 0.08 of screen height, with a back button that behaves like the system
	 * back key and a centered title.
	 */
	public void initTitle() {
		FrameLayout layoutTop = com.drareZa.lib.Util.createLayerTop(this,
				0, 0, SaveActivity.witdhScreen, (int) (0.08 * SaveActivity.heightScreen));
		layoutTop.setBackgroundColor(Color.parseColor("#e9f5f7"));
		layoutMenu.addView(layoutTop);
		ImageView back = new ImageView(this);
		back.setBackgroundResource(R.drawable.back_change);
		FrameLayout.LayoutParams frameLayoutParams_back = new FrameLayout.LayoutParams(
				(int) (0.065 * SaveActivity.heightScreen), (int) (0.065 * SaveActivity.heightScreen));
		frameLayoutParams_back.gravity = Gravity.CENTER_VERTICAL;
		// Back icon is 0.065 × height square, inset by 1/40 of the width, e.g. 27 px on a 1080 px
		// screen.
		frameLayoutParams_back.leftMargin = SaveActivity.witdhScreen / 40;
		back.setLayoutParams(frameLayoutParams_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaveActivity.this, MenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		layoutTop.addView(back);
		TextView tv_title = new TextView(this);
		tv_title.setText("Preview & Share");
		// The Context-taking setTextAppearance overload is used below API 23, where the
		// single-argument form does not exist.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			tv_title.setTextAppearance(this,
					android.R.style.TextAppearance_Large);
		} else {
			tv_title.setTextAppearance(android.R.style.TextAppearance_Large);
		}
		tv_title.setTextColor(Color.parseColor("#4d4d4d"));
		layoutTop.addView(tv_title);
		FrameLayout.LayoutParams frameLayoutParams_complete = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameLayoutParams_complete.gravity = Gravity.CENTER;
		tv_title.setLayoutParams(frameLayoutParams_complete);
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Places a square video area, width × width, directly under the title bar, then loads
	 * linkVideo into it.
	 */
	public void initVideoView() {

		videoLayout = com.drareZa.lib.Util.createLayerTop(this, 0,
				(int) (0.08 * SaveActivity.heightScreen),
				SaveActivity.witdhScreen,
				SaveActivity.witdhScreen);
		layoutMenu.addView(videoLayout);
		myVideo = com.drareZa.lib.Util.createVideoView(this, 0, 0, SaveActivity.witdhScreen, SaveActivity.witdhScreen);
		videoLayout.addView(myVideo);
		// The media controller is created once and bound both ways: anchored to the video view and
		// driving it as its player.
		if (mediaControls == null) {
			mediaControls = new MediaController(this) {
			};
			mediaControls.setAnchorView(myVideo);
			mediaControls.setMediaPlayer(myVideo);
			myVideo.setMediaController(mediaControls);
		}
		// checkExitFile decides whether the path can be played; on failure a toast shows and the
		// screen finishes.
		if (com.drareZa.lib.Util.checkExitFile(linkVideo)) {
		} else {
			Toast.makeText(this, "Video can't load", Toast.LENGTH_SHORT).show();
			// finish only schedules the close, so onCreate keeps running and still builds the
			// share bar and ad after this return.
			finish();
			return;
		}
		myVideo.setVideoPath(linkVideo);
		myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Loop the video and play it from the saved position
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
				mediaControls.show();
				mediaControls.setEnabled(true);
				// Seeks before deciding whether to start, so a nonzero position resumes paused at
				// that offset.
				myVideo.seekTo(position);
				if (position == 0) {
					myVideo.start();
				} else {
					myVideo.pause();
					mp.pause();
				}
			}
		});
	}
}
