/*
 * Adds positioned-view factories and bitmap loaders to the shared lib Util, which it extends so
 * callers in this package reach both through one name. Each factory creates a fresh view and
 * passes it, with its x, y, w, h and a gravity, to the inherited put, then returns what put
 * returns. The factories differ only in view class and gravity. The bitmap helpers either delegate
 * to the inherited decode or decode straight from a storage path or an asset.
 */
package com.drareZa.collagephoto;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The collage screens' helpers; everything of com.drareZa.lib.Util is reachable through this
 * name as well.
 */
public class Util extends com.drareZa.lib.Util {
    public static FrameLayout createFrameTop(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.TOP);
    }

    public static FrameLayout createFrameBottom(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.BOTTOM);
    }

    public static FrameLayout createFrameCenter(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.CENTER);
    }

    /**
     * This has the same gravity as createLayerRight; the two differ only in name.
     */
    public static FrameLayout createFrameRight(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerLeft(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerRight(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRight(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRightTOP(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.TOP);
    }

    /**
     * This has the same gravity as createImageViewBottomRight.
     */
    public static ImageView createImageViewRightBOTOOM(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.BOTTOM);
    }

    public static ImageView createImageViewBottomRight(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.BOTTOM);
    }

    public static ImageView createImageViewLeftBOTTOM(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.BOTTOM);
    }

    /**
     * Despite the name, this returns a Button, centred in its parent.
     */
    public static Button createImageViewButton(Context c, int x, int y, int w, int h) {
        return put(new Button(c), x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextViewCentral(Context c, int x, int y, int w, int h) {
        return put(new TextView(c), x, y, w, h, Gravity.CENTER);
    }

    /** The image decoded at a reduced size (both sides kept at least size), or null. */
    public static Bitmap decodeFile(File f, int size) {
        return decode(f.getPath(), size);
    }

    public static Bitmap readSdCard(String path) {
        // A full-size decode. Unlike decodeFile it does no reduction, so a large photo takes its
        // full pixel count in memory; BitmapFactory gives null if the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap readAssets(String path, Context c) {
        return getBitmapFromAsset(c, path);
    }

    public static Bitmap getBitmapFromAsset(Context c, String path) {
        // Try-with-resources closes the asset stream, and a missing asset gives null instead of an
        // exception.
        try (InputStream in = c.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getResizedBitmap(Bitmap b, int w, int h) {
        // Scales to exactly w x h, so the aspect ratio changes unless it already matches; the
        // filter flag smooths the result.
        return Bitmap.createScaledBitmap(b, w, h, true);
    }

    /** Copies every file of the asset folder into the folder to. */
    public static void doCopyAssets(Context c, AssetManager assets, String folder, String to) throws IOException {
        // The target folder is made first so that copy has somewhere to write. An IOException on
        // any file stops the loop and propagates, and the files already copied stay in place.
        new File(to).mkdirs();
        for (String name : assets.list(folder)) {
            try (InputStream in = assets.open(folder + "/" + name)) {
                copy(in, new File(to, name));
            }
        }
    }
}
