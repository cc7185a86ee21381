package com.drareZa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.drareZa.fragment.InforBorder;
import com.drareZa.fragment.LazyAniAdapterBoder;
import com.drareZa.lib.Util;

import java.util.ArrayList;

/**
 * The animated theme library: a grid of the server's animated themes that are not on storage yet.
 * Tapping one downloads its zip and unpacks it into ani_theme/.
 */
public class ThemeAniActivity extends Activity {
    /**
     * Static, so LoadInforBorderAni and DownloadFileBorder3 refresh the grid through it.
     */
    public static LazyAniAdapterBoder adapter;
    FrameLayout layoutRoot;
    GridView gridView;
    ArrayList<InforBorder> listData = new ArrayList<>();
    int witdhScreen, heightScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.list_frame_layout);
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        int top = witdhScreen * 219 / 1440;
        FrameLayout layerTop = Util.createLayerTop(this, 0, 0, witdhScreen, top);
        layerTop.setBackgroundResource(R.drawable.title_library);
        layoutRoot.addView(layerTop);

        gridView = new GridView(this);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightScreen - top);
        par.gravity = Gravity.TOP;
        par.topMargin = top;
        gridView.setLayoutParams(par);
        gridView.setNumColumns(2);
        // LoadInforBorderAni shows the grid once it has themes to offer.
        gridView.setVisibility(View.INVISIBLE);
        layoutRoot.addView(gridView);
        adapter = new LazyAniAdapterBoder(this, listData, witdhScreen / 2, witdhScreen / 2);
        gridView.setAdapter(adapter);
        DialogLoading.getNewIntast(this, "Loading", true);
        new LoadInforBorderAni(this, listData, gridView, true).execute();
    }
}
