/*
 * Runs the timed combat screen of each question type on installed packages. The microphone is fed
 * a steady tone and media lengths come from WAV headers, and device time passes until the screen
 * asks for the result screen. Tests check the result intent's extras, the recordings and scores
 * kept locally, and what the stub server received. setUp gives each test a freshly logged-in user,
 * and server rows are filtered to that user because the server is shared across the run.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.testing.Audio;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.Media;
import cn.alnora.ispeak.cet.testing.Packages;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.testing.Ui;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ArticleReaderCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.SiJiQuestionAnswerCombatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * J38-J42, J46: the timed combat of each question type, its result and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class CombatTest {

    private StubServer server;
    private User user;

    @Before
    public void setUp() {
        server = TestServer.get();
        user = TestServer.newLocalUser();
        // Must run before any combat screen is launched: media lengths come from WAV headers so
        // timed playback ends, the tone gives recordings a signal, and the permissions let
        // recording start.
        Media.install();
        Audio.tone();
        Audio.allow();
    }

    /**
     * Installs the package and builds the intent a list would send. In the tests below, READ_TYPE
     * is 0 for the introduction, 1 for reading aloud, 2 for question and answer, and 3 for the
     * presentation.
     */
    private Intent combat(Class<? extends Activity> type, String examId, int uiType) {
        Packages.install(examId);
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("EXAM_ID", examId).putExtra("READ_TYPE", uiType)
                .putExtra("FUNCTION_CLASS_CODE", "0").putExtra("EXERISE_NAME", "练习").putExtra("SECTION_NAME", "分项");
    }

    /**
     * The seconds cover the timed flow of that type, for example 13 for the introduction. await
     * then keeps advancing the clock in 20 ms steps until the request appears, and the request
     * must be for the result screen.
     */
    private Intent runToResult(Class<? extends Activity> type, String examId, int uiType, int seconds) {
        Host.launch(type, combat(type, examId, uiType));
        Host.run(Duration.ofSeconds(seconds));
        Host.await(() -> Host.peekStarted() != null);
        Intent result = Host.nextStarted();
        assertEquals(ResultCombatActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void introductionPlaysTheVideoThenRecordsThenOpensTheResult() {
        Intent result = runToResult(IntroductionCombatActivity.class, "c4-s0-1", 0, 13);
        // The default of 0 would show up if TYPE_KEY were absent, so 1 proves the introduction set
        // it.
        assertEquals(1, result.getIntExtra("TYPE_KEY", 0));
        assertEquals(1, Mp3EntityDao.getMp3EntityList(user.getUserId(), "c4-s0-1", 1).size());
    }

    @Test
    public void readingAloudIsScoredUploadedAndTheResultHasTheScore() {
        Intent result = runToResult(ArticleReaderCombatActivity.class, "c4-s1-1", 1, 26);
        assertTrue(result.getBooleanExtra("HAS_SCORE_KEY", false));
        // Scores reach the server asynchronously, so the test waits for exactly one row from this
        // user; practiseType 2 marks reading aloud.
        Host.await(() -> TestServer.sentBy(user, server.scores()).size() == 1);
        assertEquals("2", TestServer.sentBy(user, server.scores()).get(0).get("practiseType").getAsString());
        // The local score is stored under the exam id with -c appended.
        assertTrue(ScoreEntityDao.findScoreEntityBy(user.getUserId(), "c4-s1-1-c").getScore() > 0);

        // the result plays the recording back; the training bar is not there
        Activity page = Host.launch(ResultCombatActivity.class, result.putExtra("userId", user.getUserId()));
        android.view.View replay = page.findViewById(cn.alnora.ispeak.cet.R.id.tv_hifang);
        // The replay view is shown only once the page has loaded, so the test waits for it.
        Host.await(replay::isShown);
        assertTrue(!page.findViewById(cn.alnora.ispeak.cet.R.id.btn_more_exersize).isShown());
        // Tapping replay is expected to start the shared MediaPlayVoice player.
        replay.performClick();
        Host.idle();
        assertTrue(cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice.getInstance().isHasStart());
    }

    @Test
    public void questionsAreAnsweredInTurnAndEachAnswerIsRecorded() {
        runToResult(SiJiQuestionAnswerCombatActivity.class, "c4-s2-1", 2, 28);
        // Three answers give three recordings for this user and exam.
        assertEquals(3, Mp3EntityDao.getMp3EntityList(user.getUserId(), "c4-s2-1", 1).size());
    }

    @Test
    public void aPresentationShowsThePictureToPrepareThenRecords() {
        Activity combat = Host.launch(PresenterCombatActivity.class, combat(PresenterCombatActivity.class, "c4-s3-1", 3));
        // After 4 seconds the picture is on screen for preparation; the further 20 seconds carry
        // the flow through recording to the result request.
        Host.run(Duration.ofSeconds(4));
        android.widget.ImageView picture = (android.widget.ImageView) combat.findViewById(cn.alnora.ispeak.cet.R.id.iv_combat_image);
        assertTrue(picture.isShown());
        Host.run(Duration.ofSeconds(20));
        Host.await(() -> Host.peekStarted() != null);
        assertEquals(ResultCombatActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(1, Mp3EntityDao.getMp3EntityList(user.getUserId(), "c4-s3-1", 1).size());
    }

    @Test
    public void withoutTheCombatContentTheScreenSaysSoAndCloses() {
        // c4-s0-2 is never installed, so the screen finds no combat content and shows a dialog;
        // the dialog's OK button finishes the activity.
        Activity combat = Host.launch(IntroductionCombatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IntroductionCombatActivity.class).putExtra("EXAM_ID", "c4-s0-2").putExtra("READ_TYPE", 0));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("没有实战的实体信息", ((android.widget.TextView) dialog.findViewById(cn.alnora.ispeak.cet.R.id.tv_tips)).getText().toString());
        dialog.findViewById(cn.alnora.ispeak.cet.R.id.tv_ok).performClick();
        assertTrue(combat.isFinishing());
    }

    @Test
    public void theResultMarksTheExerciseDoneUploadsTheTimeRetriesAndShares() {
        // Listing the section first stores the exercise item that the result screen then marks as
        // done.
        Packages.listSection(user, "s0");
        Intent result = runToResult(IntroductionCombatActivity.class, "c4-s0-1", 0, 13);
        Activity page = Host.launch(ResultCombatActivity.class, result.putExtra("userId", user.getUserId()));
        assertTrue(ExeriseItemDao.getExeriseItemListByItemId("c4-s0-1", user.getUserId()).isCompatFlag());
        // Learning time is uploaded asynchronously; for the introduction, practiseType is 1.
        Host.await(() -> TestServer.sentBy(user, server.learnTimes()).size() == 1);
        assertEquals("1", TestServer.sentBy(user, server.learnTimes()).get(0).get("practiseType").getAsString());

        android.support.v7.widget.RecyclerView recordings = (android.support.v7.widget.RecyclerView)
                page.findViewById(cn.alnora.ispeak.cet.R.id.combatRecylerView);
        // The recordings list fills in later, so the test waits for its single row.
        Host.await(() -> recordings.getChildCount() == 1);

        page.findViewById(cn.alnora.ispeak.cet.R.id.umeng_share_btn).performClick();
        Host.idle();
        android.app.Dialog board = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The WEIXIN entry is found by its text in the board's window; with that app not installed
        // on the test device, the share stops at a toast.
        android.view.View weixin = findText(board.getWindow().getDecorView(), "WEIXIN");
        weixin.performClick();
        Host.idle();
        assertEquals("没有安装微信，请先安装微信", Ui.toast());

        // The again button asks to open the same combat screen again.
        page.findViewById(cn.alnora.ispeak.cet.R.id.tv_again).performClick();
        assertEquals(IntroductionCombatActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /**
     * Depth-first search like the button finder, except that it matches any TextView; it returns
     * the first exact match or null.
     */
    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
