// Stands in for the device's OpenGL under Robolectric, which has none: GPUImage's GL readback
// would wait forever. The image is kept as set and handed back; filters are still chosen and
// applied to GPUImage by the app's own code, only the drawing is stood in.
package com.drareZa.host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    private Bitmap image;

    /** The device reports GL ES 2.0, which GPUImageView asks for when it is built. */
    public static void reportGlEs2() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        ShadowActivityManager shadow = Shadow.extract(manager);
        shadow.setDeviceConfigurationInfo(info);
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
