package com.drareZa;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Image loading for the lists: hands each request on to Glide. */
public class LOADERCACHE {
    private static LOADERCACHE instance;

    public static LOADERCACHE getInstance(Context c) {
        if (instance == null) instance = new LOADERCACHE();
        return instance;
    }

    /** src is a URL, an absolute file path, or a path inside the app's assets. */
    public void DisplayImage(String src, ImageView view, int size) {
        Object model = src.startsWith("/") || src.contains("://") ? src : Uri.parse("file:///android_asset/" + src);
        Glide.with(view.getContext()).load(model).override(size).into(view);
    }
}
