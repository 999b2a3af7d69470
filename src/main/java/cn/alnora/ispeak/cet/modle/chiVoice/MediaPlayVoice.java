/*
 * Plays one local audio file at a time through a single shared MediaPlayer and reports its
 * progress to a VoiceBofangListener. start and huifangStart each release any earlier player,
 * cancel its timer, record which list position is playing and create a new player. Once prepared,
 * the player starts, onStart gets the duration, and a task repeated every 100 ms reports the
 * position or ends playback near the end. The flag, hasStart, both positions, the listener and the
 * timer future are shared by every entry point, so calling either start method replaces whatever
 * was playing, and pause, resumePlay, seekTo and stop act on that current player.
 */
package cn.alnora.ispeak.cet.modle.chiVoice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MediaPlayVoice  {

    /**
     * Created lazily by getInstance and then reused by every caller of it.
     */
    private static MediaPlayVoice instance;

    /**
     * Double-checked, so the lock is taken only while no instance exists yet.
     */
    public static MediaPlayVoice getInstance() {
        if (null == instance) {
            synchronized (MediaPlayVoice.class) {
                if (null == instance) {
                    instance = new MediaPlayVoice();
                }
            }
        }

        return instance;
    }

    private MediaPlayVoice() {
    }

    /**
     * Null when nothing is loaded; each start method releases and replaces it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Runs the 100 ms progress ticks, so listener calls made from a tick happen on a pool thread,
     * not on the caller's thread.
     */
    ScheduledExecutorService executors = Executors.newScheduledThreadPool(10);
    /**
     * Handle of the current progress tick; it is cancelled on stop, on end and before a new start.
     */
    Future future;
    VoiceBofangListener voiceBofangListener;

    /**
     * Set true once playback starts in the prepared callback, and reset only by stop or
     * setHasStart.
     */
    boolean hasStart = false;
    /**
     * -1 means none; start sets currentBofangPosition and clears currentHuifangPosition, and
     * huifangStart does the reverse.
     */
    int currentBofangPosition = -1;
    int currentHuifangPosition = -1;
    /**
     * Starts at -1 before any playback; the completion listener sends no onEnd while it is 2 or 3.
     */
    int bofangFlag = -1;     //1 正在播放，2已暂停，3已停止


    public void start(Context context, final int position, final String url,final VoiceBofangListener voiceBofangListener) throws ContentException {
        try {
            // Releasing first means a second start never leaves two players alive.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (future != null && (!future.isCancelled() || !future.isDone())) {
                future.cancel(true);
            }

            currentBofangPosition = position;
            currentHuifangPosition = -1;

            this.voiceBofangListener = voiceBofangListener;

            File file = new File(url);
            // The check runs after the positions and the listener are updated, so a missing file
            // still leaves them pointing at this item.
            if (!file.exists()) {
                throw new ContentException("资源包已经损坏,请重新下载!");
            }

            // MediaPlayer.create returns null when it cannot open the file; the next call then
            // throws, and the generic catch below ends the listener and reports failure.
            mediaPlayer = MediaPlayer.create(context, Uri.parse(("file://" + url)));

            mediaPlayer.setLooping(false);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // onEnd fires here only if playback was neither paused nor already ended, and
                    // the flag is then set to 3 so it fires once.
                    if (bofangFlag != 3 && bofangFlag != 2){
                        if (voiceBofangListener != null) {
                            voiceBofangListener.onEnd();
                            bofangFlag = 3;
                            if (future!=null){
                                future.cancel(true);
                            }
                        }
                    }
                }
            });


            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    try {
                        // When the prepared callback runs, playback starts, onStart gets the
                        // duration in milliseconds, and the progress tick begins at once and
                        // repeats every 100 ms.
                        mediaPlayer.start();
                        bofangFlag = 1;
                        if (MediaPlayVoice.this.voiceBofangListener != null) {
                            MediaPlayVoice.this.voiceBofangListener.onStart(mediaPlayer.getDuration());
                        }
                        hasStart = true;
                        future = executors.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {

                                if (MediaPlayVoice.this.voiceBofangListener != null) {
                                    // With more than 200 ms left, the tick reports duration and
                                    // position through onBofang. Example: duration 5000 and
                                    // position 4700 give a gap of 300, so progress is reported; at
                                    // 4850 the gap is 150 and the branch below ends playback.
                                    if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) > 200) {
                                        if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                            if (voiceBofangListener != null) {
                                                if (future != null) {
                                                    future.cancel(true);
                                                }
                                                voiceBofangListener.onEnd();
                                                bofangFlag = 3;
                                            }

                                        } else {
                                            MediaPlayVoice.this.voiceBofangListener.onBofang  (mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                        }

                                    } else {
                                        // Within 200 ms of the end, the tick cancels itself, calls
                                        // onEnd and sets the state to 3, after which the
                                        // completion listener skips its own onEnd.
                                        if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                            if (voiceBofangListener != null) {
                                                if (future != null) {
                                                    future.cancel(true);
                                                }
                                                voiceBofangListener.onEnd();
                                                bofangFlag = 3;
                                            }

                                        } else {
                                            bofangFlag = 3;
                                            MediaPlayVoice.this.voiceBofangListener.onEnd();
                                            if (future!=null){
                                                future.cancel(true);
                                            }
                                        }
                                    }
                                }

                            }
                        }, 0, 100, TimeUnit.MILLISECONDS);
                    } catch(IllegalStateException e) {
                        // An IllegalStateException from the player is only printed; no onEnd is
                        // sent for it.
                        e.printStackTrace();
                    }

                }
            });
        }catch (ContentException e){
            // The missing-file error is rethrown with the same text and without calling onEnd; any
            // other content error ends the listener and becomes a generic failure.
            if (e.getErrorContent().equals("资源包已经损坏,请重新下载!")){
                throw new ContentException("资源包已经损坏,请重新下载!");
            }else{
                if (voiceBofangListener != null) {
                    if (future!=null){
                        future.cancel(true);
                    }
                    voiceBofangListener.onEnd();
                    bofangFlag = 3;
                }
                throw new ContentException("播放失败");
            }
        } catch (Exception e) {
            // Any other failure, such as a null player from create, cancels the tick and sends
            // onEnd when a listener was given, then is always rethrown as a ContentException.
            e.printStackTrace();
            if (voiceBofangListener != null) {
                if (future!=null){
                    future.cancel(true);
                }
                voiceBofangListener.onEnd();
                bofangFlag = 3;
            }
            throw new ContentException("播放失败");
        }

    }

    public void tipsStart(final Context context, final Uri uri) {
        // intentionally does nothing
    }

    /**
     * Same flow as start for the item at position, but it records currentHuifangPosition instead
     * and does not check that the file exists first, so a file that cannot be opened surfaces only
     * as the generic failure.
     */
    public void huifangStart(final Context context, final int position, final String url, final VoiceBofangListener voiceBofangListener) throws ContentException{

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (future != null && (!future.isCancelled() || !future.isDone())) {
                future.cancel(true);
            }

            currentHuifangPosition = position;
            currentBofangPosition = -1;

            this.voiceBofangListener = voiceBofangListener;

            mediaPlayer = MediaPlayer.create(context, Uri.parse(("file://" + url)));
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override   //播放完
                public void onCompletion(MediaPlayer mp) {

                    if (bofangFlag != 3 && bofangFlag != 2){
                        if (voiceBofangListener!=null){
                            voiceBofangListener.onEnd();
                            bofangFlag = 3;
                            if (future!=null){
                                future.cancel(true);
                            }
                        }
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    try {

                        mediaPlayer.start();
                        bofangFlag = 1;

                        if (MediaPlayVoice.this.voiceBofangListener != null) {
                            MediaPlayVoice.this.voiceBofangListener.onStart(mediaPlayer.getDuration());
                        }

                        hasStart = true;
                        future = executors.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {

                                if (MediaPlayVoice.this.voiceBofangListener != null) {
                                    if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) > 200) {
                                        if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                            if (voiceBofangListener != null) {
                                                if (future != null) {
                                                    future.cancel(true);
                                                }
                                                voiceBofangListener.onEnd();
                                                bofangFlag = 3;
                                            }

                                        } else {
                                            MediaPlayVoice.this.voiceBofangListener.onBofang(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                        }

                                    } else {
                                        if (Math.abs(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < 200) {
                                            if (voiceBofangListener != null) {
                                                if (future != null) {
                                                    future.cancel(true);
                                                }
                                                voiceBofangListener.onEnd();
                                                bofangFlag = 3;
                                            }

                                        } else {
                                            bofangFlag = 3;
                                            MediaPlayVoice.this.voiceBofangListener.onEnd();
                                            if (future!=null){
                                                future.cancel(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }, 0, 100, TimeUnit.MILLISECONDS);

                    } catch(IllegalStateException e) {

                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            if (voiceBofangListener!=null){
                if (future!=null){
                    future.cancel(true);
                }
                voiceBofangListener.onEnd();
                bofangFlag = 3;
            }
            throw new ContentException("播放失败");
        }

    }


    /**
     * Releases the player, cancels the tick and resets state. onEnd is sent whenever a listener is
     * set, even if nothing was playing, and currentHuifangPosition is left unchanged.
     */
    public void stop(){
        if(mediaPlayer!=null){   //可能已经删除了
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (future!=null){
            future.cancel(true);
        }

        bofangFlag = 3;
        hasStart = false;
        currentBofangPosition = -1;
        if (voiceBofangListener!=null){
            voiceBofangListener.onEnd();
        }

    }


    public boolean isHasStart() {
        return hasStart;
    }

    public void setHasStart(boolean hasStart) {
        this.hasStart = hasStart;
    }

    public int getCurrentBofangPosition() {
        return currentBofangPosition;
    }

    public void setCurrentBofangPosition(int currentBofangPosition) {
        this.currentBofangPosition = currentBofangPosition;
    }

    /**
     * The position is in milliseconds; the call is ignored when no player exists.
     */
    public void seekTo(int currentProgress){
        if(mediaPlayer!=null){
            mediaPlayer.seekTo(currentProgress);
        }
    }

    /**
     * The progress tick is not cancelled, so it keeps running while paused; flag 2 stops the
     * completion listener from sending onEnd, and onPause receives the wall-clock time in
     * milliseconds.
     */
    public void pause(){
        if(mediaPlayer!=null){
            mediaPlayer.pause();
        }

        if (voiceBofangListener!=null){
            voiceBofangListener.onPause(System.currentTimeMillis());
        }
        bofangFlag = 2;
    }

    /**
     * Continues the same player from where it paused, and sends onRestart even when no player
     * exists.
     */
    public void resumePlay(){
        if(mediaPlayer!=null){
            mediaPlayer.start();
        }
        if (voiceBofangListener!=null){
            voiceBofangListener.onRestart();
        }
        bofangFlag = 1;
    }

    public int getCurrentHuifangPosition() {
        return currentHuifangPosition;
    }

    public void setCurrentHuifangPosition(int currentHuifangPosition) {
        this.currentHuifangPosition = currentHuifangPosition;
    }



    /**
     * -1 before any playback, 1 after start or resume, 2 after pause, and 3 after an end, a
     * failure or stop.
     */
    public int getMediaPlayerState(){

        return bofangFlag;
    }

}
