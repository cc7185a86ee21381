/*
 * Lazily creates one shared FFMPEG on the first getInstance call and runs loadBinaryFFmpeg only
 * then; later calls return that same object.
 */
package com.drareZa;

import android.content.Context;

public class FFMPEG {
    private static FFMPEG INSTANCE = null;

    public static FFMPEG getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FFMPEG();
            loadBinaryFFmpeg(context);
        }
        return INSTANCE;
    }

    public static void cancel() {

    }

    public static void loadBinaryFFmpeg(Context context) {
    }
}
