package com.drareZa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.drareZa.fragment.InforBorder;
import com.drareZa.fragment.LazyAniAdapterBoder;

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
    GridView gridView;
    ArrayList<InforBorder> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = new GridView(this);
        gridView.setNumColumns(2);
        // LoadInforBorderAni shows the grid once it has themes to offer.
        int witdhScreen = ThemeLibrarySticker.createLibraryPage(this, gridView);
        adapter = new LazyAniAdapterBoder(this, listData, witdhScreen / 2, witdhScreen / 2);
        gridView.setAdapter(adapter);
        DialogLoading.getNewIntast(this, "Loading", true);
        new LoadInforBorderAni(this, listData, gridView, true).execute();
    }
}
