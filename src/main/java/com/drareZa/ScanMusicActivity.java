/*
 * Lets the user pick an audio file by browsing external storage folder by folder and returns its
 * path as the activity result. A header row shows the current folder path; tapping it, or pressing
 * back, moves up one level, and at the storage root closes the screen. Folder contents are listed
 * by the LoadFile task into listDirectionCurrent, which backs the list adapter. currentRoot is
 * static, so the last folder visited is reused by the next instance unless it no longer exists.
 */
package com.drareZa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class ScanMusicActivity extends Activity {
    /**
     * Screen size in pixels, set in onCreate and used for all layout math.
     */
    public static int width, height;
    FrameLayout layoutRoot;
    CustomGridScan adapter;
    /**
     * Backing list of the adapter; it is cleared and refilled on each folder change.
     */
    ArrayList<File> listDirectionCurrent = new ArrayList<File>();
    TextView text_directio_root;
    /**
     * External storage root, the upper limit for navigation.
     */
    File rootFile;
    /**
     * Static, so it outlives the activity; onItemClick also stores the parent of a picked file
     * here so the browser reopens in that folder.
     */
    static File currentRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scan_music);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        layoutRoot = findViewById(R.id.layout_root);

        // initTitle must run first because initGrid writes to text_directio_root, which initTitle
        // creates.
        initTitle();
        initGrid();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initTitle() {
        FrameLayout layoutLine = com.drareZa.lib.Util.createLayer(this, 0, -height / 2 + height / 36, width, height / 18);
        layoutLine.setBackgroundColor(Color.parseColor("#282828"));
        layoutRoot.addView(layoutLine);
        final FrameLayout layoutDirectionRoot = com.drareZa.lib.Util.createLayer(this, 0, -height / 2 + height / 18 + height / 30, width, height / 15);
        layoutDirectionRoot.setBackgroundColor(Color.parseColor("#dde7eb"));
        layoutRoot.addView(layoutDirectionRoot);

        text_directio_root = com.drareZa.lib.Util.createTextViewCenter(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text_directio_root.setTextColor(Color.parseColor("#7f8688"));
        text_directio_root.setTextSize(18);
        layoutDirectionRoot.addView(text_directio_root);
        layoutDirectionRoot.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        layoutDirectionRoot.setBackgroundColor(Color.parseColor("#d6f893"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutDirectionRoot.setBackgroundColor(Color.parseColor("#dde7eb"));
                        // Paths are compared as strings, so being at the storage root ends the
                        // screen instead of going above it.
                        if (rootFile.getPath().equals(currentRoot.getPath())) {
                            finish();
                        } else {
                            File rootFile = currentRoot.getParentFile();
                            listDirectionCurrent.clear();
                            adapter.notifyDataSetChanged();
                            // The task is started before currentRoot is set to the same File
                            // object; both happen in this UI-thread handler, so when progress
                            // updates arrive, the identity check in onProgressUpdate already
                            // matches.
                            new LoadFile(rootFile).execute();
                            currentRoot = rootFile;
                            text_directio_root.setText(currentRoot.getPath());
                        }
                        break;
                }
                return true;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same up-one-level logic as the header row, but at the root it falls back to the default
        // back behaviour.
        if (rootFile.getPath().equals(currentRoot.getPath())) {
            super.onBackPressed();
        } else {
            File rootFile = currentRoot.getParentFile();
            listDirectionCurrent.clear();
            adapter.notifyDataSetChanged();
            new LoadFile(rootFile).execute();
            currentRoot = rootFile;
            text_directio_root.setText(currentRoot.getPath());
        }

    }

    public void initGrid() {
        ListView grid = new ListView(this);
        // List height leaves room for the two header rows: on a 1920 px screen 1920 − 106 − 128 =
        // 1686 px, shifted down by 0.06 × height (115 px).
        FrameLayout.LayoutParams frameLayoutParams_grid = new FrameLayout.LayoutParams(width * 1, height - height / 18 - height / 15);
        frameLayoutParams_grid.gravity = Gravity.CENTER;
        frameLayoutParams_grid.topMargin = (int) (0.06 * height);
        grid.setLayoutParams((frameLayoutParams_grid));
        layoutRoot.addView(grid);

        rootFile = new File(Environment.getExternalStorageDirectory().getPath());
        if (currentRoot == null) {
            currentRoot = rootFile;
        } else {
            // A remembered folder that no longer exists is replaced by the storage root.
            if (com.drareZa.lib.Util.checkExitFile(currentRoot.getPath()) == false) {
                currentRoot = rootFile;
            }
        }

        text_directio_root.setText(currentRoot.getPath());

        adapter = new CustomGridScan(this, listDirectionCurrent, true);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A directory tap descends into it; a file tap either returns the file or rejects
                // it.
                if (listDirectionCurrent.get(position).isDirectory()) {
                    currentRoot = listDirectionCurrent.get(position);
                    listDirectionCurrent.clear();
                    adapter.notifyDataSetChanged();
                    new LoadFile(currentRoot).execute();
                    text_directio_root.setText(currentRoot.getPath());
                } else {
                    currentRoot = listDirectionCurrent.get(position).getParentFile();
                    String name = listDirectionCurrent.get(position).getName();
                    // Accepted when the name contains any of these extension strings; other files
                    // show a toast and the browser stays open.
                    if (name.contains(".mp3") || name.contains(".aac") || name.contains(".m4a") || name.contains(".3gp") || name.contains(".ogg") || name.contains(".wav")) {
                        Intent intent = new Intent();
                        intent.putExtra("link_audio", listDirectionCurrent.get(position).getPath());
                        intent.putExtra("name_audio", listDirectionCurrent.get(position).getName());
                        // The caller receives the path under "link_audio" and the file name under
                        // "name_audio".
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(ScanMusicActivity.this, "Don't support format", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        new LoadFile(currentRoot).execute();
    }

    /**
     * Lists one folder in the background and streams each entry to the UI thread one at a time, so
     * large folders fill in progressively.
     */
    public class LoadFile extends AsyncTask<File, File, Void> {
        File root;

        public LoadFile(File root) {
            super();
            this.root = root;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            // A folder the user has left may still be listing: its entries are dropped.
            if (root != currentRoot) {
                return;
            }
            // Entries are appended in listFiles order, without sorting.
            listDirectionCurrent.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(File... params) {
            // listFiles returns null for an unreadable path or a non-directory, in which case
            // nothing is published and the list stays empty.
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    publishProgress(files[i]);
                }
            }
            return null;
        }

    }

    /**
     * Synchronous counterpart of LoadFile: returns the folder's entries as a list, empty when
     * listFiles gives null or nothing.
     */
    public ArrayList<File> getfile(File dirs) {
        File list[] = dirs.listFiles();
        ArrayList<File> files = new ArrayList<File>();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                files.add(list[i]);
            }
        }
        return files;
    }

}
