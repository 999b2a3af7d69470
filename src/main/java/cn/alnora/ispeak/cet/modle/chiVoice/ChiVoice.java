/*
 * Records the learner's voice through AIRecorder and, when scoring is requested, streams the audio
 * to the speech-scoring engine and turns its JSON reply into a ScoreEntity for the caller. init
 * must run first: on a worker thread it builds the engine handle and the recorder. A scored start
 * stores the reference text, parse type, path and item id in fields before recording begins. The
 * recorder callbacks then use those fields: onStarted sends the request, onData feeds audio and
 * reports volume, and onStopped ends the session. The engine callback parses the reply and calls
 * the VoiceCallBack. The one shared instance keeps all this state between calls.
 */
package cn.alnora.ispeak.cet.modle.chiVoice;

import android.content.Context;
import android.media.AudioManager;

import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceListener;
import cn.alnora.ispeak.cet.modle.chiVoice.util.ParseUtils;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.AIRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：驰声语音录音和评分
 */

public class ChiVoice implements VoiceListener {

    private String TAG = "HelloStream";
    private static ChiVoice instance;
    private AIRecorder recorder = null;

    /**
     * A value of 0 means no engine exists. init creates the engine only while this is 0, and
     * release deletes it and sets it back to 0 so a later init can build it again.
     */
    private long engine = 0;
    /**
     * A single thread, so init tasks run one at a time and away from the caller's thread.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);

    private String appKey = "YOUR_APP_KEY";
    private String secretKey = "YOUR_SECRET_KEY";

    private String userId = "this-is-user-id";
    private String deviceId = "";
    private String serialNumber = "";

    private String refText = "";
    /**
     * Set by the scored start: 0 means word, 2 means paragraph, and any other value means
     * sentence. onStarted reads it to pick the request type, and the engine callback reads it to
     * pick the parser.
     */
    private int parseType;
    private String recordMp3Path;//mp3本地路径
    private String myWord;//本单词，或者句子
    private VoiceCallBack voiceCallBack;

    private String scoreEntityItemId;//评分ScoreEntity的id值

    /**
     * waitStartTime is set when recording stops and waitEndTime on every engine message; neither
     * is read inside this class.
     */
    private long waitStartTime;
    private long waitEndTime;

    /**
     * stop(false) clears this flag, so a reply that arrives later is ignored. It becomes true
     * again only when the next scored recording starts.
     */
    private boolean isRecordResult = true;//是否需要评分

    /**
     * playBack with a position sets this value, and stopHuifang resets it to -1.
     */
    private int currentHuifangPosition = -1;//表示当前正在回放的位置  -1表示没有进行中的回放
    private ChiVoice() {

    }


    /**驰声评分对应的返回callback*/
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {

        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // Only JSON messages are handled. Other message types still fall through to the
            // timestamp update below.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                if (isRecordResult) {
                    String result = new String(data, 0, size).trim();
                    System.out.println("ChiVoice AIEngine  run  result...." + result);
                    try {
                        //校验返回结果是否为合法的JSON
                        new JSONObject(result);
                        if (parseType == 0) {
                            // For words, the parse result is discarded. No callback is made and
                            // the recorder is not stopped on this path.
                            ParseUtils.parseDanci(result);
                        } else if (parseType == 2) {
                            try {
                                // Builds the score from the reference text, the engine reply, the
                                // stored item id and the recording path. The result goes to
                                // onRecordEnd, and a ContentException goes to onRecordError.
                                ScoreEntity scoreEntity=  ParseUtils.parseDuanluo(myWord,result,scoreEntityItemId,recordMp3Path);
                                if (voiceCallBack != null) {
                                    voiceCallBack.onRecordEnd(scoreEntity);
                                }
                                // Once a result has been delivered, the recorder is stopped if it
                                // is still running.
                                if (recorder.isRunning())
                                    recorder.stop();
                            } catch (ContentException e) {
                                e.printStackTrace();
                                if (voiceCallBack != null) {
                                    voiceCallBack.onRecordError(e.getErrorContent());
                                }
                            }
                        } else {
                            try {
                                ScoreEntity scoreEntity=ParseUtils.parseJuzi(myWord,result,scoreEntityItemId, recordMp3Path);
                                if (voiceCallBack != null) {
                                    voiceCallBack.onRecordEnd(scoreEntity);
                                }
                                if (recorder.isRunning())
                                    recorder.stop();
                            } catch (ContentException e) {
                                e.printStackTrace();
                                if (voiceCallBack != null) {
                                    voiceCallBack.onRecordError(e.getErrorContent());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        //返回结果不是合法的JSON
                        if (voiceCallBack != null) {
                            voiceCallBack.onRecordError("获取分数失败...");
                        }
                    }

                }
            }
            // Recorded for every engine message, whether or not it was parsed.
            waitEndTime = System.currentTimeMillis();
            return 0;
        }
    };


    /**
     * @param isNeedChiVoice false:只录音回调onData(byte[] audio, int chunk_size, boolean isNeedChiVoice)
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        @Override
        public void onStarted(boolean isNeedChiVoice) {
            if (isNeedChiVoice) {
                isRecordResult = true;
                byte[] id = new byte[64];
                String param = "";
                if (parseType == 2) {
                    // Commas become spaces and all line breaks (CRLF, CR and LF) are removed
                    // before the text is put into the request's lm string.
                    String xiushiDuanluo = myWord.replaceAll("，|,", " ").replaceAll("\\r\\n|\\r", "\n").replaceAll("\\n", "").replaceAll("\"||\\“", "");
                    // Paragraphs use the en.pred.exam core with rank 100 and precision 0.5, and
                    // ask for an audio URL and word details. The audio block describes the chunks
                    // that onData feeds.
                    param = "{" +
                            "\"coreProvideType\": " + "\"cloud\", " +
                            "\"app\": {" +
                            "\"userId\": \"" + userId + "\"" +
                            "}, " +
                            "\"audio\": {" +
                            "\"audioType\": \"wav\"," +
                            " \"channel\": 1," +
                            " \"sampleBytes\": 2," +
                            " \"sampleRate\": 16000" +
                            "}, " +
                            "\"request\": {" +
                            "\"coreType\": \"en.pred.exam\", " +
                            "\"refText\":{\"qid\": \"PAPER-000005-QT-000002\",  \"lm\":\"" + xiushiDuanluo + "\"}, " +
                            "\"rank\": 100, " +
                            " \"precision\": 0.5,   \"attachAudioUrl\": 1, \"client_params\": {\"ext_subitem_rank4\": 0, \"ext_word_details\": 1}}" +
                            "}";
                } else if (parseType == 0) {
                    // Words use en.word.score, and myWord is put into refText as it is, with no
                    // cleaning.
                    param = "{" +
                            "\"coreProvideType\": " + "\"cloud\", " +
                            "\"app\": {" +
                            "\"userId\": \"" + userId + "\""+
                            "}, " +
                            "\"audio\": {" +
                            "\"audioType\": \"wav\"," +
                            " \"channel\": 1," +
                            " \"sampleBytes\": 2," +
                            " \"sampleRate\": 16000" +
                            ", \"precision\": " + 0.5 +
                            "}, " +
                            "\"request\": {" +
                            "\"coreType\": \"en.word.score\", " +
                            "\"refText\":" + "\"" + myWord + "\""
                            +", " + "\"rank\": 100" +
                            ", \"attachAudioUrl\": " + 1 +
                            "}" +
                            "}";
                } else {
                    // Sentences use en.sent.score. Commas become spaces and line feeds are
                    // removed; a lone carriage return is not removed here.
                    String xiushiDuanluo = myWord.replaceAll("，|,", " ").replaceAll("\\n\\r", "\\n").replaceAll("\\n", "").replaceAll("\"||\\“", "");
                    System.out.println("xiushiDuanluo:" + xiushiDuanluo);
                    param = "{" +
                            "\"coreProvideType\": " + "\"cloud\", " +
                            "\"app\": {" +
                            "\"userId\": \"" + userId + "\""+
                            "}, " +
                            "\"audio\": {" +
                            "\"audioType\": \"wav\"," +
                            " \"channel\": 1," +
                            " \"sampleBytes\": 2," +
                            " \"sampleRate\": 16000" +
                            ", \"precision\": " + 0.5 +
                            "}, " +
                            "\"request\": {" +
                            "\"coreType\": " + "\"en.sent.score\", " +
                            "\"refText\":" + "\"" + xiushiDuanluo + "\""
                            + ", " + "\"rank\": 100" +
                            ", \"attachAudioUrl\": " + 1 +
                            "}" +
                            "}";
                }
                System.out.println("ChiVoice param:" + param);
                // Opens the scoring session, with callback receiving the replies. The engine may
                // fill the 64-byte id buffer.
                AIEngine.aiengine_start(engine, param, id, callback, this);
            }
            // Fires for scored and unscored recordings alike.
            if (voiceCallBack != null) {
                voiceCallBack.onRecordStart(System.currentTimeMillis());
            }

        }

        /**录音结束，获取评分结果*/
        @Override
        public void onStopped(boolean isNeedChiVoice) {
            if (isNeedChiVoice) {
                // The engine is told to finish only when scoring; the final result then arrives
                // through callback.
                AIEngine.aiengine_stop(engine);
            }
            waitStartTime = System.currentTimeMillis();
            if (voiceCallBack != null) {
                voiceCallBack.onRecordStop(System.currentTimeMillis());
            }
        }

        /**录音数据回调，同时计算音量大小返回*/
        @Override
        public void onData(byte[] audio, int chunk_size, boolean isNeedChiVoice){
            if (isNeedChiVoice)
                AIEngine.aiengine_feed(engine, audio, chunk_size);
            if (voiceCallBack != null) {
                //具体测量的音量大小分贝
                long v = 0;
                // Squares of the signed bytes over the whole buffer are summed and divided by
                // chunk_size, then converted with 10·log10. For example, if every byte is 10 and
                // the length equals chunk_size, the mean is 100 and the volume is 20. An all-zero
                // buffer gives negative infinity.
                for (int i = 0; i < audio.length; i++) {
                    v += audio[i] * audio[i];
                }
                double volume = 10 * Math.log10(v / (double) chunk_size);
                voiceCallBack.onRecording(volume);
            }
        }
    };


    /**
     * 使用单例
     *
     * @return
     */
    public static ChiVoice getInstance() {
        // The first call creates the shared instance. The lock and the second check keep two
        // threads from each creating one.
        if (instance == null) {
            synchronized (ChiVoice.class) {
                if (instance == null) {
                    instance = new ChiVoice();
                }
            }
        }
        return instance;
    }

    /**
     * @param recordPath        录音路径
     * @param recordContent     评分的参考文本
     * @param voiceCallBack
     * @param parseType         0:单词，2:段落，其他:句子
     * @param scoreEntityItemId 生成  ScoreEntity时候使用
     */
    @Override
    public void start(String recordPath, String recordContent, VoiceCallBack voiceCallBack, int parseType, String scoreEntityItemId) throws ContentException {
        // These fields must be set before recorder.start, because onStarted and the engine
        // callback read them.
        myWord = recordContent;
        this.parseType = parseType;
        if (recorder == null) {
            recorder = new AIRecorder();
        }
        this.voiceCallBack = voiceCallBack;
        this.recordMp3Path = recordPath;
        this.scoreEntityItemId = scoreEntityItemId;
        //取消麦克风静音，静音时onData返回的byte[]数据可能都为0
        AudioManager audioMgr = (AudioManager) UiUtils.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        // Unmuting the microphone is done before each recording so onData does not get silent
        // buffers.
        audioMgr.setMicrophoneMute(false);
        // true turns on scoring, which enables the engine calls in the recorder callbacks.
        recorder.start(recordPath, recorderCallback, true);
    }

    @Override
    public void start(String recordPath, final VoiceCallBack voiceCallBack) throws ContentException {
        if (recorder == null) {
            recorder = new AIRecorder();
        }
        this.voiceCallBack = voiceCallBack;
        this.recordMp3Path = recordPath;
        //取消麦克风静音，静音时onData返回的byte[]数据可能都为0
        AudioManager audioMgr = (AudioManager) UiUtils.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        audioMgr.setMicrophoneMute(false);
        // false means record only. parseType, myWord and scoreEntityItemId keep their values from
        // the last scored start, but no code reads them on this path.
        recorder.start(recordPath, recorderCallback, false);
    }

    @Override
    public void init(final Context context) {
        // Runs asynchronously, so start can run before the engine exists. The engine == 0 check
        // keeps repeated init calls from building a second engine.
        workerThread.execute(new Runnable() {

            @Override
            public void run() {
                /*
                 * init engine
                 */
                if (engine == 0) {
                    byte[] id = new byte[1024];
                    AIEngine.aiengine_get_device_id(id, context);
                    // trim drops the unused NUL bytes left in the 1024-byte buffer.
                    deviceId = new String(id).trim();

                    final String provision = AIEngineHelper.extractResourceOnce(context, "aiengine.provision", false);
                    final String cfg = String.format(
                            "{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", \"cloud\": {\"server\": \"wss://cloud.chivox.com:443\"}}",
                            appKey, secretKey, provision);

                    // The config combines the app key, the secret key, the provision file
                    // extracted from assets and the cloud server address.
                    engine = AIEngine.aiengine_new(cfg, context);
                }
                // The recorder is created here too, so playback and stop work even before the
                // first start.
                if (recorder == null)
                    recorder = new AIRecorder();
            }
        });

    }



    @Override
    public void release() {
        //停止录音
        if (recorder != null) {
            // Stops any recording before the engine is deleted. The singleton itself survives, and
            // init can be called again.
            recorder.stop();
        }
        if (engine != 0) {
            AIEngine.aiengine_delete(engine);
            engine = 0;
        }
    }



    @Override
    public void playBack(String path) {
        if (recorder != null)
            recorder.playback(path);
    }

    @Override
    public void playBack(String path, VoiceBofangListener voiceBofangListener, int position) {
        if (recorder != null) {
            // The position is stored before playback starts, so getCurrentHuifangPosition reflects
            // it immediately.
            currentHuifangPosition = position;
            recorder.playback(path, voiceBofangListener);
        }
    }

    @Override
    public void stop() {
        if (recorder != null)
            recorder.stop();
    }

    @Override
    public void stopHuifang() {
        if (recorder != null){
            recorder.stopPlayBack();
        }
        // Reset to -1 even when no recorder exists.
        currentHuifangPosition = -1;
    }



    @Override
    public boolean isLuyinDoing() {
        // True only when a recorder exists and reports that it is running.
        return recorder != null && recorder.isRunning();
    }

    @Override
    public void stop(boolean isNeedRecordScoreResult) {
        // The flag must be set before stopping, because the engine's final reply can arrive soon
        // after the stop.
        isRecordResult = isNeedRecordScoreResult;
        if (recorder != null)
            recorder.stop();
    }

    @Override
    public boolean isHuifangDonging() {
        // Uses the same recorder.isRunning check as isLuyinDoing.
        return recorder != null && recorder.isRunning();
    }

    public int getCurrentHuifangPosition() {
        return currentHuifangPosition;
    }

    public void setCurrentHuifangPosition(int currentHuifangPosition) {
        this.currentHuifangPosition = currentHuifangPosition;
    }

}
