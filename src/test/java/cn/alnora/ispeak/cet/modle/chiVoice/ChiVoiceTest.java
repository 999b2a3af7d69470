/*
 * Records through the ChiVoice singleton into temporary WAV files and checks the ScoreEntity it
 * hands back, then drives HelloStreamActivity's record button end to end. setUp saves local user
 * u1 before ChiVoice is initialised. read() starts a recording, advances the main looper three
 * seconds, stops, and then blocks on a future that onRecordEnd or onRecordError settles.
 * Audio.tone and Audio.silence are called before the read they are meant to affect.
 */
package cn.alnora.ispeak.cet.modle.chiVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.testing.Audio;
import cn.alnora.ispeak.cet.testing.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A recording through the app's ChiVoice is scored by the Chivox stand-in from what the microphone heard.
 */
@RunWith(RobolectricTestRunner.class)
public class ChiVoiceTest {

    /**
     * The sentence has seven words, which is why the test expects a word-score array of length 7.
     */
    private static final String SENTENCE = "Good morning, my name is Li Hua.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The user is saved before ChiVoice is initialised. The lookup by "u1" in the first test
     * relies on the score being stored under this user.
     */
    @Before
    public void setUp() {
        User user = new User();
        user.setUserId("u1");
        user.setLocalUser(true);
        UserDao.getInstance().saveUpDate(user);
        ChiVoice.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call records into a new file named after itemId. The same itemId is passed to start()
     * as the key under which the score is later found, for example "tone".
     */
    private ScoreEntity read(String itemId) throws Exception {
        CompletableFuture<ScoreEntity> result = new CompletableFuture<>();
        File wav = folder.newFile(itemId + ".wav");
        ChiVoice.getInstance().start(wav.getPath(), SENTENCE, new VoiceCallBack() {
            public void onRecordStart(long mills) {
            }

            public void onRecordStop(long mills) {
            }

            public void onRecordEnd(ScoreEntity scoreEntity) {
                result.complete(scoreEntity);
            }

            public void onRecording(double volume) {
            }

            // Completing exceptionally makes result.get throw instead of waiting, and the engine's
            // message is carried in the AssertionError.
            public void onRecordError(String errorMsg) {
                result.completeExceptionally(new AssertionError(errorMsg));
            }
        }, 1, itemId);
        // Advancing the paused main looper also moves the device clock three seconds. The recorder
        // counts its 100 ms chunks by that clock, so about 3 s of audio is taken before stop().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ChiVoice.getInstance().stop();
        // Host.await only waits until either callback has fired. The get below then returns the
        // score or rethrows the error from onRecordError, wrapped in an ExecutionException.
        cn.alnora.ispeak.cet.testing.Host.await(result::isDone);
        ScoreEntity score = result.get(10, TimeUnit.SECONDS);
        // The file must be larger than two seconds of 16 kHz, 16-bit mono audio: 16000 samples × 2
        // bytes × 2 s = 64000 bytes.
        assertTrue(wav.length() > 16000 * 2 * 2);
        // ChiVoice stops the recorder after handing the score on; let that finish before the next read
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("aiengine"))) {
            Thread.sleep(10);
        }
        return score;
    }

    @Test
    public void aToneScoresAboveSilenceAndTheScoreIsKept() throws Exception {
        Audio.tone();
        ScoreEntity voiced = read("tone");
        Audio.silence();
        ScoreEntity silent = read("silence");

        // Silence must give an overall score of exactly 0, while the tone recorded first must
        // score above 50.
        assertEquals(0, silent.getScore());
        assertTrue(voiced.getScore() > 50);
        assertTrue(voiced.getWanzhengduScore() > silent.getWanzhengduScore());
        // The score was stored for user u1 under item id "tone" by the read above.
        assertNotNull(ScoreEntityDao.findScoreEntityBy("u1", "tone").getWordsScores());
        assertEquals(7, new org.json.JSONArray(voiced.getWordsScores()).length());
    }

    /**
     * The button's text turning to 停止 is taken as the sign that recording has started. The second
     * click stops the recording, and the JSON result is awaited until it holds an "overall" field.
     */
    @Test
    public void theStreamDemoScoresARecordingAndSurvivesARotation() {
        Audio.tone();
        ActivityController<HelloStreamActivity> controller = Robolectric.buildActivity(HelloStreamActivity.class).setup();
        TextView record = (TextView) controller.get().findViewById(R.id.btn_record);
        Host.run(Duration.ofSeconds(1));
        record.performClick();
        Host.await(() -> "停止".equals(record.getText().toString()));
        Host.pass(Duration.ofSeconds(2));
        record.performClick();
        TextView result = (TextView) controller.get().findViewById(R.id.et_json_result);
        Host.await(() -> result.getText().toString().contains("\"overall\""));

        // recreate() destroys and rebuilds the activity as a configuration change would. The
        // button must still be shown afterwards.
        controller.recreate();
        assertTrue(controller.get().findViewById(R.id.btn_record).isShown());
    }
}
