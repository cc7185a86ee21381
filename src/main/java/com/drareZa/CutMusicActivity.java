/*
 * Plays a picked audio file in a loop and lets the user choose a start and end second with a range
 * bar, then returns the file path with those two seconds as the activity result. onCreate reads
 * the required "audio" extra, prepares the player and builds the screen in code, with sizes taken
 * as fractions of MenuActivity's screen size. The range listener writes startAudioSec and
 * endAudioSec, which onResume and the TRIM button read back. A Handler task moves a position
 * seekbar while the player is set. trimAudioCommand releases the player, clears that Handler and
 * passes one trim command to execFFmpegBinary, which logs it.
 */
package com.drareZa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class CutMusicActivity extends Activity {

    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    /**
     * Path of the audio file from the "audio" intent extra; it is returned unchanged as
     * "trim_link".
     */
    String pahtAudio;
    /**
     * Trim bounds in whole seconds; both start at 0 and are set from the player's duration in
     * onCreate, then from the range bar.
     */
    int startAudioSec;
    int endAudioSec;
    /**
     * This activity's own display size in pixels, used by initTitle and the ad margin; the rest of
     * the layout uses MenuActivity's static sizes.
     */
    int witdhScreen;
    int heightScreen;
    FrameLayout layoutRoot;
    /**
     * Created by trimAudioCommand on first use and reused on a later call.
     */
    ProgressDialog progressStatus;
    AdView adView;

    public CutMusicActivity() {
        startAudioSec = 0;
        endAudioSec = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_cut_audio);
        // Portrait is requested on every API level except 26 (Android 8.0, O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // The music background folder is passed to Util.deleteDir before createAllFolderIfNotExit
        // runs; trimAudioCommand writes its output into that folder.
        String url = AppUtil.getPath_Music_Background();
        Util.deleteDir(new File(url));
        AppUtil.createAllFolderIfNotExit();
        pahtAudio = getIntent().getStringExtra("audio");
        // Without a path nothing can play, so the screen reports the failure and the return stops
        // the remaining setup.
        if (pahtAudio == null) {
            Toast.makeText(CutMusicActivity.this, "Can't pick", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        layoutRoot = findViewById(R.id.layoutRoot);
        // Square disc 70% of the menu width wide, e.g. 756 px on a 1080 px wide screen.
        ImageView view = com.drareZa.collagephoto.Util.createImageView(this, 0, 0,
                (int) (MenuActivity.witdhScreen * 0.7), (int) (MenuActivity.witdhScreen * 0.7));
        view.setBackgroundResource(R.drawable.cirle_music);
        layoutRoot.addView(view);
        initTitle();
        final RangeSeekBar rangeSeekBar = findViewById(R.id.seekbar3);
        // The range bar fills the width and 20% of the height; its 10% bottom margin keeps it
        // above the 10% strip added below, e.g. 384 px tall and 192 px up on a 1920 px high
        // screen.
        FrameLayout.LayoutParams layRangeSeekBar = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,
                (int)(0.2*MenuActivity.heightScreen));
        layRangeSeekBar.gravity = Gravity.BOTTOM;
        layRangeSeekBar.bottomMargin = (int) (0.1 * MenuActivity.heightScreen);
        rangeSeekBar.setLayoutParams(layRangeSeekBar);
        try {
            mediaPlayer = new MediaPlayer();
            // prepare() is synchronous, so getDuration is valid on the next lines; any exception
            // while loading the file lands in the catch and closes the screen.
            mediaPlayer.setDataSource(pahtAudio);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            // Durations are cut to whole seconds: 185,600 ms gives a range of 0 to 185 and an
            // endAudioSec of 185.
            rangeSeekBar.setRange(0, mediaPlayer.getDuration() / 1000);
            startAudioSec = 0;
            endAudioSec = mediaPlayer.getDuration() / 1000;
        } catch (Exception e) {
            Toast.makeText(CutMusicActivity.this, "Can't pick", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                updateProgressBar();
            }
        });


        // Moving either thumb seeks playback to the left thumb and stores both thumbs as whole
        // seconds, e.g. a left value of 12.7 seeks to 12000 ms and sets startAudioSec to 12. If
        // seekTo throws, the exception is dropped before the fields change, so the previous bounds
        // stay.
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                try {
                    mediaPlayer.seekTo(((int) leftValue) * 1000);
                    startAudioSec = (int) leftValue;
                    endAudioSec = (int) rightValue;

                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        // Bottom strip 10% of the screen high, holding the decorative top frame and the position
        // seekbar.
        FrameLayout layoutMiddle = new FrameLayout(this);
        layoutMiddle.setBackgroundColor(Color.parseColor("#e5c6b8"));
        FrameLayout.LayoutParams layoutmiddle = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,
                (int)(0.1*MenuActivity.heightScreen));
        layoutmiddle.gravity = Gravity.BOTTOM;
        layoutMiddle.setLayoutParams(layoutmiddle);
        layoutRoot.addView(layoutMiddle);

        FrameLayout layoutTop = com.drareZa.collagephoto.Util.createFrameTop(this, 0, 0, MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.1));
        layoutTop.setBackgroundResource(R.drawable.vuza_music);
        layoutMiddle.addView(layoutTop);
        // Progress is in milliseconds, since updateTimeTask sets the max to the duration and the
        // progress to the current position.
        seekBar = new SeekBar(this);
        FrameLayout.LayoutParams laySeekbar = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        laySeekbar.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        seekBar.setLayoutParams(laySeekbar);
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_drawable));
        layoutMiddle.addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the timer's setProgress calls report fromUser
                // false, so they do not feed back into the player.
                if (null != mediaPlayer && fromUser == true) {
                    mediaPlayer.seekTo(progress);
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Banner with a top margin of 8% of the height, the height of the title bar from
        // initTitle, so it sits just beneath that bar.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConst.id_baner_admob);
        FrameLayout.LayoutParams layadmob = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layadmob.topMargin = (int) (heightScreen * 0.08);
        layadmob.gravity = Gravity.TOP;
        adView.setLayoutParams(layadmob);
        layoutRoot.addView(adView);

        layoutRoot.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onPause() {
        // The ad and the player are paused when the screen leaves the foreground and restarted in
        // onResume.
        if (adView != null)
            adView.pause();
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Playback restarts at the chosen start second, e.g. a startAudioSec of 12 seeks to 12000
        // ms.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mediaPlayer.seekTo(startAudioSec * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and the queued updateTimeTask runs are removed; mHandler is null
        // after trimAudioCommand, hence the check.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the position polling 10 ms later; updateTimeTask then reposts itself.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 10);
    }

    /**
     * Polls about every millisecond, copying the current position and duration into the seekbar
     * and reposting itself while the player exists. It stops when mHandler is null, as set by
     * trimAudioCommand, and clears the queue when the player is null.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            if (mHandler == null) {
                return;
            }
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                seekBar.setMax(mediaPlayer.getDuration());
                mHandler.postDelayed(this, 1);
            } else if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the activity and runs updateTimeTask there.
     */
    private Handler mHandler = new Handler();


    /**
     * Builds the title bar, 8% of the height high, with a back icon, the "Trim Music" label and a
     * TRIM button on the right. It reads layoutRoot and the screen size fields, so onCreate sets
     * those before calling it.
     */
    public void initTitle() {
        final FrameLayout frame = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.08));
        frame.setBackgroundColor(Color.parseColor("#e9f5f7"));
        layoutRoot.addView(frame);
        ImageView imageback = new ImageView(this);
        imageback.setBackgroundResource(R.drawable.back_change);
        // Square icon 6.5% of the height wide, with a left margin of 1/40 of the width, e.g. 124
        // px and 27 px on a 1080 by 1920 screen.
        FrameLayout.LayoutParams layImageback = new FrameLayout.LayoutParams((int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
        layImageback.gravity = Gravity.CENTER_VERTICAL;
        layImageback.leftMargin = witdhScreen / 40;
        imageback.setLayoutParams(layImageback);
        imageback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Goes back without setting a result, so the caller receives RESULT_CANCELED.
                onBackPressed();
            }
        });
        frame.addView(imageback);
        TextView mTextLeft = new TextView(this);
        mTextLeft.setText("Trim Music");

        // The setTextAppearance overload without a Context exists from API 23 (M); older versions
        // need the Context form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mTextLeft.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            mTextLeft.setTextAppearance(android.R.style.TextAppearance_Medium);
        }
        mTextLeft.setTextColor(Color.parseColor("#4d4d4d"));
        FrameLayout.LayoutParams layout_textLeft = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout_textLeft.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout_textLeft.leftMargin = (int) (witdhScreen * 0.2);
        mTextLeft.setLayoutParams(layout_textLeft);
        frame.addView(mTextLeft);

        // Right-hand button as tall as the title bar and twice as wide as it is tall.
        FrameLayout frameEdit = com.drareZa.collagephoto.Util.createFrameRight(this, 0, 0, (int) (heightScreen * 0.16), (int) (heightScreen * 0.08));
        frameEdit.setBackgroundColor(Color.parseColor("#069bad"));
        frame.addView(frameEdit);
        TextView mTextRight = new TextView(this);
        mTextRight.setText("TRIM");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mTextRight.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            mTextRight.setTextAppearance(android.R.style.TextAppearance_Medium);
        }

        mTextRight.setTextColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams layout_textRight = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout_textRight.gravity = Gravity.CENTER;
        mTextRight.setLayoutParams(layout_textRight);
        frameEdit.addView(mTextRight);
        frameEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Returns the untouched source path plus the chosen seconds, e.g. start_sec 12 and
                // end_sec 40; the audio itself is not cut here.
                Intent result = new Intent();
                result.putExtra("trim_link", pahtAudio);
                result.putExtra("start_sec", startAudioSec);
                result.putExtra("end_sec", endAudioSec);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    public void trimAudioCommand() {
        // Releasing the player and nulling mHandler stops playback and makes updateTimeTask return
        // on its next run.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        mHandler = null;
        // The dialog is created once and shown again if it is hidden.
        if (progressStatus == null)
            progressStatus = ProgressDialog.show(CutMusicActivity.this, "Trim music..", "", true);
        if (progressStatus.isShowing() == false)
            progressStatus.show();
        File f = new File(pahtAudio);
        String name = f.getName();
        // The output goes into the music background folder, named by Util.createNameTime followed
        // by the source file name.
        String output = AppUtil.getPath_Music_Background() + "/" + Util.createNameTime() + name;
        final ArrayList<String[]> commands = new ArrayList<String[]>();
        // The third argument is the start second and the fourth the length, e.g. a start of 12 and
        // an end of 40 give "12" and "28".
        commands.add(CalulatorRender.getTrimAudioCommand(pahtAudio, output, "" + startAudioSec, "" + (endAudioSec - startAudioSec)));
        execFFmpegBinary(0, commands, output);
    }

    // Only logs the ffmpeg command at the given index
    private void execFFmpegBinary(final int index, final ArrayList<String[]> commands, final String nameOutput) {
        try {
            // An index outside the list throws, and the catch ignores it.
            final String[] command = commands.get(index);

            String cmd = "";
            // Arguments are joined with no separator.
            for (int i = 0; i < command.length; i++) {
                cmd += command[i];
            }
            Log.d("Start Command:", "Started command : ffmpeg " + cmd);
        } catch (Exception ignored) {
        }
    }


}
