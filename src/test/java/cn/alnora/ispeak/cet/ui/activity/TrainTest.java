/*
 * Robolectric tests that open the exercise detail screen on its fourth page for each uiType from 0
 * to 4 and drive it by tapping views and letting time pass through Host.run. They check the toasts
 * shown, the recording rows saved through Mp3EntityDao, the scores the stub server received from
 * the user, and the activities started from the result page. setUp runs before each test and gives
 * it the shared stub server, a fresh local user and the Media and Audio helpers. The two train
 * helpers do the launch and page change that every test needs first.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.testing.Audio;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.Media;
import cn.alnora.ispeak.cet.testing.Network;
import cn.alnora.ispeak.cet.testing.Packages;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.testing.Ui;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/**
 * J31-J37: the train tab of each question type, its video, recording and result pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    /**
     * Shared stub server: tests read back the scores it was sent and mark exercises as bought on
     * it, so its state is part of what each test checks.
     */
    private StubServer server;
    private User user;

    @Before
    public void setUp() {
        server = TestServer.get();
        user = TestServer.newLocalUser();
        // The media and audio helpers are set up before any screen is launched, so the launched
        // activity sees them from its first step.
        Media.install();
        Audio.tone();
        Audio.allow();
    }

    /** The detail screen of an exercise, on its train tab with the tips tapped away. */
    private Activity train(String examId, int uiType) {
        // Position 0 is the first exercise of its list.
        return train(examId, uiType, 0);
    }

    /** The same, for the exercise at the given place of its list. */
    private Activity train(String examId, int uiType, int position) {
        // The launch intent comes from Packages.detail, built from the user, exam id, uiType and
        // list position.
        Activity detail = Host.launch(ExeriseDetailActivity.class, Packages.detail(user, examId, uiType, position));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        // The pager's adapter appears only after launch, so this wait must come before
        // setCurrentItem, which needs pages to choose from.
        Host.await(() -> pager.getAdapter() != null);
        // Index 3 is the fourth page, the train tab; Host.idle lets the page change settle before
        // its views are looked up.
        pager.setCurrentItem(3);
        Host.idle();
        // For every uiType but 4, the tips button is awaited until it is both present and shown,
        // and then tapped away. For 4 (pair work), the train page is used as it opens.
        if (uiType != 4) {
            Host.await(() -> detail.findViewById(R.id.btn_tran_in) != null && detail.findViewById(R.id.btn_tran_in).isShown());
            Ui.tap(detail, R.id.btn_tran_in);
        }
        return detail;
    }

    @Test
    public void introductionVideoThenARecordingThenResultsWithMoreExercisesAndCombat() {
        // Section s0 is listed for the user first, so the later "more exercises" dialog has a list
        // to offer.
        Packages.listSection(user, "s0");
        Activity detail = train("c4-s0-1", 0);
        // Recording before the introduction video has finished is refused. Four seconds later the
        // screen reports that recording may start.
        Ui.tap(detail, R.id.btn_luyin);
        assertEquals("视频未播放完成,不可进行录音训练!", Ui.toast());
        Host.run(Duration.ofSeconds(4));
        assertEquals("可以开始录音了!", Ui.toast());
        Ui.tap(detail, R.id.btn_luyin);
        // Fourteen seconds of recording are let pass; the success toast is then awaited, since it
        // may come after Host.run returns.
        Host.run(Duration.ofSeconds(14));
        Host.await(() -> "录音成功!".equals(Ui.toast()));
        // A single take leaves exactly one saved recording row for this user and exam.
        assertEquals(1, Mp3EntityDao.getMp3EntityList(user.getUserId(), "c4-s0-1", 3).size());
        View more = detail.findViewById(R.id.btn_more_exersize);
        Host.await(more::isShown);

        // The "more exercises" dialog is opened. Its download button, for an exercise the user has
        // not bought, starts KeyActivity and shows the buy-first toast.
        more.performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        assertEquals(KeyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("请先购买!", Ui.toast());

        // The combat button opens IntroductionCombatActivity for the same exam id and finishes the
        // detail screen.
        Ui.tap(detail, R.id.btn_shizhan);
        Intent combat = Host.nextStarted();
        assertEquals(IntroductionCombatActivity.class.getName(), combat.getComponent().getClassName());
        assertEquals("c4-s0-1", combat.getStringExtra("EXAM_ID"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void readingAloudIsScoredUploadedAndShownWithItsWords() {
        // For reading aloud (uiType 1), the passage is shown on the train page and must match the
        // package text word for word.
        Activity detail = train("c4-s1-1", 1);
        TextView passage = (TextView) detail.findViewById(R.id.et_duanwen_content);
        assertTrue(passage.isShown());
        assertEquals("Reading is one of the best habits. It opens our minds and teaches us about the world. Students should read a little every day.",
                passage.getText().toString());
        // Four seconds pass before recording, then sixteen of recording; the score toast is
        // awaited after that.
        Host.run(Duration.ofSeconds(4));
        Ui.tap(detail, R.id.btn_luyin);
        Host.run(Duration.ofSeconds(16));
        Host.await(() -> "获取分数成功!".equals(Ui.toast()));
        // The first score upload the server saw from this user carries practiseType "1", the same
        // as the uiType opened.
        assertEquals("1", TestServer.sentBy(user, server.scores()).get(0).get("practiseType").getAsString());
        TextView score = (TextView) detail.findViewById(R.id.tv_train_score);
        Host.await(score::isShown);
        assertTrue(Integer.parseInt(score.getText().toString()) > 50);
    }

    @Test
    public void questionsAreAnsweredOneVideoSegmentAtATime() {
        Activity detail = train("c4-s2-1", 2);
        Host.run(Duration.ofSeconds(2));
        // Moving to the next question before answering the current one is refused with a toast.
        Ui.tap(detail, R.id.tv_huanjie);
        assertEquals("不可点击下一道题...", Ui.toast());
        // Three questions, each recorded for six seconds. After questions 1 and 2, the number
        // label must read that question and the next button is tapped. After the first move, that
        // button already offers question 3. Two seconds are then let pass for the next video
        // segment.
        for (int question = 1; question <= 3; question++) {
            Ui.tap(detail, R.id.btn_luyin);
            Host.run(Duration.ofSeconds(6));
            if (question < 3) {
                assertEquals("问答" + question, ((TextView) detail.findViewById(R.id.tv_question_number)).getText().toString());
                Ui.tap(detail, R.id.tv_huanjie);
                if (question == 1) {
                    assertEquals("进入问答3", ((TextView) detail.findViewById(R.id.tv_huanjie)).getText().toString());
                }
                Host.run(Duration.ofSeconds(2));
            }
        }
        Host.await(() -> detail.findViewById(R.id.btn_more_exersize).isShown());
        // One recording row per question: three in all.
        assertEquals(3, Mp3EntityDao.getMp3EntityList(user.getUserId(), "c4-s2-1", 3).size());
    }

    /** Each prompt of a presentation recorded in turn, up to the result page. */
    private static void presentEachPrompt(Activity detail) {
        // The train views sit under rl_top, so buttons are looked up inside it rather than in the
        // whole activity.
        View train = detail.findViewById(R.id.rl_top);
        // Two prompts. Each gets four seconds before recording and nine seconds of recording.
        // After the first, btn_qiehuan switches to the second prompt, whose text is checked.
        for (int prompt = 0; prompt < 2; prompt++) {
            Host.run(Duration.ofSeconds(4));
            train.findViewById(R.id.btn_luyin).performClick();
            Host.run(Duration.ofSeconds(9));
            if (prompt == 0) {
                train.findViewById(R.id.btn_qiehuan).performClick();
                Host.idle();
                assertEquals("Give your opinion on it.", ((TextView) train.findViewById(R.id.tv_content)).getText().toString());
            }
        }
        Host.await(() -> train.findViewById(R.id.btn_more_exersize).isShown());
    }

    @Test
    public void aPresentationIsRecordedForEachPromptInTurnThenTheNextOneOpensAndTheLastOneHasNoMore() {
        // The next exercise, c4-s3-2, is marked bought and the network is set to Wi-Fi, so the
        // download from the dialog can go ahead.
        server.markBought(user.getUserId(), "c4-s3-2");
        Network.set(ConnectivityManager.TYPE_WIFI);
        Packages.listSection(user, "s3");
        Activity first = train("c4-s3-1", 3);
        presentEachPrompt(first);
        first.findViewById(R.id.rl_top).findViewById(R.id.btn_more_exersize).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        // After the download-done toast, tapping the dialog's animation view opens the next
        // exercise. Host.follow returns that activity, and the first screen must be finishing.
        Host.await(() -> "下载成功了".equals(Ui.toast()));
        ShadowDialog.getLatestDialog().findViewById(R.id.animation_iv).performClick();
        Activity next = Host.follow();
        assertTrue(first.isFinishing());
        // The first screen is closed so only the next exercise's screen stays in play.
        Host.close(first);

        // On the next exercise, page 2 must show its follow-paragraph button before the train page
        // is opened by hand. train() is not used here because the activity is already running.
        ViewPager pager = (ViewPager) next.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        Host.idle();
        assertTrue(next.findViewById(R.id.btn_follow_paragraph).isShown());
        pager.setCurrentItem(3);
        Host.idle();
        Host.await(() -> next.findViewById(R.id.btn_tran_in).isShown());
        Ui.tap(next, R.id.btn_tran_in);
        presentEachPrompt(next);
        next.findViewById(R.id.rl_top).findViewById(R.id.btn_more_exersize).performClick();
        Host.idle();
        // c4-s3-2 is the last exercise of section s3, so asking for more gives the last-set toast.
        assertEquals("已经是最后一套题目", Ui.toast());
    }

    @Test
    public void pairWorkPlaysTheOtherRoleAndScoresTheUsersLines() {
        // Pair work (uiType 4) opens without a tips tap. Role A is chosen and recording started,
        // then the other role's playback is awaited.
        Activity detail = train("c4-s4-1", 4);
        Ui.tap(detail, R.id.iv_role_a);
        Ui.tap(detail, R.id.btn_luyin);
        Host.await(() -> MediaPlayVoice.getInstance().isHasStart());
        // "再来一次" while the other role speaks, keeping role A: the user starts again, nothing is played
        Ui.tap(detail, R.id.btn_interaction_again);
        // The "keep role" button may be either btn_cancel or btn_download, so it is picked by its
        // text.
        Dialog again = ShadowDialog.getLatestDialog();
        Button keep = (Button) again.findViewById(R.id.btn_cancel);
        if (!"保持角色".equals(keep.getText().toString())) {
            keep = (Button) again.findViewById(R.id.btn_download);
        }
        keep.performClick();
        Host.idle();
        // After "keep role", playback of the other role must have stopped.
        assertFalse(MediaPlayVoice.getInstance().isHasStart());
        // Two user lines, each tapped to record and given two four-second runs.
        for (int line = 0; line < 2; line++) {
            Ui.tap(detail, R.id.btn_luyin);
            Host.run(Duration.ofSeconds(4));
            Host.run(Duration.ofSeconds(4));
        }
        Host.await(() -> detail.findViewById(R.id.tv_train_score).isShown());
        // Three score uploads from this user are expected by the time the score is shown.
        assertEquals(3, TestServer.sentBy(user, server.scores()).size());
    }
}
