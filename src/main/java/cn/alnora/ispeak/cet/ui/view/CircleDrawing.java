/*
 * Shared drawing helpers for the two round buttons. Both methods reuse the caller's Paint but set
 * its style and color themselves, so they can run in either order.
 */
package cn.alnora.ispeak.cet.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 圆形按钮的进度环，以及中间的播放（三角）或暂停（两竖）标记
 */
final class CircleDrawing {

    private CircleDrawing() {
    }

    static void ring(Canvas canvas, Paint paint, RectF oval, float stroke, int color, float sweep) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        // setColor resets alpha to the color's own value, so the faint alpha for the full track is
        // applied after it. Alpha is then set back to opaque for the progress arc.
        paint.setAlpha(80);
        canvas.drawOval(oval, paint);
        paint.setAlpha(255);
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise by the given angle.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }

    static void sign(Canvas canvas, Paint paint, RectF oval, boolean pause, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float cx = oval.centerX();
        float cy = oval.centerY();
        // r is a fifth of the oval width. For a width of 100, r is 20, so each pause bar is 40
        // tall and about 13 wide with a 13 gap between them. The triangle runs from cx-14 to its
        // tip at cx+20.
        float r = oval.width() / 5f;
        if (pause) {
            canvas.drawRect(cx - r, cy - r, cx - r / 3f, cy + r, paint);
            canvas.drawRect(cx + r / 3f, cy - r, cx + r, cy + r, paint);
        } else {
            Path triangle = new Path();
            triangle.moveTo(cx - r * 0.7f, cy - r);
            triangle.lineTo(cx + r, cy);
            triangle.lineTo(cx - r * 0.7f, cy + r);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }
}
