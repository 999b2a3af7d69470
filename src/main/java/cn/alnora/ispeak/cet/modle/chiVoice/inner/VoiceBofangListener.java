/*
 * Callbacks for one playback: start with its duration, progress updates, pause, restart and end.
 */
package cn.alnora.ispeak.cet.modle.chiVoice.inner;

public interface VoiceBofangListener {
    void onStart(long duration);

    void onRestart();

    void onPause(long progress);

    void onEnd();

    void onBofang(long progress,long duration);
}
