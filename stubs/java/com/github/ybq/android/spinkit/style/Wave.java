// Stand-in for SpinKit's Wave: five white bars whose heights ripple with the drawable's level.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Wave extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wave() {
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width() / 5f, phase = getLevel() / 10000f;
        for (int i = 0; i < 5; i++) {
            float h = b.height() * (0.4f + 0.6f * Math.abs((float) Math.sin(Math.PI * (phase + i * 0.2f)))) / 2;
            canvas.drawRect(b.left + i * w + w * 0.1f, b.centerY() - h, b.left + (i + 1) * w - w * 0.1f, b.centerY() + h, paint);
        }
    }

    /**
     * Unlike SpinKit's Wave, which animates its bars by itself once started, this stub moves only
     * when something changes its level.
     */
    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
