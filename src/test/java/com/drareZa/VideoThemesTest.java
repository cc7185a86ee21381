package com.drareZa;

import static com.drareZa.FramesTest.child;
import static com.drareZa.FramesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.drareZa.host.ContentServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoThemesTest {
    ContentServer server;
    MenuActivity menu;

    @Before
    public void setUp() throws IOException {
        server = ContentServer.start(0, new File("stubs/host/content"));
        AppConst.URL_SEVER = server.url();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    ThemeAniActivity aniLibrary() {
        ThemeAniActivity themes = Robolectric.buildActivity(ThemeAniActivity.class).setup().get();
        waitFor(() -> themes.listData.size() == 2 && themes.gridView.getChildCount() == 2);
        return themes;
    }

    /** The icon of an item_frame1 cell. */
    static View cellIcon(ThemeAniActivity themes, int index) {
        return child(themes.gridView.getChildAt(index).findViewById(R.id.layout_item), 0);
    }

    @Test
    public void animatedThemeDownloadsUnzipsIntoAniThemeAndLeavesTheList() {
        ThemeAniActivity themes = aniLibrary();
        assertEquals("heart1", themes.listData.get(0).source_link);
        cellIcon(themes, 0).performClick();
        File d1 = new File(AppUtil.getPath_Ani_Theme("heart1/d1.png"));
        waitFor(() -> d1.exists() && themes.listData.size() == 1);
        assertTrue(new File(AppUtil.getPath_Ani_Theme("heart1/d3.png")).exists());
        assertFalse(new File(AppUtil.getPath_Ani_Theme("heart1.ip")).exists());
        assertEquals("heart2", themes.listData.get(0).source_link);
        waitFor(() -> themes.gridView.getChildCount() == 1);

        ThemeAniActivity again = Robolectric.buildActivity(ThemeAniActivity.class).setup().get();
        waitFor(() -> again.listData.size() == 1);
        assertEquals("heart2", again.listData.get(0).source_link);
    }

    @Test
    public void failedOrCancelledThemeDownloadLeavesNoPartialFileAndKeepsTheTheme() throws IOException {
        // A server that lists the themes and then breaks off each file after a few bytes.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        File part = new File(AppUtil.getPath_Ani_Theme("heart1.ip"));
        try {
            ThemeAniActivity themes = aniLibrary();
            cellIcon(themes, 0).performClick();
            waitFor(() -> ShadowToast.showedToast("Can't download"));
            assertFalse(part.exists());
            assertEquals(2, themes.listData.size());
        } finally {
            broken.stop(0);
        }

        AppConst.URL_SEVER = server.url();
        ThemeAniActivity themes = aniLibrary();
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        cellIcon(themes, 0).performClick();
        Files.write(part.toPath(), new byte[100]);
        ((View) DialogMessageDown.cancelTextDownload.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Download is canceled"));
        assertFalse(part.exists());
        assertEquals(2, themes.listData.size());
    }
}
