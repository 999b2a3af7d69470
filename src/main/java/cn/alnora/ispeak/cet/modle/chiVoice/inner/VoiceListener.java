/*
 * Contract for a voice engine. It is set up with a Context and released at the end. It starts a
 * recording for a piece of text, reporting through a VoiceCallBack and failing with
 * ContentException, and stops it. It plays back a recorded item by id and reports whether playback
 * or recording is under way.
 */
package cn.alnora.ispeak.cet.modle.chiVoice.inner;

import android.content.Context;

import cn.alnora.ispeak.cet.modle.exception.ContentException;

public interface VoiceListener {

    void init(Context context);

    void release();

    void stop();

    void stop(boolean isUserStop);



    void start(String sourceContent, String mp3path,VoiceCallBack callBack,int type,String liebiaoId)throws ContentException;

    void start(String sourceContent,VoiceCallBack callBack)throws ContentException;


    void playBack(String juziItemId);

    void playBack(String juziItemId,VoiceBofangListener listener,int duration);

    void stopHuifang();

    boolean isHuifangDonging();

    boolean isLuyinDoing();
}
