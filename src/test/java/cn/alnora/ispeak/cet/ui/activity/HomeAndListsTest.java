/*
 * Robolectric tests of the screens that lead to an exercise: home, the function list for one exam,
 * a section's exercise list and the mock exam list. setUp grants both storage permissions and sets
 * a Wi-Fi network, and a test overrides that only when it needs to. Screens are launched through
 * Host with intents from intent or sectionIntent, and the screens they start are read back with
 * Host.nextStarted. Purchase state lives on the stub server, set per user with markBought. It
 * decides whether a row shows the lock and sends the user to KeyActivity or downloads and opens
 * its package.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.Network;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.testing.Ui;
import cn.alnora.ispeak.cet.util.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/**
 * J13-J24, J44: home, the function list, the exercise lists and a content package download.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndListsTest {

    /**
     * Shared stub server. It supplies lists and purchase state and serves content packages.
     */
    private StubServer server;
    /**
     * A new local user before each test. Its id goes into the intents and into markBought.
     */
    private User user;

    @Before
    public void setUp() {
        server = TestServer.get();
        user = TestServer.newLocalUser();
        // Both storage permissions are granted up front, so no list or download in these tests
        // stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Wi-Fi is the default. withoutNetworkNothingIsDownloaded replaces it with null before
        // launching.
        Network.set(ConnectivityManager.TYPE_WIFI);
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Returns the list only once it has children, since rows are bound after data arrives. Callers
     * then index getChildAt directly.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        Host.await(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void homeShowsTheServersExamTypesAndCarousel() {
        Activity home = Host.launch(HomeActivity.class, intent(HomeActivity.class).putExtra("userId", user.getUserId()));
        // btn_four is shown only after the exam types arrive, so the taps below would otherwise
        // hit a hidden view.
        Host.await(() -> home.findViewById(R.id.btn_four).isShown());
        // btn_six only answers with the in-development toast. btn_four opens the function list
        // with the exam type's name and id "4".
        Ui.tap(home, R.id.btn_six);
        assertEquals("iSpeak正在努力开发中...", Ui.toast());
        Ui.tap(home, R.id.btn_four);
        Intent functions = Host.nextStarted();
        assertEquals(FunctionListActivity.class.getName(), functions.getComponent().getClassName());
        assertEquals("四级口语", functions.getStringExtra("FUNCTION_NAME_KEY"));
        assertEquals("4", functions.getStringExtra("FUNCTION_ID"));

        ViewGroup top = (ViewGroup) home.findViewById(R.id.ll_main_top);
        // The carousel is added into ll_main_top at runtime with two pages from the server.
        // Tapping a page starts an ACTION_VIEW intent.
        Host.await(() -> top.getChildCount() > 0 && ((ViewPager) top.getChildAt(0)).getAdapter().getCount() == 2);
        ViewPager carousel = (ViewPager) top.getChildAt(0);
        carousel.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted().getAction());

        Ui.tap(home, R.id.iv_mine);
        assertEquals(MineActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theFunctionListLocksUnboughtSectionsAndALockedExerciseAsksForAKey() {
        Activity functions = Host.launch(FunctionListActivity.class, intent(FunctionListActivity.class)
                .putExtra("FUNCTION_NAME_KEY", "四级口语").putExtra("FUNCTION_ID", "4"));
        RecyclerView rows = list(functions, R.id.recylerview);
        // The second row's inner list holds five section entries once the server answers. Entry 1
        // of those is read aloud.
        Host.await(() -> ((LinearLayout) rows.getChildAt(1).findViewById(R.id.ll_seconde_list)).getChildCount() == 5);
        // The first row starts a screen whose typeUrl extra is "0".
        rows.getChildAt(0).performClick();
        assertEquals("0", Host.nextStarted().getStringExtra("typeUrl"));
        View readAloud = ((LinearLayout) rows.getChildAt(1).findViewById(R.id.ll_seconde_list)).getChildAt(1);
        assertEquals("短文朗读", ((TextView) readAloud.findViewById(R.id.tv_second_function_name)).getText().toString());
        // Unbought, the section shows the lock alone. Tapping it opens KeyActivity together with
        // the purchase toast.
        assertLockOnly((ImageView) readAloud.findViewById(R.id.iv_second_function_director));
        readAloud.performClick();
        assertEquals(KeyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("请先购买!", Ui.toast());

        // The same lock rule holds one level down, for the first exercise of section s1 with
        // uiType 1.
        Activity section = Host.launch(SectionFunctionActivity.class, sectionIntent("s1", 1));
        list(section, R.id.rv_section_function).getChildAt(0).findViewById(R.id.item_btn_exercise).performClick();
        Host.idle();
        assertEquals(KeyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("请先购买!", Ui.toast());
    }

    /** A locked row's icon is the lock alone, with no arrow drawn over it. */
    private static void assertLockOnly(ImageView icon) {
        assertEquals(R.drawable.suo, Ui.background(icon));
        assertNull(icon.getDrawable());
    }

    /**
     * Intent for the read-aloud section. READ_TYPE carries the ui type, and the other extras are
     * fixed for these tests.
     */
    private Intent sectionIntent(String sectionId, int uiType) {
        return intent(SectionFunctionActivity.class).putExtra("FUNCTION_ID", sectionId).putExtra("SECTION_NAME", "短文朗读")
                .putExtra("userId", user.getUserId()).putExtra("READ_TYPE", uiType).putExtra("FUNCTION_TYPE", 0)
                .putExtra("FUNCTION_CLASS_CODE", "0").putExtra("SECTION_PROMPT", "朗读");
    }

    @Test
    public void aBoughtExerciseDownloadsItsPackageOnceAndOpens() {
        // Once bought, the row's lock icon is expected to stop being visible after loading, and
        // the exercise button downloads the package.
        server.markBought(user.getUserId(), "c4-s1-1");
        Activity section = Host.launch(SectionFunctionActivity.class, sectionIntent("s1", 1));
        RecyclerView rows = list(section, R.id.rv_section_function);
        Host.await(() -> rows.getChildAt(0).findViewById(R.id.item_iv_section_function).getVisibility() != View.VISIBLE);
        rows.getChildAt(0).findViewById(R.id.item_btn_exercise).performClick();
        Host.await(() -> "下载成功了".equals(Ui.toast()));
        // After the success toast there are four content records for the exam, and the zip is gone
        // from the download folder.
        assertEquals(4, XiuLianEntityDao.getXiuLianEntity("c4-s1-1").size());
        assertFalse(new File(SDCardUtil.getInstance().getDownloadDir(), "c4-s1-1.zip").exists());
        // Tapping the animation in the success dialog opens the detail screen with EXAM_ID set to
        // the exam.
        ShadowDialog.getLatestDialog().findViewById(R.id.animation_iv).performClick();
        Intent detail = Host.nextStarted();
        assertEquals(ExeriseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c4-s1-1", detail.getStringExtra("EXAM_ID"));

        // A second tap on a downloaded exercise goes straight to the detail screen. The unchanged
        // count of shown dialogs proves that no new download dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        rows.getChildAt(0).findViewById(R.id.item_btn_exercise).performClick();
        Host.idle();
        assertEquals(ExeriseDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutNetworkNothingIsDownloaded() {
        // c4-s1-2 is bought but not downloaded. With no network, tapping its row, child index 1,
        // only gives the no-network toast.
        server.markBought(user.getUserId(), "c4-s1-2");
        Network.set(null);
        Activity section = Host.launch(SectionFunctionActivity.class, sectionIntent("s1", 1));
        list(section, R.id.rv_section_function);
        Host.await(() -> ((RecyclerView) section.findViewById(R.id.rv_section_function)).getChildCount() == 2);
        ((RecyclerView) section.findViewById(R.id.rv_section_function)).getChildAt(1).findViewById(R.id.item_btn_exercise).performClick();
        Host.idle();
        assertEquals("已进入无网络次元，请稍后再试！", Ui.toast());
    }

    @Test
    public void theMockListShowsThePapers() {
        // read aloud was practised, a mock exam never
        cn.alnora.ispeak.cet.modle.bean.zip.LearnTime learnTime = new cn.alnora.ispeak.cet.modle.bean.zip.LearnTime();
        learnTime.setUserId(user.getUserId());
        // The time is stored for type 1, so the mock list's last-time label is expected to stay
        // empty.
        cn.alnora.ispeak.cet.modle.dao.LearnTimeDao.getInstance().addLearnTimeAll(learnTime, 1, 1767225600000L);
        Activity mock = Host.launch(TrueSimulationActivity.class, intent(TrueSimulationActivity.class).putExtra("FUNCTION_ID", "s10")
                .putExtra("SECTION_NAME", "全真模拟").putExtra("userId", user.getUserId()).putExtra("READ_TYPE", 10)
                .putExtra("FUNCTION_TYPE", 0).putExtra("FUNCTION_CLASS_CODE", "0"));
        RecyclerView rows = list(mock, R.id.rv_simulation);
        // The server lists two papers. The first one is unbought, so it shows the lock and its tap
        // leads to KeyActivity.
        Host.await(() -> rows.getChildCount() == 2);
        assertEquals("Mock exam 1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_true_simulatio_name)).getText().toString());
        assertEquals("", ((TextView) mock.findViewById(R.id.tv_last_time)).getText().toString());
        assertLockOnly((ImageView) rows.getChildAt(0).findViewById(R.id.iv_second_function_director));
        rows.getChildAt(0).findViewById(R.id.truesimulation_rl).performClick();
        Host.idle();
        assertEquals(KeyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("请先购买!", Ui.toast());
    }
}
