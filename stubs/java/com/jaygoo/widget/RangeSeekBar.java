// Stand-in for jaygoo's RangeSeekBar: a plain two-thumb range bar; a touch drags the nearer thumb.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min, max = 100, left, right = 100;
    private boolean dragLeft;
    private OnRangeChangedListener listener;

    /**
     * The attributes are passed only to View, so none of the real bar's layout settings take
     * effect and min 0, max 100 hold until setRange.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float min, float max) {
        this.min = left = min;
        this.max = right = max;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getHeight() / 4f, 12 * getResources().getDisplayMetrics().density);
    }

    private float xOf(float value) {
        float r = radius();
        return r + (max > min ? (value - min) / (max - min) : 0) * (getWidth() - 2 * r);
    }

    /**
     * The track is always light grey and the thumbs always green circles, where the real bar draws
     * themable colours and thumb drawables.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, r = radius();
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(Color.rgb(0x4B, 0xD9, 0x62));
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, r, paint);
        canvas.drawCircle(xOf(right), y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(x - xOf(left)), dr = Math.abs(x - xOf(right));
                dragLeft = dl < dr || (dl == dr && x < xOf(left));
                if (listener != null) listener.onStartTrackingTouch(this, dragLeft);
            case MotionEvent.ACTION_MOVE:
                float r = radius(), w = getWidth() - 2 * r;
                float v = min + (w > 0 ? (x - r) / w : 0) * (max - min);
                if (dragLeft) left = Math.max(min, Math.min(v, right));
                else right = Math.min(max, Math.max(v, left));
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, dragLeft);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
