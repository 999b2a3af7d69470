/*
 * Plays a GIF decoded with Movie from a file path, centred in the view, and can pause and resume
 * it. pausedTime is the current position inside the animation. While playing, onDraw recomputes it
 * from the uptime clock and schedules the next frame. While paused, onDraw keeps drawing the frame
 * at pausedTime. Loading a new file resets both timing fields.
 */
package cn.alnora.ispeak.cet.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 gif 动图，可暂停
 */
public class GifView extends View {

    private Movie movie;
    /**
     * Starts paused, so a newly loaded movie shows its frame at time 0 until setPaused(false) is
     * called.
     */
    private boolean paused = true;
    private long movieStart;
    /**
     * The position in ms within one loop of the movie. It is kept while paused so that playback
     * resumes from it.
     */
    private int pausedTime;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieFilePath(String path) {
        movie = path == null ? null : Movie.decodeFile(path);
        movieStart = 0;
        pausedTime = 0;
        // 调用方会在后台线程载入动图，界面的刷新交给主线程
        post(() -> {
            requestLayout();
            invalidate();
        });
    }

    public void setPaused(boolean paused) {
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;
        if (!paused) {
            // Moves the start back by the paused position so elapsed time carries on from there.
            // Paused at 400 ms and resumed at uptime 10000, the start becomes 9600.
            movieStart = SystemClock.uptimeMillis() - pausedTime;
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.duration() <= 0) {
            return;
        }
        if (!paused) {
            // 0 means no start time is set yet, which is the case right after a new file was
            // loaded.
            if (movieStart == 0) {
                movieStart = SystemClock.uptimeMillis();
            }
            // The modulo makes the animation loop: with a duration of 1000 and 2350 ms elapsed,
            // the frame time is 350.
            pausedTime = (int) ((SystemClock.uptimeMillis() - movieStart) % movie.duration());
            // The next frame is requested only while playing, so a paused view stops redrawing.
            postInvalidateOnAnimation();
        }
        movie.setTime(pausedTime);
        // Centres the movie. When the view is smaller than the movie, the offsets are negative and
        // the edges are cut off.
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
    }
}
