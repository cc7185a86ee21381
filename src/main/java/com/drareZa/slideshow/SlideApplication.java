package com.drareZa.slideshow;

import android.app.Application;

/**
 * The app's Application. SLIDE_EFFECT1 is the slide effect that the next encoding uses.
 */
public class SlideApplication extends Application {
    public static int SLIDE_EFFECT1;
}
