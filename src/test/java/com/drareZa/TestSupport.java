package com.drareZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareZa.host.ContentServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the content server, waiting, ffmpeg, and finding views and started screens. */
public class TestSupport {

    /** The content server stand-in on a free port, with the app pointed at it, for each test. */
    public static class Server extends ExternalResource {
        public ContentServer server;

        @Override
        protected void before() throws IOException {
            server = ContentServer.start(0, new File("stubs/host/content"));
            AppConst.URL_SEVER = server.url();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public String url() {
            return server.url();
        }
    }

    /** Runs the main looper (and its clock) until done holds, for at most a minute. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen that a started, of the expected class. */
    public static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    public static IntentForResult nextForResult(Activity a, Class<?> expected) {
        IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(expected.getName(), i.intent.getComponent().getClassName());
        return i;
    }

    /** Waits until the background work (threads, ffmpeg) has started the next screen. */
    public static Intent waitForStart(Activity a, Class<?> expected) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a, expected);
    }

    public static View child(View v, int... path) {
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    /** The first view under root showing the drawable resource as its background, or null. */
    public static View withBackground(View root, int drawable) {
        for (View v : all(root, View.class)) {
            if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable) {
                return v;
            }
        }
        return null;
    }

    /** The first text view under root showing text, or null. */
    public static TextView withText(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (text.contentEquals(v.getText())) {
                return v;
            }
        }
        return null;
    }

    /** A finger put down and lifted at x, half way down the view. */
    public static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs Debian's ffmpeg or ffprobe and gives back what it wrote to stdout; it must succeed. */
    public static byte[] run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** ffmpeg with the arguments, writing out. */
    public static void ffmpeg(String out, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out);
        run(cmd.toArray(new String[0]));
    }

    /** Seconds of the stream (a:0, v:0), or of the whole file when stream is null. */
    public static double seconds(String path, String stream) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0"));
        cmd.addAll(stream == null ? Arrays.asList("-show_entries", "format=duration")
                : Arrays.asList("-select_streams", stream, "-show_entries", "stream=duration"));
        cmd.add(path);
        return Double.parseDouble(new String(run(cmd.toArray(new String[0]))).trim());
    }

    /** Each colour channel within 40 of the expected one. */
    public static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }
}
