/*
 * Opens the "More apps" screen from the menu against the content server and checks both outcomes
 * of its list request: on success the list replaces the loading view and a tap opens the app's
 * store page; on a 404 the loading view stays up and taps start nothing.
 */
package com.drareZa.ladyload;

import static com.drareZa.TestSupport.next;
import static com.drareZa.TestSupport.waitFor;
import static com.drareZa.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.drareZa.AppConst;
import com.drareZa.MenuActivity;
import com.drareZa.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;


@RunWith(RobolectricTestRunner.class)
public class AllProductsActivityTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();
    MenuActivity menu;

    @Before
    public void setUp() {
        // adsList is static, so it is cleared to stop one test's list from meeting the next test's
        // checks.
        LoadInforAds.adsList = null;
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private AllProductsActivity openFromMenu() {
        withText(menu.getWindow().getDecorView(), "More apps").performClick();
        // The menu tap only records an intent; the screen is built from it.
        return Robolectric.buildActivity(AllProductsActivity.class, next(menu, AllProductsActivity.class)).setup().get();
    }

    @Test
    public void listsServerAppsAndOpensTheTappedOnesStorePage() throws Exception {
        AllProductsActivity activity = openFromMenu();
        waitFor(() -> activity.lv.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.layoutLoad.getVisibility());
        assertEquals(2, activity.lv.getAdapter().getCount());
        assertEquals("Music Maker", LoadInforAds.adsList.get(1).get("name"));

        // Position 1 is the second app, Music Maker, whose package ends the store URL.
        activity.lv.performItemClick(null, 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.musicmaker", store.getDataString());
    }

    @Test
    public void failedListRequestKeepsTheLoadingViewUp() {
        // The /missing prefix makes the list request get a 404.
        AppConst.URL_SEVER = server.url() + "/missing";
        // AsyncTasks run at once on the calling thread, so the failed request has finished when
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AllProductsActivity activity = openFromMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.layoutLoad.getVisibility());
        assertNotNull(((ImageView) activity.layoutLoad.getChildAt(0)).getDrawable());
        assertEquals(View.INVISIBLE, activity.lv.getVisibility());
        // A failed request leaves an empty list rather than null.
        assertTrue(LoadInforAds.adsList.isEmpty());
        activity.lv.performItemClick(null, 0, 0);
        // With no rows, a tap starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
