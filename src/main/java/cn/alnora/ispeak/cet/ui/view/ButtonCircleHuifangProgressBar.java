/*
 * Draws a round playback button on top of ProgressBar's progress value. The color follows the
 * status: red, orange or green for the low, middle and high score bands, and gray for NO_Defen.
 * The three Start states draw a partial ring that follows getProgress() plus a pause sign. The End
 * states and NO_Defen draw a full ring and a play triangle. setStatus stores the state and
 * redraws, and the shapes come from CircleDrawing.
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
 * 圆形回放按钮，颜色表示得分档次（低、中、高，或未得分）；Start 表示正在回放，画出进度环
 */
public class ButtonCircleHuifangProgressBar extends ProgressBar {

    public enum Status {
        LowerStart, MiddleStart, HighStart, LowerEnd, MiddleEnd, HighEnd, NO_Defen
    }

    private Status status = Status.NO_Defen;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ButtonCircleHuifangProgressBar(Context context) {
        this(context, null);
    }

    public ButtonCircleHuifangProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style makes the bar determinate, so setProgress and getMax hold real
        // values. With no progress drawable set, the only picture is what onDraw paints.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setProgressDrawable(null);
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public Status getStatus() {
        return status;
    }

    private int color() {
        switch (status) {
            case LowerStart:
            case LowerEnd:
                return Color.rgb(0xE5, 0x39, 0x35);
            case MiddleStart:
            case MiddleEnd:
                return Color.rgb(0xF5, 0x8A, 0x00);
            case HighStart:
            case HighEnd:
                return Color.rgb(0x2E, 0xA0, 0x43);
            default:
                return Color.GRAY;
        }
    }

    private boolean playing() {
        return status == Status.LowerStart || status == Status.MiddleStart || status == Status.HighStart;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Fits the circle to the smaller side and keeps the stroke inside the view. For a 120 by
        // 96 view, size is 96 and stroke is 8, so the oval spans 8 to 88 on both axes.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        oval.set(stroke, stroke, size - stroke, size - stroke);
        CircleDrawing.ring(canvas, paint, oval, stroke, color(),
                playing() ? getProgress() * 360f / Math.max(1, getMax()) : 360f);
        CircleDrawing.sign(canvas, paint, oval, playing(), color());
    }
}
