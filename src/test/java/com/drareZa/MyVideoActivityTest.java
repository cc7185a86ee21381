package com.drareZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    static void ffmpeg(String out, String... input) throws Exception {
        String[] cmd = new String[input.length + 5];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-loglevel";
        cmd[3] = "error";
        System.arraycopy(input, 0, cmd, 4, input.length);
        cmd[cmd.length - 1] = out;
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    static Intent open(MyVideoActivity grid, String path) {
        ListAdapter adapter = grid.grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((File) adapter.getItem(i)).getPath().equals(path)) grid.grid.performItemClick(null, i, i);
        }
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void listsTheMadeVideoAndPhotoAndOpensEachInItsViewer() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        String video = AppUtil.getPath_Out_Put() + "/made.mp4";
        String photo = AppUtil.getPaht_Out_Collage() + "/made.jpg";
        ffmpeg(video, "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p");
        ffmpeg(photo, "-f", "lavfi", "-i", "color=c=blue:s=64x64", "-frames:v", "1");

        for (int i = 0; i < menu.layoutMenu.getChildCount(); i++) {
            Button entry = (Button) menu.layoutMenu.getChildAt(i);
            if (entry.getText().toString().equals("My creations")) entry.performClick();
        }
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MyVideoActivity> controller = Robolectric.buildActivity(MyVideoActivity.class, started).setup();
        MyVideoActivity grid = controller.get();
        assertEquals(2, grid.grid.getAdapter().getCount());

        Intent toVideo = open(grid, video);
        assertEquals(SaveActivity.class.getName(), toVideo.getComponent().getClassName());
        assertEquals(video, toVideo.getStringExtra("KEY_LINK_VIDEO"));
        Activity videoViewer = Robolectric.buildActivity(SaveActivity.class, toVideo).setup().get();
        assertFalse(videoViewer.isFinishing());

        Intent toPhoto = open(grid, photo);
        assertEquals(com.drareZa.collagephoto.SaveActivity.class.getName(), toPhoto.getComponent().getClassName());
        assertEquals(photo, toPhoto.getStringExtra("linksave"));
        Activity photoViewer = Robolectric.buildActivity(com.drareZa.collagephoto.SaveActivity.class, toPhoto).setup().get();
        assertFalse(photoViewer.isFinishing());

        // A creation deleted in its viewer leaves the grid on return.
        new File(photo).delete();
        controller.pause().resume();
        assertEquals(1, grid.grid.getAdapter().getCount());
    }
}
