package com.drareZa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.drareZa.lib.ItemEffect;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Edits the slideshow video given by KEY_LINK_VIDEO: plays the current video, offers music, effects
 * and frames (the strip under the video shows the effects or frames to pick), and Save writes the
 * video to output/ and opens SaveActivity with it.
 */
public class EditVideoActivity extends Activity {

	public static int witdhScreen, heightScreen;
	/**
	 * The video being edited, shared with the screens this one opens (music, effects, frames).
	 * Each create starts it anew from the intent's video.
	 */
	public static VideoContainInfor VIDEO_INFOR_CONTAIN;

	FrameLayout layoutRoot;
	VideoView myVideo;
	LinearLayout layoutStrip;
	TextView btnMusic, btnEffect, btnFrame, btnSave;
	ProgressDialog progressStatus;
	static final int REQUEST_MUSIC = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();

		String linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
		VIDEO_INFOR_CONTAIN = new VideoContainInfor();
		VIDEO_INFOR_CONTAIN.reset();
		VIDEO_INFOR_CONTAIN.linkOgrinal = linkVideo;
		VIDEO_INFOR_CONTAIN.linkCurrentVideo = linkVideo;

		layoutRoot = new FrameLayout(this);
		layoutRoot.setBackgroundColor(Color.WHITE);
		setContentView(layoutRoot);

		// Title bar 0.08h, the square video under it, the strip (0.12h) under the video, and the
		// button bar (0.1h) at the bottom.
		int heightTop = (int) (0.08 * heightScreen);
		FrameLayout layoutTop = Util.createLayerTop(this, 0, 0, witdhScreen, heightTop);
		layoutTop.setBackgroundColor(Color.parseColor("#e9f5f7"));
		layoutRoot.addView(layoutTop);
		ImageView back = Util.createImageViewLeft(this, witdhScreen / 40, 0,
				(int) (0.065 * heightScreen), (int) (0.065 * heightScreen));
		back.setBackgroundResource(R.drawable.back_change);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutTop.addView(back);
		btnSave = Util.createTextViewCenter(this, 0, 0, witdhScreen / 4, heightTop);
		((FrameLayout.LayoutParams) btnSave.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		btnSave.setGravity(Gravity.CENTER);
		btnSave.setText("Save");
		btnSave.setTextColor(Color.parseColor("#cf7318"));
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveVideo();
			}
		});
		layoutTop.addView(btnSave);

		FrameLayout videoLayout = Util.createLayerTop(this, 0, heightTop, witdhScreen, witdhScreen);
		videoLayout.setBackgroundColor(Color.BLACK);
		layoutRoot.addView(videoLayout);
		myVideo = Util.createVideoView(this, 0, 0, witdhScreen, witdhScreen);
		videoLayout.addView(myVideo);

		FrameLayout layerStrip = Util.createLayerTop(this, 0, heightTop + witdhScreen, witdhScreen, (int) (0.12 * heightScreen));
		layoutRoot.addView(layerStrip);
		HorizontalScrollView scrollStrip = new HorizontalScrollView(this);
		layerStrip.addView(scrollStrip);
		layoutStrip = Util.createLayerLineroButton(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollStrip.addView(layoutStrip);

		FrameLayout layoutBottom = Util.createLayerBottom(this, 0, 0, witdhScreen, (int) (0.1 * heightScreen));
		layoutBottom.setBackgroundColor(Color.parseColor("#f4f2f4"));
		layoutRoot.addView(layoutBottom);
		LinearLayout bar = Util.createLayerLineroButton(this, 0, 0, witdhScreen, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutBottom.addView(bar);
		btnMusic = addButton(bar, "Music");
		btnMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EditVideoActivity.this, ListMusicActivity.class), REQUEST_MUSIC);
			}
		});
		btnEffect = addButton(bar, "Effects");
		btnFrame = addButton(bar, "Frames");
		btnEffect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The downloaded effects, then the server's others: a tap downloads one of those.
				showEffects();
				new LoadInforEffect(EditVideoActivity.this, layoutStrip, true).execute();
			}
		});
		btnFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFrames();
			}
		});

		playVideo(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
	}

	private TextView addButton(LinearLayout bar, String title) {
		TextView button = new TextView(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(witdhScreen / 3, ViewGroup.LayoutParams.MATCH_PARENT));
		button.setGravity(Gravity.CENTER);
		button.setText(title);
		button.setTextColor(Color.parseColor("#444444"));
		bar.addView(button);
		return button;
	}

	/**
	 * Fills the strip with the entry to the theme library, the entry to the animated themes, the
	 * animated themes on storage (ani_theme/<name>/d1..dN.png, shown by d1.png) and the border
	 * themes on storage (border_theme/bother<N>.png beside icon_bother<N>.png). Choosing one makes it
	 * the theme that Save lays over the video.
	 */
	public void showFrames() {
		layoutStrip.removeAllViews();
		addStripButton(R.drawable.icon_new_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditVideoActivity.this, ListFrameActivity.class);
				intent.putExtra("style", "video_frame");
				intent.putExtra("link", AppUtil.getURL_SEVER_THEME_PHP());
				startActivity(intent);
			}
		});
		addStripButton(R.drawable.icon_new_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditVideoActivity.this, ThemeAniActivity.class));
			}
		});
		File[] anis = new File(AppUtil.getPath_Ani_Theme()).listFiles();
		for (int i = 0; anis != null && i < anis.length; i++) {
			final File theme = anis[i];
			ImageView button = addStripIcon(new File(theme, "d1.png"));
			if (button == null) {
				continue;
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number in the name is the index getPar_Ani_Video places the video by.
					VIDEO_INFOR_CONTAIN.themeBorder = new BorderThemInfro(theme.getPath(),
							Integer.parseInt("0" + theme.getName().replaceAll("\\D", "")), BorderThemInfro.TYPE_ANI);
				}
			});
		}
		File[] list = new File(AppUtil.get_Path_Border_Theme()).listFiles();
		if (list == null) {
			return;
		}
		for (final File icon : list) {
			final String name = icon.getName();
			if (name.contains("icon") && name.contains("bother") && (name.contains(".png") || name.contains(".jpg"))) {
				ImageView button = addStripIcon(icon);
				if (button == null) {
					continue;
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The number in the name finds the theme's size and padding (icon_bother<N>_tst).
						VIDEO_INFOR_CONTAIN.themeBorder = new BorderThemInfro(icon.getParent() + "/" + name.replace("icon_", ""),
								Integer.parseInt(name.replaceAll("\\D", "")), BorderThemInfro.TYPE_SDCARD);
					}
				});
			}
		}
	}

	/**
	 * Fills the strip with the downloaded effects: each clip in effect_video/ beside its icon (the
	 * same name ending .png or .jpg), which the download saved. A tap applies it.
	 */
	public void showEffects() {
		layoutStrip.removeAllViews();
		File[] list = new File(AppUtil.get_Path_Effect_Video()).listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			String icon = list[i].getName();
			String clip = icon.replaceAll("\\.(png|jpg)$", ".mp4");
			if (clip.equals(icon) || !Util.checkExitFile(AppUtil.get_Path_Effect_Video(clip))) {
				continue;
			}
			// The clip's length in whole seconds, as the server's list gives it.
			final ItemEffect item = new ItemEffect((int) (Util.getDurationVideo(AppUtil.get_Path_Effect_Video(clip)) / 1000), icon, clip);
			ImageView button = addStripButton(0);
			button.setImageBitmap(com.drareZa.collagephoto.Util.decodeFile(list[i], (int) (heightScreen * 0.09)));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// As LoadInforEffect's buttons apply a present effect.
					if (item.lenght != 0) {
						addEffectToVideo(item);
						VIDEO_INFOR_CONTAIN.effectItem = item;
					}
				}
			});
		}
	}

	/**
	 * A strip button showing the icon, or null (and no button) when the icon doesn't decode.
	 */
	private ImageView addStripIcon(File icon) {
		Bitmap bmp = com.drareZa.collagephoto.Util.decodeFile(icon, (int) (heightScreen * 0.09));
		if (bmp == null) {
			return null;
		}
		ImageView button = addStripButton(0);
		button.setImageBitmap(bmp);
		return button;
	}

	private ImageView addStripButton(int background) {
		FrameLayout layer = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		ImageView button = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
		if (background != 0) {
			button.setBackgroundResource(background);
		}
		layer.addView(button);
		layoutStrip.addView(layer);
		return button;
	}

	/**
	 * Blends the effect's clip over the current video with ffmpeg; the result becomes the current
	 * video and plays. A failing command keeps the video as it was.
	 */
	public void addEffectToVideo(ItemEffect itemEffect) {
		if (progressStatus != null && progressStatus.isShowing()) {
			return;
		}
		final String linkOutput = AppUtil.getPath_Out_Temp("effect.mp4");
		final ArrayList<String[]> listAllCommand = new ArrayList<String[]>();
		for (String command : CalulatorRender.getCommandAddEffect(VIDEO_INFOR_CONTAIN.linkCurrentVideo, linkOutput, itemEffect)) {
			listAllCommand.add(command.split(" "));
		}
		progressStatus = ProgressDialog.show(this, "Adding effect..", "", true);
		execFFmpegBinary(0, listAllCommand, new ExecuteCallback() {
			@Override
			public void apply(long executionId, int returnCode) {
				if (returnCode == 0) {
					VIDEO_INFOR_CONTAIN.linkCurrentVideo = linkOutput;
					playVideo(linkOutput);
				} else {
					Toast.makeText(EditVideoActivity.this, "Can't add effect", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Plays the video from its start, over and over.
	 */
	public void playVideo(String linkVideo) {
		myVideo.setVideoPath(linkVideo);
		myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
		myVideo.start();
	}

	/**
	 * Without a theme the current video is copied to output/ as it is; with a border or animated
	 * one, the theme is laid over it by ffmpeg (CalulatorRender.getAddFrame) into output/.
	 */
	public void saveVideo() {
		if (progressStatus != null && progressStatus.isShowing()) {
			return;
		}
		AppUtil.createAllFolderIfNotExit();
		final String linkOutput = AppUtil.getPath_Out_Put(".mp4");
		if (VIDEO_INFOR_CONTAIN.themeBorder == null) {
			File output = new File(linkOutput);
			Util.copyFile(VIDEO_INFOR_CONTAIN.linkCurrentVideo, output.getParent(), output.getName());
			openSave(linkOutput);
			return;
		}
		// getAddFrame shows its own toast when the theme can't be read.
		ArrayList<String> commands = CalulatorRender.getAddFrame(this, VIDEO_INFOR_CONTAIN.linkCurrentVideo, linkOutput);
		if (commands == null) {
			return;
		}
		ArrayList<String[]> listAllCommand = new ArrayList<String[]>();
		for (String command : commands) {
			listAllCommand.add(command.split(" "));
		}
		progressStatus = ProgressDialog.show(this, "Saving video..", "", true);
		execFFmpegBinary(0, listAllCommand, new ExecuteCallback() {
			@Override
			public void apply(long executionId, int returnCode) {
				if (returnCode == 0) {
					openSave(linkOutput);
				} else {
					Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Runs the commands one after another; after the last one, or the first that fails, the
	 * progress closes and done hears the last exit code.
	 */
	private void execFFmpegBinary(final int index, final ArrayList<String[]> listAllCommand, final ExecuteCallback done) {
		FFmpeg.executeAsync(listAllCommand.get(index), new ExecuteCallback() {
			@Override
			public void apply(long executionId, int returnCode) {
				if (returnCode == 0 && index + 1 < listAllCommand.size()) {
					execFFmpegBinary(index + 1, listAllCommand, done);
					return;
				}
				try {
					if (progressStatus != null && progressStatus.isShowing()) {
						progressStatus.dismiss();
					}
				} catch (Exception ex) {

				} finally {
					progressStatus = null;
				}
				done.apply(executionId, returnCode);
			}
		});
	}

	/**
	 * ListMusicActivity hands back the video with the music added (or the original one when the
	 * music was removed) and the music.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK) {
			VIDEO_INFOR_CONTAIN.linkCurrentVideo = data.getStringExtra("link_video");
			VIDEO_INFOR_CONTAIN.linkMusic = data.getStringExtra("linkAudio");
			playVideo(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
		}
	}

	private void openSave(String linkOutput) {
		Intent intent = new Intent(this, SaveActivity.class);
		intent.putExtra("KEY_LINK_VIDEO", linkOutput);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myVideo.stopPlayback();
	}
}
