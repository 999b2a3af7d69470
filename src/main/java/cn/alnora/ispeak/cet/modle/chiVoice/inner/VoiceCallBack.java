/*
 * Callbacks for one recording: start and stop times, the volume while recording, the finished
 * ScoreEntity, or an error message.
 */
package cn.alnora.ispeak.cet.modle.chiVoice.inner;

import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;

public interface VoiceCallBack {
    void onRecordStart(long mills);
    void onRecordStop(long mills);
    void onRecordEnd(ScoreEntity scoreEntity);
    void onRecording(double volume);
    void onRecordError(String errorMsg);
}
