/*
 * Holds static helpers: view factories, file and zip handling, turning a Uri into a path, and
 * bitmap, media and asset utilities. Every view factory makes one view and sends it through put,
 * which attaches FrameLayout.LayoutParams with the given size and gravity. The factories differ
 * only in view class and gravity. File helpers mostly catch IOException and print it or return
 * null or "", while unzip and getPathFromUri throw it to the caller. A photo goes through decode,
 * getBitmapGallery, cropBitmapCenter and savePhotoBitmapFullPaht in that order. Each new bitmap
 * belongs to the caller, who frees it with recyleBitmap.
 */
package com.drareZa.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static view makers (x, y are margins on the sides the gravity names) and file and bitmap helpers.
 */
public class Util {
    /**
     * The params are FrameLayout ones, so views made here are meant for a FrameLayout parent. The
     * full-mask tests matter because CENTER shares bits with RIGHT and BOTTOM: with CENTER both
     * margins go to left and top. With RIGHT | TOP, x=10 and y=20 give rightMargin 10 and
     * topMargin 20.
     */
    protected static <T extends View> T put(T v, int x, int y, int w, int h, int g) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h, g);
        if ((g & Gravity.RIGHT) == Gravity.RIGHT) {
            p.rightMargin = x;
        } else {
            p.leftMargin = x;
        }
        if ((g & Gravity.BOTTOM) == Gravity.BOTTOM) {
            p.bottomMargin = y;
        } else {
            p.topMargin = y;
        }
        v.setLayoutParams(p);
        return v;
    }

    public static ImageView createImageView(Context c, int x, int y, int w, int h) {
        // Under CENTER, x and y become left and top margins, so non-zero values push the view off
        // center.
        return put(new ImageView(c), x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewLeft(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewLeftCenter(Context c, int x, int y, int w, int h) {
        // Builds the same gravity as createImageViewLeft.
        return put(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewLeftTOP(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static ImageView createImageViewNOCENTER(Context c, int x, int y, int w, int h) {
        // Builds the same gravity as createImageViewLeftTOP.
        return put(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static ImageView createImageViewCenternTOP(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public static TextView createImageViewTOPOCENTER(Context c, int x, int y, int w, int h) {
        // Unlike the other names of this form, this one builds a TextView.
        return put(new TextView(c), x, y, w, h, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public static ImageView createImageViewRightCenter(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRightTop(Context c, int x, int y, int w, int h) {
        return put(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.TOP);
    }

    public static FrameLayout createLayer(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.CENTER);
    }

    public static FrameLayout createLayerTop(Context c, int x, int y, int w, int h) {
        // TOP carries no horizontal bits, so x becomes the left margin.
        return put(new FrameLayout(c), x, y, w, h, Gravity.TOP);
    }

    public static FrameLayout createLayerBottom(Context c, int x, int y, int w, int h) {
        // BOTTOM takes y as the bottom margin and x as the left one.
        return put(new FrameLayout(c), x, y, w, h, Gravity.BOTTOM);
    }

    public static FrameLayout createLayerLin(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static FrameLayout createLayerLinTop(Context c, int x, int y, int w, int h) {
        return put(new FrameLayout(c), x, y, w, h, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public static LinearLayout createLayerLineroButton(Context c, int x, int y, int w, int h) {
        // A LinearLayout gets FrameLayout params here as well, with its own orientation left at
        // the default.
        return put(new LinearLayout(c), x, y, w, h, Gravity.LEFT | Gravity.BOTTOM);
    }

    public static TextView createTextView(Context c, int x, int y, int w, int h) {
        return put(new TextView(c), x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static TextView createTextViewCenter(Context c, int x, int y, int w, int h) {
        return put(new TextView(c), x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextViewCENTERLEFT(Context c, int x, int y, int w, int h) {
        return put(new TextView(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextViewBottom(Context c, int x, int y, int w, int h) {
        return put(new TextView(c), x, y, w, h, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public static VideoView createVideoView(Context c, int x, int y, int w, int h) {
        return put(new VideoView(c), x, y, w, h, Gravity.CENTER);
    }

    public static boolean checkExitFile(String path) {
        // Also true for a folder at that path.
        return new File(path).exists();
    }

    /** Deletes a file or a folder with everything in it; a missing path is left as it is. */
    public static void deleteDir(File f) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] list = f.listFiles();
        if (list != null) {
            for (File child : list) {
                deleteDir(child);
            }
        }
        // Children are removed first because only an empty folder can be deleted; the boolean
        // result is not checked.
        f.delete();
    }

    public static void createDirIfNotExists(String path) {
        createDirIfNotExistsFullPaht(path);
    }

    public static void createDirIfNotExistsFullPaht(String path) {
        // Creates every missing parent; an existing folder is left as it is.
        new File(path).mkdirs();
    }

    /** Time stamp for file names, without spaces (names end up in ffmpeg argument lists). */
    public static String createNameTime() {
        // The millisecond part keeps two names made within the same second apart.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
    }

    /**
     * The input stream is not closed here, so the caller owns it; unzip relies on this to go on to
     * the next entry. An existing target file is overwritten.
     */
    protected static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[8192];
            int n = in.read(b);
            while (n != -1) {
                out.write(b, 0, n);
                n = in.read(b);
            }
        }
    }

    public static void copyFile(String src, String folder, String name) {
        try (InputStream in = new FileInputStream(src)) {
            // The folder must already exist, because FileOutputStream does not create parents; a
            // failure is only printed.
            copy(in, new File(folder, name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or null when it can't be read. */
    public static String readFromFile(Context c, String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n = in.read(b);
            while (n != -1) {
                out.write(b, 0, n);
                n = in.read(b);
            }
            // The bytes are always decoded as UTF-8, whatever the file's encoding.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeToFile(Context c, String path, String data) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Replaces the whole file; the folder must already exist.
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void unzip(String zip, String folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e = in.getNextEntry();
            while (e != null) {
                // Each entry name is resolved against folder, keeping the zip's own subfolders.
                File f = new File(folder, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    // Parent folders are made for file entries as well, since a zip need not list
                    // its folder entries before their files.
                    f.getParentFile().mkdirs();
                    // ZipInputStream's read stops at the end of the current entry, so copy writes
                    // exactly this entry.
                    copy(in, f);
                }
                e = in.getNextEntry();
            }
        }
    }

    /** A file path for the Uri; content without a path is copied into the cache folder. */
    public static String getPathFromUri(Context c, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }
        // Used as the cache file name when the provider gives no display name.
        String name = "picked";
        Cursor cur = c.getContentResolver().query(uri, null, null, null, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    // Providers without the "_data" column give index -1, and the code falls
                    // through to the display name.
                    int i = cur.getColumnIndex("_data");
                    if (i >= 0 && cur.getString(i) != null) {
                        return cur.getString(i);
                    }
                    i = cur.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (i >= 0 && cur.getString(i) != null) {
                        name = cur.getString(i);
                    }
                }
            } finally {
                // The cursor is closed before the content is copied.
                cur.close();
            }
        }
        // A copy with the same name as an earlier one overwrites it in the cache folder.
        File f = new File(c.getCacheDir(), name);
        try (InputStream in = c.getContentResolver().openInputStream(uri)) {
            copy(in, f);
        }
        return f.getPath();
    }

    /** Decodes a file with a sample size that keeps both sides at least size; null if it can't. */
    protected static Bitmap decode(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the image size and allocates no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Non-positive sizes mean the file is not a decodable image.
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int s = 1;
        // s doubles while both halved sides stay at least size. For 4000x3000 and size 1000: s=2
        // passes (2000, 1500), but s=4 fails (1000, 750), so the result is 2000x1500.
        // Math.max(size, 1) makes the loop end even for size 0 or less.
        while (o.outWidth / s / 2 >= Math.max(size, 1) && o.outHeight / s / 2 >= Math.max(size, 1)) {
            s *= 2;
        }
        // Fresh options so inJustDecodeBounds is off for the real decode.
        o = new BitmapFactory.Options();
        o.inSampleSize = s;
        return BitmapFactory.decodeFile(path, o);
    }

    /** The photo at most width pixels wide, keeping its ratio; null if it can't be decoded. */
    public static Bitmap getBitmapGallery(String path, int width) {
        Bitmap b = decode(path, width);
        // Images no wider than width are returned unscaled, never enlarged.
        if (b == null || b.getWidth() <= width) {
            return b;
        }
        // Height keeps the ratio by integer math: 2000x1500 to 1000 gives 750. Math.max(1, ...)
        // keeps a very flat image at least 1 pixel high, for example 5000x2 becoming 1000x1.
        Bitmap r = Bitmap.createScaledBitmap(b, width, Math.max(1, b.getHeight() * width / b.getWidth()), true);
        // createScaledBitmap may hand back the source itself, which must then not be recycled.
        if (r != b) {
            b.recycle();
        }
        return r;
    }

    public static Bitmap cropBitmapCenter(Bitmap b) {
        int s = Math.min(b.getWidth(), b.getHeight());
        // Cuts the middle square of the shorter side; 1000x600 gives offset 200,0 and size 600.
        // The source is not recycled.
        return Bitmap.createBitmap(b, (b.getWidth() - s) / 2, (b.getHeight() - s) / 2, s, s);
    }

    public static Bitmap getBitmapFromView(View v) {
        return drawView(v, Color.WHITE);
    }

    public static Bitmap getBitmapFromViewTranparen(View v) {
        return drawView(v, Color.TRANSPARENT);
    }

    protected static Bitmap drawView(View v, int background) {
        // The view must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The background is painted first so transparent parts of the view show it.
        c.drawColor(background);
        v.draw(c);
        return b;
    }

    public static String savePhotoBitmap(Bitmap b, String folder, String name) {
        return savePhotoBitmapFullPaht(b, folder, name);
    }

    /** Writes folder/name (PNG when the name ends .png, else JPEG); the path, or "" on failure. */
    public static String savePhotoBitmapFullPaht(Bitmap b, String folder, String name) {
        // The folder is created first so a missing folder does not make the write fail.
        new File(folder).mkdirs();
        File f = new File(folder, name);
        try (OutputStream out = new FileOutputStream(f)) {
            // The extension test ignores case, so "a.PNG" is saved as PNG.
            boolean png = name.toLowerCase().endsWith(".png");
            if (!b.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                // A failed compress still closes the stream through try-with-resources before ""
                // is returned.
                return "";
            }
            return f.getPath();
        } catch (Exception e) {
            return "";
        }
    }

    public static void recyleBitmap(Bitmap b) {
        // The checks make repeated or null calls harmless.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /** Duration in ms, or 0 when it can't be read. */
    public static long getDurationVideo(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            // extractMetadata gives null when there is no duration; parseLong then throws, and the
            // catch returns 0.
            return Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release always runs; any error it throws is dropped so it cannot replace the
                // result.
                r.release();
            } catch (Exception e) {
            }
        }
    }

    public static boolean assetExists(Context c, String path) {
        try {
            // open throws IOException when the asset is missing; an asset that is found has its
            // stream closed at once.
            c.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes each stream that is not null, as a failed download must; a failing close is passed over. */
    public static void closeQuietly(java.io.Closeable... streams) {
        for (java.io.Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
