/*
 * Builds a full-screen white screen of style entries: a header image, a centred label image and a
 * one-column GridView under the header, all sized from the display width. The static adapterFrame
 * shows listItem. onCreate creates that adapter before it fills the list, then adds one fixed
 * entry, then the entries saved in the style icon folder. Last, it hands the same list to
 * LoadStyleThread.
 */
package com.drareZa;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.drareZa.fragment.AdapterFrameStyle;
import com.drareZa.fragment.InforStyle;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ListStyleFrameActivity extends Activity {
    int witdhScreen, heightScreen;
    GridView gridView;
    ArrayList<InforStyle> listItem = new ArrayList<InforStyle>();
    public static AdapterFrameStyle adapterFrame;
    FrameLayout layoutRoot;
    private LinearLayout adView;


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dips at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public int convertDipToPixels(float dips) {

        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //init View
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.list_frame_layout);


        // Portrait is requested on every API level except 26, which skips the request.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // The header keeps a 960:168 ratio to the width, e.g. 189 px high on a 1080 px screen; the
        // grid reuses this value.
        ImageView imgTittlle = Util.createImageViewLeftTOP(ListStyleFrameActivity.this, 0, 0, witdhScreen, (witdhScreen * 168 / 960));
        Glide.with(ListStyleFrameActivity.this)
                .load(Uri.parse("file:///android_asset/icon/title_edit.png"))
                .into(imgTittlle);
        layoutRoot.addView(imgTittlle);


        // Half the width, with a height a quarter of that, e.g. 540 x 135 on a 1080 px screen.
        ImageView textLib = Util.createImageViewCenternTOP(ListStyleFrameActivity.this, 0, 0, (int) (witdhScreen * 0.5), (int) ((witdhScreen * 0.5) * 200 / 800));

        Glide.with(ListStyleFrameActivity.this)
                .load(Uri.parse("file:///android_asset/icon/text_library.png"))
                .into(textLib);
        layoutRoot.addView(textLib);

        gridView = new GridView(ListStyleFrameActivity.this);
        // Height and top margin both use the header height, so the grid starts under the header
        // and fills the rest, e.g. 1920 - 189 = 1731 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                heightScreen - ((witdhScreen * 168 / 960)));
        params.gravity = Gravity.TOP;
        params.topMargin = (witdhScreen * 168 / 960);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(1);
        gridView.setVerticalSpacing((int) (heightScreen * 0.01));
        layoutRoot.addView(gridView);
        // Must come before loadBorderFromSdcard, which calls adapterFrame.notifyDataSetChanged for
        // each entry it adds.
        adapterFrame = new AdapterFrameStyle(ListStyleFrameActivity.this, listItem, witdhScreen, witdhScreen / 2);
        gridView.setAdapter(adapterFrame);
        loadAsset();


        loadBorderFromSdcard();

        new LoadStyleThread(this, listItem).execute();


    }


    public void loadBorderFromSdcard() {
        File f = new File(AppUtil.getPath_Style_icon());
        // If listFiles returns null or nothing, the method adds no entries.
        f.mkdir();
        File[] files = f.listFiles();

        if (files == null || files.length <= 0)
            return;


        for (int i = 0; i < files.length; i++) {
            String filename = files[i].getName();
            if (!filename.contains("_icon.jpg")) {
                continue;
            }
            // Every "jpg" becomes "_ts", e.g. "rose_icon.jpg" looks for "rose_icon._ts".
            String tsFileName = filename.replace("jpg", "_ts");
            if (Util.checkExitFile(AppUtil.getPath_Style_icon() + "/" + tsFileName)) {
                // The text needs at least three "::"-separated fields: label, large style, then
                // icon; with fewer, the index lookups below throw.
                String[] fields = Util.readFromFile(ListStyleFrameActivity.this, AppUtil.getPath_Style_icon() + "/" + tsFileName).split("::");
                String label = fields[0];
                String bigStyle = fields[1];
                String iconStyle = fields[2];
                listItem.add(new InforStyle(label, bigStyle, iconStyle));
                adapterFrame.notifyDataSetChanged();

            }
        }
    }

    public void loadAsset() {
        // Added before the storage scan, so this entry always comes first.
        listItem.add(new InforStyle("video_frame", AppUtil.getURL_SEVER_THEME_PHP(), "video_frame_icon.jpg"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
