package com.drareZa;

import android.widget.FrameLayout;

/**
 * Where the video sits inside a border theme: the layout params of the video's box and its size
 * and offset in pixels.
 */
public class PaddingVideoInfor {
    public FrameLayout.LayoutParams params;
    public int withd, height;
    public int paddingx, paddingy;

    public PaddingVideoInfor(FrameLayout.LayoutParams params, int withd, int height, int paddingx, int paddingy) {
        this.params = params;
        this.withd = withd;
        this.height = height;
        this.paddingx = paddingx;
        this.paddingy = paddingy;
    }
}
