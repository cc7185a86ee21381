/*
 * Checks the "My creations" grid: a video in the output folder and a photo in the collage folder
 * are both listed, each opens its own viewer with its path in that viewer's extra, and a file
 * deleted while the grid is hidden drops out when the grid resumes. ffmpeg makes both files, so
 * the viewers get real media.
 */
package com.drareZa;

import static com.drareZa.TestSupport.ffmpeg;
import static com.drareZa.TestSupport.next;
import static com.drareZa.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    /**
     * Clicks the grid item whose File matches the path, then returns the intent that click started
     * for the given viewer class.
     */
    static Intent open(MyVideoActivity grid, String path, Class<?> viewer) {
        ListAdapter adapter = grid.grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((File) adapter.getItem(i)).getPath().equals(path)) grid.grid.performItemClick(null, i, i);
        }
        return next(grid, viewer);
    }

    @Test
    public void listsTheMadeVideoAndPhotoAndOpensEachInItsViewer() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A one-second solid red video in the output folder and a one-frame blue image in the
        // collage folder.
        String video = AppUtil.getPath_Out_Put() + "/made.mp4";
        String photo = AppUtil.getPaht_Out_Collage() + "/made.jpg";
        ffmpeg(video, "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p");
        ffmpeg(photo, "-f", "lavfi", "-i", "color=c=blue:s=64x64", "-frames:v", "1");

        withText(menu.layoutMenu, "My creations").performClick();
        Intent started = next(menu, MyVideoActivity.class);
        ActivityController<MyVideoActivity> controller = Robolectric.buildActivity(MyVideoActivity.class, started).setup();
        MyVideoActivity grid = controller.get();
        // Exactly these two creations, so both folders start empty in each test.
        assertEquals(2, grid.grid.getAdapter().getCount());

        Intent toVideo = open(grid, video, SaveActivity.class);
        assertEquals(video, toVideo.getStringExtra("KEY_LINK_VIDEO"));
        Activity videoViewer = Robolectric.buildActivity(SaveActivity.class, toVideo).setup().get();
        assertFalse(videoViewer.isFinishing());

        Intent toPhoto = open(grid, photo, com.drareZa.collagephoto.SaveActivity.class);
        assertEquals(photo, toPhoto.getStringExtra("linksave"));
        Activity photoViewer = Robolectric.buildActivity(com.drareZa.collagephoto.SaveActivity.class, toPhoto).setup().get();
        assertFalse(photoViewer.isFinishing());

        // A creation deleted in its viewer leaves the grid on return.
        new File(photo).delete();
        // Pausing and resuming makes the grid re-read the folders, which now hold one file.
        controller.pause().resume();
        assertEquals(1, grid.grid.getAdapter().getCount());
    }
}
