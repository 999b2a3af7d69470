/*
 * Page contract for pausing, stopping, starting and resuming video and stopping recording, with
 * queries for playback completion and whether recording was ever started or stopped.
 */
package cn.alnora.ispeak.cet.ui.pager.inner;

public interface PagerVedioInterface {

    //暂停视频
    void pauseVedio();
    /**
     * 停止视频播放
     *
     */
    void stopPlayVedio();

    void stopLuYin();

    void stopLuYin(boolean needToResultFlag);

    void startVedioPlay();

    boolean hasPlayComplete();

    @Deprecated
    void pauseLuyin();

    /**
     * 恢复视频播放
     */
    void resumePlay();

    /**
     * 是否终止过录音
     */
    boolean hasStopLuyin();

    /**
     * 是否开启过录音
     */
    boolean hasStartLuyin();

    void initState();


}
