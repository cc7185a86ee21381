package com.drareZa.ladyload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.drareZa.AppConst;
import com.drareZa.MenuActivity;
import com.drareZa.host.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AllProductsActivityTest {
    ContentServer server;
    MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0, new File("stubs/host/content"));
        AppConst.URL_SEVER = server.url();
        LoadInforAds.adsList = null;
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AllProductsActivity openFromMenu() {
        ViewGroup entries = (ViewGroup) menu.findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) entries.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            Button b = (Button) list.getChildAt(i);
            if (b.getText().toString().equals("More apps")) b.performClick();
        }
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(AllProductsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AllProductsActivity.class, started).setup().get();
    }

    @Test
    public void listsServerAppsAndOpensTheTappedOnesStorePage() throws Exception {
        AllProductsActivity activity = openFromMenu();
        long end = System.currentTimeMillis() + 20000;
        while (activity.lv.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, activity.lv.getVisibility());
        assertEquals(View.INVISIBLE, activity.layoutLoad.getVisibility());
        assertEquals(2, activity.lv.getAdapter().getCount());
        assertEquals("Music Maker", LoadInforAds.adsList.get(1).get("name"));

        activity.lv.performItemClick(null, 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.musicmaker", store.getDataString());
    }

    @Test
    public void failedListRequestKeepsTheLoadingViewUp() {
        AppConst.URL_SEVER = server.url() + "/missing";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AllProductsActivity activity = openFromMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.layoutLoad.getVisibility());
        assertNotNull(((ImageView) activity.layoutLoad.getChildAt(0)).getDrawable());
        assertEquals(View.INVISIBLE, activity.lv.getVisibility());
        assertTrue(LoadInforAds.adsList.isEmpty());
        activity.lv.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
