/*
 * Starts the menu screen on a 360×640 dp xhdpi device and checks that launching it records the
 * screen size in pixels in static fields and creates the app's storage folder tree under the
 * external files directory.
 */
package com.drareZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuActivityTest {
    @Test
    public void startSetsScreenSizeAndMakesStorageFolders() {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // xhdpi scales by 2, so 360 dp gives 720 px and 640 dp gives 1280 px.
        assertEquals(720, MenuActivity.witdhScreen);
        assertEquals(1280, MenuActivity.heightScreen);
        File root = new File(menu.getExternalFilesDir(""), "com.drareZa");
        assertEquals(root.getPath(), AppUtil.rootFilePath);
        for (String folder : new String[]{"output", "music", "border_theme", "photocollage", "sticker", "input_image"}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
    }
}
