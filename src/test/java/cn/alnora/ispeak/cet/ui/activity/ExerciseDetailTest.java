/*
 * Robolectric tests that drive ExeriseDetailActivity for one exam id and ui type, then check what
 * reaches the local DAOs and the stub server. setUp gets the shared stub server and a new local
 * user before each test. Each test opens the screen through open. For the reading tab, readTab
 * goes through pager, selects page index 2 and waits for that page's RecyclerView rows. Audio
 * helpers choose what the microphone hears before the screen opens. Scores and learn times are
 * read back from the local DAOs and from what the server received from this user.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.dao.HtmlEntityDao;
import cn.alnora.ispeak.cet.modle.dao.LearnTimeDao;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.testing.Audio;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.Media;
import cn.alnora.ispeak.cet.testing.Packages;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * J25-J30: the question, the explanation, imitation sentence by sentence with scoring, and the learn time.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDetailTest {

    /**
     * Shared stub server. Score and learn time uploads are read back from it and filtered by user
     * with TestServer.sentBy.
     */
    private StubServer server;
    /**
     * Replaced before each test by setUp, so DAO lookups keyed by its id only see this test's
     * records.
     */
    private User user;

    @Before
    public void setUp() {
        server = TestServer.get();
        user = TestServer.newLocalUser();
        // Media and audio are set up before any test launches the screen, because open starts it
        // at once.
        Media.install();
        Audio.allow();
    }

    /**
     * uiType 1 is used here for the short passage exercises and 3 for the presentation exercise.
     */
    private Activity open(String examId, int uiType) {
        return Host.launch(ExeriseDetailActivity.class, Packages.detail(user, examId, uiType, 0));
    }

    private static ViewPager pager(Activity detail) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        // Pages are created after launch, so callers wait for an adapter and at least one page
        // view before calling getChildAt on the pager.
        Host.await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return pager;
    }

    private static RecyclerView readTab(Activity detail) {
        // Index 2 is the third page, the one that holds the per-sentence rows. It must be laid out
        // before the RecyclerView is looked up.
        pager(detail).setCurrentItem(2);
        Host.idle();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recylerview);
        // Rows are bound after data arrives. Until then getChildAt(0) in the tests would return
        // null.
        Host.await(() -> rows.getChildCount() > 0);
        return rows;
    }

    /**
     * Reads a TextView inside a row as a String. The cast fails if the id does not belong to a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void questionAndExplanationPagesLoadAndABrokenPackageIsDroppedForDownload() {
        // Storage reading is denied first, so the screen has to ask. The captured request is then
        // answered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity detail = open("c4-s1-1", 1);
        ViewPager pager = pager(detail);
        // both pages wait for the one question to the user, and go on when it is allowed
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is replayed into onRequestPermissionsResult with the same request code and
        // permissions, so the screen sees a granted answer to its own request.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        WebView topic = (WebView) pager.getChildAt(0).findViewById(R.id.webView);
        WebView explanation = (WebView) pager.getChildAt(1).findViewById(R.id.webView);
        // Both web views load only after the grant, so the wait covers the question page and the
        // explanation page together.
        Host.await(() -> shadowOf(topic).getLastLoadedUrl() != null && shadowOf(explanation).getLastLoadedUrl() != null);
        assertTrue(shadowOf(topic).getLastLoadedUrl().endsWith("c4-s1-1/html/timu.html"));
        assertFalse(detail.isFinishing());

        // Deleting the explanation's html directory on disk damages the package. The next tap on
        // the explanation tab is expected to notice this.
        new File(HtmlEntityDao.getHtmlEntity("c4-s1-1", "JIANGJIE").getHtmlDir()).delete();
        detail.findViewById(R.id.ll_explain).performClick();
        Host.idle();
        // The pager still moves to the explanation page, index 1, before the damage tip appears.
        assertEquals(1, pager.getCurrentItem());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("资源包已经损坏,请重新下载!", ((TextView) tip.findViewById(R.id.tv_tips)).getText().toString());
        // Confirming the tip finishes the screen. After that, the package's content lookup is
        // expected to throw ContentException, so the list offers the download again.
        tip.findViewById(R.id.tv_ok).performClick();
        assertTrue(detail.isFinishing());
        try {
            XiuLianEntityDao.getXiuLianEntity("c4-s1-1");
            fail("the package is to be downloaded again");
        } catch (ContentException expected) {
        }
    }

    @Test
    public void aSentenceIsRecordedScoredKeptAndUploaded() throws Exception {
        // A tone source makes the recorded sentence loud enough to earn a score above 50.
        Audio.tone();
        Activity detail = open("c4-s1-1", 1);
        RecyclerView rows = readTab(detail);
        // ll_repeat1 on the first row starts single-sentence follow-up. After a short pass the row
        // is fetched again, since the adapter may have rebound it.
        rows.getChildAt(0).findViewById(R.id.ll_repeat1).performClick();
        Host.pass(Duration.ofMillis(100));
        View row = rows.getChildAt(0);
        // Playback before any recording only gives the not-recorded toast.
        row.findViewById(R.id.btn_progress_huifang).performClick();
        assertEquals("未录音!", Ui.toast());
        row.findViewById(R.id.btn_luyin).performClick();
        // the recording stops by itself; the score comes back only after the screen has kept it
        while (ChiVoice.getInstance().isLuyinDoing()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Thread.sleep(300);
        // This check runs before the wait to show that nothing is stored until the row displays
        // fluency and the upload has gone out.
        assertThrows(ContentException.class, () -> ScoreEntityDao.findScoreEntityBy(user.getUserId(), "c4-s1-1-s1"));
        Host.await(() -> text(row, R.id.tv_liulidu).length() > 0 && TestServer.sentBy(user, server.scores()).size() == 1);
        ScoreEntity score = ScoreEntityDao.findScoreEntityBy(user.getUserId(), "c4-s1-1-s1");
        assertTrue(score.getScore() > 50);
        assertEquals(String.valueOf(score.getScore()), text(row, R.id.tv_huifang));
        // practiseType 0 marks a single-sentence upload. The paragraph test expects 3.
        assertEquals("0", TestServer.sentBy(user, server.scores()).get(0).get("practiseType").getAsString());
    }

    @Test
    public void silenceIsToldItIsTooQuietAndGetsNoScore() {
        // With quiet input the too-quiet toast appears within the first three seconds. The
        // recording still finishes and the row is filled, but the stored score is 0 and the score
        // label stays empty.
        Audio.quietRoom();
        RecyclerView rows = readTab(open("c4-s1-2", 1));
        rows.getChildAt(0).findViewById(R.id.ll_repeat1).performClick();
        Host.pass(Duration.ofMillis(100));
        View row = rows.getChildAt(0);
        row.findViewById(R.id.btn_luyin).performClick();
        Host.run(Duration.ofSeconds(3));
        assertEquals("音量太小，快放飞自我吧", Ui.toast());
        Host.run(Duration.ofSeconds(3));
        Host.await(() -> text(row, R.id.tv_liulidu).length() > 0);
        assertEquals(0, ScoreEntityDao.findScoreEntityBy(user.getUserId(), "c4-s1-2-s1").getScore());
        assertEquals("", text(row, R.id.tv_huifang));
    }

    @Test
    public void theWholeParagraphIsScoredSentenceBySentence() {
        Audio.tone();
        Activity detail = open("c4-s1-1", 1);
        RecyclerView rows = readTab(detail);
        // Paragraph mode records the whole passage once. The score is stored under the s4 key with
        // one child per sentence, three for this package.
        detail.findViewById(R.id.btn_follow_paragraph).performClick();
        Host.pass(Duration.ofMillis(100));
        View row = rows.getChildAt(0);
        row.findViewById(R.id.btn_luyin_zhengduan).performClick();
        // Thirteen seconds on the host clock covers the paragraph recording. Only then does the
        // test wait for the row text and a single upload.
        Host.run(Duration.ofSeconds(13));
        Host.await(() -> text(row, R.id.tv_liulidu_zhengduan).length() > 0 && TestServer.sentBy(user, server.scores()).size() == 1);
        ScoreEntity score = ScoreEntityDao.findScoreEntityBy(user.getUserId(), "c4-s1-1-s4");
        assertEquals(3, score.getChildList().size());
        assertTrue(score.getScore() > 50);
        assertEquals("3", TestServer.sentBy(user, server.scores()).get(0).get("practiseType").getAsString());
    }

    @Test
    public void aPresentationIsReadSentenceBySentenceInParagraphMode() {
        Audio.tone();
        // uiType 3 gives the presentation layout. There the paragraph panel is a separate view
        // that is expected to hide once scoring is done.
        Activity detail = open("c4-s3-1", 3);
        pager(detail).setCurrentItem(2);
        Host.idle();
        detail.findViewById(R.id.btn_follow_paragraph).performClick();
        Host.pass(Duration.ofMillis(100));
        View panel = detail.findViewById(R.id.ll_read_presentaion_zhengduan);
        assertTrue(panel.isShown());
        panel.findViewById(R.id.btn_luyin).performClick();
        Host.run(Duration.ofSeconds(13));
        Host.await(() -> !panel.isShown());
        assertEquals(3, ScoreEntityDao.findScoreEntityBy(user.getUserId(), "c4-s3-1-s4").getChildList().size());
    }

    @Test
    public void leavingUploadsTheLearnTimeAndKeepsTheLastOne() {
        // Thirty seconds on screen before closing gives a non-zero learn time. The last upload
        // must have practiseType 0, and the DAO must keep a positive last time for the 1 passed to
        // getLastLearnearnTime.
        Activity detail = open("c4-s1-1", 1);
        Host.run(Duration.ofSeconds(30));
        Host.close(detail);
        Host.await(() -> !TestServer.sentBy(user, server.learnTimes()).isEmpty());
        assertEquals("0", server.learnTimes().get(server.learnTimes().size() - 1).get("practiseType").getAsString());
        Host.await(() -> LearnTimeDao.getInstance().getLastLearnearnTime(LearnTimeDao.getInstance().getUserId(user.getUserId()), 1) > 0);
    }
}
