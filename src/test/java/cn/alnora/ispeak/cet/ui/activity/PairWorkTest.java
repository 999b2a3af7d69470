/*
 * Drives GroupInteractionCombatActivity and ReallyTestSimulationActivity through their device
 * check, matching, call and result screens. A second account is created on the StubServer and
 * matched through applyMatch. openPairWork installs the package and launches the screen.
 * passDeviceCheck taps combat_article, records a short greeting, waits for the button to read 邀请
 * and taps it. The screen then waits at index 2 for a partner and moves to index 3 once matched.
 * Whichever side applies first takes role A. Every launched screen is stored in screen so that
 * tearDown can close it.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.testing.Audio;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.Media;
import cn.alnora.ispeak.cet.testing.Packages;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.testing.Ui;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.ReallyTestSimulationActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity;
import cn.alnora.ispeak.cet.ui.pager.ReallyTestSimulationEndPager;
import cn.alnora.ispeak.cet.ui.pager.ReallyTestSimulationStartPager;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/**
 * H, J43, J45: pair work and the mock exam with a partner whom the server matches.
 */
@RunWith(RobolectricTestRunner.class)
public class PairWorkTest {

    private StubServer server;
    private User user;
    private Activity screen;

    /**
     * Each test starts with audible tone audio and microphone access allowed, so the device check
     * passes unless a test changes the audio, as the quiet-room test does.
     */
    @Before
    public void setUp() {
        server = TestServer.get();
        user = TestServer.newLocalUser();
        Media.install();
        Audio.tone();
        Audio.allow();
    }

    /** The screens keep their pagers between runs; a run that is left tears down as the system would. */
    @After
    public void tearDown() {
        Host.close(screen);
    }

    /** Another account that logs in on its own device: its user id and token. */
    private JsonObject partner() {
        // The random suffix lies between 1000 and 9998, giving an 11-digit number whose last four
        // digits, from substring(7), also name the partner.
        String phone = "1380000" + (1000 + (int) (Math.random() * 8999));
        server.addUser(phone, "abc123", "Partner" + phone.substring(7));
        try {
            String body = new com.google.gson.Gson().toJson(TestServer.api().login("p", phone, "abc123", "http").execute().body());
            // The login reply's "data" object is kept; the tests read its "token", "userid" and
            // "yunxinAccid".
            return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * combatOrImitate is 0 for pair work and 1 for the mock exam in the calls below. The exam id
     * must match the one the screen was opened with for the two to be matched.
     */
    private void apply(JsonObject partner, String examId, int combatOrImitate) {
        try {
            TestServer.api().applyMatch("p", partner.get("token").getAsString(), partner.get("userid").getAsString(), examId,
                    combatOrImitate, 0, 2).execute();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void passDeviceCheck(Activity combat) {
        combat.findViewById(R.id.combat_article).performClick();
        sayHelloUntilHeard(combat);
    }

    /** The microphone passes the check and the user goes on to invite a partner. */
    private static void sayHelloUntilHeard(Activity combat) {
        TextView button = (TextView) combat.findViewById(R.id.combat_article);
        sayHello(combat);
        Host.await(() -> "邀请".equals(button.getText().toString()));
        button.performClick();
    }

    /**
     * The first click starts a test recording and the second, two seconds later, stops it.
     */
    private static void sayHello(Activity combat) {
        combat.findViewById(R.id.luyin_test).performClick();
        Host.run(Duration.ofSeconds(2));
        combat.findViewById(R.id.luyin_test).performClick();
    }

    /** The pair-work combat opened, at its device check. */
    private GroupInteractionCombatActivity openPairWork(String examId) {
        // The exam package is installed before launch, because a mock exam that is not installed
        // closes at once, as the last test shows.
        Packages.install(examId);
        GroupInteractionCombatActivity combat = Host.launch(GroupInteractionCombatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupInteractionCombatActivity.class).putExtra("EXAM_ID", examId).putExtra("READ_TYPE", 4)
                .putExtra("FUNCTION_CLASS_CODE", "0").putExtra("SECTION_NAME", "小组互动"));
        screen = combat;
        return combat;
    }

    private GroupInteractionCombatActivity pairWork(String examId) {
        GroupInteractionCombatActivity combat = openPairWork(examId);
        passDeviceCheck(combat);
        return combat;
    }

    @Test
    public void pairWorkMatchesCallsThePartnerAndRecordsTheDiscussion() throws IOException {
        // Index 2 is reached only after the device check, and the partner applies only then. Since
        // the user applied first, the user is expected to take role A.
        GroupInteractionCombatActivity combat = pairWork("c4-s4-1");
        Host.await(() -> combat.getCurrentIndex() == 2);
        apply(partner(), "c4-s4-1", 0);
        Host.await(() -> combat.getCurrentIndex() == 3);
        assertEquals("A", combat.getMyRole());
        assertTrue(AVChatManager.getInstance().isInCall());
        // Sixty seconds of discussion are run, after which the screen is expected to start
        // ResultCombatActivity.
        Host.run(Duration.ofSeconds(60));
        Host.await(() -> Host.peekStarted() != null);
        assertEquals(ResultCombatActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        java.util.List<cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity> recordings = Mp3EntityDao.getMp3EntityList(user.getUserId(), "c4-s4-1", 1);
        assertEquals(1, recordings.size());
        // the call's recording holds what the microphone heard (the tone), not one steady level
        byte[] wav = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(recordings.get(0).getMp3Dir()));
        java.util.Set<Short> levels = new java.util.HashSet<>();
        // Skips the 44-byte WAV header and rebuilds each little-endian 16-bit sample. The low byte
        // is masked to stay unsigned, and the high byte keeps its sign: bytes 0x34, 0x12 give
        // 0x1234 = 4660. More than 100 distinct values shows a varying signal.
        for (int i = 44; i + 1 < wav.length; i += 2) {
            levels.add((short) ((wav[i] & 0xff) | (wav[i + 1] << 8)));
        }
        assertTrue(levels.size() > 100);
    }

    @Test
    public void theSecondToApplyAnswersThePartnersCallAndTheirHangingUpInterruptsTheRun() {
        // Here the partner applies before the screen opens, so the user becomes B. The user waits
        // for the partner's ring instead of calling.
        JsonObject partner = partner();
        apply(partner, "c4-s4-2", 0);
        GroupInteractionCombatActivity combat = pairWork("c4-s4-2");
        Host.await(() -> "B".equals(combat.getMyRole()));
        Host.run(Duration.ofSeconds(2));
        // The ring is simulated from the partner's yunxinAccid, and answering it moves the screen
        // to index 3.
        AVChatManager.getInstance().ringFromPeer(partner.get("yunxinAccid").getAsString(), "1");
        Host.await(() -> combat.getCurrentIndex() == 3);

        AVChatManager.getInstance().peerHangUp();
        Host.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("对方已挂断,实战中断!", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(combat.isFinishing());
    }

    @Test
    public void aQuietMicrophoneIsToldThenWithoutAPartnerTheMatchDialogLetsTheUserLeaveButBackOnlyAsks() {
        GroupInteractionCombatActivity combat = openPairWork("c4-s4-1");
        // Audio.quietRoom makes the check recording too faint, so the warning dialog is awaited
        // instead of the invite button.
        Audio.quietRoom();
        combat.findViewById(R.id.combat_article).performClick();
        sayHello(combat);
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("声音太小，请大声一点", ((TextView) prompt.findViewById(R.id.btn_download)).getText().toString());
        prompt.findViewById(R.id.btn_cancel).performClick();
        Audio.tone();
        sayHelloUntilHeard(combat);
        // Back while waiting for a partner opens a confirmation; cancelling it must leave the
        // screen running.
        combat.findViewById(R.id.rl_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(!combat.isFinishing());
        // After 32 more seconds without a partner, the match dialog appears, and its finish button
        // closes the screen.
        Host.run(Duration.ofSeconds(32));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_finish).performClick();
        assertTrue(combat.isFinishing());
    }

    @Test
    public void theMockExamRunsItsTwentyNineStepsWithThePartnerAndItsResultKeepsTheRecordings() {
        // Lists the mock exams for section s10 for this user before installing c4-m-1. READ_TYPE
        // 10 and the userId extra are passed with the launch.
        Packages.listMocks(user, "s10");
        Packages.install("c4-m-1");
        ReallyTestSimulationActivity mock = Host.launch(ReallyTestSimulationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReallyTestSimulationActivity.class).putExtra("EXAM_ID", "c4-m-1").putExtra("READ_TYPE", 10)
                .putExtra("FUNCTION_CLASS_CODE", "0").putExtra("userId", user.getUserId())
                .putExtra("beginTime", System.currentTimeMillis()));
        screen = mock;
        passDeviceCheck(mock);
        Host.await(() -> mock.getCurrentIndex() == 2);
        apply(partner(), "c4-m-1", 1);
        Host.await(() -> mock.getCurrentIndex() == 3);
        // Runs at most 300 one-second steps. A run that stalls then fails on the assertion below
        // instead of looping forever.
        for (int i = 0; i < 300 && mock.getCurrentIndex() != 29; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(29, mock.getCurrentIndex());
        mock.findViewById(R.id.btn_check_answer).performClick();
        Intent result = Host.nextStarted();
        assertEquals(ResultMoniActivity.class.getName(), result.getComponent().getClassName());
        // Mock-exam recordings are stored with type 2, unlike pair work's type 1. The count is
        // kept so that the result list can be checked against it.
        int recordings = Mp3EntityDao.getMp3EntityList(user.getUserId(), "c4-m-1", 2).size();
        assertTrue(recordings > 0);

        Host.close(mock);
        // the closed test screen is not kept by its shared start and end pages
        assertNull(ReallyTestSimulationStartPager.getIntroducePager().getCombatActivityInterface());
        assertNull(ReallyTestSimulationEndPager.getIntroducePager().getCombatActivityInterface());
        // The result screen is opened with the very intent the mock exam started.
        screen = Host.launch(ResultMoniActivity.class, result);
        assertTrue(ExeriseItemDao.getExeriseItemListByItemId("c4-m-1", user.getUserId()).isCompatFlag());
        // Waits until the server has received, from this user, a learn-time row whose practiseType
        // is "2".
        Host.await(() -> TestServer.sentBy(user, server.learnTimes()).stream().anyMatch(row -> row.get("practiseType").getAsString().equals("2")));
        RecyclerView mine = (RecyclerView) screen.findViewById(R.id.combatRecylerView);
        Host.await(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == recordings);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) screen.findViewById(R.id.combat_result_viewpager);
        pages.setCurrentItem(1);
        Host.idle();
        RecyclerView examples = (RecyclerView) pages.getChildAt(1).findViewById(R.id.combatRecylerView);
        Host.await(() -> examples.getChildCount() == 2);
        assertEquals("Model reading", ((TextView) examples.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // a playing example keeps its pause button when the rows are bound again
        examples.getChildAt(0).findViewById(R.id.btn_play_pause_record).performClick();
        Host.idle();
        examples.getChildAt(1).findViewById(R.id.tv_jiaoben).performClick();
        Host.pass(Duration.ofMillis(500));
        assertEquals(R.drawable.zanting, Ui.background(examples.getChildAt(0).findViewById(R.id.btn_play_pause_record)));
        screen.findViewById(R.id.tv_again).performClick();
        assertEquals(ReallyTestSimulationActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMockExamThatIsNotDownloadedSaysSoAndCloses() {
        // c4-m-2 was never installed, so the screen must show its toast and finish on launch.
        screen = Host.launch(ReallyTestSimulationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReallyTestSimulationActivity.class).putExtra("EXAM_ID", "c4-m-2").putExtra("READ_TYPE", 10));
        assertEquals("无全真模拟的数据!", Ui.toast());
        assertTrue(screen.isFinishing());
    }
}
