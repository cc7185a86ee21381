/*
 * Robolectric tests that drive the photo editor end to end. openFromMenu writes a blue JPEG,
 * answers the menu's picker with it and starts EditNewPhotoActivity. save taps the design tab and
 * the save icon, then returns whatever activity the editor starts next. The tests check the saved
 * file's size and pixels, the filter and boke tiles, sticker download and placement, the sticker
 * library, bad links, the interstitial path and a failing save. Private editor state is read
 * through the reflective field helper, and each waitFor holds the test until its condition is
 * true.
 */
package com.drareZa;

import static com.drareZa.TestSupport.next;
import static com.drareZa.TestSupport.waitFor;
import static com.drareZa.TestSupport.withBackground;
import static com.drareZa.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drareZa.host.ShadowGPUImage;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Rule;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * The tests run on a 360x640 dp xhdpi screen in native graphics mode, so bitmaps are really drawn
 * and decoded and the pixel checks below see real colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditNewPhotoActivityTest {
    /**
     * The rule-managed test server is what the sticker groups, sticker files and library entries
     * below are fetched from.
     */
    @Rule
    public TestSupport.Server server = new TestSupport.Server();
    MenuActivity menu;

    @Before
    public void setUp() {
        // Every test gets a fresh started menu, which supplies the editor intents and the context
        // for files. ShadowGPUImage.reportGlEs2 is called before any editor is built.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowGPUImage.reportGlEs2();
    }

    /**
     * Looks the name up on the object's own class first, then on each superclass in turn, so
     * fields an editor inherits are found too. A name declared on no class ends in a
     * NullPointerException once getSuperclass returns null.
     */
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /** Picks a 720x480 blue photo through the menu's entry, as the system picker would answer. */
    EditNewPhotoActivity openFromMenu() throws Exception {
        // The photo goes in the menu's cache dir and is 720x480, so the saved photo can be checked
        // against exactly these sizes and against its blue centre.
        File photo = new File(menu.getCacheDir(), "basic_photo.jpg");
        Bitmap b = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        withText(menu.layoutMenu, "Edit photo").performClick();
        // The menu must ask the system picker for content before anything else; the test answers
        // that same intent as the picker would.
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = next(menu, EditNewPhotoActivity.class);
        // Clears the menu's queue so that later next-activity checks on the menu don't see this
        // editor intent again.
        shadowOf(menu).clearNextStartedActivities();
        assertEquals(photo.getPath(), edit.getStringExtra("link"));
        EditNewPhotoActivity ed = Robolectric.buildActivity(EditNewPhotoActivity.class, edit).setup().get();
        // The editor is only usable once layoutFilter is set, and the filter tile tests click
        // straight into it.
        waitFor(() -> ed.layoutFilter != null);
        return ed;
    }

    Intent save(EditNewPhotoActivity ed) throws Exception {
        ed.layoutDesign.performClick();
        // A second of main-looper time lets the design tab's switch finish before save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        withBackground(ed.layoutRoot, R.drawable.icon_new_save).performClick();
        // Saving shows a dialog; once it is hidden the save is over, whether it worked or failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Null when the save started nothing, which the interstitial and failing-save tests rely
        // on.
        return shadowOf(ed).getNextStartedActivity();
    }

    static int red(Bitmap b, int x, int y) {
        return Color.red(b.getPixel(x, y));
    }

    @Test
    public void menuOpensPhotoAndSaveWritesItAndOpensPreview() throws Exception {
        EditNewPhotoActivity ed = openFromMenu();
        Intent preview = save(ed);
        assertEquals(com.drareZa.collagephoto.SaveActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("linksave");
        // The saved name must sit directly in the collage output folder and end in edit_photo.jpg.
        assertTrue(path, path.startsWith(AppUtil.getPaht_Out_Collage() + "/") && path.endsWith("edit_photo.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(720, saved.getWidth());
        assertEquals(480, saved.getHeight());
        // The photo is kept at its 720x480 size. Its centre, (360, 240), stays blue above 200
        // through the JPEG round trip.
        assertTrue(Color.blue(saved.getPixel(360, 240)) > 200);
        // The back arrow asks as the back key does.
        withBackground(ed.layoutRoot, R.drawable.back_change).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Re-editing the saved photo keeps it; the new photo is the one scanned, with no
        // intermediate left.
        Intent again = new Intent(menu, EditNewPhotoActivity.class).putExtra("link", path);
        EditNewPhotoActivity ed2 = Robolectric.buildActivity(EditNewPhotoActivity.class, again).setup().get();
        waitFor(() -> ed2.layoutFilter != null);
        String path2 = save(ed2).getStringExtra("linksave");
        // Both saves must exist: saving a re-edit must not overwrite or remove the photo it was
        // opened from.
        assertTrue(new File(path).isFile());
        assertTrue(new File(path2).isFile());
        // The last broadcast the application sent must name the second file, which is the one
        // handed to the scan.
        List<Intent> scans = shadowOf(ed2.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(new File(path2)), scans.get(scans.size() - 1).getData());
        // The temp output folder must be left empty after both saves.
        assertEquals(0, new File(AppUtil.getPath_Out_Temp()).list().length);
    }

    @Test
    public void eachFilterTileSwitchesFilterClassAndTheBarSpansItsStrength() throws Exception {
        EditNewPhotoActivity ed = openFromMenu();
        Set<Class<?>> classes = new HashSet<>();
        // Tiles 1..29 are the filter types (0 is "none", then come the boke tiles).
        for (int i = 1; i <= 29; i++) {
            // The adjuster before the click is kept, so the wait can tell when the tile's new
            // filter has replaced it.
            Object before = field(ed, "mFilterAdjuster");
            ed.layoutFilterContain.getChildAt(i).performClick();
            // The lambda can't throw the checked exception that field declares, so reflection
            // failures are rethrown unchecked.
            waitFor(() -> {
                try {
                    return field(ed, "mFilterAdjuster") != before && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            GPUImageFilter filter = (GPUImageFilter) field(ed, "mFilter");
            // HashSet.add returns false on a repeat, so any two tiles that share a filter class
            // fail here and the tile's number is named.
            assertTrue("tile " + i + ": " + filter.getClass(), classes.add(filter.getClass()));
            assertEquals(filter, ((GPUImageView) field(ed, "mGPUImageView")).getFilter());
        }
        // Tile 20 is the sepia tone filter, whose strength the slider is then checked against.
        ed.layoutFilterContain.getChildAt(20).performClick();
        waitFor(() -> {
            try {
                return field(ed, "mFilter") instanceof GPUImageSepiaToneFilter;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        GPUImageColorMatrixFilter sepia = (GPUImageColorMatrixFilter) field(ed, "mFilter");
        // Until the bar is touched, the sepia filter's intensity reads 1.6.
        assertEquals(1.6f, (float) field(sepia, "intensity"), 1e-4f);
        // Moving to 0 first means the move to max is a real change, even if the bar already sat at
        // max. A seek bar only reports a progress that differs from its current one.
        ed.seekBarSize.setProgress(0);
        ed.seekBarSize.setProgress(ed.seekBarSize.getMax());
        assertEquals(2.0f, (float) field(sepia, "intensity"), 1e-4f);
    }

    /**
     * Tile 30 is a group whose first child is the first boke image; picking it overlays an image
     * rather than changing the GPU filter.
     */
    @Test
    public void bokeTileLaysItsImageOverThePhotoAndTheBarSetsItsAlpha() throws Exception {
        EditNewPhotoActivity ed = openFromMenu();
        ((ViewGroup) ed.layoutFilterContain.getChildAt(30)).getChildAt(0).performClick();
        assertNotNull(ed.layoutBoke.getDrawable());
        assertEquals(0.3f, ed.layoutBoke.getAlpha(), 1e-4f);
        // The filter stays the plain GPUImageFilter, so the boke is an overlay only.
        assertEquals(GPUImageFilter.class, field(ed, "mFilter").getClass());
        ed.seekBarSize.setProgress(ed.seekBarSize.getMax() / 2);
        // Half of max gives about 0.5 alpha; the 0.01 tolerance absorbs the rounding of an odd
        // max.
        assertEquals(0.5f, ed.layoutBoke.getAlpha(), 0.01f);
    }

    @Test
    public void serverStickerDownloadedAddedMovedAndRotatedLandsInTheSavedPhoto() throws Exception {
        EditNewPhotoActivity ed = openFromMenu();
        ed.layoutRight.performClick();
        // The right tab fills the effect row from the server; two groups are expected.
        waitFor(() -> ed.layoutEffectContain.getChildCount() == 2);
        ViewGroup hearts = (ViewGroup) ed.layoutEffectContain.getChildAt(0);
        assertEquals("Hearts", ((TextView) hearts.getChildAt(1)).getText().toString());
        ((ViewGroup) hearts.getChildAt(0)).getChildAt(0).performClick();
        // Tapping a group's image saves the group's title, Hearts, to data.txt in its sticker
        // folder.
        assertEquals("Hearts", com.drareZa.lib.Util.readFromFile(ed, AppUtil.getPath_Sub_Sticker("heart") + "/data.txt"));
        waitFor(() -> ed.layoutSubStickerContain.getChildCount() == 2);
        ViewGroup tile = (ViewGroup) ed.layoutSubStickerContain.getChildAt(0);
        View badge = tile.getChildAt(2);
        tile.getChildAt(1).performClick();
        // The badge going invisible marks the sticker as downloaded; a toast says so too.
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        tile.getChildAt(1).performClick();
        // The second tap on the now-downloaded tile adds a sticker, so exactly one is listed.
        assertEquals(1, EditNewPhotoActivity.listItemSticker.size());
        View right = withBackground(ed.layoutDirection, R.drawable.icon_right_new);
        // Thirty touches move the sticker from the photo centre, x 360, to the x 450 asserted
        // below: 90 px of the saved photo, or 3 px a touch.
        for (int i = 0; i < 30; i++) {
            right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        View rotate = withBackground(ed.layoutDirection, R.drawable.icon_rotate_right_new);
        // Ninety clicks give the quarter turn the asserted pixels expect, one degree a click.
        for (int i = 0; i < 90; i++) rotate.performClick();
        // A tab tap hides the alpha bar, so save goes ahead: the sticker's white edit frame
        // is not saved with it.
        ed.layoutLeft.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        withBackground(ed.layoutRoot, R.drawable.icon_new_save).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(ed).getNextStartedActivity().getStringExtra("linksave"));
        // The 64 px heart now centres at (450, 240), turned a quarter clockwise: its tip points
        // left and its (empty) top middle right.
        assertTrue(red(saved, 450 - 26, 240) > 180);
        // The point 26 px to the right falls in the empty notch between the heart's lobes, so it
        // shows the blue photo and its red stays low.
        assertTrue(red(saved, 450 + 26, 240) < 60);
        // The old centre is no longer covered by the heart once it has moved.
        assertTrue(red(saved, 360, 240) < 60);
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        // The blue photo and the red heart both have low green, whereas the white edit frame has
        // full green. Any pixel at 150 green or more would mean the frame was saved.
        for (int p : pixels) {
            assertTrue(Color.green(p) < 150);
        }
    }

    @Test
    public void libraryGroupDownloadsUnzipsAndShowsInTheCategoryRow() throws Exception {
        EditNewPhotoActivity ed = openFromMenu();
        // The more icon opens the sticker library for a result; the library is then built from
        // that intent.
        withBackground(ed.layoutMainSticker, R.drawable.icon_new_more).performClick();
        Intent more = shadowOf(ed).getNextStartedActivityForResult().intent;
        ThemeLibrarySticker lib = Robolectric.buildActivity(ThemeLibrarySticker.class, more).setup().get();
        waitFor(() -> lib.listItem.size() == 2);
        assertEquals(View.VISIBLE, lib.listView.getVisibility());
        assertEquals("flower", lib.listItem.get(0).type);
        ListView list = lib.listView;
        // A group whose unzip fails (its folder's name is taken by a file) stays offered.
        assertTrue(new File(AppUtil.getPath_Main_Sticker(), "smile").createNewFile());
        // With a file named smile in the way, the smile group's unzip fails: the test expects a
        // Can't download toast, and the group stays in the list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can't download", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lib.listItem.size());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String folder = AppUtil.getPath_Main_Sticker() + "/flower";
        // The flower group leaves the list once it is installed.
        waitFor(() -> lib.listItem.size() == 1);
        assertTrue(new File(folder, "icon_style.png").isFile());
        assertTrue(new File(folder, "flower_1.png").isFile());
        assertEquals("Flowers", com.drareZa.lib.Util.readFromFile(lib, folder + "/data.txt"));
        // The zip is removed after unpacking, while the icon, a sticker and data.txt remain.
        assertTrue(!new File(AppUtil.getPath_Main_Sticker(), "flower.zip").exists());
        // A cancelled result still makes the editor rebuild its category row, with Flowers first.
        shadowOf(ed).receiveResult(more, Activity.RESULT_CANCELED, null);
        ViewGroup first = (ViewGroup) ed.layoutEffectContain.getChildAt(0);
        assertEquals("Flowers", ((TextView) first.getChildAt(1)).getText().toString());
    }

    /**
     * A missing link and a path to no file both end in the same toast.
     */
    @Test
    public void noLinkOrMissingPhotoGivesToastAndTabsDoNothing() throws Exception {
        for (String link : new String[]{null, "/nowhere/photo.jpg"}) {
            Intent intent = new Intent(menu, EditNewPhotoActivity.class).putExtra("link", link);
            EditNewPhotoActivity ed = Robolectric.buildActivity(EditNewPhotoActivity.class, intent).setup().get();
            assertEquals("Can't pick this photo", ShadowToast.getTextOfLatestToast());
            // The tab taps have no assertion; the test passes as long as they throw nothing when
            // no photo has loaded.
            ed.layoutLeft.performClick();
            ed.layoutRight.performClick();
        }
    }

    @Test
    public void saveAfterTheInterstitialWasShownGoesStraightOn() throws Exception {
        EditNewPhotoActivity ed = openFromMenu();
        // A loaded ad: once shown, it calls back only when the user closes it, and never again.
        List<FullScreenContentCallback> callbacks = new ArrayList<>();
        // The private ad field is replaced with a stub: show draws nothing and the callback is
        // only recorded.
        Field ad = EditNewPhotoActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(ed, new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                callbacks.add(callback);
            }
        });
        // While the ad is showing, save starts no preview.
        assertNull(save(ed));
        // Dismissing the ad through its recorded callback is what starts the deferred preview.
        callbacks.get(0).onAdDismissedFullScreenContent();
        assertNotNull(shadowOf(ed).getNextStartedActivity());
        // The ad does not call back a second time, so this save must open its preview directly.
        Intent second = save(ed);
        assertNotNull(second);
        assertTrue(new File(second.getStringExtra("linksave")).isFile());
        // The GPU image view must be visible again after the ad path.
        assertEquals(View.VISIBLE, ((View) field(ed, "mGPUImageView")).getVisibility());
    }

    @Test
    public void failedSaveOpensNoPreview() throws Exception {
        EditNewPhotoActivity ed = openFromMenu();
        File temp = new File(AppUtil.getPath_Out_Temp());
        // The temp output folder is replaced by a plain file of the same name, so the save cannot
        // write its files there.
        com.drareZa.lib.Util.deleteDir(temp);
        assertTrue(temp.createNewFile());
        assertNull(save(ed));
    }
}
