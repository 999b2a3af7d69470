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
import cn.alnora.ispeak.cet.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Callers share one instance through getInstance, so every start overload replaces whatever the
 * previous caller was playing, and all fields below are shared across them.
 */
public class MediaCombatPlayerUtils {

    private static MediaCombatPlayerUtils instance;
    /**
     * Each start overload and startTimer schedule their poll task on this pool of 5 threads, so
     * listener callbacks from the polls run off the caller's thread.
     */
    ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(5);
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * Zero means no session yet; the first player stores its id here and later players reuse it
     * until stopPlay resets it to 0.
     */
    int mAudioSession;
    /**
     * State read through getMediaPlayerState: -1 after a failed start, 1 playing, 2 paused, 3
     * preparing, ended or stopped.
     */
    int bofangFlag = -1;
    /**
     * stopPlay only releases the player while this is 1 or less; the poll tasks reset it to 1 when
     * playback ends or pauses at a stop point.
     */
    int bofangLevel = 1;
    /**
     * Holds only the most recently scheduled poll task; the start overloads, stop and end paths
     * cancel it through this reference.
     */
    Future future ;
    AudioManager audioManager;
    VedioPlayerListener vedioPlayerListener;
    /**
     * Running stop position in milliseconds for segment playback; segment starts seek to it and
     * then add timeStop, and the pollers compare the position against it.
     */
    long timeBofangGap=0;



    private MediaCombatPlayerUtils() {
    }

    /**
     * Creates the instance lazily under the class lock, checking null both outside and inside the
     * lock so later calls skip the lock.
     */
    public static MediaCombatPlayerUtils getInstance() {

        if (instance == null) {
            synchronized (MediaCombatPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaCombatPlayerUtils();
                }
            }
        }
        return instance;
    }



    /**
     * Plays the file on the given SurfaceView, remembers that view for later background clearing,
     * and polls once per second without calling onStart.
     */
    public void start(final Context context, SurfaceView surfaceView, final String vedioPath, final VedioPlayerListener vedioPlayerListener) throws ContentException {

        try {
            // Stops and releases any earlier player first so only one MediaPlayer is held at a
            // time.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Cancels the previous poll task so it stops reporting for the replaced player.
            if (future != null) future.cancel(true);
            this.surfaceView = surfaceView;
            // Marks the state as 3 while the new player prepares; onPrepared switches it to 1.
            bofangFlag = 3;

            mediaPlayer = new MediaPlayer();
            // Sharing the stored session id keeps successive players on the same audio session
            // until stopPlay clears it.
            if (mAudioSession != 0)
                mediaPlayer.setAudioSessionId(mAudioSession);
            else
                mAudioSession = mediaPlayer.getAudioSessionId();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            mediaPlayer.setLooping(false);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            // Preparation runs in the background; playback and polling begin only in the
            // onPrepared callback set below.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mediaPlayer.start();
                    bofangFlag = 1;
                    // Clearing the view's background lets the video drawn on the surface show
                    // through.
                    MediaCombatPlayerUtils.this.surfaceView.setBackgroundColor(Color.TRANSPARENT);

                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // Remaining time is duration minus position; while more than 1000 ms
                            // remain each one-second tick reports onPlaying, e.g. duration 60000
                            // and position 12000 report (60000, 12000). Once 1000 ms or less
                            // remain, the else branch fires onPlayEnd, sets state 3 and cancels
                            // this task, but only when a listener is present.
                            if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())
                                    > 1000) {
                                if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                    bofangLevel = 1;
                                    if (vedioPlayerListener != null) {
                                        if(future!=null){
                                            future.cancel(true);
                                        }
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                } else {
                                    if (vedioPlayerListener != null) {
                                        vedioPlayerListener.onPlaying(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                    }
                                }
                            } else {
                                if (vedioPlayerListener != null) {
                                    vedioPlayerListener.onPlayEnd();
                                    bofangFlag = 3;
                                    if(future!=null){
                                        future.cancel(true);
                                    }
                                }
                            }
                        }
                    }, 0, 1, TimeUnit.SECONDS);


                }
            });


        } catch (IOException e) {
            // Only IOException is caught here, so other runtime failures from the player setup
            // propagate to the caller unchanged.
            e.printStackTrace();
            bofangFlag = -1;
            if (future != null) {
                // Cancels the poll task unless it is already cancelled, then rethrows as a
                // ContentException with the playback-failed message.
                if (!future.isCancelled() || future.isDone()) {
                    future.cancel(true);
                }
            }
            throw new ContentException("视频播放失败!");

        }
    }


    /**
     * Plays on a SurfaceHolder, stores the given bofangLevel, calls onStart with the starting
     * position, and polls every 100 ms.
     */
    public void start(final Context context, SurfaceHolder surfaceHolder, int bofangLevel, final String vedioPath, final VedioPlayerListener vedioPlayerListener) throws ContentException {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (future != null) future.cancel(true);
            this.bofangLevel = bofangLevel;

            bofangFlag = 3;

            mediaPlayer = new MediaPlayer();
            if (mAudioSession != 0)
                mediaPlayer.setAudioSessionId(mAudioSession);
            else
                mAudioSession = mediaPlayer.getAudioSessionId();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            mediaPlayer.setLooping(false);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mediaPlayer.start();

                    if (vedioPlayerListener != null) {
                        vedioPlayerListener.onStart(mediaPlayer.getCurrentPosition());
                    }

                    bofangFlag = 1;

                    // surfaceView is only set by the SurfaceView overload, so the background is
                    // cleared only when such a view was remembered from an earlier call.
                    if (MediaCombatPlayerUtils.this.surfaceView != null)
                        MediaCombatPlayerUtils.this.surfaceView.setBackgroundColor(Color.TRANSPARENT);

                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // While more than 200 ms remain before the end, each 100 ms tick
                            // reports onPlaying; once within 200 ms the else branch resets
                            // bofangLevel to 1 so stopPlay can release, fires onPlayEnd, sets
                            // state 3 and cancels the task.
                            if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())
                                    > 200) {
                                if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                    MediaCombatPlayerUtils.this.bofangLevel = 1;
                                    if (vedioPlayerListener != null) {
                                        if(future!=null){
                                            future.cancel(true);
                                        }
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                } else if (vedioPlayerListener != null) {
                                    vedioPlayerListener.onPlaying(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                }
                            } else {
                                MediaCombatPlayerUtils.this.bofangLevel = 1;
                                if (vedioPlayerListener != null) {
                                    vedioPlayerListener.onPlayEnd();
                                    bofangFlag = 3;
                                    if(future!=null){
                                        future.cancel(true);
                                    }
                                }
                            }
                        }
                    }, 0, 100, TimeUnit.MILLISECONDS);

                }
            });


        } catch (IOException e) {
            e.printStackTrace();
            bofangFlag = -1;
            if (future != null) {
                if (!future.isCancelled() || future.isDone()) {
                    future.cancel(true);
                }
            }
            throw new ContentException("视频播放失败!");
        }
    }


    /**
     * Plays one segment on a SurfaceHolder: it seeks to timeBofangGap, moves the stop point
     * forward by timeStop, and ends the segment when the position reaches that point; any
     * exception becomes a ContentException.
     */
    public void start(final Context context, SurfaceHolder surfaceHolder, int bofangLevel, final long timeStop, final String vedioPath, final VedioPlayerListener vedioPlayerListener) throws ContentException {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (future != null) future.cancel(true);
            this.bofangLevel = bofangLevel;
            bofangFlag = 3;
            mediaPlayer = new MediaPlayer();
            if (mAudioSession != 0)
                mediaPlayer.setAudioSessionId(mAudioSession);
            else
                mAudioSession = mediaPlayer.getAudioSessionId();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            mediaPlayer.setLooping(false);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Seeking before adding timeStop makes the segment run from the old stop point
                    // to the new one, e.g. gap 3000 and timeStop 2000 seek to 3000 and stop near
                    // 5000.
                    mediaPlayer.seekTo((int) timeBofangGap);
                    timeBofangGap += timeStop;

                    mediaPlayer.start();

                    if (vedioPlayerListener != null) {
                        vedioPlayerListener.onStart(mediaPlayer.getCurrentPosition());
                    }

                    bofangFlag = 1;
                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // With stop point 5000, position 4000 is 1000 ms away and reports
                            // onPlaying, or onPlayEnd if within 200 ms of the duration; position
                            // 4850 is only 150 ms away, so the else branch ends the segment with
                            // onPlayEnd rather than pausing.
                            if (Math.abs(timeBofangGap - mediaPlayer.getCurrentPosition())
                                    > 200) {
                                if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                    MediaCombatPlayerUtils.this.bofangLevel = 1;
                                    if (vedioPlayerListener != null) {
                                        if(future!=null){
                                            future.cancel(true);
                                        }
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                } else if (vedioPlayerListener != null) {
                                    vedioPlayerListener.onPlaying(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                }
                            } else {
                                MediaCombatPlayerUtils.this.bofangLevel = 1;
                                if (vedioPlayerListener != null) {
                                    vedioPlayerListener.onPlayEnd();
                                    bofangFlag = 3;
                                    if(future!=null){
                                        future.cancel(true);
                                    }
                                }
                            }
                        }
                    }, 0, 1000, TimeUnit.MILLISECONDS);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            bofangFlag = -1;
            if (future != null) {
                if (!future.isCancelled() || future.isDone()) {
                    future.cancel(true);
                }
            }
            throw new ContentException("视频播放失败!");
        }
    }


    /**
     * Segment playback on a SurfaceView using synchronous prepare; playback is started from the
     * seek-complete listener instead of directly in onPrepared.
     */
    public void start(final Context context, SurfaceView surfaceHolder, int bofangLevel, final long timeStop, final String vedioPath, final VedioPlayerListener vedioPlayerListener) throws ContentException {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (future != null) future.cancel(true);

            this.bofangLevel = bofangLevel;

            bofangFlag = 3;

            mediaPlayer = new MediaPlayer();
            if (mAudioSession != 0)
                mediaPlayer.setAudioSessionId(mAudioSession);
            else
                mAudioSession = mediaPlayer.getAudioSessionId();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            mediaPlayer.setLooping(false);
            mediaPlayer.setDisplay(surfaceHolder.getHolder());
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mediaPlayer.seekTo((int) timeBofangGap);
                    timeBofangGap += timeStop;

                    // playback begins once the seek has finished
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });

                    if (vedioPlayerListener != null) {
                        vedioPlayerListener.onStart(mediaPlayer.getCurrentPosition());
                    }
                    bofangFlag = 1;
                    future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // Same test as the SurfaceHolder segment overload but polled every 100
                            // ms: within 200 ms of the stop point, or of the duration, the task is
                            // cancelled and onPlayEnd is fired.
                            if (Math.abs(timeBofangGap - mediaPlayer.getCurrentPosition())
                                    > 200) {
                                if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                    MediaCombatPlayerUtils.this.bofangLevel = 1;
                                    if (vedioPlayerListener != null) {
                                        if(future!=null){
                                            future.cancel(true);
                                        }
                                        vedioPlayerListener.onPlayEnd();
                                        bofangFlag = 3;
                                    }
                                } else if (vedioPlayerListener != null) {
                                    vedioPlayerListener.onPlaying(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                }

                            } else {
                                MediaCombatPlayerUtils.this.bofangLevel = 1;
                                if (vedioPlayerListener != null) {
                                    if(future!=null){
                                        future.cancel(true);
                                    }
                                    vedioPlayerListener.onPlayEnd();
                                    bofangFlag = 3;
                                }
                            }
                        }
                    }, 0, 100, TimeUnit.MILLISECONDS);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            bofangFlag = -1;
            if (future != null) {
                if (!future.isCancelled() || future.isDone()) {
                    future.cancel(true);
                }
            }
            throw new ContentException("视频播放失败!");


        }
    }

    /**
     * Audio-only segment playback with no display: checks that the file exists, turns the music
     * stream to maximum, and hands polling to startTimer, which pauses at the stop point instead
     * of ending.
     */
    public void start(final Context context, int bofangLevel, final long timeStop, final String vedioPath, final VedioPlayerListener vedioPlayerListener) throws ContentException {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (future != null) future.cancel(true);
            this.bofangLevel = bofangLevel;

            // Unlike the other overloads the state is set to 1 before preparing, and it stays 1 if
            // the missing-file exception below is thrown.
            bofangFlag = 1;

            mediaPlayer = new MediaPlayer();
            if (mAudioSession != 0)
                mediaPlayer.setAudioSessionId(mAudioSession);
            else
                mAudioSession = mediaPlayer.getAudioSessionId();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file = new File(vedioPath);
            // A missing file raises the corrupt-package ContentException, which the first catch
            // below recognizes by its message.
            if (file.exists()) {
                mediaPlayer.setDataSource(context, Uri.parse("file://" + vedioPath));
            } else {
                System.out.println("(new File(vedioPath)).exists():" + file.exists());
                throw new ContentException("资源包已经损坏,请重新下载!");
            }

            mediaPlayer.setLooping(false);

            mediaPlayer.setVolume(1, 1);
            // Synchronous prepare, so failures to read the file surface here and are caught by the
            // generic handler below.
            mediaPlayer.prepare();

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Raises the system music stream to its maximum with FLAG_PLAY_SOUND, which changes
            // the device volume, not only this player's.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion is ignored when the state is already 2 or 3, so it does not send
                    // a second onPlayEnd after the poll task has paused or ended playback.
                    if (bofangFlag != 3 && bofangFlag != 2) {
                        MediaCombatPlayerUtils.this.bofangLevel = 1;
                        if (vedioPlayerListener != null) {
                            vedioPlayerListener.onPlayEnd();
                            bofangFlag = 3;
                            if(future!=null){
                                future.cancel(true);
                            }
                        }
                    }
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Unlike the seeking overloads this one plays from the start of the file and
                    // only advances the stop point, e.g. gap 0 and timeStop 5000 make the first
                    // pause near 5000.
                    timeBofangGap += timeStop;
                    mediaPlayer.start();
                    bofangFlag = 1;
                    startTimer(timeStop, vedioPlayerListener);

                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            // The corrupt-package message is passed on as is without changing the state; any other
            // ContentException sets state -1, cancels polling and reports the generic failure
            // message.
            if (e.getErrorContent().equals("资源包已经损坏,请重新下载!")) {
                throw new ContentException("资源包已经损坏,请重新下载!");
            } else {
                bofangFlag = -1;
                if (future != null) {
                    if (!future.isCancelled() || future.isDone()) {
                        future.cancel(true);
                    }
                }
                throw new ContentException("视频播放失败!");
            }
        } catch (Exception e) {
            bofangFlag = -1;
            if (future != null) {
                if (!future.isCancelled() || future.isDone()) {
                    future.cancel(true);
                }
            }
            throw new ContentException("视频播放失败!");
        }

    }

    /**
     * Sends onStart with the current position, then polls every 50 ms and compares the position
     * with timeBofangGap to decide between onPlaying, pausing at the stop point, and ending.
     */
    private void startTimer(final long timeStop, final VedioPlayerListener vedioPlayerListener) {

        if (vedioPlayerListener != null) {
            vedioPlayerListener.onStart(mediaPlayer.getCurrentPosition());
        }

        future = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                System.out.println("switchOutFunction MediaPlayerUtils....22222222222 mediaPlayer.getDuration():" + mediaPlayer.getDuration() + "..getCurrentPosition:" + mediaPlayer.getCurrentPosition() + "...timeStop:" + timeStop + "..this.timeBofangGap:" + timeBofangGap);

                // The difference is signed here, so a position past the stop point counts as
                // reached; e.g. gap 5000 and position 4700 give 300 and keep playing.
                if ((timeBofangGap - mediaPlayer.getCurrentPosition())
                        > 200) {
                    // Treated as still playing when at least 200 ms remain before the duration and
                    // the position is below it; otherwise playback ends with onPlayEnd and state
                    // 3.
                    if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() >= 200 && mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
                        if (vedioPlayerListener != null) {
                            vedioPlayerListener.onPlaying(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                        }
                    } else {
                        bofangLevel = 1;
                        if (vedioPlayerListener != null) {
                            if(future!=null){
                                future.cancel(true);
                            }
                            vedioPlayerListener.onPlayEnd();
                            bofangFlag = 3;
                        }
                    }
                } else {
                    // Stop point reached with media left: cancels polling, pauses the player,
                    // reports onPause with the position and sets state 2; e.g. gap 5000 and
                    // position 4850 pause at about 4850. If the end is within 200 ms instead,
                    // onPlayEnd is sent.
                    if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() >= 200 && mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {

                        bofangLevel = 1;
                        if (vedioPlayerListener != null) {
                            if(future!=null){
                                future.cancel(true);
                            }
                            pausePlay();
                            vedioPlayerListener.onPause(mediaPlayer.getCurrentPosition());
                            bofangFlag = 2;
                        }

                    } else {
                        bofangLevel = 1;
                        if (vedioPlayerListener != null) {
                            if(future!=null){
                                future.cancel(true);
                            }
                            vedioPlayerListener.onPlayEnd();
                            bofangFlag = 3;
                        }
                    }
                }
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
    }


    /**
     * Releases the player only while bofangLevel is 1 or less; at a higher level the call leaves
     * playback untouched. It also clears the audio session so the next start takes a fresh one.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            if(bofangLevel<=1){
                mAudioSession=0;
                bofangFlag = 3;
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                if(future!=null){
                    future.cancel(true);
                }
            }
        }
    }


    /**
     * Stores playLevel first, so passing 1 or less forces the release while a higher value leaves
     * the player running and raises the threshold for later stopPlay() calls.
     */
    public void stopPlay(int playLevel) {
        this.bofangLevel = playLevel;
        if (mediaPlayer != null) {
            if(bofangLevel<=1){
                bofangFlag = 3;
                mAudioSession=0;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if(future!=null){
                    future.cancel(true);
                }
            }
        }
    }

    /**
     * Returns bofangFlag: -1 failed, 1 playing, 2 paused, 3 preparing, ended or stopped.
     */
    public int getMediaPlayerState() {
        return bofangFlag;
    }

    /**
     * Pauses without touching the poll task, records the pause position in startTime and sets
     * state 2.
     */
    public void pausePlay() {

        if (mediaPlayer != null) {
            mediaPlayer.pause();
            startTime = mediaPlayer.getCurrentPosition();
            bofangFlag = 2;
        }
    }


    /**
     * Replaces the stop point with an absolute value rather than adding to it, then pauses.
     */
    public void pausePlay(long pauseTimeStop) {

        if (mediaPlayer != null) {
            timeBofangGap = pauseTimeStop;
            mediaPlayer.pause();
            bofangFlag = 2;
        }
    }


    public void resumePlay() {

        // Only resumes a player that exists and is not playing; it restarts no poll task, so the
        // listener gets no further progress after this call.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            bofangFlag = 1;
            mediaPlayer.start();
        }

    }

    long startTime;

    /**
     * Moves the stop point forward by resumeTimeStop before resuming, without scheduling a poll
     * task.
     */
    public void resumePlay(long resumeTimeStop) {

        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            timeBofangGap += resumeTimeStop;
            bofangFlag = 1;
            mediaPlayer.start();
        }
    }


    /**
     * Advances the stop point, resumes and restarts 50 ms polling through startTimer, e.g. paused
     * near 5000 with gap 5000 and resumeTimeStop 3000 plays on to about 8000. If there is no
     * player or it is already playing, it cancels polling and reports onPlayEnd instead, when a
     * listener is given.
     */
    public void resumePlay(long resumeTimeStop, VedioPlayerListener vedioPlayerListener) {

        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            timeBofangGap += resumeTimeStop;
            bofangFlag = 1;
            mediaPlayer.start();
            startTimer(resumeTimeStop, vedioPlayerListener);
        } else {
            if (vedioPlayerListener != null) {
                if(future!=null){
                    future.cancel(true);
                }
                vedioPlayerListener.onPlayEnd();
                bofangFlag = 3;
            }
        }
    }

    /**
     * Points video output of the current player at another holder without restarting playback; a
     * null holder or missing player is ignored.
     */
    public void resetHolder(SurfaceHolder resetHolder) {

        if (mediaPlayer != null && resetHolder != null) {
            mediaPlayer.setDisplay(resetHolder);
        }
    }

    /**
     * Adds timeStop to the stop point without touching the player or the poll task.
     */
    public void goonSetTimeGap(long timeStop) {
        this.timeBofangGap += timeStop;
    }

    public long getTimeBofangGap() {
        return timeBofangGap;
    }

    public void setTimeBofangGap(long timeBofangGap) {
        this.timeBofangGap = timeBofangGap;
    }

    /**
     * Silences both this player and the system music stream; when no start has fetched the
     * AudioManager yet, it is taken from the context UiUtils provides.
     */
    public void muteVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) UiUtils.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);

    }


    /**
     * Restores this player to full volume and sets the system music stream back to its maximum,
     * the same level the audio-only start overload uses.
     */
    public void openMediaPlayerVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) UiUtils.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        System.out.println("audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC):" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);

    }

}
