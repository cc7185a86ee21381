/*
 * Draws one bitmap through a matrix that is rebuilt on every draw from three gesture values: a
 * drag offset (moveX, moveY), a zoom factor applied on top of the cover fit, and an angle in
 * degrees. onTouchEvent updates these values and calls invalidate, and onDraw turns them into the
 * matrix. Only the gesture values are kept between frames.
 */
package com.drareZa.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo covering the view, centred; while enabled, one finger moves it and two fingers
 * zoom and rotate it. Keeps the Uri the photo came from.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Uri stream;
    private float moveX, moveY, scale = 1, angle;
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getStream() {
        return stream;
    }

    public void setStreamBitmap(Uri stream) {
        this.stream = stream;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // The larger of the two ratios makes the bitmap cover the view. For a 400x300 view and an
        // 800x400 bitmap the ratios are 0.5 and 0.75, so the bitmap is drawn 600x300 and its sides
        // are cropped.
        float cover = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.reset();
        // The order matters. Centring the bitmap on the origin first makes the scale and rotation
        // pivot on its middle; only then is it moved to the view centre plus the drag offset.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(cover * scale, cover * scale);
        matrix.postRotate(angle);
        matrix.postTranslate(getWidth() / 2f + moveX, getHeight() / 2f + moveY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch unhandled by this view.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baselines are taken only when the second finger lands, so a third finger
                // doesn't reset them. Later moves zoom and rotate relative to this moment.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = rotation(event);
                    startScale = scale;
                    startRotation = angle;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // The guard skips the zoom when the two fingers started on the same point,
                    // which would otherwise divide by zero.
                    if (startDistance > 0) scale = startScale * distance(event) / startDistance;
                    angle = startRotation + rotation(event) - startAngle;
                } else {
                    moveX += event.getX() - lastX;
                    moveY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Go on moving with the finger that stays.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would measure from the lifted finger's
                // last point and the photo would jump.
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            }
        }
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float rotation(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
