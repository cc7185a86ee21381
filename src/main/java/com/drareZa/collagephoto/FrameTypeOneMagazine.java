package com.drareZa.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** The photo of a one-photo frame, decoded off the main thread. */
public class FrameTypeOneMagazine {
    public static Bitmap bitmap1;

    /** Decodes the photo at stream into bitmap1; bitmap1 is null when it can't be read. */
    public static void prepearImage(Context context, int type, int numberPic, Uri stream) {
        bitmap1 = null;
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            bitmap1 = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void destroy() {
        com.drareZa.lib.Util.recyleBitmap(bitmap1);
        bitmap1 = null;
    }
}
