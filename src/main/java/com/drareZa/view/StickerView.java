package com.drareZa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the design area. It fills its parent and draws its bitmap with a translation,
 * rotation and scale of its own, starting at the centre, its longer side a third of the width.
 * A touch on the bitmap selects it (onEdit) and drags it; in edit mode it draws a frame with two
 * handles: delete (top left) and to-top (top right), plus edit-text (bottom left) when it carries
 * a text. Touches elsewhere go on to the views below.
 */
public class StickerView extends View {
    Bitmap bitmap;
    InforEditTextView text;
    boolean isInEdit;
    float offsetX, offsetY, angle, scale = 1f;
    float lastX, lastY;
    OperationListener operationListener;
    final float handle;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onEditText(StickerView stickerView);
    }

    public StickerView(Context context, InforEditTextView text, boolean isInEdit) {
        super(context);
        this.text = text;
        this.isInEdit = isInEdit;
        handle = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void moveXY(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        invalidate();
    }

    /** Turns by the given degrees, clockwise. */
    public void rotate(float degrees) {
        angle += degrees;
        invalidate();
    }

    public void zoom(float factor) {
        scale *= factor;
        invalidate();
    }

    Matrix matrix() {
        Matrix m = new Matrix();
        float fit = Math.min(1f, getWidth() / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postScale(scale * fit, scale * fit);
        m.postRotate(angle);
        m.postTranslate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
        return m;
    }

    /** The bitmap's corners on the view: top left, top right, bottom right, bottom left. */
    float[] corners() {
        float[] p = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix().mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix(), paint);
        if (isInEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            canvas.drawCircle(p[0], p[1], handle, framePaint);
            canvas.drawCircle(p[2], p[3], handle, framePaint);
            if (text != null) {
                canvas.drawCircle(p[6], p[7], handle, framePaint);
            }
        }
    }

    boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] p = corners();
            if (isInEdit && near(x, y, p[0], p[1])) {
                if (operationListener != null) operationListener.onDeleteClick();
                return true;
            }
            if (isInEdit && near(x, y, p[2], p[3])) {
                bringToFront();
                if (operationListener != null) operationListener.onTop(this);
                return true;
            }
            if (isInEdit && text != null && near(x, y, p[6], p[7])) {
                if (operationListener != null) operationListener.onEditText(this);
                return true;
            }
            Matrix inverse = new Matrix();
            matrix().invert(inverse);
            float[] b = {x, y};
            inverse.mapPoints(b);
            if (b[0] < 0 || b[1] < 0 || b[0] > bitmap.getWidth() || b[1] > bitmap.getHeight()) {
                return false;
            }
            lastX = x;
            lastY = y;
            if (operationListener != null) operationListener.onEdit(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveXY(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
        }
        return true;
    }
}
