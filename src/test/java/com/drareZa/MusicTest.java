/*
 * Drives the music features through real screens under Robolectric: listing local and server
 * tracks, downloading one, picking from storage, trimming, mixing the trimmed track onto a
 * slideshow video, applying an effect and removing the music again. Real media files are made with
 * ffmpeg, and media() registers each file's measured length with the shadow MediaPlayer and
 * MediaMetadataRetriever so the app sees true durations. Screens are chained by taking the intent
 * one starts for a result, building the next activity from it, and handing its result intent back
 * with receiveResult. setUp clears EditVideoActivity's static video info so state from an earlier
 * test cannot leak in.
 */
package com.drareZa;

import static com.drareZa.TestSupport.child;
import static com.drareZa.TestSupport.ffmpeg;
import static com.drareZa.TestSupport.nextForResult;
import static com.drareZa.TestSupport.seconds;
import static com.drareZa.TestSupport.touch;
import static com.drareZa.TestSupport.waitFor;
import static com.drareZa.TestSupport.withBackground;
import static com.drareZa.TestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();
    MenuActivity menu;

    @Before
    public void setUp() {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // VIDEO_INFOR_CONTAIN is static and outlives each activity, so it is reset before every
        // test.
        EditVideoActivity.VIDEO_INFOR_CONTAIN = null;
    }

    /** The device's media facts: the file's real duration for MediaPlayer and MediaMetadataRetriever. */
    static File media(File f) throws Exception {
        // Length in seconds turned into whole milliseconds by truncation, e.g. 5.9996 s becomes
        // 5999 ms.
        int ms = (int) (seconds(f.getPath(), null) * 1000);
        // MediaInfo takes the duration and a preparation delay; a delay of 0 lets prepare finish
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // Metadata values are strings, so the duration is registered as text, e.g. "6000".
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        return f;
    }

    /**
     * Writes a six-second 440 Hz mono sine, so every picked track is 6 s long; the trim screen's
     * end of 6 comes from this.
     */
    static File tone(File f) throws Exception {
        ffmpeg(f.getPath(), "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-ac", "1");
        return media(f);
    }

    static ListView list(Activity a, int id) {
        // Runs posted main-thread work first so the container has its list child.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is expected as the first child of the container with the given id.
        return (ListView) ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }


    @Test
    public void serverTrackDownloadsIntoTheMusicFolder() throws Exception {
        File sound = new File("stubs/host/content/public_html/android_ads/sound");
        // tone_b is already on disk, so the server only offers tone_a as a new track.
        Files.copy(new File(sound, "tone_b.mp3").toPath(), new File(AppUtil.get_Path_Music(), "tone_b.mp3").toPath());
        ListMusicActivity music = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
        // Local tracks first, then the server's tracks not on disk.
        waitFor(() -> ListMusicActivity.arrayMusic.size() == 2);
        assertEquals(Arrays.asList("tone_b.mp3", "tone_a.mp3"), ListMusicActivity.arrayMusic);
        // With no music chosen yet the label reads "No Music".
        assertEquals("No Music", music.name.getText().toString());

        // Position 1 is tone_a, the server track with a download button.
        View row = list(music, R.id.layoutFr1).getChildAt(1);
        touch(row.findViewById(R.id.download_online_btn), 1);
        File got = new File(AppUtil.get_Path_Music("tone_a.mp3"));
        // The button collapses to width 0 once the download ends, so the bytes are compared only
        // after the file is complete.
        waitFor(() -> row.findViewById(R.id.download_online_btn).getLayoutParams().width == 0);
        assertArrayEquals(Files.readAllBytes(new File(sound, "tone_a.mp3").toPath()), Files.readAllBytes(got.toPath()));

        // The server answered and every track is on disk: nothing new, not "no connection".
        ShadowToast.reset();
        // A fresh list screen now finds every server track already local.
        Robolectric.buildActivity(ListMusicActivity.class).setup();
        waitFor(() -> ShadowToast.showedToast("No New Item!"));
        assertFalse(ShadowToast.showedToast("Can't Connect Internet!"));
    }

    @Test
    public void trimmedTrackGoesOntoTheVideoAndRemoveGivesBackTheOriginal() throws Exception {
        File video = new File(AppUtil.getPath_Out_Temp("slide.mp4"));
        // A 5 s, 10 fps, 640×640 test pattern stands in as the slideshow output.
        ffmpeg(video.getPath(), "-f", "lavfi", "-i", "testsrc=size=640x640:rate=10:duration=5", "-vcodec", "mpeg4");
        media(video);
        File track = tone(new File(AppUtil.get_Path_Music(), "song.mp3"));
        Intent start = new Intent(menu, EditVideoActivity.class)
                .putExtra("KEY_LINK_VIDEO", video.getPath()).putExtra("KEY_DURATION", 1f);
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, start).setup().get();

        edit.btnMusic.performClick();
        IntentForResult toList = nextForResult(edit, ListMusicActivity.class);
        ListMusicActivity music = Robolectric.buildActivity(ListMusicActivity.class, toList.intent).setup().get();
        // arrayMusic is static and in list order, so its index is the row position.
        int at = ListMusicActivity.arrayMusic.indexOf("song.mp3");
        ListView grid = list(music, R.id.layoutFr1);
        grid.performItemClick(grid.getChildAt(at), at, 0);
        IntentForResult toCut = nextForResult(music, CutMusicActivity.class);
        assertEquals(track.getPath(), toCut.intent.getStringExtra("audio"));

        CutMusicActivity cut = Robolectric.buildActivity(CutMusicActivity.class, toCut.intent).setup().get();
        RangeSeekBar bar = cut.findViewById(R.id.seekbar3);
        // Thumb radius as the bar lays it out: the smaller of a quarter of its height and 12 dp;
        // touches are placed along the track between the two radii.
        float r = Math.min(bar.getHeight() / 4f, 12 * bar.getResources().getDisplayMetrics().density);
        // 2.3/6 of the track on a 6 s tone is 2.3 s, and 5.3/6 is 5.3 s; the screen reports whole
        // seconds, 2 and 5.
        touch(bar, r + 2.3f / 6 * (bar.getWidth() - 2 * r));
        touch(bar, r + 5.3f / 6 * (bar.getWidth() - 2 * r));
        ((View) withText(cut.layoutRoot, "TRIM").getParent()).performClick();
        Intent trim = shadowOf(cut).getResultIntent();
        assertEquals(2, trim.getIntExtra("start_sec", -1));
        assertEquals(5, trim.getIntExtra("end_sec", -1));

        // The list screen mixes the 2–5 s cut onto the video and then finishes.
        shadowOf(music).receiveResult(toCut.intent, Activity.RESULT_OK, trim);
        waitFor(music::isFinishing);
        Intent added = shadowOf(music).getResultIntent();
        String withMusic = added.getStringExtra("link_video");
        // Audio stream 5 − 2 = 3 s, video stream still 5 s, each within 0.15 s.
        assertEquals(3, seconds(withMusic, "a:0"), 0.15);
        assertEquals(5, seconds(withMusic, "v:0"), 0.15);
        assertEquals(3, seconds(added.getStringExtra("linkAudio"), null), 0.15);
        // The reported duration is the trimmed span in ms: 3 × 1000.
        assertEquals(3000, added.getLongExtra("duration", 0));
        shadowOf(edit).receiveResult(toList.intent, Activity.RESULT_OK, added);
        assertEquals(withMusic, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
        assertEquals(withMusic, shadowOf(edit.myVideo).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(edit.myVideo).getCurrentVideoState());

        // An effect (downloaded before) applied after the shorter music keeps the video's length.
        for (String name : new String[]{"effect_glow.png", "effect_glow.mp4"}) {
            // The effect files are copied in as if downloaded, so applying one needs no server.
            Files.copy(new File("stubs/host/content/public_html/android_ads/Effect_Video", name).toPath(),
                    new File(AppUtil.get_Path_Effect_Video(name)).toPath());
        }
        media(new File(AppUtil.get_Path_Effect_Video("effect_glow.mp4")));
        // The mixed video needs its duration registered too, since the effect step reads it.
        media(new File(withMusic));
        edit.btnEffect.performClick();
        // The first item inside the strip's first child is the one effect on disk.
        child(edit.layoutStrip, 0, 0).performClick();
        // A new current-video path is the sign the effect render has finished.
        waitFor(() -> !withMusic.equals(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo));
        // The result stays 5 s long rather than shrinking to the 3 s of audio.
        assertEquals(5, seconds(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo, null), 0.15);

        // The panel shows the music; Remove, then Apply, gives back the original video.
        media(new File(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic));
        edit.btnMusic.performClick();
        toList = nextForResult(edit, ListMusicActivity.class);
        music = Robolectric.buildActivity(ListMusicActivity.class, toList.intent).setup().get();
        String name = new File(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic).getName();
        // Long names are cut to their first 24 characters plus "..".
        assertEquals(name.substring(0, 24) + "..", music.name.getText().toString());
        TextView remove = withText(music.findViewById(R.id.layoutShow), "Remove");
        // The first touch marks the music for removal and turns the button into Apply; the second
        // confirms.
        touch(remove, 1);
        assertEquals("Apply", remove.getText().toString());
        touch(remove, 1);
        Intent removed = shadowOf(music).getResultIntent();
        // The result points back at slide.mp4 and the music link is cleared.
        assertEquals(video.getPath(), removed.getStringExtra("link_video"));
        assertNull(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic);
        shadowOf(edit).receiveResult(toList.intent, Activity.RESULT_OK, removed);
        assertEquals(video.getPath(), shadowOf(edit.myVideo).getVideoPath());
    }

    @Test
    public void trackPickedFromStorageReachesTheTrimScreen() throws Exception {
        // Placed at the top of external storage, where the storage scan looks.
        File song = tone(new File(Environment.getExternalStorageDirectory(), "picked.mp3"));
        ListMusicActivity music = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
        touch(music.findViewById(R.id.layoutGallery), 1);
        IntentForResult toScan = nextForResult(music, ScanMusicActivity.class);
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, toScan.intent).setup().get();
        // The scan runs off the main thread, so the test waits until the file is listed.
        waitFor(() -> scan.listDirectionCurrent.contains(song));
        // The third child of the scan screen's root is the file list.
        ListView grid = (ListView) scan.layoutRoot.getChildAt(2);
        grid.performItemClick(null, scan.listDirectionCurrent.indexOf(song), 0);
        assertTrue(scan.isFinishing());

        shadowOf(music).receiveResult(toScan.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        IntentForResult toCut = nextForResult(music, CutMusicActivity.class);
        assertEquals(song.getPath(), toCut.intent.getStringExtra("audio"));
        CutMusicActivity cut = Robolectric.buildActivity(CutMusicActivity.class, toCut.intent).setup().get();
        assertFalse(cut.isFinishing());
        // The end of the trim range defaults to the track's full 6 s.
        assertEquals(6, cut.endAudioSec);
        // The button with the back_change background closes the trim screen.
        withBackground(cut.layoutRoot, R.drawable.back_change).performClick();
        assertTrue(cut.isFinishing());
    }

    @Test
    public void trimScreenWithoutAudioToastsAndCloses() {
        // Started without an "audio" extra, the trim screen cannot load a track.
        CutMusicActivity cut = Robolectric.buildActivity(CutMusicActivity.class).setup().get();
        assertTrue(cut.isFinishing());
        assertEquals("Can't pick", ShadowToast.getTextOfLatestToast());
    }
}
