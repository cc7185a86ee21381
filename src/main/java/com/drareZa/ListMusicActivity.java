/*
 * Lets the user pick, trim and attach background music to the video held in
 * EditVideoActivity.VIDEO_INFOR_CONTAIN, then returns the result to the caller. onCreate sizes
 * every view from the display size and builds two areas: a list of audio files from the app's
 * music folder (initGallery, loadMusicList, loadMusicFromSdcard) and a panel for the music already
 * set (initMusicShow). A file chosen from the list or through ScanMusicActivity goes to
 * CutMusicActivity, and the trimmed range reaches mergeNewAudio, which runs two FFmpeg commands in
 * sequence through execFFmpegBinary. Success finishes with RESULT_OK carrying the new video path,
 * the trimmed audio path and its length in milliseconds, while removing music returns the original
 * video without running FFmpeg. The static width, height, arrayMusic and adapter are overwritten
 * each time the screen is created.
 */
package com.drareZa;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.drareZa.fragment.CustomGridMusicOnline;
import com.drareZa.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ListMusicActivity extends Activity {

    private String[] mFileStrings;
    /**
     * Replaced by every loadMusicList call and bound to the list built there.
     */
    public static CustomGridMusicOnline adapter;
    /**
     * Holds bare file names from the music folder, not full paths. The same instance is cleared
     * and refilled on each load rather than replaced.
     */
    public static ArrayList<String> arrayMusic;
    TextView name;
    /**
     * Pixel size of the default display, set in onCreate before initGallery and initMusicShow,
     * which compute every position and size from them.
     */
    public static int width, height;
    /**
     * Preview player created by showDialog and released by that dialog's dismiss listener.
     */
    MediaPlayer mediaPlayer;
    LinearLayout Layout;
    /**
     * Length in milliseconds of the trimmed segment, or 0 when music is removed. It is written in
     * mergeNewAudio and sent back as the "duration" extra.
     */
    long duration_music = 0;

    /**
     * Set to null after every dismissal, so the null checks before each dismiss keep a finished
     * dialog from being touched again.
     */
    ProgressDialog progressStatus;
    /**
     * Request codes for the two stages handled in onActivityResult; they must differ for the
     * stages to be told apart.
     */
    int RQS_OPEN_AUDIO_MP3 = 3;
    int FINISH_TRIM = 5;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this and the fullscreen flag
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_music);

        // Portrait is locked on every API level except 26, where the orientation is left unset.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // For example, a 1080x1920 display gives a paper area 1804 px tall at a top margin of 115
        // px, since both products are truncated to int.
        Display d = getWindowManager().getDefaultDisplay();
        width = d.getWidth();
        height = d.getHeight();

        FrameLayout layoutRoot = findViewById(R.id.layoutRoot);

        FrameLayout layoutPaper = findViewById(R.id.layoutPaper);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                (int) (0.94 * height));
        params.leftMargin = 0;
        params.topMargin = (int) (height * 0.06);
        layoutPaper.setLayoutParams(params);


        // create button exit
        ImageView imgExit = Util.createImageViewNOCENTER(ListMusicActivity.this,
                (int) (width * 0.02), (int) (width * 0.02),
                (int) (width * 0.08), (int) (width * 0.08));
        imgExit.setBackgroundResource(R.drawable.icon_back);

        imgExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListMusicActivity.this.finish();
            }
        });
        layoutRoot.addView(imgExit);

        // end create button exit


        // create title
        TextView tvTitle = Util.createImageViewTOPOCENTER(getApplicationContext(),
                0, (int) (width * 0.02), LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText("Background Music");

        layoutRoot.addView(tvTitle);

        // create music list and current music panel
        FrameLayout layoutMusic = findViewById(R.id.layoutFr1);
        FrameLayout layoutShow = findViewById(R.id.layoutShow);
        initGallery(layoutMusic);
        initMusicShow(layoutShow);

        FrameLayout layoutGallery = findViewById(R.id.layoutGallery);

        TextView Titlegallery = Util.createTextViewCenter(getApplicationContext(), 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Titlegallery.setTextColor(Color.parseColor("#282828"));
        Titlegallery.setText("+ Click here to add from Sdcard");
        layoutGallery.addView(Titlegallery);
        layoutGallery.setBackgroundColor(Color.parseColor("#d1d9c4"));
        // Returning true consumes the gesture so ACTION_UP is delivered; the picker opens on
        // release, after the highlight is undone.
        layoutGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        layoutGallery.setBackgroundColor(Color.parseColor("#d6f893"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        layoutGallery.setBackgroundColor(Color.parseColor("#d1d9c4"));
                        pickAudio();
                        break;
                    }
                }
                return true;
            }
        });

    }

    /**
     * Opens the storage browser (ScanMusicActivity). The result comes back to onActivityResult
     * under RQS_OPEN_AUDIO_MP3, which must stay distinct from FINISH_TRIM.
     */
    public void pickAudio() {
        startActivityForResult(new Intent(this, ScanMusicActivity.class), RQS_OPEN_AUDIO_MP3);
    }

    /**
     * Builds a full-width list that fills the parent height and hands it to loadMusicList for its
     * data and click handling.
     */
    public void initGallery(ViewGroup layoutMusic) {
        ListView grid;

        // Create the music list
        grid = new ListView(getApplicationContext());

        grid.setBackgroundColor(Color.parseColor("#3f3e3e"));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1 * width,
                FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        grid.setLayoutParams(params);
        layoutMusic.addView(grid);

        loadMusicList(grid);

    }

    /**
     * Two stages share this callback. A file picked in ScanMusicActivity is sent to CutMusicActivity,
     * and its trim result then goes to mergeNewAudio. Exceptions in either stage leave the screen
     * as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RQS_OPEN_AUDIO_MP3 && resultCode == RESULT_OK) {

            try {
                // A missing data Intent throws here and is swallowed by the catch, so the screen
                // stays as it is.
                String fileSrc = data.getStringExtra("link_audio");
                Intent i = new Intent(this, CutMusicActivity.class);
                i.putExtra("audio", fileSrc);
                startActivityForResult(i, FINISH_TRIM);
            } catch (Exception ex) {

            }
        }
        if (requestCode == FINISH_TRIM && resultCode == RESULT_OK) {
            try {


                String linkAudio = data.getStringExtra("trim_link");
                int start = data.getIntExtra("start_sec", 0);
                int to = data.getIntExtra("end_sec", 0);
                // An end of 0, which is also the default when the extra is missing, means there is
                // nothing to add. Returning here also skips the super call below.
                if (to == 0) {
                    return;
                }
                // Seconds are passed as decimal strings, for example start 5 and end 20 become "5"
                // and "20".
                mergeNewAudio(linkAudio, start + "", to + "");


            } catch (Exception ex) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * linkAudio must be non-null because it is compared with equals. An empty string means "remove
     * music": linkMusic is cleared and the original video is returned with duration 0. Any other
     * path is trimmed and mixed into the current video.
     */
    public void mergeNewAudio(String linkAudio, String start, String end) {

        progressStatus = ProgressDialog.show(this, "Add Audio...", "", true);
        progressStatus.show();


        AppUtil.createAllFolderIfNotExit();

        if (linkAudio.equals("")) {
            duration_music = 0;
            EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic = null;
            try {
                if (progressStatus != null && progressStatus.isShowing())
                    progressStatus.dismiss();
            } catch (Exception ex) {

            } finally {
                progressStatus = null;
            }
            Intent intent = new Intent();
            intent.putExtra("link_video", EditVideoActivity.VIDEO_INFOR_CONTAIN.linkOgrinal);
            intent.putExtra("linkAudio", linkAudio);
            intent.putExtra("duration", duration_music);
            setResult(RESULT_OK, intent);
            finish();

        } else {
            // getDurationAudio yields 0 for any file it cannot read, and that 0 selects the
            // failure branch below.
            long durationMusic = getDurationAudio(linkAudio);

            if (durationMusic != 0) {
                // Duration of the current video in milliseconds, read by the same metadata helper.
                long durationVideo = getDurationAudio(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                // The long literal makes the product a long; for example, start "5" and end "20"
                // give (20 - 5) * 1000 = 15000 ms.
                duration_music = (Integer.parseInt(end) - Integer.parseInt(start)) * 1000L;


                ArrayList<String[]> commands = new ArrayList<String[]>();
                File audio = new File(linkAudio);

                // The trimmed copy goes in the background-music folder under the source file's
                // name, prefixed by Util.createNameTime().
                String path_address_audioFile = AppUtil
                        .getPath_Music_Background()
                        + "/"
                        + Util.createNameTime()
                        + audio.getName();
                String dataOutPut = AppUtil.getPath_Out_Temp("audio.mp4");

                // The trim command receives the start second and the length in seconds (end minus
                // start), not the end; for 5 and 20 that is "5" and "15".
                String[] cmdTrim = CalulatorRender.getTrimAudioCommand(linkAudio, path_address_audioFile,
                        start, "" + (Integer.parseInt(end) - Integer.parseInt(start)));
                // Mixing uses the trimmed file from the first command, so it has to run second;
                // both durations are given in milliseconds.
                String[] cmdAddAudio = CalulatorRender.getCommandAddAudio(
                        EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo,
                        path_address_audioFile, dataOutPut, durationVideo, duration_music);

                // execFFmpegBinary runs commands in list order from index 0.
                commands.add(cmdTrim);
                commands.add(cmdAddAudio);
                // Work continues asynchronously: this method returns while the progress dialog
                // stays up until the FFmpeg callback closes it.
                execFFmpegBinary(0, commands, path_address_audioFile,
                        dataOutPut);
            } else {
                // Unreadable audio closes the progress dialog and shows a toast; the activity
                // stays open with nothing changed.
                if (progressStatus != null && progressStatus.isShowing())
                    progressStatus.dismiss();
                progressStatus = null;
                Toast.makeText(this, "Can't pick music", Toast.LENGTH_SHORT)
                        .show();
            }

        }


    }

    /**
     * The path is parsed as a Uri for the retriever. The duration metadata is a decimal
     * millisecond string; a missing key makes parseInt fail, and that or any other Throwable
     * yields 0.
     */
    public long getDurationAudio(String linkFile) {
        long time = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(linkFile);
            mediaMetadataRetriever.setDataSource(this, uri);
            time = Integer
                    .parseInt(mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            return time;
        } catch (Exception ex) {
            return 0;
        } catch (Throwable ex) {
            return 0;
        } finally {
            try {
                // Release runs on every exit path, including the early returns, so the native
                // retriever is always freed.
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs the commands one at a time, starting the next only from the callback of the previous,
     * so they never overlap. nextIndex equal to commands.size() means the final command succeeded.
     * Any non-zero returnCode stops the chain and leaves the rest unrun.
     */
    private void execFFmpegBinary(int index, final ArrayList<String[]> commands, final String linkPathAudio, final String nameOutput) {

        // With two commands, index 0 succeeds with nextIndex 1, so index 1 runs next. Its success
        // gives nextIndex 2, equal to the size, which ends the chain.
        final int nextIndex = index + 1;
        try {
            // executeAsync returns at once and the callback fires when the command ends. An empty
            // list or an out-of-range index throws here and is swallowed without closing the
            // progress dialog.
            FFmpeg.executeAsync(commands.get(index), new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == 0) {
                        if (nextIndex == commands.size()) {
                            try {
                                if (progressStatus != null && progressStatus.isShowing())
                                    progressStatus.dismiss();
                            } catch (Exception ex) {

                            } finally {
                                progressStatus = null;
                            }
                            // The result carries the new video, the trimmed audio and its length.
                            Intent intent = new Intent();
                            intent.putExtra("link_video", nameOutput);
                            intent.putExtra("linkAudio", linkPathAudio);
                            intent.putExtra("duration", duration_music);
                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            execFFmpegBinary(nextIndex, commands, linkPathAudio, nameOutput);
                        }
                    } else {
                        // On failure the progress dialog closes and a toast appears, but no result
                        // is set and the activity stays open.
                        if (progressStatus != null && progressStatus.isShowing())
                            progressStatus.dismiss();
                        progressStatus = null;
                        Toast.makeText(ListMusicActivity.this,
                                "can't create vide", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } catch (Exception ex) {

        }

    }

    /**
     * Only delegates, so going back finishes without setResult and the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fills the current-music panel with a name label and a duration label. When linkMusic holds a
     * path containing "/", it also adds a Remove control and makes the panel open a preview
     * dialog; otherwise it only shows "No Music".
     */
    public void initMusicShow(final ViewGroup viewGroup) {

        name = Util.createTextView(getApplicationContext(),
                (int) (width * 0.05), (int) (height * 0.01),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        name.setTextColor(Color.parseColor("#e13b7a"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        viewGroup.addView(name);

        final TextView dur = Util.createTextView(getApplicationContext(),
                (int) (width * 0.05), (int) (height * 0.05),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dur.setTextColor(Color.parseColor("#ffffff"));
        dur.setTextSize(14);
        viewGroup.addView(dur);

        // A shared container is created on first use so the linkMusic reads below cannot hit a
        // null container.
        if (EditVideoActivity.VIDEO_INFOR_CONTAIN == null) {
            EditVideoActivity.VIDEO_INFOR_CONTAIN = new VideoContainInfor();
            EditVideoActivity.VIDEO_INFOR_CONTAIN.reset();
        }
        if (EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic != null) {
            /*get name of the music*/
            int count = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
                    .lastIndexOf("/");
            // A path without "/" is treated as no music, because the name is taken from after the
            // last slash.
            if (count != -1) {

                // An unreadable file shows 0:0:0; the player only reads the duration.
                int duration = 0;
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(EditVideoActivity.VIDEO_INFOR_CONTAIN
                            .linkMusic);
                    mp.prepare();
                    /*get duration of the music*/
                    duration = mp.getDuration();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.release();
                // Milliseconds are split into hours, minutes and seconds without zero padding; for
                // example, 3725000 gives 1, 2 and 5, shown as "1:2:5".
                int hours = duration / (1000 * 60 * 60);
                int minutes = (duration - hours * 1000 * 60 * 60) / (1000 * 60);
                int seconds = (duration - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

                dur.setText(hours + ":" + minutes + ":" + seconds);

                String name_Music = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.substring(count + 1);
                // Names longer than 25 characters keep their first 24 and gain "..".
                if (name_Music.length() > 25) {
                    name_Music = name_Music.substring(0, 24) + "..";
                }
                name.setText(name_Music);

                final TextView remove = Util.createTextView(getApplicationContext(),
                        (int) (width * 0.78), (int) (height * 0.03),
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                remove.setTextColor(Color.parseColor("#ffffff"));
                remove.setTextSize(18);
                remove.setText("Remove");
                viewGroup.addView(remove);


                remove.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN: {
                                remove.setTextColor(Color.parseColor("#d6f893"));
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                remove.setTextColor(Color.parseColor("#ffffff"));
                                // Removal takes two taps. The first only changes the labels and
                                // turns the control into "Apply"; the second clears linkMusic and
                                // calls mergeNewAudio with an empty path, which finishes with the
                                // original video.
                                if (remove.getText().equals("Remove")) {
                                    name.setText("No Music");
                                    dur.setText("");
                                    remove.setText("Apply");
                                } else {
                                    EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic = null;
                                    mergeNewAudio("", "", "");
                                }

                                break;
                            }
                        }
                        return true;
                    }
                });


                // Because the Remove control consumes its own touches, this panel listener only
                // sees touches outside it.
                viewGroup.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                viewGroup.setBackgroundColor(Color.parseColor("#d6f893"));
                                break;
                            case MotionEvent.ACTION_UP:
                                viewGroup.setBackgroundColor(Color.parseColor("#282828"));
                                if (EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic != null) {

                                    // An empty link is skipped so no preview is attempted for it.
                                    if (!EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.equals("")) {
                                        int count = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
                                                .lastIndexOf("/");
                                        if (count != -1) {
                                            String music_name = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
                                                    .substring(count + 1);
                                            showDialog(
                                                    EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic,
                                                    music_name);
                                        }

                                    }
                                }

                                break;
                        }
                        return true;
                    }
                });


            } else {
                name.setText("No Music");
            }
        } else {
            name.setText("No Music");
        }


    }

    /**
     * Rebuilds the list contents, installs a new adapter and click handler, then starts
     * LoadInforMusic on the same list.
     */
    public void loadMusicList(ListView grid) {
        if (arrayMusic != null) {
            arrayMusic.clear();
        } else {
            arrayMusic = new ArrayList<String>();
        }
        loadMusicFromSdcard(arrayMusic);
        adapter = new CustomGridMusicOnline(ListMusicActivity.this, arrayMusic,
                true);

        grid.setAdapter(adapter);


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The list stores names only, so the full path is rebuilt from the name before
                // trimming.
                String fileSrc = AppUtil.get_Path_Music(arrayMusic.get(position));

                // Only a file that passes the check goes to CutMusicActivity; otherwise a toast is
                // shown and nothing else happens.
                if (Util.checkExitFile(fileSrc)) {
                    Intent i = new Intent(ListMusicActivity.this, CutMusicActivity.class);
                    i.putExtra("audio", fileSrc);
                    startActivityForResult(i, FINISH_TRIM);
                } else {
                    Toast.makeText(ListMusicActivity.this,
                            "Click icon download", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // musicList is reset before the loader task runs for this list.
        LoadInforMusic.musicList = new ArrayList<>();

        LoadInforMusic loadInforMusic = new LoadInforMusic(this, grid, null, true);
        // An empty argument array is passed; the task gets the list and context through its
        // constructor.
        loadInforMusic.execute(new String[0]);
    }

    /**
     * Appends the names of matching files in the music folder to filePaths. mkdir creates the
     * folder only when it is missing, and listFiles returns null when the folder cannot be listed,
     * which adds nothing.
     */
    public void loadMusicFromSdcard(ArrayList<String> filePaths) {
        String dirPath = AppUtil.get_Path_Music();
        File folder = new File(dirPath);
        folder.mkdir();
        File[] listFile = folder.listFiles();
        String path_file = "";
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                path_file = listFile[i].getName();


                // Matching is a case-sensitive substring test, so "song.MP3" is skipped while
                // "a.mp3.bak" is added.
                if (path_file.contains(".mp3")
                        || path_file.contains(".aac")
                        || path_file.contains(".mid")
                        || path_file.contains(".ogg")
                        || path_file.contains(".wav")) {
                    filePaths.add(listFile[i].getName());
                }

            }
        }

    }


    /**
     * Opens a preview dialog that starts looping playback of link and shows its name and duration.
     * Cancel and Add Music both close it, and closing it stops and releases the player.
     */
    public void showDialog(final String link, String name) {
        // For a width of 1080 the dialog is 972 x 571 px with a padding of 32 px, each value
        // truncated to int.
        int dialogWidth = (int) (0.9 * width);
        int dialogHeight = (int) (width * 0.9 / 1.7);
        int padding = dialogWidth / 30;
        final Dialog dialog = new Dialog(ListMusicActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        FrameLayout layout_root_dialog = (FrameLayout) dialog
                .findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dialogWidth, dialogHeight);
        layout_root_dialog.setBackgroundColor(Color.parseColor("#ffffff"));

        /* create button cancel*/
        FrameLayout BgBt_cancel = new FrameLayout(getApplicationContext());
        // The Cancel button fills the bottom-left half of the dialog, 20% of its height; Add Music
        // mirrors it on the right.
        FrameLayout.LayoutParams param_BgBt_cancel = new FrameLayout.LayoutParams(
                dialogWidth / 2, (int) (dialogHeight * 0.2));
        param_BgBt_cancel.gravity = Gravity.LEFT | Gravity.BOTTOM;
        BgBt_cancel.setLayoutParams(param_BgBt_cancel);

        BgBt_cancel.setBackgroundColor(Color.parseColor("#b2c7c9"));

        layout_root_dialog.addView(BgBt_cancel);

        BgBt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BgBt_cancel.setBackgroundColor(Color.parseColor("#e6245f"));
                dialog.dismiss();
            }
        });


        TextView tvCancel = new TextView(getApplicationContext());
        FrameLayout.LayoutParams param_tvCancel = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_tvCancel.gravity = Gravity.CENTER;

        tvCancel.setLayoutParams(param_tvCancel);
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        BgBt_cancel.addView(tvCancel);
        /* end create button cancel*/

        /* create button add*/
        FrameLayout BgBt_add = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams param_BgBt_add = new FrameLayout.LayoutParams(
                dialogWidth / 2, (int) (dialogHeight * 0.2));
        param_BgBt_add.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        BgBt_add.setLayoutParams(param_BgBt_add);

        BgBt_add.setBackgroundColor(Color.parseColor("#419ea9"));


        TextView tvAdd = new TextView(getApplicationContext());
        FrameLayout.LayoutParams param_tvAdd = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_tvAdd.gravity = Gravity.CENTER;

        tvAdd.setLayoutParams(param_tvAdd);
        tvAdd.setText("Add Music");
        tvAdd.setTextColor(Color.WHITE);
        tvAdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        BgBt_add.addView(tvAdd);

        layout_root_dialog.addView(BgBt_add);

        // Tapping Add Music closes the dialog; it sets no result and does not change linkMusic.
        BgBt_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BgBt_cancel.setBackgroundColor(Color.parseColor("#e6245f"));
                dialog.dismiss();
                if (EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic == null) {
                    mediaPlayer.getDuration();
                } else {
                    if (!EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.equals(link)) {
                        mediaPlayer.getDuration();
                    }
                }
            }
        });
        /* end create button add*/

        try {
            // Playback starts while the dialog is still being built. On an IOException the player
            // is released and the method returns before the dialog is shown.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(link);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);

        } catch (IOException ex) {
            mediaPlayer.release();
            Toast.makeText(this, "Can't play music", Toast.LENGTH_SHORT).show();
            return;
        }


        mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {

                    }
                });

        final ImageView imgPlay = Util.createImageView(getApplicationContext(),
                dialogWidth / 3, -dialogWidth / 14, dialogWidth / 6, dialogWidth / 6);
        imgPlay.setBackgroundResource(R.drawable.icon_play_music);
        layout_root_dialog.addView(imgPlay);


        // Each release toggles between pause and resume on the same looping player.
        imgPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        imgPlay.setBackgroundResource(R.drawable.icon_play_music_press);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        imgPlay.setBackgroundResource(R.drawable.icon_play_music);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        break;
                    }
                }
                return true;
            }
        });


        TextView tvNameMusic = Util.createTextView(getApplicationContext(),
                padding, dialogHeight / 40, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        String name_Music = name;
        // Names longer than 20 characters keep their first 19 and gain "..".
        if (name_Music.length() > 20) {
            name_Music = name_Music.substring(0, 19) + "..";
        }
        tvNameMusic.setText("Name: " + name_Music);
        tvNameMusic.setTextColor(Color.BLACK);
        tvNameMusic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        layout_root_dialog.addView(tvNameMusic);

        /*get duration of the music*/
        int duration = mediaPlayer.getDuration();
        int hours = duration / (1000 * 60 * 60);
        int minutes = (duration - hours * 1000 * 60 * 60) / (1000 * 60);
        int seconds = (duration - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;


        TextView tvDuration = Util.createTextView(getApplicationContext(),
                padding, dialogHeight / 4, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvDuration.setText("Duration: " + hours + ":" + minutes + ":" + seconds);
        tvDuration.setTextColor(Color.BLACK);
        tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        layout_root_dialog.addView(tvDuration);

        TextView tvMusic = Util.createTextView(getApplicationContext(),
                padding, dialogHeight / 2, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvMusic.setText("Music: Freestockmusic");
        tvMusic.setTextColor(Color.BLACK);
        tvMusic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        layout_root_dialog.addView(tvMusic);

        dialog.show();
        // The listener is registered right after show; the dialog closes only from later user
        // events, so it is always in place when the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // Stops and frees the preview player when the dialog closes by any route. Any
                // exception sets the field to null instead.
                try {
                    mediaPlayer.reset();
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (Exception ex) {
                    mediaPlayer = null;
                }
            }
        });
    }

}
