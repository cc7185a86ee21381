/*
 * Exercises the slideshow path: picking photos in the gallery, reordering them, encoding a video,
 * previewing and saving it, and viewing the saved copy, plus pick removal, unreadable inputs,
 * media-change reloads and a failed encode. setUp writes three solid-colour JPEGs and registers
 * PhotoStore for the "media" authority, so the gallery's MediaStore queries are answered from the
 * static PHOTOS rows. NATIVE graphics mode gives real Bitmap pixels, so the colours survive JPEG
 * compression and can be sampled back. Encoded videos are checked by ffprobe frame counts and by
 * reading one pixel in the middle of each photo's second.
 */
package com.drareZa;

import static com.drareZa.TestSupport.all;
import static com.drareZa.TestSupport.assertNear;
import static com.drareZa.TestSupport.ffmpeg;
import static com.drareZa.TestSupport.first;
import static com.drareZa.TestSupport.next;
import static com.drareZa.TestSupport.run;
import static com.drareZa.TestSupport.touch;
import static com.drareZa.TestSupport.waitFor;
import static com.drareZa.TestSupport.waitForStart;
import static com.drareZa.TestSupport.withBackground;
import static com.drareZa.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareZa.griddyamic.DraggableGridExampleAdapter;
import com.drareZa.slideshow.EncodingActivity;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlideshowTest {
    /** Rows of the MediaStore stand-in, oldest first: id, name, bucket id, bucket name, path. */
    static final List<Object[]> PHOTOS = new ArrayList<>();
    Activity menu;
    String red, green, blue;

    /** The device's MediaStore images over the photos the test made. */
    public static class PhotoStore extends ContentProvider {
        /**
         * Column order matches the order of the values in each PHOTOS row.
         */
        static final String[] COLUMNS = {"_id", "_display_name", "bucket_id", "bucket_display_name", "_data"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns follow the caller's projection, in the caller's order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : PHOTOS) {
                // A selection is read as "column op ?": its first word names the column and that
                // value must equal args[0] as text, e.g. "bucket_id = ?" with {"1"} keeps red and
                // green; rows come back in insertion order whatever the sort.
                if (selection != null && !row[Arrays.asList(COLUMNS).indexOf(selection.split(" ")[0])].toString().equals(args[0])) continue;
                Object[] values = new Object[projection.length];
                // Every requested column must be one of COLUMNS; each value is looked up by name
                // in the row.
                for (int i = 0; i < projection.length; i++) values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The gallery reads images only with this permission granted.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dcim = new File(menu.getCacheDir(), "DCIM");
        dcim.mkdirs();
        // PHOTOS is static, so rows from an earlier test are dropped first.
        PHOTOS.clear();
        // Ids follow insertion, 1 to 3, so green is the newest photo in Trip and blue the only one
        // in Home.
        red = photo(dcim, "red.jpg", Color.RED, 1, "Trip");
        blue = photo(dcim, "blue.jpg", Color.BLUE, 2, "Home");
        green = photo(dcim, "green.jpg", Color.GREEN, 1, "Trip");
        // Registered last, after all rows exist.
        Robolectric.setupContentProvider(PhotoStore.class, "media");
    }

    @Test
    public void picksReordersEncodesSavesAndPreviewsTheSlideshow() throws Exception {
        Activity gallery = openGallery();
        ListView albums = first(gallery.getWindow().getDecorView(), ListView.class);
        // Albums load in the background; two rows means Trip and Home are shown.
        waitFor(() -> albums.getChildCount() == 2);
        // albums in the order of their newest photo: Trip (green), then Home
        assertEquals("Trip", ((TextView) ((ViewGroup) albums.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Home", ((TextView) ((ViewGroup) albums.getChildAt(1)).getChildAt(1)).getText().toString());

        GridView grid = first(gallery.getWindow().getDecorView(), GridView.class);
        // Trip holds two photos, listed newest first: green, then red.
        tap(albums, 0);
        waitFor(() -> grid.getChildCount() == 2);
        tap(grid, 1); // red: the older one
        tap(grid, 0); // green
        // Back inside an album returns to the album list rather than leaving the screen.
        gallery.onBackPressed();
        tap(albums, 1);
        waitFor(() -> grid.getChildCount() == 1);
        tap(grid, 0); // blue
        touch(withBackground(gallery.getWindow().getDecorView(), R.drawable.icon_next_select), 1);
        // Picks keep the order they were tapped in, across albums.
        assertEquals(Arrays.asList(red, green, blue), AppConst.dataLinkInputImage);

        Activity change = Robolectric.buildActivity(GridChangeActivity.class, next(gallery, GridChangeActivity.class)).setup().get();
        RecyclerView recycler = first(change.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> recycler.getChildCount() == 3);
        // the drop of a drag (the drag manager's call): blue from the end to the front
        WrapperAdapterUtils.findWrappedAdapter(recycler.getAdapter(), DraggableGridExampleAdapter.class).onMoveItem(2, 0);
        withBackground(change.getWindow().getDecorView(), R.drawable.icon_next_select).performClick();
        // Moving position 2 to 0 puts blue in front of red and green.
        assertEquals(Arrays.asList(blue, red, green), AppConst.dataLinkInputImage);

        Intent toEncoding = next(change, EncodingActivity.class);
        // the title bar's back arrow, beside Next, closes the screen
        ((ViewGroup) withBackground(change.getWindow().getDecorView(), R.drawable.icon_next_select).getParent().getParent()).getChildAt(1).performClick();
        assertTrue(change.isFinishing());
        Activity encoding = Robolectric.buildActivity(EncodingActivity.class, toEncoding).setup().get();
        // Encoding runs in the background; this waits until it starts the editor.
        Intent toEdit = waitForStart(encoding, EditVideoActivity.class);
        String video = toEdit.getStringExtra("KEY_LINK_VIDEO");
        // the opening image (its first second two frames longer) and three photos, a second each
        // at 15 fps, in the new order
        assertEquals("62", frames(video));
        // The editor is told each photo lasts one second.
        assertEquals(1f, toEdit.getFloatExtra("KEY_DURATION", 0), 0);
        assertShows(video, Color.BLUE, Color.RED, Color.GREEN);
        assertTrue(encoding.isFinishing());

        Activity edit = Robolectric.buildActivity(EditVideoActivity.class, toEdit).setup().get();
        VideoView player = first(edit.getWindow().getDecorView(), VideoView.class);
        assertEquals(video, shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
        withText(edit.getWindow().getDecorView(), "Save").performClick();
        Intent toSave = next(edit, SaveActivity.class);
        File saved = new File(toSave.getStringExtra("KEY_LINK_VIDEO"));
        assertEquals(new File(AppUtil.getPath_Out_Put()), saved.getParentFile());
        // The saved file is a same-length copy of the encoded video in the output folder.
        assertEquals(new File(video).length(), saved.length());

        Activity preview = Robolectric.buildActivity(SaveActivity.class, toSave).setup().get();
        VideoView shown = first(preview.getWindow().getDecorView(), VideoView.class);
        assertEquals(saved.getPath(), shadowOf(shown).getVideoPath());
        // The preview starts playback from its prepared callback, so the test fires that callback
        // by hand.
        shadowOf(shown).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(shown.isPlaying());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void nextNeedsTwoPhotosAfterRemovals() {
        Activity gallery = openGallery();
        ListView albums = first(gallery.getWindow().getDecorView(), ListView.class);
        waitFor(() -> albums.getChildCount() == 2);
        GridView grid = first(gallery.getWindow().getDecorView(), GridView.class);
        tap(albums, 0);
        waitFor(() -> grid.getChildCount() == 2);
        // Green, then red twice: a photo can be picked more than once.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 1);
        LinearLayout picked = (LinearLayout) first(gallery.getWindow().getDecorView(), HorizontalScrollView.class).getChildAt(0);
        // One thumbnail per pick, duplicate included.
        assertEquals(3, picked.getChildCount());
        // the ✕ of the first thumbnail, then the bin
        ((ViewGroup) picked.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Arrays.asList(red, red), GalleryActivity.listSelectPaht);
        withBackground(gallery.getWindow().getDecorView(), R.drawable.icon_recyle_bin).performClick();
        assertEquals(0, picked.getChildCount());
        tap(grid, 0);
        touch(withBackground(gallery.getWindow().getDecorView(), R.drawable.icon_next_select), 1);
        // One photo is picked, so the toast asks for one more.
        assertEquals("Select more 1 pictures", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void encodingSkipsAnUnreadablePhotoButStopsOnAnUnreadableCopy() throws Exception {
        // The first path does not exist and is skipped rather than stopping the encode.
        AppConst.setDataImageInput(new ArrayList<>(Arrays.asList(red + ".missing", red, green)));
        Activity encoding = Robolectric.buildActivity(EncodingActivity.class).setup().get();
        String video = waitForStart(encoding, EditVideoActivity.class).getStringExtra("KEY_LINK_VIDEO");
        // (1 + 2 photos) × 15 fps + 2 = 47.
        assertEquals("47", frames(video));
        assertShows(video, Color.RED, Color.GREEN);

        // the gallery's copies (image_temp/basicN.jpg) must all be there
        AppConst.setDataImageInput(new ArrayList<>(Arrays.asList(red, AppUtil.getPath_ImageTemp() + "/basic2.jpg")));
        encoding = Robolectric.buildActivity(EncodingActivity.class).setup().get();
        waitFor(encoding::isFinishing);
        // The missing copy ends the encode with this toast and no editor start.
        assertEquals("Can't pick phot", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(encoding).getNextStartedActivity());
    }

    @Test
    public void deleteInThePreviewRemovesTheVideo() throws Exception {
        // An empty file in the output folder is enough for the preview's delete.
        File video = new File(AppUtil.getPath_Out_Put(".mp4"));
        new FileOutputStream(video).close();
        Intent intent = new Intent().putExtra("KEY_LINK_VIDEO", video.getPath());
        Activity preview = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        // The share icon is found by its resource; the delete button is the second child beside
        // it.
        View share = all(preview.getWindow().getDecorView(), ImageView.class).stream()
                .filter(v -> v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.icon_share_change)
                .findFirst().get();
        ((ViewGroup) share.getParent()).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup box = dialog.findViewById(R.id.layout_root_dialog);
        touch(box.getChildAt(box.getChildCount() - 1), 1); // OK, bottom right
        // Confirming removes the file and closes the preview.
        assertFalse(video.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aMediaChangeRefillsTheAlbumsAndTheGridOnTheMainThread() throws Exception {
        Activity gallery = openGallery();
        ListView albums = first(gallery.getWindow().getDecorView(), ListView.class);
        waitFor(() -> albums.getChildCount() == 2);
        GridView grid = first(gallery.getWindow().getDecorView(), GridView.class);
        tap(albums, 0);
        waitFor(() -> grid.getChildCount() == 2);
        // The gallery's private loader threads, reached by reflection so the test can tell when
        // they are replaced.
        Field albumLoader = GalleryActivity.class.getDeclaredField("threadAblum");
        Field imageLoader = GalleryActivity.class.getDeclaredField("thread_image");
        albumLoader.setAccessible(true);
        imageLoader.setAccessible(true);
        // The current loaders, compared below to notice when the reloads begin.
        Object oldAlbumLoader = albumLoader.get(gallery), oldImageLoader = imageLoader.get(gallery);

        File dcim = new File(menu.getCacheDir(), "DCIM");
        // White joins Trip and black opens a new Work album, so a finished reload shows three
        // albums and three Trip photos.
        photo(dcim, "white.jpg", Color.WHITE, 1, "Trip");
        photo(dcim, "black.jpg", Color.BLACK, 3, "Work");
        gallery.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // the observers start both reloads; what the loaders post back stays queued
        while (albumLoader.get(gallery) == oldAlbumLoader || imageLoader.get(gallery) == oldImageLoader) {
            // One main-looper task at a time, so the loaders' posted updates are not run yet.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((Thread) albumLoader.get(gallery)).join();
        ((Thread) imageLoader.get(gallery)).join();
        // the lists the adapters read change only on the main thread
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(2, grid.getAdapter().getCount());
        // Running the queued posts brings both lists up to three.
        waitFor(() -> albums.getChildCount() == 3 && grid.getChildCount() == 3);
    }

    @Test
    public void aFailedEncodingClosesTheDialogSoTheNextTryRuns() throws Exception {
        GalleryActivity gallery = (GalleryActivity) openGallery();
        // Picks added directly, skipping the taps.
        GalleryActivity.listSelectPaht.addAll(Arrays.asList(red, green));
        // a file where the numbered input images go, so ffmpeg finds no input
        File input = new File(AppUtil.get_PathInput_Image());
        // Removes the real folder so a plain file can take its name.
        com.drareZa.lib.Util.deleteDir(input);
        assertTrue(input.createNewFile());
        Intent make = new Intent().putExtra("index_name", -2);
        // Calls the result handler directly, as if the screen it opened had returned OK.
        gallery.onActivityResult(1, Activity.RESULT_OK, make);
        // The progress dialog must be dismissed even when encoding fails.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can't make the video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // With the blocking file gone, the same result starts an encode that reaches the editor,
        // which only happens when the failed try left the dialog closed.
        assertTrue(input.delete());
        gallery.onActivityResult(1, Activity.RESULT_OK, make);
        assertTrue(new File(waitForStart(gallery, EditVideoActivity.class).getStringExtra("KEY_LINK_VIDEO")).exists());
    }

    Activity openGallery() {
        // The menu's "Slideshow" entry starts the gallery; the gallery is built from that intent.
        withText(menu.getWindow().getDecorView(), "Slideshow").performClick();
        return Robolectric.buildActivity(GalleryActivity.class, next(menu, GalleryActivity.class)).setup().get();
    }

    /**
     * Writes a 400×300 solid-colour JPEG at quality 90 and adds its row; ids are 1-based and rise
     * with each call, so later photos count as newer.
     */
    String photo(File dir, String name, int color, int bucketId, String bucket) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Ids and bucket ids are stored as long, as MediaStore returns them.
        PHOTOS.add(new Object[]{(long) PHOTOS.size() + 1, name, (long) bucketId, bucket, file.getPath()});
        return file.getPath();
    }

    static String frames(String video) throws Exception {
        // ffprobe decodes and counts the frames, printing just the number, e.g. "62".
        return new String(run("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", video)).trim();
    }

    /** The photos after the opening image, a second each. */
    static void assertShows(String video, int... colors) throws Exception {
        // One scratch image, overwritten for each sample.
        String frame = AppUtil.getPath_Out_Temp("shown.png");
        for (int i = 0; i < colors.length; i++) {
            // Samples the middle of second i + 1, after the opening image: the first colour at 1.5
            // s, the second at 2.5 s.
            ffmpeg(frame, "-ss", (i + 1.5) + "", "-i", video, "-frames:v", "1");
            // Pixel (320, 320) lies inside the 640-wide frame; assertNear allows for compression
            // error.
            assertNear(colors[i], BitmapFactory.decodeFile(frame).getPixel(320, 320));
        }
    }

    static void tap(AbsListView list, int position) {
        // Clicks the row with its adapter id, then idles the main looper so the work the click
        // posts runs before the next check.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
