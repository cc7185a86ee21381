/*
 * Drives the video editor under Robolectric against the local content server. Each editor test
 * makes a one-colour MPEG-4 clip with ffmpeg, registers its length with the shadow metadata
 * retriever and opens EditVideoActivity on it. It then taps the effect and frame strips and the
 * theme library screens. It checks downloaded files, toasts and list contents, and samples pixels
 * of what the editor saves through SaveActivity. Cancel tests hold back AsyncTask work by
 * overriding the paused executor, so that the cancel happens before the download runs.
 */
package com.drareZa;

import static com.drareZa.FramesTest.cellImage;
import static com.drareZa.TestSupport.assertNear;
import static com.drareZa.TestSupport.child;
import static com.drareZa.TestSupport.ffmpeg;
import static com.drareZa.TestSupport.next;
import static com.drareZa.TestSupport.run;
import static com.drareZa.TestSupport.seconds;
import static com.drareZa.TestSupport.waitFor;
import static com.drareZa.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics make BitmapFactory decode real pixels, which assertNear compares; the qualifiers
 * fix the screen size for layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoThemesTest {
    /**
     * Starts a fresh server before each test and points AppConst.URL_SEVER at it, so tests that
     * redirect URL_SEVER are reset for the next one.
     */
    @Rule
    public TestSupport.Server server = new TestSupport.Server();
    MenuActivity menu;

    @Before
    public void setUp() {
        // The menu serves only as a context for the cache directory and the intents.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** The editor on a 640x640 video of one colour (as the slideshow encoder makes), its length known to the device. */
    EditVideoActivity editVideo(String color, int length) throws Exception {
        // Named after the colour, e.g. red.mp4, in the app's cache directory.
        File video = new File(menu.getCacheDir(), color + ".mp4");
        // The lavfi colour source runs 13 fps for length seconds; mpeg4 at -q:v 1 keeps the flat
        // colour close enough for pixel checks.
        ffmpeg(video.getPath(), "-f", "lavfi", "-i", "color=c=" + color + ":size=640x640:rate=13:d=" + length,
                "-vcodec", "mpeg4", "-q:v", "1", "-pix_fmt", "yuv420p");
        // The shadow retriever reads no file, so the length ffprobe measures is registered in
        // milliseconds, e.g. 5.0 s gives "5000".
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                "" + Math.round(seconds(video.getPath(), null) * 1000));
        return Robolectric.buildActivity(EditVideoActivity.class, new Intent(menu, EditVideoActivity.class)
                .putExtra("KEY_LINK_VIDEO", video.getPath()).putExtra("KEY_DURATION", 1f)).setup().get();
    }

    /** The effect strip of the editor, laid out. */
    static void showEffects(EditVideoActivity editor) {
        // The strip is filled in the background; waiting for two laid-out cells (width above 0)
        // makes later clicks land on measured views.
        editor.btnEffect.performClick();
        waitFor(() -> editor.layoutStrip.getChildCount() == 2 && editor.layoutStrip.getChildAt(1).getWidth() > 0);
    }

    @Test
    public void effectDownloadsAndAppliedBlendsOverTheWholeVideoAsTheNewCurrentVideo() throws Exception {
        EditVideoActivity editor = editVideo("0x808080", 5);
        // Kept so the test can tell when the editor swaps in a new current video.
        String original = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo;
        showEffects(editor);
        // The first child of the second strip cell is the effect that still has to be downloaded.
        View glow = child(editor.layoutStrip, 1, 0);
        glow.performClick();
        waitFor(() -> ShadowToast.showedToast("Download complete"));
        assertEquals(5919, new File(AppUtil.get_Path_Effect_Video("effect_glow.mp4")).length());
        // The cell's second child stays visible after a cancelled download (see the cancel test)
        // and is hidden once the clip is stored.
        assertEquals(View.INVISIBLE, child(editor.layoutStrip, 1, 1).getVisibility());

        // Listed again, from storage before the server's others, and applied from there.
        MusicTest.media(new File(AppUtil.get_Path_Effect_Video("effect_glow.mp4")));
        // Switching to frames and back reloads the effect strip, which now lists the stored clip
        // as cell 0.
        editor.btnFrame.performClick();
        showEffects(editor);
        child(editor.layoutStrip, 0, 0).performClick();
        // Applying runs in the background; the current path changing marks its end.
        waitFor(() -> !original.equals(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo));
        File current = new File(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
        assertEquals(current.getPath(), shadowOf(editor.myVideo).getVideoPath());
        assertEquals("effect_glow.mp4", EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem.linkVideo);
        // The 3 s clip is looped over the 5 s video.
        assertEquals(5, seconds(current.getPath(), null), 0.3);
        // The yellow glow tints the grey video at 60%, in colour as in brightness: full strength
        // would take the blue-difference plane down to about 30.
        byte[] u = run("ffmpeg", "-v", "error", "-i", current.getPath(), "-vf", "extractplanes=u", "-f", "rawvideo", "-");
        // extractplanes=u dumps the blue-difference byte of every pixel of every frame; grey alone
        // sits near 128, so a minimum between 45 and 100 shows a partial tint.
        int min = 255;
        for (byte b : u) min = Math.min(min, b & 255);
        assertTrue("" + min, min > 45 && min < 100);
    }

    @Test
    public void cancelledEffectDownloadLeavesNoClipAndDoesNotSayComplete() throws Exception {
        // A one-second clip keeps ffmpeg work short; nothing here depends on length.
        EditVideoActivity editor = editVideo("0x808080", 1);
        showEffects(editor);
        List<Runnable> held = new ArrayList<>();
        // Tasks are queued in held instead of running, so the download cannot start before the
        // dialog is dismissed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        child(editor.layoutStrip, 0, 0).performClick();
        // Dismissing the progress dialog is the cancel; idling lets its main-thread handling run
        // first.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Only now do the held tasks run, and they must find the download already cancelled.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Download Canceled"));
        assertFalse(ShadowToast.showedToast("Download complete"));
        assertFalse(new File(AppUtil.get_Path_Effect_Video("effect_snow.mp4")).exists());
        assertEquals(View.VISIBLE, child(editor.layoutStrip, 0, 1).getVisibility());
    }

    /** Saves the editor's video and gives the picture at the second at of what SaveActivity gets. */
    static Bitmap save(EditVideoActivity editor, double at) throws Exception {
        editor.btnSave.performClick();
        // Waits for the background save to start SaveActivity and takes the saved video's path
        // from its intent.
        String saved = waitForStart(editor, SaveActivity.class).getStringExtra("KEY_LINK_VIDEO");
        File png = new File(saved + ".png");
        // With -ss before -i ffmpeg seeks the input to the given second and writes one frame as a
        // PNG beside the saved video.
        ffmpeg(png.getPath(), "-ss", "" + at, "-i", saved, "-frames:v", "1");
        return BitmapFactory.decodeFile(png.getPath());
    }

    @Test
    public void borderThemeFromTheLibraryCoversTheSavedVideoWhereItIsOpaque() throws Exception {
        EditVideoActivity editor = editVideo("red", 2);
        // The unframed save serves as the reference picture.
        Bitmap plain = save(editor, 0);
        editor.btnFrame.performClick();
        assertEquals(2, editor.layoutStrip.getChildCount());
        // The second cell only has to open ThemeAniActivity here.
        child(editor.layoutStrip, 1, 0).performClick();
        next(editor, ThemeAniActivity.class);
        child(editor.layoutStrip, 0, 0).performClick();
        // The first cell opens the frame library, asking for the video_frame style.
        Intent more = next(editor, ListFrameActivity.class);
        assertEquals("video_frame", more.getStringExtra("style"));
        // Robolectric records started activities without creating them, so the library is built
        // from the recorded intent.
        ListFrameActivity library = Robolectric.buildActivity(ListFrameActivity.class, more).setup().get();
        waitFor(() -> library.listItem.size() == 2 && library.gridView.getChildCount() == 2);
        // A theme the server answers with 404 leaves no icon or sidecar for the strip.
        AppConst.URL_SEVER = server.url() + "/gone";
        // With URL_SEVER under /gone, the download of this cell gets a 404.
        cellImage(library.gridView, 1).performClick();
        waitFor(() -> ShadowToast.showedToast("Can't download"));
        assertFalse(new File(AppUtil.get_Path_Border_Theme("icon_bother12_tst")).exists());
        AppConst.URL_SEVER = server.url();
        cellImage(library.gridView, 0).performClick();
        // Completion shows as the dialog's cancel text changing to "OK Completed".
        waitFor(() -> "OK Completed".equals(DialogMessageDown.cancelTextDownload.getText().toString()));

        editor.btnFrame.performClick();
        // The downloaded theme adds a third cell to the frame strip.
        assertEquals(3, editor.layoutStrip.getChildCount());
        child(editor.layoutStrip, 2, 0).performClick();
        assertEquals(11, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.index);
        Bitmap framed = save(editor, 0);
        assertEquals(640, framed.getWidth());
        // The border (its left edge, a tenth of the width) covers the video; inside it the video
        // shows, shrunk into the window that icon_bother11_tst gives.
        Bitmap border = BitmapFactory.decodeFile(AppUtil.get_Path_Border_Theme("bother11.png"));
        // x = 30 lies within the left tenth (64 of 640 pixels), so the border colour must show
        // there.
        assertNear(border.getPixel(18, 180), framed.getPixel(30, 320));
        // At the centre the framed picture still carries the video colour taken from the plain
        // save.
        assertNear(plain.getPixel(240, 240), framed.getPixel(320, 320));
        // The plain save is red at x = 22, so any other colour at the framed edge comes from the
        // border, not the video.
        assertNear(0xffff0000, plain.getPixel(22, 240));
    }

    ThemeAniActivity aniLibrary() {
        ThemeAniActivity themes = Robolectric.buildActivity(ThemeAniActivity.class).setup().get();
        // Waits for both server themes to be listed and given grid cells.
        waitFor(() -> themes.listData.size() == 2 && themes.gridView.getChildCount() == 2);
        return themes;
    }

    /** The icon of an item_frame1 cell. */
    static View cellIcon(ThemeAniActivity themes, int index) {
        // The first child of a cell's layout_item is the icon whose tap starts the download.
        return child(themes.gridView.getChildAt(index).findViewById(R.id.layout_item), 0);
    }

    @Test
    public void animatedThemeDownloadsUnzipsIntoAniThemeAndLeavesTheList() throws Exception {
        ThemeAniActivity themes = aniLibrary();
        assertEquals("heart1", themes.listData.get(0).source_link);
        cellIcon(themes, 0).performClick();
        File d1 = new File(AppUtil.getPath_Ani_Theme("heart1/d1.png"));
        // Done means d1.png is unzipped and the theme has dropped out of the list.
        waitFor(() -> d1.exists() && themes.listData.size() == 1);
        assertTrue(new File(AppUtil.getPath_Ani_Theme("heart1/d3.png")).exists());
        // heart1.ip is the downloaded file, removed after unzipping.
        assertFalse(new File(AppUtil.getPath_Ani_Theme("heart1.ip")).exists());
        assertEquals("heart2", themes.listData.get(0).source_link);
        waitFor(() -> themes.gridView.getChildCount() == 1);

        // A fresh screen lists only heart2, so an installed theme stays out of the list after a
        // reload.
        ThemeAniActivity again = Robolectric.buildActivity(ThemeAniActivity.class).setup().get();
        waitFor(() -> again.listData.size() == 1);
        assertEquals("heart2", again.listData.get(0).source_link);

        // Chosen in the editor's strip, its frames take turns over the saved video: d1's big heart
        // (from 0 s), gone in d2 (0.1 s), back with d1 (0.3 s).
        EditVideoActivity editor = editVideo("red", 1);
        editor.btnFrame.performClick();
        // The animated theme appears as the third frame cell.
        child(editor.layoutStrip, 2, 0).performClick();
        double[] at = {0.05, 0.15, 0.35};
        for (int i = 0; i < 3; i++) {
            // Each save renders anew; at 0.15 s the red video shows through where d1's heart was.
            assertNear(i == 1 ? 0xffff0000 : 0xffe91e63, save(editor, at[i]).getPixel(222, 204));
        }
    }

    @Test
    public void failedOrCancelledThemeDownloadLeavesNoPartialFileAndKeepsTheTheme() throws IOException {
        // A server that lists the themes and then breaks off each file after a few bytes.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A .php path gets the theme table in the success wrapper; any other path gets chunked
        // headers, 10 bytes and a thrown error, so the body breaks off.
        broken.createContext("/", ex -> {
            boolean list = ex.getRequestURI().getPath().endsWith(".php");
            byte[] body = list ? ("{\"success\":1,\"table_theme_heart_creative\":"
                    + new String(Files.readAllBytes(new File("stubs/host/content/tables/table_theme_heart_creative.json").toPath())) + "}").getBytes()
                    : new byte[10];
            ex.sendResponseHeaders(200, list ? body.length : 0);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
            if (!list) throw new IOException("connection lost");
            ex.close();
        });
        broken.start();
        AppConst.URL_SEVER = "http://127.0.0.1:" + broken.getAddress().getPort();
        // heart1.ip is where a theme download is written before unzipping.
        File part = new File(AppUtil.getPath_Ani_Theme("heart1.ip"));
        try {
            ThemeAniActivity themes = aniLibrary();
            cellIcon(themes, 0).performClick();
            waitFor(() -> ShadowToast.showedToast("Can't download"));
            assertFalse(part.exists());
            // The failed theme stays listed, so it can be tried again.
            assertEquals(2, themes.listData.size());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            broken.stop(0);
        }

        AppConst.URL_SEVER = server.url();
        ThemeAniActivity themes = aniLibrary();
        // Tasks are dropped, so the download never starts and only the cancel path runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        cellIcon(themes, 0).performClick();
        // A 100-byte file stands in for a partial download, which cancelling must delete.
        Files.write(part.toPath(), new byte[100]);
        ((View) DialogMessageDown.cancelTextDownload.getParent()).performClick();
        // Runs the cancel handling queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Download is canceled"));
        assertFalse(part.exists());
        assertEquals(2, themes.listData.size());
    }
}
