/*
 * Records speech and scores it against a fixed English passage with the Chivox AIEngine, showing
 * the engine's JSON reply. onCreate creates the native engine handle and the recorder on a single
 * worker thread. The record button then starts the recorder, whose onStarted callback opens an
 * engine session, onData feeds each audio chunk and onStopped closes the input. The engine answers
 * through the aiengine callback, which stops any ongoing recording and posts the result to the
 * text box on the UI thread. The button's own label, record or stop, is the state that decides
 * whether a tap starts or stops.
 */
package cn.alnora.ispeak.cet.modle.chiVoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.chiVoice.util.LogUtil;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.AIRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HelloStreamActivity extends Activity {
  /**
   * Log tag for the JSON results printed in the engine callback.
   */
  private String TAG = "HelloStream";

  private EditText jsonResultTextEditor;
  private ProgressBar waitProgressBar;
  private Button recordButton;
  private Button playbackButton;

  /**
   * Set when the engine input is closed in onStopped; together with waitEndTime, which is set when
   * a JSON result arrives, it spans the wait for the score.
   */
  private long waitStartTime;
  private long waitEndTime;

  private AIRecorder recorder = null;
  /**
   * Native engine handle, where 0 means not yet created or already deleted; it is written on the
   * worker thread and checked on the UI thread before recording.
   */
  private long engine = 0;
  /**
   * A single thread, so engine and recorder creation run one after another and off the UI thread.
   */
  private ExecutorService workerThread = Executors.newFixedThreadPool(1);

  // application's AppKey
  private String appKey = "YOUR_APP_KEY";
  // application's SecretKey
  private String secretKey = "YOUR_SECRET_KEY";
  private String userId = "this-is-user-id";
  private String deviceId = ""; // filled in from AIEngine on the worker thread

  private String serialNumber = "";
  private String refText = "";
  private String myWord;

  private EditText input_text;

  public void runOnWorkerThread(Runnable runnable) {
    workerThread.execute(runnable);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Zeroing the handle after deleting it makes the record handler's 0 check treat the engine as
    // gone.
    if (engine != 0) {
      AIEngine.aiengine_delete(engine);
      engine = 0;
    }

    if (recorder != null) {
      recorder.stop();
      recorder = null;
    }

    // Ends the whole process after cleanup, so no other activity of this app survives this screen
    // closing; a configuration change only recreates the screen.
    if (!isChangingConfigurations()) {
      System.exit(0);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hello_stream);
    recordButton = (Button) findViewById(R.id.btn_record);
    playbackButton = (Button) findViewById(R.id.btn_playback);
    waitProgressBar = (ProgressBar) findViewById(R.id.pb_wait);
    jsonResultTextEditor = (EditText) findViewById(R.id.et_json_result);

    // Bind controls and events
    bindEvents();


    // initialize AIEngine and AIRecorder
    runOnWorkerThread(
        new Runnable() {
          @Override
          public void run() {
            // The guard skips re-creation if this task runs again while a handle already exists.
            if (0 == engine) {
              // The array starts all zero, so bytes the engine leaves unwritten become NUL chars,
              // which trim() strips because it removes every char up to U+0020.
              final byte[] deviceIdBytes = new byte[1024];
              AIEngine.aiengine_get_device_id(deviceIdBytes, getApplicationContext());
              deviceId = new String(deviceIdBytes).trim();

              // extract resources
              String provisionPath =
                  AIEngineHelper.extractResourceOnce(
                      getApplicationContext(), "aiengine.provision", false);

              // create AIEngine object
              String aiengineCfg =
                  String.format(
                      "{"
                          + "\"appKey\": \"%s\", \"secretKey\": \"%s\", "
                          + "\"provision\": \"%s\", "
                          + "\"cloud\": {\"server\": \"wss://cloud.chivox.com:443\"}"
                          + "}",
                      appKey,
                      secretKey,
                      provisionPath
              );

              // Creation runs on the worker thread, so a tap on record before it finishes finds
              // engine still 0 and is ignored.
              engine = AIEngine.aiengine_new(aiengineCfg, getApplicationContext());
            }
            // create AIRecorder object
            if (recorder == null) {
              recorder = new AIRecorder();
            }
          }
        }
    );
  }

  private void bindEvents() {

    // playback
    playbackButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {



          }
        }
    );


    // record
    recordButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Taps do nothing until both the engine and the recorder exist.
            if (0 == engine || null == recorder) {
              return;
            }

            // The label is the toggle state: onStarted sets it to stop and onStopped sets it back
            // to record, both on the UI thread.
            if (recordButton.getText().equals(getText(R.string.record))) {


              // Each take gets a new file under the record folder of the helper's files dir, named
              // by the current time in milliseconds.
              String audioFilePath = AIEngineHelper.getFilesDir(getApplicationContext()).getPath() + "/record/" + System.currentTimeMillis() + ".wav";
              recorder.start(audioFilePath, recorderCallback, true);

            } else if (recordButton.getText().equals(getText(R.string.stop))) {
              // request stop recording by user
              recorder.stop();// result in recorderCallback.onStopped(needChiVoice) later
            }
          }
        }
    );
  }

  // Callback of AIRecorder
  AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

    @Override
    public void onStarted(boolean needChiVoice) {

      // Buffer passed to aiengine_start and handed back as userData in the result callback.
      byte[] userData = new byte[64];
      String coreType = "en.pred.exam";
      myWord= "Many people would list San Francisco as one of the most delightful cities in the world. Sitting on the Pacific coast, it gives you a of the sea. The sea breezes wake you up and make you eat well and sleep well. The city was planned with straight roads, and these roads cross each other at right angles, making squares as they do in many American cities. Very often you can find yourself on top of a hill in the city, looking down one of these straight roads as it rises and falls on its journey through the town. A good way to travel these roads is by cable car. These are buses that run on rails in the ground up and down the steep hills.";
      // Session request: scored in the cloud, audio described as mono with 2-byte samples at 16000
      // Hz, and the passage in myWord as the lm reference text. The passage is concatenated as is,
      // so it must not contain a double quote or backslash.
      String cfg = "{"
              + "\"coreProvideType\": "+"\"cloud\", "
              + "\"app\": "+ "{\"userId\": \"" + userId + "\"}, "
              + "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, "
              + "\"request\": "+"{\"coreType\": \"" + coreType + "\", \"refText\":{\"qid\": \"PAPER-000005-QT-000002\",  "
              +  "\"lm\":\""+myWord+"\"},"
              + " \"rank\": 100,  \"precision\": 0.5,"
              + "   \"attachAudioUrl\": 1, "
              + "\"client_params\": {\"ext_subitem_rank\": 0, \"ext_word_details\": 1}}"+
              "}";

      // Opens the engine session for this recording; its results later come to callback.
      AIEngine.aiengine_start(engine, cfg, userData, callback, this);
      // optional, to update text editor UI when ASR(aiengine_start) start
      runOnUiThread(
          new Runnable() {
            public void run() {
              jsonResultTextEditor.setText("");
              waitProgressBar.setVisibility(View.INVISIBLE);
              recordButton.setText(R.string.stop);
            }
          });
    }

    @Override
    public void onStopped(boolean needChiVoice) {
      // Closes the engine input so scoring can finish; the progress bar shown below stays visible
      // until callback posts the result.
      AIEngine.aiengine_stop(engine);

      waitStartTime = System.currentTimeMillis();

      // optional, to update text editor UI when ASR(aiengine_stop) stop
      runOnUiThread(
          new Runnable() {

            @Override
            public void run() {
              recordButton.setText(R.string.record);
              waitProgressBar.setVisibility(View.VISIBLE);
            }
          });
    }

    @Override
    public void onData(byte[] chunkBytes, int chunkSize, boolean needChiVoice) {
      // forward each recorded chunk to the engine
      AIEngine.aiengine_feed(engine, chunkBytes, chunkSize);
    }
  };

  // Callback of ASR
  private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {

    @Override
    public int run(byte[] userData, int dataType, byte[] bytes, int size) {
      if (dataType == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
        // Decodes only the first size bytes; trim drops surrounding whitespace and padding.
        String result = new String(bytes, 0, size).trim();

        // Parsing only checks validity, and the parsed object is discarded; text that is not JSON
        // falls into the empty catch and is never shown.
        try {
          // only valid JSON results are handled
          new JSONObject(result);

          // stop recording once a result arrives
          if (recorder.isRunning()) {

            // A result can arrive while audio is still being captured, so recording is stopped
            // here.
            recorder.stop();
          }

          // total aiengine time-consuming
          waitEndTime = System.currentTimeMillis();

          // optional, to update text editor UI when receiving result
          runOnUiThread(new Runnable() {
            public void run() {
              waitProgressBar.setVisibility(View.INVISIBLE);
              jsonResultTextEditor.setText(result);
              LogUtil.e(TAG,result);
            }
          });
        } catch (JSONException e) {
        }
      }
      return 0;
    }
  };


}
