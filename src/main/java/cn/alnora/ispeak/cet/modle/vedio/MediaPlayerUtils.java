/*
 * Plays local video files on a SurfaceView or SurfaceHolder through one shared MediaPlayer, owned
 * by a lazily created singleton, and reports progress to a VedioPlayerListener. Each start
 * overload releases any earlier player and its polling task, then prepares a new player
 * asynchronously. Once the player is prepared, the overload starts playback and schedules a
 * fixed-rate task on a five-thread pool; that task reads the position and calls onPlaying,
 * onPlayEnd or onPause. The overloads that take a timeStop compare the position against a stop
 * point held in timeBofangGap, which pausePlay, resumePlay and goonSetTimeGap can move. State
 * lives in shared fields: bofangFlag holds the play state, bofangLevel gates stopPlay, and
 * isPauseZhixing makes an auto-pause fire once per stop point.
 */
package cn.alnora.ispeak.cet.modle.vedio;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 视频播放工具类
 */
public class MediaPlayerUtils {
    /**
     * The single player shared by every start overload; it is null before the first start and
     * after stopPlay releases it, so the other methods check it first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Handle of the current polling task; each start and stop cancels it so an old poll does not
     * keep reading a replaced player.
     */
    Future future;
    /**
     * Runs the fixed-rate position polls, so the listener calls made from a poll arrive on one of
     * these pool threads, not on the thread that called start.
     */
    ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(5);
    /**
     * Set only by the first start overload; the second overload makes this view's background
     * transparent once its playback begins.
     */
    private SurfaceView surfaceView;
    /**
     * Created on first use by getInstance.
     */
    private static MediaPlayerUtils instance;
    /**
     * Play state returned by getMediaPlayerState: -1 before any start or after a failed one, 3
     * while preparing and after an end or stop, 1 while playing, 2 while paused.
     */
    int bofangFlag = -1;
    /**
     * Gate for stopPlay(), which only stops while this is 1 or less; start overloads may raise it,
     * and reaching the end or a stop point sets it back to 1.
     */
    int bofangLevel = 1;
    /**
     * Stop point, in milliseconds of playback position, that the timeStop overloads compare with
     * the position on each poll.
     */
    long timeBofangGap;
    /**
     * Set when the fourth start overload auto-pauses at a stop point, so later polls, which still
     * see the position inside the window, do not pause and call onPause again; resume and stop
     * clear it.
     */
    boolean isPauseZhixing = false;
    /**
     * Position in milliseconds recorded by pausePlay().
     */
    long startTime;
    VedioPlayerListener vedioPlayerListener;
    /**
     * Private so that instances come only from getInstance.
     */
    private MediaPlayerUtils() {
    }
    public static MediaPlayerUtils getInstance() {
        // Double-checked lazy creation: the outer check skips the lock once the instance exists,
        // and the inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils();
                }
            }
        }
        return instance;
    }
    /**
     * 播放本地视频文件
     * @throws ContentException
     */
    public void start(final Context context, final SurfaceView surfaceHolder, final String vedioPath, final VedioPlayerListener vedioPlayerListener ) throws ContentException {
        // Plays the whole file and reports progress every 50 ms; a missing file throws
        // ContentException with the damaged-package message, and a data source that cannot be set
        // throws it with the generic failure message.
        try {
            // Any earlier player is stopped and released and its poll cancelled before a new one
            // is built, so at most one player and one poll are live.
            if (mediaPlayer != null){
                mediaPlayer.stop();// 停止播放
                mediaPlayer.release();// 释放资源
                mediaPlayer = null;
                if(future != null){
                    future.cancel(true);
                }
            }
            surfaceView = surfaceHolder;
            // Stays 3 until onPrepared sets 1, so a completion event during preparation is
            // ignored.
            bofangFlag = 3;
            mediaPlayer = new MediaPlayer();
            File file = new File(vedioPath);
            // This runs after the new player is created; a missing file is rethrown with the same
            // message by the catch below and leaves bofangFlag at 3, not -1.
            if (!file.exists()) {
                throw new ContentException("资源包已经损坏,请重新下载!");
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            mediaPlayer.setLooping(false);
            mediaPlayer.setDisplay(surfaceHolder.getHolder());
            // 实例化好之后，还需要prepare，准备好了之后，需要先进行startPlay
            mediaPlayer.prepareAsync();
            // Preparation finishes asynchronously and reports through the listeners attached here,
            // right after prepareAsync returns.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The poll sets state 3 when it reports the end, so a later completion event
                    // returns here and onPlayEnd is not sent twice; a paused player (2) is also
                    // ignored.
                    if((bofangFlag == 3)||(bofangFlag == 2)){
                        return;
                    }else{
                        // Reaching the end lowers the level to 1 so stopPlay() works again.
                        bofangLevel = 1;
                        if(vedioPlayerListener != null){
                            vedioPlayerListener.onPlayEnd();
                            bofangFlag = 3;
                            if(future != null){
                                future.cancel(true);
                            }
                        }
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 当 prepare() 执行完毕后 这个方法就开始回调
                    mediaPlayer.start();
                    bofangFlag = 1;
                    // Polls every 50 ms from the first tick, so the last 200 ms of the file is
                    // sampled several times before it ends.
                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // While more than 200 ms remain, each tick reports onPlaying(duration,
                            // position). Example: duration 60000 and position 59700 give 300, so
                            // onPlaying; position 59850 gives 150, which takes the end branch
                            // below.
                            if(Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) > 200){
                                if(Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200){
                                    bofangLevel = 1;
                                    if(vedioPlayerListener != null){
                                        if(future != null){
                                            future.cancel(true);
                                        }
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                }else{
                                    if(vedioPlayerListener != null){
                                        vedioPlayerListener.onPlaying(mediaPlayer.getDuration(),mediaPlayer.getCurrentPosition());
                                    }
                                }
                            }else{
                                // Within 200 ms of the end, the level resets and the poll is
                                // cancelled before onPlayEnd, so no later tick reports progress;
                                // then the state becomes 3.
                                if(Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200){
                                    bofangLevel = 1;
                                    if(vedioPlayerListener != null){
                                        if(future != null){
                                            future.cancel(true);
                                        }
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                }else{
                                    if(vedioPlayerListener != null && !isPauseZhixing){
                                        isPauseZhixing = true;
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                        if(future != null){
                                            future.cancel(true);
                                        }
                                    }
                                }
                            }
                        }
                    }, 0, 50, TimeUnit.MILLISECONDS);
                }
            });
        } catch (ContentException e) {
            // A missing file keeps its own message so callers can tell it apart from a general
            // failure; any other ContentException sets the state to -1 and becomes the generic
            // failure.
            if(e.getErrorContent().equals("资源包已经损坏,请重新下载!")){
                throw new ContentException("资源包已经损坏,请重新下载!");
            }else{
                bofangFlag = -1;
                if(future != null && !future.isCancelled() && future.isDone()){
                    future.cancel(true);
                }
                throw new ContentException("视频播放失败!");
            }
        } catch (IOException e) {
            // An IOException from setDataSource is logged and surfaced as the generic failure with
            // state -1.
            e.printStackTrace();
            bofangFlag = -1;
            if(future != null && !future.isCancelled() && future.isDone()){
                future.cancel(true);
            }
            throw new ContentException("视频播放失败!");
        }
    }
    /**
     * 播放本地视频文件
     * @throws ContentException
     */
    public void start(final Context context, final SurfaceHolder surfaceHolder, int bofangLevel, final String vedioPath, final VedioPlayerListener vedioPlayerListener ) throws ContentException {
        // Plays the whole file on a SurfaceHolder and stores bofangLevel as the stopPlay gate; it
        // adds onStart and a 100 ms poll but sets no completion listener, so only the poll reports
        // the end.
        try {
            if (mediaPlayer != null){
                mediaPlayer.stop();// 停止播放
                mediaPlayer.release();// 释放资源
                mediaPlayer = null;
                if(future != null){
                    future.cancel(true);
                }
            }
            // A level above 1 makes stopPlay() do nothing until playback ends or stopPlay(int)
            // lowers it.
            this.bofangLevel = bofangLevel;
            bofangFlag = 3;
            mediaPlayer = new MediaPlayer();
            //实例化 MediaPlayer 对象
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file = new File(vedioPath);
            if (!file.exists()) {
                throw new ContentException("资源包已经损坏,请重新下载!");
            }
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            //使用 setDataSource() 设置要播放的视频
            mediaPlayer.setLooping(false);
            mediaPlayer.setDisplay(surfaceHolder);
            // 实例化好之后，还需要prepare，准备好了之后，需要先进行startPlay
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 当 prepare() 执行完毕后 这个方法就开始回调
                    mediaPlayer.start();
                    if(vedioPlayerListener != null){
                        vedioPlayerListener.onStart(mediaPlayer.getCurrentPosition());
                    }
                    bofangFlag = 1;
                    // surfaceView is set only by the first overload, so this clears the background
                    // of the view from such an earlier call, if there was one.
                    if(surfaceView != null){
                        surfaceView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    }
                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // More than 200 ms left gives onPlaying; otherwise the end branch
                            // below runs. Example: duration 10000 and position 9900 give 100, so
                            // onPlayEnd.
                            if(Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) > 200){
                                if(Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200){
                                    MediaPlayerUtils.this.bofangLevel = 1;
                                    if(vedioPlayerListener != null){
                                        future.cancel(true);
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                }else{
                                    if(vedioPlayerListener != null){
                                        vedioPlayerListener.onPlaying(mediaPlayer.getDuration(),mediaPlayer.getCurrentPosition());
                                    }
                                }
                            }else{
                                // The poll is cancelled only inside the listener check, so without
                                // a listener nothing is reported and ticks continue.
                                MediaPlayerUtils.this.bofangLevel = 1;
                                if(vedioPlayerListener != null){
                                    vedioPlayerListener.onPlayEnd();
                                    bofangFlag = 3;
                                    future.cancel(true);
                                }
                            }
                        }
                    }, 0, 100, TimeUnit.MILLISECONDS);
                }
            });
        } catch (ContentException e) {
            if(e.getErrorContent().equals("资源包已经损坏,请重新下载!")){
                throw new ContentException("资源包已经损坏,请重新下载!");
            }else{
                bofangFlag = -1;
                if(future != null && !future.isCancelled() && future.isDone()){
                    future.cancel(true);
                }
                throw new ContentException("视频播放失败!");
            }
        } catch (IOException e) {
            e.printStackTrace();
            bofangFlag = -1;
            if(future != null && !future.isCancelled() && future.isDone()){
                future.cancel(true);
            }
            throw new ContentException("视频播放失败!");
        }
    }
    /**
     * 播放本地视频文件,播放到 timeStop 时结束
     * @throws ContentException
     */
    public void start(final Context context, final SurfaceHolder surfaceHolder, int bofangLevel, long timeStop, final String vedioPath, final VedioPlayerListener vedioPlayerListener ) throws ContentException {
        // Plays from the start and ends at the stop point timeStop, reporting onPlayEnd and
        // pausing there; the catch takes any Exception, so runtime errors during setup also become
        // the generic failure.
        try {
            if (mediaPlayer != null){
                mediaPlayer.stop();// 停止播放
                mediaPlayer.release();// 释放资源
                mediaPlayer = null;
                if(future != null){
                    future.cancel(true);
                }
            }
            // Kept in a field rather than captured, so goonSetTimeGap, pausePlay(long) and
            // resumePlay(long) can move the stop point while this poll runs.
            timeBofangGap = timeStop;
            this.bofangLevel = bofangLevel;
            bofangFlag = 3;
            mediaPlayer = new MediaPlayer();
            //实例化 MediaPlayer 对象
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file = new File(vedioPath);
            if (!file.exists()) {
                throw new ContentException("资源包已经损坏,请重新下载!");
            }
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            //使用 setDataSource() 设置要播放的视频
            mediaPlayer.setLooping(false);//不循环播放
            mediaPlayer.setDisplay(surfaceHolder);
            // 实例化好之后，还需要prepare，准备好了之后，需要先进行startPlay
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 当 prepare() 执行完毕后 这个方法就开始回调
                    mediaPlayer.start();
                    if(vedioPlayerListener != null){
                        vedioPlayerListener.onStart(mediaPlayer.getCurrentPosition());
                    }
                    bofangFlag = 1;
                    // Polls every 100 ms, so the 400 ms window around a stop point is not skipped.
                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // Example: timeStop 5000 with position 4850 gives 150 and ends;
                            // position 4700 gives 300 and reports onPlaying, unless the file
                            // itself is within 200 ms of its end, which ends the same way.
                            if(Math.abs(timeBofangGap - mediaPlayer.getCurrentPosition()) > 200){
                                if(Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200){
                                    MediaPlayerUtils.this.bofangLevel = 1;
                                    if(vedioPlayerListener != null){
                                        future.cancel(true);
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                }else{
                                    if(vedioPlayerListener != null){
                                        vedioPlayerListener.onPlaying(mediaPlayer.getDuration(),mediaPlayer.getCurrentPosition());
                                    }
                                }
                            }else{
                                MediaPlayerUtils.this.bofangLevel = 1;
                                if(vedioPlayerListener != null){
                                    vedioPlayerListener.onPlayEnd();
                                    // pausePlay sets state 2 and records the position; the next
                                    // line overwrites the state with 3, so callers see 3 after
                                    // this stop.
                                    pausePlay();
                                    bofangFlag = 3;
                                    future.cancel(true);
                                }
                            }
                        }
                    }, 0, 100, TimeUnit.MILLISECONDS);
                }
            });
        } catch (ContentException e) {
            if(e.getErrorContent().equals("资源包已经损坏,请重新下载!")){
                throw new ContentException("资源包已经损坏,请重新下载!");
            }else{
                bofangFlag = -1;
                if(future != null && !future.isCancelled() && future.isDone()){
                    future.cancel(true);
                }
                throw new ContentException("视频播放失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bofangFlag = -1;
            if(future != null && !future.isCancelled() && future.isDone()){
                future.cancel(true);
            }
            throw new ContentException("视频播放失败!");
        }
    }
    /**
     * 播放本地视频文件,播放到 timeStop 时暂停
     * @throws ContentException
     */
    public void start(final Context context, final SurfaceView surfaceHolder, int bofangLevel, long timeStop, final String vedioPath, final VedioPlayerListener vedioPlayerListener ) throws ContentException {
        // Plays from position 0 and auto-pauses at the stop point with onPause; playback goes on
        // only after a resume call, and the end of the file is reported once, by either the poll
        // or the completion listener. This overload does not store surfaceView.
        try {
            if (mediaPlayer != null){
                mediaPlayer.stop();// 停止播放
                mediaPlayer.release();// 释放资源
                if(future != null){
                    future.cancel(true);
                }
            }
            timeBofangGap = timeStop;
            this.bofangLevel = bofangLevel;
            bofangFlag = 3;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file = new File(vedioPath);
            if (!file.exists()) {
                throw new ContentException("资源包已经损坏,请重新下载!");
            }
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            mediaPlayer.setLooping(false);//不循环播放
            mediaPlayer.setDisplay(surfaceHolder.getHolder());
            // 实例化好之后，还需要prepare，准备好了之后，需要先进行startPlay
            mediaPlayer.prepareAsync();
            // Reports the end only if the poll has not already set state 3, so onPlayEnd is not
            // sent twice when both notice the end.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    MediaPlayerUtils.this.bofangLevel = 1;
                    // getInstance() returns this same object, so this reads the bofangFlag field.
                    if(vedioPlayerListener != null && MediaPlayerUtils.getInstance().getMediaPlayerState()!=3){
                        vedioPlayerListener.onPlayEnd();
                        bofangFlag = 3;
                        if(future != null){
                            future.cancel(true);
                        }
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 当 prepare() 执行完毕后 这个方法就开始回调,先定位到开头,定位完成后再开始播放
                    mediaPlayer.seekTo(0);
                    // Playback starts only in the seek-complete callback, while onStart, state 1
                    // and the poll below run at once; the first ticks may therefore see a player
                    // that has not started yet.
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    if(vedioPlayerListener != null){
                        vedioPlayerListener.onStart(mediaPlayer.getCurrentPosition());
                    }
                    bofangFlag = 1;
                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // No absolute value here: any position from 200 ms before the stop
                            // point onward, including past it, takes the else branch. Example:
                            // timeStop 3000 and position 2700 give 300, so onPlaying; position
                            // 2850 gives 150, so it pauses.
                            if(timeBofangGap - mediaPlayer.getCurrentPosition() > 200){
                                if(Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200){
                                    MediaPlayerUtils.this.bofangLevel = 1;
                                    if(vedioPlayerListener != null){
                                        future.cancel(true);
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                }else{
                                    if(vedioPlayerListener != null){
                                        vedioPlayerListener.onPlaying(mediaPlayer.getDuration(),mediaPlayer.getCurrentPosition());
                                    }
                                }
                            }else{
                                MediaPlayerUtils.this.bofangLevel = 1;
                                // If the file is also within 200 ms of its end or past it,
                                // playback is ended and released with stopPlay(1); state 3 is set
                                // before onPlayEnd so the completion listener stays silent.
                                if((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < 200) || mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration()){
                                    if(vedioPlayerListener != null){
                                        bofangFlag = 3;
                                        vedioPlayerListener.onPlayEnd();
                                        stopPlay(1);
                                        future.cancel(true);
                                    }
                                }else{
                                    // Otherwise it pauses once. The poll keeps running while
                                    // paused and the position stays in the window, so
                                    // isPauseZhixing stops later ticks from pausing and calling
                                    // onPause again; onPause receives the wall-clock time in
                                    // milliseconds.
                                    if(vedioPlayerListener != null && !isPauseZhixing){
                                        isPauseZhixing = true;
                                        vedioPlayerListener.onPause(System.currentTimeMillis());
                                        pausePlay();
                                        bofangFlag = 2;
                                    }
                                }
                            }
                        }
                    }, 0, 100, TimeUnit.MILLISECONDS);
                }
            });
        } catch (ContentException e) {
            if(e.getErrorContent().equals("资源包已经损坏,请重新下载!")){
                throw new ContentException("资源包已经损坏,请重新下载!");
            }else{
                bofangFlag = -1;
                if(future != null && !future.isCancelled() && future.isDone()){
                    future.cancel(true);
                }
                throw new ContentException("视频播放失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bofangFlag = -1;
            if(future != null && !future.isCancelled() && future.isDone()){
                future.cancel(true);
            }
            throw new ContentException("视频播放失败!");
        }
    }
    /**
     * 停止播放
     */
    public void stopPlay() {
        // Does nothing while bofangLevel is above 1 or no player exists; isPauseZhixing and the
        // state are reset before the player is released.
        if (mediaPlayer != null && bofangLevel <= 1) {
            isPauseZhixing = false;
            bofangFlag = 3;
            // The player is stopped, then reset and released, then set to null so later calls see
            // that no player exists.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            if(future != null){
                future.cancel(true);
            }
        }
    }
    /**
     * 设置播放级别后停止播放
     */
    public void stopPlay(int bofangLevel) {
        // The level is stored before the check, so a value above 1 stops nothing and also blocks
        // later stopPlay() calls until an end or a stop point sets it back to 1; a value of 1 or
        // less stops like stopPlay(), but without reset().
        this.bofangLevel = bofangLevel;
        if (mediaPlayer != null && bofangLevel <= 1) {
            isPauseZhixing = false;
            bofangFlag = 3;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if(future != null){
                future.cancel(true);
            }
        }
    }
    /**
     * 获取播放状态
     */
    public int getMediaPlayerState(){
        return bofangFlag;
    }
    /**
     * 暂停播放,切换播放状态为暂停,记录暂停时的播放位置
     */
    public void pausePlay() {
        // Does nothing without a player; the polls of the third and fourth overloads call this at
        // a stop point, and it leaves isPauseZhixing and the stop point unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            startTime = mediaPlayer.getCurrentPosition();
            bofangFlag = 2;
        }
    }
    /**
     * 暂停播放,记录时长间隔,切换播放状态为暂停
     */
    public void pausePlay(long timeStop) {
        if (mediaPlayer != null) {
            // Moves the stop point to an absolute position before pausing, so the next resume
            // plays toward timeStop.
            timeBofangGap = timeStop;
            mediaPlayer.pause();
            bofangFlag = 2;
        }
    }
    /**
     * 重新播放,切换播放状态为播放.
     */
    public void resumePlay() {
        // Acts only when a player exists and is not playing. Clearing isPauseZhixing lets the
        // fourth overload's poll pause again, but the stop point is unchanged; example: stop point
        // 3000, paused at 2850, then resumePlay() gives 150 on the next tick and pauses again.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            isPauseZhixing = false;
            bofangFlag = 1;
            mediaPlayer.start();
        }
    }
    /**
     * 重新播放,切换播放状态为播放.
     */
    public void resumePlay(long timeStop) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            isPauseZhixing = false;
            // Adds rather than replaces, so the new stop point lies timeStop milliseconds past the
            // old one. Example: stop point 3000 and resumePlay(3000) give 6000, and the fourth
            // overload's poll next pauses near 5800.
            timeBofangGap += timeStop;
            bofangFlag = 1;
            mediaPlayer.start();
        }
    }
    /**
     * 重新绑定视频渲染的画布
     */
    public void resetHolder(SurfaceHolder surfaceHolder) {
        // Attaches a recreated surface to the running player; a null holder or a missing player is
        // ignored.
        if (mediaPlayer != null && surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }
    /**
     * 重新设置时长间隔
     */
    public void goonSetTimeGap(long timeStop) {
        // Sets the stop point to an absolute position, unlike resumePlay(long), which adds; a
        // running poll reads the new value on its next tick.
        timeBofangGap = timeStop;
    }
    /**
     * 判断当前是否由于动画结束进行了暂停
     */
    public boolean isPauseZhixing() {
        return isPauseZhixing;
    }
    /**
     * 设置当前是否由于动画结束进行了暂停
     */
    public void setPauseZhixing(boolean pauseZhixing) {
        // Setting false lets the fourth overload's poll pause and call onPause again at the
        // current stop point; true suppresses that.
        isPauseZhixing = pauseZhixing;
    }
}
