/*
 * Fills a two-column grid with the files of two output folders, newest first, and sends a tap to
 * one of two viewers by file type. onCreate builds the title and the grid once and gives the
 * adapter listFile. onResume runs after onCreate and on each return; it refills that same list in
 * place and notifies the adapter, so the grid matches what the folders hold at that moment.
 */
package com.drareZa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.drareZa.fragment.AdapterVideo;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * My creations: the saved videos and photos (output/ and photocollage/), newest first, in a
 * two-column grid. A tap opens a video in SaveActivity and a photo in collagephoto.SaveActivity.
 * The list is read again on every return, so a file deleted in a viewer leaves the grid.
 */
public class MyVideoActivity extends Activity {

    /** Screen width; AdapterVideo makes each cell half of it. */
    public static int width;
    GridView grid;
    AdapterVideo adapter;
    final ArrayList<File> listFile = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        // Stored before the adapter is created, since AdapterVideo sizes its cells from this
        // static width.
        width = display.getWidth();
        int height = display.getHeight();

        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);

        TextView title = Util.createTextViewCenter(this, 0, 0, width, (int) (0.08 * height));
        ((FrameLayout.LayoutParams) title.getLayoutParams()).gravity = Gravity.TOP;
        title.setGravity(Gravity.CENTER);
        title.setText("My creations");
        title.setTextColor(Color.parseColor("#494949"));
        title.setTextAppearance(this, android.R.style.TextAppearance_Large);
        layoutRoot.addView(title);

        grid = new GridView(this);
        // The title takes the top 0.08h and the grid the remaining 0.92h below a 0.08h margin. On
        // a 1920 px tall screen that is a 153 px title and a 1766 px grid starting at 153.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, (int) (0.92 * height));
        lp.topMargin = (int) (0.08 * height);
        grid.setLayoutParams(lp);
        grid.setNumColumns(2);
        layoutRoot.addView(grid);
        // The adapter is given listFile, which onResume refills in place before calling
        // notifyDataSetChanged.
        adapter = new AdapterVideo(this, listFile, false);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String link = listFile.get(position).getPath();
                // videos open in the video viewer, photos in the photo viewer
                Intent i;
                // Any path containing .mp4 anywhere counts as a video; every other file goes to
                // the photo viewer, and each viewer reads its own extra key.
                if (link.contains(".mp4")) {
                    i = new Intent(MyVideoActivity.this, SaveActivity.class);
                    i.putExtra("KEY_LINK_VIDEO", link);
                } else {
                    i = new Intent(MyVideoActivity.this, com.drareZa.collagephoto.SaveActivity.class);
                    i.putExtra("linksave", link);
                }
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that each resume rebuilds the list rather than appending to it.
        listFile.clear();
        for (String folder : new String[]{AppUtil.getPath_Out_Put(), AppUtil.getPaht_Out_Collage()}) {
            File[] files = new File(folder).listFiles();
            // A folder that can't be listed is skipped, and the other folder's files are still
            // shown.
            if (files == null)
                continue;
            for (File f : files) {
                // Subfolders and names starting with a dot are left out.
                if (f.isFile() && !f.getName().startsWith("."))
                    listFile.add(f);
            }
        }
        Collections.sort(listFile, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives newest first. Long.compare avoids the overflow that
                // subtracting two timestamps and casting to int could give.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        adapter.notifyDataSetChanged();
    }
}
