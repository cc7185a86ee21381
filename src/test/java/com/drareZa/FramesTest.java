/*
 * Robolectric tests for the frames flow: the style list, the frame list of a style and its
 * downloads, the frame editor that places a picked and cropped photo, and the save preview. Style
 * and frame data come from the rule's test server at pip2, and frame PNGs and their icons are
 * written into the border theme folder by frame(). placePhoto answers the editor's picker and the
 * crop screen in order; clockAt fixes the wall clock so that two saves happen at known, different
 * times. TimeZone and toast state are global, so tests reset or restore them.
 */
package com.drareZa;

import static com.drareZa.TestSupport.assertNear;
import static com.drareZa.TestSupport.child;
import static com.drareZa.TestSupport.next;
import static com.drareZa.TestSupport.waitFor;
import static com.drareZa.TestSupport.waitForStart;
import static com.drareZa.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drareZa.collagephoto.MainMagazineActivity;
import com.drareZa.collagephoto.SaveActivity;
import com.drareZa.host.ContentServer;
import com.drareZa.lib.Util;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Native graphics let the saved JPEGs be decoded and their pixels checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FramesTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();
    MenuActivity menu;
    String pip2;

    @Before
    public void setUp() {
        // pip2 is the server address that the love style must link to, as the style and frame
        // tests assert.
        pip2 = server.url() + "/public_html/android_ads/get_all_theme_music_editor_pip_2.php";
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** The icon of a list cell (item_list_frame's layoutRoot, first child). */
    static View cellImage(ViewGroup grid, int index) {
        // The icon is child 0 of the cell's layoutRoot; clicks go to it, not to the cell.
        return ((ViewGroup) grid.getChildAt(index).findViewById(R.id.layoutRoot)).getChildAt(0);
    }

    /** A width x height PNG: an opaque blue border round a transparent window. */
    static File frame(String name, int width, int height) throws IOException {
        // For 300x400, pixels x 75 to 224 and y 100 to 299 are cleared, leaving a window half the
        // frame's width and height.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int x = width / 4; x < width * 3 / 4; x++)
            for (int y = height / 4; y < height * 3 / 4; y++) b.setPixel(x, y, Color.TRANSPARENT);
        // The icon copy is written first, under icon_ plus the name; the returned file is the full
        // frame.
        Util.savePhotoBitmapFullPaht(b, AppUtil.get_Path_Border_Theme(), "icon_" + name);
        return new File(Util.savePhotoBitmapFullPaht(b, AppUtil.get_Path_Border_Theme(), name));
    }

    @Test
    public void styleListFillsFromServerAndOpensTheFramesOfAStyle() {
        withText(menu.layoutMenu, "Frames").performClick();
        ListStyleFrameActivity styles = Robolectric.buildActivity(ListStyleFrameActivity.class,
                next(menu, ListStyleFrameActivity.class)).setup().get();
        // The server lists three styles in this order.
        waitFor(() -> styles.listItem.size() == 3);
        assertEquals("video_frame", styles.listItem.get(0).style);
        assertEquals("love", styles.listItem.get(1).style);
        assertEquals("party", styles.listItem.get(2).style);
        // The server's style icons are kept with their style for the next start.
        File ts = new File(AppUtil.getPath_Style_icon(), "love_icon._ts");
        waitFor(() -> ts.exists() && new File(AppUtil.getPath_Style_icon(), "party_icon.jpg").exists());
        // The sidecar holds the style, the link and the icon's file name, joined with "::".
        assertEquals("love::" + pip2 + "::love_icon.jpg", Util.readFromFile(styles, ts.getPath()));
        ShadowToast.reset();
        // A second start with no intent still lists the three stored styles, and reports No New
        // Item!
        ListStyleFrameActivity again = Robolectric.buildActivity(ListStyleFrameActivity.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("No New Item!"));
        assertEquals(3, again.listItem.size());

        // Cell 1 is love, so the frame list opens on that style with its server link.
        cellImage(styles.gridView, 1).performClick();
        Intent open = next(styles, ListFrameActivity.class);
        assertEquals("love", open.getStringExtra("style"));
        assertEquals(pip2, open.getStringExtra("link"));
    }

    @Test
    public void tappedFrameDownloadsWithIconAndSidecarThenOpensTheFrameEditor() throws IOException {
        Intent i = new Intent(menu, ListFrameActivity.class).putExtra("style", "love").putExtra("link", pip2);
        ListFrameActivity frames = Robolectric.buildActivity(ListFrameActivity.class, i).setup().get();
        // The wait is on both the list and the grid's drawn cells, since cells are clicked next.
        waitFor(() -> frames.listItem.size() == 2 && frames.gridView.getChildCount() == 2);
        cellImage(frames.gridView, 0).performClick();
        // The dialog's cancel text turning to OK Completed marks the end of the download.
        waitFor(() -> "OK Completed".equals(DialogMessageDown.cancelTextDownload.getText().toString()));

        File border = new File(AppUtil.get_Path_Border_Theme());
        assertEquals(687, new File(border, "love1.png").length());
        assertTrue(BitmapFactory.decodeFile(new File(border, "icon_love1.png").getPath()) != null);
        // A sidecar named icon_ plus the frame name and _tst is written beside the icon with the
        // server's values.
        assertEquals("0.8:0.8:0.1:0.1", Util.readFromFile(frames, new File(border, "icon_love1_tst").getPath()));
        // Only the downloaded cell's badge goes.
        View badge0 = child(frames.gridView.getChildAt(0).findViewById(R.id.layoutRoot), 2);
        View badge1 = child(frames.gridView.getChildAt(1).findViewById(R.id.layoutRoot), 2);
        assertEquals(View.INVISIBLE, badge0.getVisibility());
        assertEquals(View.VISIBLE, badge1.getVisibility());

        ((View) DialogMessageDown.cancelTextDownload.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on an already downloaded frame opens the frame editor on its file instead of
        // downloading.
        cellImage(frames.gridView, 0).performClick();
        Intent open = next(frames, MainMagazineActivity.class);
        assertEquals(new File(border, "love1.png").getPath(), open.getStringExtra("current_index_frame"));
        assertEquals("love", open.getStringExtra("style"));
    }

    @Test
    public void cancelledDownloadRemovesThePartFrameAndItsIcon() throws IOException {
        Intent i = new Intent(menu, ListFrameActivity.class).putExtra("style", "love").putExtra("link", pip2);
        ListFrameActivity frames = Robolectric.buildActivity(ListFrameActivity.class, i).setup().get();
        waitFor(() -> frames.listItem.size() == 2 && frames.gridView.getChildCount() == 2);
        // A no-op executor means the download task never runs, so the test can cancel a download
        // still in progress.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        cellImage(frames.gridView, 0).performClick();
        File part = new File(AppUtil.get_Path_Border_Theme("love1.png"));
        // Bytes written at the frame's path before cancelling must be removed by the cancel.
        Files.write(part.toPath(), new byte[100]);
        ((View) DialogMessageDown.cancelTextDownload.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Download is canceled"));
        assertFalse(part.exists() || new File(AppUtil.get_Path_Border_Theme("icon_love1.png")).exists());
    }

    /** Starts the frame editor on frame and answers the picker and the crop with photo. */
    MainMagazineActivity placePhoto(File frame, File photo) {
        Intent i = new Intent(menu, MainMagazineActivity.class)
                .putExtra("current_index_frame", frame.getPath()).putExtra("style", "love");
        MainMagazineActivity editor = Robolectric.buildActivity(MainMagazineActivity.class, i).setup().get();
        // The editor asks the picker for a photo as soon as it starts.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = next(editor, UCropActivity.class);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The cropper's own result code and intent are passed back unchanged, as if the user had
        // accepted the crop.
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // One child in layoutCustom1 means the cropped photo is in place.
        waitFor(() -> editor.layoutCustom1.getChildCount() == 1);
        return editor;
    }

    static File photo(File dir) throws IOException {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // A 200x150 red JPEG named photo.jpg, saved into dir.
        return new File(Util.savePhotoBitmapFullPaht(b, dir.getPath(), "photo.jpg"));
    }

    /** A time zone in which the clock reads hour:minute:07 today, whenever it is asked. */
    static TimeZone clockAt(int hour, int minute) {
        // local is today's date in UTC at hour:minute:07, in epoch milliseconds.
        long local = LocalDate.now(ZoneOffset.UTC).atTime(hour, minute, 7).toInstant(ZoneOffset.UTC).toEpochMilli();
        return new SimpleTimeZone(0, "clock") {
            @Override
            public int getOffset(long date) {
                // For any instant date, date plus this offset is local, so the clock reads the
                // same fixed time whenever it is asked. The offset stays within a day or so, which
                // fits in an int.
                return (int) (local - date);
            }
        };
    }

    @Test
    public void photoPlacedInAFrameSavesAJpegOfTheFrameRatioAndOpensThePreview() throws IOException {
        MainMagazineActivity editor = placePhoto(frame("love7.png", 300, 400), photo(menu.getCacheDir()));
        View title = child(editor.findViewById(R.id.layoutRoot), 0);
        // The save waits until the frame image inside layoutRoot has a drawable.
        waitFor(() -> ((ImageView) child(editor.findViewById(R.id.layoutRoot), 1, 1)).getDrawable() != null);
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone is global to the test JVM, so it is restored in finally.
            TimeZone.setDefault(clockAt(1, 23));
            child(title, 1).performClick();
            String saved = waitForStart(editor, SaveActivity.class).getStringExtra("linksave");
            assertTrue(saved.startsWith(AppUtil.getPath_Out_Put()) && saved.endsWith(".jpg"));
            Bitmap out = BitmapFactory.decodeFile(saved);
            assertEquals(720, out.getWidth());
            // The output is 720 wide, and the 300x400 frame's 3:4 ratio gives 960 tall.
            assertEquals(960, out.getHeight());
            // The photo shows through the frame's window; the frame covers it elsewhere.
            assertNear(Color.RED, out.getPixel(360, 480));
            assertNear(Color.BLUE, out.getPixel(20, 20));

            // A wide frame back from the more-frames screen, saved at 12:03:07: its own ratio, a new file.
            editor.onActivityResult(3, Activity.RESULT_OK,
                    new Intent().putExtra("current_index_frame", frame("love11.png", 400, 200).getPath()));
            waitFor(() -> editor.layoutCustom1.getChildCount() == 1);
            TimeZone.setDefault(clockAt(12, 3));
            child(title, 1).performClick();
            String wide = waitForStart(editor, SaveActivity.class).getStringExtra("linksave");
            // A different clock reading gives a different path, so the first file is not
            // overwritten.
            assertNotEquals(saved, wide);
            assertEquals(960, BitmapFactory.decodeFile(saved).getHeight());
            // 720 wide at the 400x200 frame's 2:1 ratio gives 360 tall.
            assertEquals(360, BitmapFactory.decodeFile(wide).getHeight());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void previewSharesTheImageDeletesItOnConfirmAndGoesBackToTheMenu() throws IOException {
        File saved = photo(new File(AppUtil.getPath_Out_Put()));
        SaveActivity preview = Robolectric.buildActivity(SaveActivity.class,
                new Intent(menu, SaveActivity.class).putExtra("linksave", saved.getPath())).setup().get();
        View root = preview.findViewById(R.id.layout_root);
        // The first control in the preview's top row goes back to the menu.
        child(root, 0, 0).performClick();
        next(preview, MenuActivity.class);
        child(root, 2, 0).performClick();
        // Share goes through a chooser, whose EXTRA_INTENT carries the ACTION_SEND.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        child(root, 2, 1).performClick();
        View dialogRoot = ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog);
        // The dialog's first button cancels the delete: the file stays and the preview stays open.
        child(dialogRoot, 1).performClick();
        assertTrue(saved.exists());
        assertFalse(preview.isFinishing());
        child(root, 2, 1).performClick();
        // The second button deletes the file and closes the preview.
        child(ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog), 2).performClick();
        assertFalse(saved.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void serverAnsweringFailureLeavesTheFrameListAsItIs() throws IOException {
        File content = Files.createTempDirectory("content").toFile();
        // An empty endpoints.properties file is created in the served folder alongside fail.json.
        new File(content, "endpoints.properties").createNewFile();
        File fail = new File(content, "public_html/android_ads/fail.json");
        fail.getParentFile().mkdirs();
        // The failing server answers the list request with success set to 0.
        Files.write(fail.toPath(), "{\"success\":0}".getBytes());
        ContentServer failing = ContentServer.start(0, content);
        try {
            for (String style : new String[]{"video_frame", "love"}) {
                ShadowToast.reset();
                Intent i = new Intent(menu, ListFrameActivity.class).putExtra("style", style)
                        .putExtra("link", failing.url() + "/public_html/android_ads/fail.json");
                ListFrameActivity frames = Robolectric.buildActivity(ListFrameActivity.class, i).setup().get();
                // Both styles must end with two toasts, one of them Load Error, and an empty list.
                waitFor(() -> ShadowToast.shownToastCount() == 2);
                assertTrue(ShadowToast.showedToast("Load Error"));
                assertEquals(0, frames.listItem.size());
            }
        } finally {
            // The failing server is stopped even when an assertion fails.
            failing.stop();
        }
    }

    @Test
    public void framesThatDoNotDecodeAreDroppedAndNotOpened() throws IOException {
        // love8 is a real frame; the love9 files below cannot be decoded.
        frame("love8.png", 30, 40);
        File border = new File(AppUtil.get_Path_Border_Theme());
        for (String name : new String[]{"love9.png", "icon_love9.png", "icon_love9_tst"}) {
            Files.write(new File(border, name).toPath(), "not an image".getBytes());
        }
        Intent i = new Intent(menu, ListFrameActivity.class).putExtra("style", "love");
        ListFrameActivity frames = Robolectric.buildActivity(ListFrameActivity.class, i).setup().get();
        // The list is built at once from the folder, keeping only love8.
        assertEquals(1, frames.listItem.size());
        assertEquals("love8.png", frames.listItem.get(0).source_link);
        // Frames that don't decode are deleted along with their icon and sidecar.
        assertFalse(new File(border, "love9.png").exists() || new File(border, "icon_love9.png").exists()
                || new File(border, "icon_love9_tst").exists());

        File bad = new File(border, "love10.png");
        Files.write(bad.toPath(), "not an image".getBytes());
        MainMagazineActivity editor = Robolectric.buildActivity(MainMagazineActivity.class, new Intent(menu, MainMagazineActivity.class)
                .putExtra("current_index_frame", bad.getPath()).putExtra("style", "love")).setup().get();
        // A frame that doesn't decode never gets as far as the photo picker.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void unreadablePhotoOrFailedSaveOpensNothingAndLeavesNoDialog() throws IOException {
        File frame = frame("love7.png", 300, 400);
        MainMagazineActivity editor = placePhoto(frame, photo(menu.getCacheDir()));
        // The cropped photo is gone when the frame is switched from the bottom strip.
        Util.deleteDir(new File(AppUtil.getPath_ImageTempCreate("")).getParentFile());
        // The frame strip sits deep under layoutRoot; its first cell switches the frame.
        View strip = child(editor.findViewById(R.id.layoutRoot), 2, 1, 0, 0);
        child(strip, 0, 0).performClick();
        waitFor(() -> ShadowToast.showedToast("Can't select picture"));
        // The loading dialog must be gone after the failure, so none is left on screen.
        assertNull(DialogLoading.progressStatus);

        File output = new File(AppUtil.getPath_Out_Put());
        Util.deleteDir(output);
        // A plain file in place of the output folder makes the save fail, so no preview starts.
        output.createNewFile();
        child(editor.findViewById(R.id.layoutRoot), 0, 1).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
