// The start: runs the app's launcher (MenuActivity) in Robolectric, its host here, on a
// phone-sized screen, and writes the window to target/screens/MenuActivity.png.
// -Dserver.url=http://127.0.0.1:<port> points the app at the content server stand-in.
package com.drareZa.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drareZa.AppConst;
import com.drareZa.MenuActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Points the app at the server that -Dserver.url names, when one is given. */
    public static void useServer() {
        String url = System.getProperty("server.url", "");
        if (!url.isEmpty()) {
            AppConst.URL_SEVER = url;
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void menu() throws IOException {
            useServer();
            ShadowGPUImage.reportGlEs2();
            Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            System.out.println("wrote " + screenshot(menu, new File("target/screens/MenuActivity.png")));
        }
    }
}
