/*
 * Lists frame images from the border-theme directory in a two-column grid, under a title strip and
 * above a banner ad, with all views built in code. onCreate creates the static adapter over
 * listItem and then fills listItem from storage. When style is "video_frame" every frame is
 * loaded; otherwise only file names containing style are loaded. When a "link" extra is present, a
 * background loader is also started on the same list. Both scan methods delete frames whose icon
 * fails to decode. The ad view is paused, resumed and destroyed along with the activity.
 */
package com.drareZa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drareZa.fragment.AdapterFrame;
import com.drareZa.fragment.InforBorder;
import com.drareZa.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ListFrameActivity extends Activity {

    FrameLayout layoutRoot;
    GridView gridView;

    ArrayList<InforBorder> listItem = new ArrayList<>();

    /**
     * Static so it can be reached outside this instance; both scan methods call
     * notifyDataSetChanged on it, so it must be assigned before they run.
     */
    public static AdapterFrame adapterFrame;
    AdView adView;
    int witdhScreen, heightScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.list_frame_layout);
        // Portrait is requested on every API level except 26 (O), which is left unlocked.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));

        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        // The title strip is scaled to screen width: a 1080 px wide screen gives 1080*219/1440 =
        // 164 px.
        FrameLayout layerTop = Util.createLayerTop(this, 0, 0, witdhScreen, witdhScreen * 219 / 1440);
        layerTop.setBackgroundResource(R.drawable.title_library);

        layoutRoot.addView(layerTop);

        gridView = new GridView(this);

        int top = witdhScreen * 219 / 1440;
        FrameLayout.LayoutParams paramsGrid = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightScreen - top);
        paramsGrid.gravity = Gravity.TOP;
        paramsGrid.topMargin = top;
        gridView.setLayoutParams(paramsGrid);
        gridView.setNumColumns(2);

        layoutRoot.addView(gridView);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConst.id_baner_admob);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        adView.setLayoutParams(adParams);
        layoutRoot.addView(adView);

        adView.loadAd(new AdRequest.Builder().build());

        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Once an ad loads, the grid height loses the title band (width*155/1080) and the
                // banner's 50 dp plus 10 dp. On a 1080 px screen at density 3 that is 155 + 180 =
                // 335 px.
                FrameLayout.LayoutParams paramsGrid = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightScreen - witdhScreen * 155 / 1080 - convertDipToPixels(AdSize.BANNER.getHeight() + 10));
                paramsGrid.gravity = Gravity.TOP;
                paramsGrid.topMargin = witdhScreen * 155 / 1080;
                gridView.setLayoutParams(paramsGrid);
            }

            ;

            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            ;

            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }

            ;
        });

        Intent intent = getIntent();


        String style = intent.getStringExtra("style");
        String link = intent.getStringExtra("link");
        // Cells are half the screen width square, matching the two columns set above.
        adapterFrame = new AdapterFrame(this, style, listItem, witdhScreen / 2, witdhScreen / 2);
        gridView.setAdapter(adapterFrame);
        if (style.equals("video_frame")) {
            loadBorderFromSdcard();
        } else {
            loadBorderFromSdcard(style);
        }


        // Only the "video_frame" style uses LoadFrameThread; other styles with a link use
        // LoadFrameThread2 with the style passed along, and both share listItem.
        if (link != null && style.equals("video_frame")) {
            new LoadFrameThread(this, link, listItem).execute();
        }

        if (link != null && !style.equals("video_frame")) {
            new LoadFrameThread2(this, style, link, listItem).execute();
        }
        // The ad-sized layout is applied straight away, so space for the banner is reserved even
        // if no ad ever loads; onAdLoaded reapplies the same numbers.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightScreen - witdhScreen * 155 / 1080 - convertDipToPixels(AdSize.BANNER.getHeight() + 10));
        param.gravity = Gravity.TOP;
        param.topMargin = witdhScreen * 155 / 1080;
        gridView.setLayoutParams(param);


    }


    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, mirroring resume, which runs after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 60 dp at density 2.625 gives 157.5
     * + 0.5, which becomes 158.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void loadBorderFromSdcard(String style) {
        String fileName = "";

        File file;
        file = new File(AppUtil.get_Path_Border_Theme());

        // Creates the theme directory if it does not exist yet. listFiles can still return null,
        // which the check below handles.
        file.mkdir();


        File[] children = file.listFiles();

        int widthSize = 0;
        // Icons are decoded at 20% of the width, capped at 1080, so the requested size is at most
        // 216 px.
        if (witdhScreen > 1080) {
            widthSize = 1080;
        } else {
            widthSize = witdhScreen;
        }

        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                fileName = children[i].getName();

                // Names containing "icon" are thumbnails paired with a frame through the "icon_"
                // prefix, so they are not listed as frames.
                if (fileName.contains("icon")) {

                } else {
                    // Only names containing ".png" or ".jpg" anywhere in them are taken as frames.
                    if (!fileName.contains(".png") && !fileName.contains(".jpg")) {

                    } else {
                        // This is a substring match, so a style of "frame" also matches
                        // "videoframe2.png".
                        if (fileName.contains(style)) {
                            File icon = new File(AppUtil.get_Path_Border_Theme("icon_" + fileName));
                            Bitmap bmpIcon = com.drareZa.collagephoto.Util.decodeFile(icon, (int) (widthSize * 0.2));
                            // For "f1.png", the three deletions remove f1.png, icon_f1.png and
                            // icon_f1_tst.
                            if (bmpIcon == null) {
                                // icon is unreadable: remove the frame and its related files
                                String nameWithoutExtension = children[i].getName().replace(".png", "")
                                        .replace(".jpg", "");
                                Util.deleteDir(new File(children[i].getPath()));
                                Util.deleteDir(new File(AppUtil
                                        .get_Path_Border_Theme("icon_" + fileName)));
                                Util.deleteDir(new File(AppUtil.get_Path_Border_Theme("icon_" + nameWithoutExtension + "_tst")));
                            } else {
                                // The adapter is notified after each added item, so the grid
                                // refreshes once per frame found.
                                listItem.add(new InforBorder(children[i].getName(), "icon_" + children[i].getName(), 0, 0, 0, 0));
                                adapterFrame.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Adds ten fixed entries, bother1.png to bother10.png, each with an "icon_"-prefixed icon name
     * and zero for the four numeric fields.
     */
    public void loadAsset() {
        for (int i = 1; i <= 10; i++) {
            listItem.add(new InforBorder("bother" + i + ".png", "icon_bother" + i + ".png", 0, 0, 0, 0));
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Destroying the ad view before super.onDestroy stops further ad callbacks from
            // reaching this activity's grid.
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Follows the same steps as the style-filtered version but with no style check, so every
     * readable png or jpg frame is listed.
     */
    public void loadBorderFromSdcard() {
        String fileName = "";

        File file;
        file = new File(AppUtil.get_Path_Border_Theme());

        file.mkdir();


        File[] children = file.listFiles();

        int widthSize = 0;
        if (witdhScreen > 1080) {
            widthSize = 1080;
        } else {
            widthSize = witdhScreen;
        }
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                fileName = children[i].getName();

                if (fileName.contains("icon")) {

                } else {
                    if (!fileName.contains(".png") && !fileName.contains(".jpg")) {

                    } else {
                        File icon = new File(AppUtil.get_Path_Border_Theme("icon_" + fileName));
                        Bitmap bmpIcon = com.drareZa.collagephoto.Util.decodeFile(icon, (int) (widthSize * 0.2));
                        if (bmpIcon == null) {
                            // icon is unreadable: remove the frame and its related files
                            String nameWithoutExtension = children[i].getName().replace(".png", "")
                                    .replace(".jpg", "");
                            Util.deleteDir(new File(children[i].getPath()));
                            Util.deleteDir(new File(AppUtil
                                    .get_Path_Border_Theme("icon_" + fileName)));
                            Util.deleteDir(new File(AppUtil.get_Path_Border_Theme("icon_" + nameWithoutExtension + "_tst")));
                        } else {
                            listItem.add(new InforBorder(children[i].getName(), "icon_" + children[i].getName(), 0, 0, 0, 0));
                            adapterFrame.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }


}
