package com.drareZa.collagephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A photo slot: a FrameLayout whose background colour and children are drawn only inside its
 * polygon (points in this layout's own pixels).
 */
public class CustomLayout extends FrameLayout {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomLayout(Context context, List<Point> points, int color) {
        super(context);
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        path.close();
        paint.setColor(color);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
