/*
 * Draws a round play button in one fixed blue, using the same layout as the playback button.
 * Starting draws a ring that follows the progress plus a pause sign; End draws a full ring and a
 * play triangle. setStatus stores the state and redraws, and the shapes come from CircleDrawing.
 */
package cn.alnora.ispeak.cet.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形播放按钮：播放中（Starting）画出进度环和暂停标记，未播放（End）画出播放三角
 */
public class ButtonCircleProgressBar extends ProgressBar {

    public enum Status {
        Starting, End
    }

    private Status status = Status.End;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ButtonCircleProgressBar(Context context) {
        this(context, null);
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setProgressDrawable(null);
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        oval.set(stroke, stroke, size - stroke, size - stroke);
        CircleDrawing.ring(canvas, paint, oval, stroke, Color.rgb(0x2D, 0x9C, 0xDB),
                status == Status.Starting ? getProgress() * 360f / Math.max(1, getMax()) : 360f);
        CircleDrawing.sign(canvas, paint, oval, status == Status.Starting, Color.rgb(0x2D, 0x9C, 0xDB));
    }
}
