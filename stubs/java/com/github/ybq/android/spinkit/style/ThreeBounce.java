// Stand-in for SpinKit's ThreeBounce: three white dots whose sizes pulse with the drawable's level.
// It shares Wave's paint and level handling and draws dots instead of bars.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class ThreeBounce extends Wave {
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width() / 3f, phase = getLevel() / 10000f;
        for (int i = 0; i < 3; i++) {
            float r = Math.min(w, b.height()) / 2 * Math.abs((float) Math.sin(Math.PI * (phase + i / 3f)));
            canvas.drawCircle(b.left + (i + 0.5f) * w, b.centerY(), r, paint);
        }
    }
}
