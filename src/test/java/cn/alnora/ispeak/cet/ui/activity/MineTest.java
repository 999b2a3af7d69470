/*
 * Robolectric tests of the personal area: the main menu, nickname, phone and password changes,
 * logout, avatar upload, message box, feedback, about and grow track. Each test uses the shared
 * stub server and a new local user. Changes are checked on both sides: on the server through
 * onServer, which calls the find-user-info API with the user's token and parses the body as JSON,
 * and locally through UserDao. Screens are launched with Host and driven with Ui taps and typing.
 * Outcomes are read from toasts, started intents, finishing activities and the server's recorded
 * requests.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.LearnTimeDao;
import cn.alnora.ispeak.cet.modle.dao.MsgBoxDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.testing.Ui;
import cn.alnora.ispeak.cet.ui.activity.minebranch.AboutUsActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangeNickNameActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FAQActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FeedBackActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FindMoreActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.GrowTrackActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.MsgBoxActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.PersonageActivity;
import cn.alnora.ispeak.cet.util.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * J47-J59: the "我的" area against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Shared stub server. It holds accounts, sms codes, messages, suggestions and the latest app
     * version.
     */
    private StubServer server;
    /**
     * A new local user before each test, logged in with a token that onServer reuses.
     */
    private User user;

    @Before
    public void setUp() {
        server = TestServer.get();
        user = TestServer.newLocalUser();
    }

    /** The account as the server holds it. */
    private JsonObject onServer() {
        // The response body is serialized with Gson and parsed again, so tests can read fields
        // such as data.auNickName by name. IOException is rethrown unchecked so this method can be
        // called inside Host.await lambdas.
        try {
            String body = new Gson().toJson(TestServer.api().findUserInfo("m", user.getToken(), user.getUserId()).execute().body());
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mineShowsTheUserAndEachRowOpensItsScreen() {
        // The red-dot flag is set before launch so the message badge starts visible. Opening the
        // message box row is expected to hide it and clear the stored flag.
        UserDao.getInstance().updateMineRedDotState(true);
        Activity mine = Host.launch(MineActivity.class);
        assertEquals(user.getNickName(), text(mine, R.id.tv_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_msg_number).getVisibility());

        int[] rows = {R.id.rl_head, R.id.ll_growtrack, R.id.ll_faq, R.id.ll_feedback, R.id.ll_findmore, R.id.ll_aboutus, R.id.rl_msgbox};
        Class<?>[] screens = {PersonageActivity.class, GrowTrackActivity.class, FAQActivity.class, FeedBackActivity.class,
                FindMoreActivity.class, AboutUsActivity.class, MsgBoxActivity.class};
        // rows and screens are paired by index, so a new row needs its activity class at the same
        // position.
        for (int i = 0; i < rows.length; i++) {
            Ui.tap(mine, rows[i]);
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.btn_msg_number).getVisibility());
        assertFalse(UserDao.getInstance().getLocalUser().isMineRedDot());
    }

    @Test
    public void aOneLetterNicknameIsRefusedAndAGoodOneIsKeptOnTheServerAndHere() {
        Activity personage = Host.launch(PersonageActivity.class);
        Ui.tap(personage, R.id.ll_nickname);
        Activity change = Host.follow();
        assertTrue(change instanceof ChangeNickNameActivity);
        // A one-character nickname breaks the 2-16 rule. The screen shows a toast and marks the
        // field with the mistake background.
        Ui.type(change, R.id.et_new_nick, "a");
        Ui.tap(change, R.id.btn_commit);
        assertEquals("昵称为2-16位字符串哦！", Ui.toast());
        assertEquals(R.drawable.background_list_mistake_item, Ui.background(change.findViewById(R.id.ll_change_nickname)));

        Ui.type(change, R.id.et_new_nick, "Lucy");
        Ui.tap(change, R.id.btn_commit);
        // Success finishes the screen. The new name must then be on the server and in the local
        // user.
        Host.await(change::isFinishing);
        assertEquals("√修改成功", Ui.toast());
        assertEquals("Lucy", onServer().getAsJsonObject("data").get("auNickName").getAsString());
        assertEquals("Lucy", UserDao.getInstance().getLocalUser().getNickName());
    }

    @Test
    public void aNewPhoneNeedsItsSmsCodeAndThenSignsIn() throws IOException {
        Activity change = Host.launch(ChangePhoneActivity.class);
        // A seven-digit number is refused with a toast before any code is requested.
        Ui.type(change, R.id.et_new_phone, "1390000");
        Ui.tap(change, R.id.btn_commit);
        assertEquals("请输入正确的手机号!", Ui.toast());

        // Appending the user id gives each run its own number. The sms code is read from the stub
        // server, and "abc123" is the password the password test also treats as the user's current
        // one.
        String phone = "1396666" + user.getUserId();
        Ui.type(change, R.id.et_new_phone, phone);
        Ui.tap(change, R.id.btn_checkingCode);
        Host.await(() -> server.lastSmsCode(phone) != null);
        Ui.type(change, R.id.et_checkingCode, server.lastSmsCode(phone));
        Ui.type(change, R.id.et_pwd, "abc123");
        Ui.tap(change, R.id.btn_commit);
        Host.await(change::isFinishing);
        assertEquals("√修改成功", Ui.toast());
        assertEquals(phone, UserDao.getInstance().getLocalUser().getPhoneNum());
        // canLogIn proves that the server now accepts the new number with that password.
        assertTrue(TestServer.canLogIn(phone, "abc123"));
    }

    @Test
    public void aWrongOldPasswordIsMarkedAndTheRightOneChangesIt() throws IOException {
        Activity change = Host.launch(ChangePwdActivity.class);
        Ui.type(change, R.id.et_oldpwd, "abc999");
        Ui.type(change, R.id.et_newpwd, "xyz789");
        Ui.type(change, R.id.et_checkPassword, "xyz789");
        Ui.tap(change, R.id.btn_commit);
        // A wrong old password is reported only after the server answers, hence the wait for the
        // toast. The old-password row is then marked with the mistake background.
        Host.await(() -> "旧密码输入错误".equals(Ui.toast()));
        assertEquals(R.drawable.background_list_mistake_item, Ui.background(change.findViewById(R.id.ll_CPwd_pwd)));

        Ui.type(change, R.id.et_oldpwd, "abc123");
        Ui.tap(change, R.id.btn_commit);
        Host.await(change::isFinishing);
        // With the right old password, the new one must log in on the server and be the password
        // stored locally.
        assertTrue(TestServer.canLogIn(user.getPhoneNum(), "xyz789"));
        assertEquals("xyz789", UserDao.getInstance().getLocalUser().getPassword());
    }

    @Test
    public void logoutTellsTheServerLogsEveryoneOutHereAndOpensLogin() {
        Activity personage = Host.launch(PersonageActivity.class);
        Ui.tap(personage, R.id.btn_out_user);
        // Logout opens LoginActivity and finishes the personal screen.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(personage.isFinishing());
        try {
            UserDao.getInstance().getLocalUser();
            fail("still logged in here");
        } catch (ContentException expected) {
            // every user of this device is logged out
        }
        // The logout reaches the server after the screen has moved on, so the test waits until the
        // user-info call answers with code 0001.
        Host.await(() -> "0001".equals(onServer().get("code").getAsString()));
    }

    /** A picture file as the gallery would hand it over. */
    private static android.net.Uri picture() throws IOException {
        // Writes an 8x8 PNG into a temp file and returns a file Uri, the kind of data a pick
        // result carries.
        java.io.File file = java.io.File.createTempFile("picked", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file);
    }

    @Test
    public void theAvatarNeedsTheCameraPermissionThenIsPickedCroppedUploadedAndShown() throws IOException {
        PersonageActivity personage = Host.launch(PersonageActivity.class);
        Ui.tap(personage, R.id.iv_pers_portrait);
        // The denial is replayed with request code 101, and the screen answers with the
        // camera-permission toast.
        personage.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限未打开，请到手机权限中心设置打开...", Ui.toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ui.tap(personage, R.id.iv_pers_portrait);
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser starts ACTION_PICK. The picked file then leads to a crop intent,
        // whose 300x300 bitmap in the data extra is uploaded.
        choose.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(personage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(personage).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult crop = shadowOf(personage).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(personage).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)));

        // The server's avatar path must point under /files/upload/ and then become the local
        // nickUrl. A fresh mine screen must then replace the default drawable.
        Host.await(() -> onServer().getAsJsonObject("data").get("auHeadIcon").getAsString().contains("/files/upload/"));
        String icon = onServer().getAsJsonObject("data").get("auHeadIcon").getAsString();
        Host.await(() -> icon.equals(UserDao.getInstance().getLocalUser().getNickUrl()));

        Activity mine = Host.launch(MineActivity.class);
        android.widget.ImageView portrait = (android.widget.ImageView) mine.findViewById(R.id.iv_portrait);
        Host.await(() -> shadowOf(portrait.getDrawable()).getCreatedFromResId() != R.drawable.a);
    }

    /**
     * Reads titles from the adapter rather than the row views, so every item counts, including
     * ones not laid out.
     */
    private static java.util.List<String> titles(android.widget.ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((cn.alnora.ispeak.cet.modle.bean.MsgBoxBean) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void theMessageBoxKeepsNewMessagesMarksReadDeletesOneAndClearsAll() throws ContentException {
        // Two messages are queued on the server for this user. The list shows them after fetching.
        server.sendMessage(user.getUserId(), "通知一", "第一条消息");
        server.sendMessage(user.getUserId(), "通知二", "第二条消息");
        Activity box = Host.launch(MsgBoxActivity.class);
        android.widget.ListView list = (android.widget.ListView) box.findViewById(R.id.lv_msg_box);
        Host.await(() -> list.getChildCount() > 0 && titles(list).containsAll(Arrays.asList("通知一", "通知二")));
        // Item 0 is read before the tap so that its id can be checked as read in MsgBoxDao
        // afterwards.
        cn.alnora.ispeak.cet.modle.bean.MsgBoxBean newest = (cn.alnora.ispeak.cet.modle.bean.MsgBoxBean) list.getAdapter().getItem(0);
        list.getChildAt(0).findViewById(R.id.content).performClick();
        assertTrue(MsgBoxDao.findById(newest.getMsgId(), user.getUserId()).isRead());

        int kept = list.getAdapter().getCount();
        // indexOf on the adapter titles is used as a child index, which matches while every row is
        // laid out.
        list.getChildAt(titles(list).indexOf("通知一")).findViewById(R.id.btnDelete).performClick();
        Host.idle();
        // Deleting one row lowers the stored count by exactly one and removes its title from the
        // adapter.
        assertEquals(kept - 1, MsgBoxDao.getInstance().getMsgBoxBeanBy(user.getUserId()).size());
        assertFalse(titles(list).contains("通知一"));

        // iv_mine on this screen opens a confirmation dialog. Its positive button empties the
        // adapter and the stored messages, after which getMsgBoxBeanSizeBy returns false.
        Ui.tap(box, R.id.iv_mine);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(MsgBoxDao.getInstance().getMsgBoxBeanSizeBy(user.getUserId()));
    }

    @Test
    public void feedbackNeedsTextThenSendsItWithItsPhotoAndContact() throws IOException {
        Activity feedback = Host.launch(FeedBackActivity.class);
        // With empty text, commit only shows the enter-feedback toast.
        Ui.tap(feedback, R.id.btn_commit);
        assertEquals("请输入反馈内容!", Ui.toast());

        Ui.tap(feedback, R.id.iv_photo1);
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // The picked photo is uploaded with the text and contact. The server's last suggestion
        // carries the uploaded path in photoOne.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        Ui.type(feedback, R.id.et_feedback, "录音后没有分数");
        Ui.type(feedback, R.id.et_contact, "qq 12345");
        Ui.tap(feedback, R.id.btn_commit);
        Host.await(feedback::isFinishing);
        assertEquals("消息反馈成功!", Ui.toast());
        JsonObject sent = server.suggestions().get(server.suggestions().size() - 1);
        assertEquals("录音后没有分数", sent.get("suggesstionContent").getAsString());
        assertEquals("qq 12345", sent.get("contactId").getAsString());
        assertTrue(sent.get("photoOne").getAsString().contains("/files/upload/"));
    }

    @Test
    public void aboutUsShowsTheVersionAndOffersANewerOne() {
        // A newer version is set on the server. The finally block restores version 6, 1 with empty
        // notes, so later tests that share the server are not offered an update.
        server.setLatestVersion(7, 1, "新增题型");
        try {
            // The first screen is tapped while this thread holds the server object's lock. Only
            // that the tap goes through matters, and this screen is not checked further.
            synchronized (server) {
                // tapped before the server has answered the version check
                Ui.tap(Host.launch(AboutUsActivity.class), R.id.ll_new_check);
            }
            Activity about = Host.launch(AboutUsActivity.class);
            // The reminder icon appears once the check sees version 7. Tapping check then shows
            // the notes in a dialog, and ll_aboutispeak opens AboutiSpeakActivity.
            Host.await(() -> about.findViewById(R.id.iv_tixing).getVisibility() == View.VISIBLE);
            assertTrue(text(about, R.id.tv_version).startsWith("版本 "));
            Ui.tap(about, R.id.ll_new_check);
            android.app.Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("此次更新内容：\n新增题型", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
            Ui.tap(about, R.id.ll_aboutispeak);
            assertEquals(cn.alnora.ispeak.cet.ui.activity.minebranch.AboutiSpeakActivity.class.getName(),
                    Host.nextStarted().getComponent().getClassName());
        } finally {
            server.setLatestVersion(6, 1, "");
        }
    }

    @Test
    public void theGrowTrackShowsWhenEachPartWasLastPractised() {
        // One learn time of type 1 is stored at a fixed instant. The grow track must show it
        // formatted through DateUtils on the 四级短文朗读 line, and show the no-practice text for a part
        // never practised.
        cn.alnora.ispeak.cet.modle.bean.zip.LearnTime learnTime = new cn.alnora.ispeak.cet.modle.bean.zip.LearnTime();
        learnTime.setUserId(user.getUserId());
        LearnTimeDao.getInstance().addLearnTimeAll(learnTime, 1, 1767225600000L);
        Activity track = Host.launch(GrowTrackActivity.class);
        String shown = text(track, R.id.tv_content);
        assertTrue(shown, shown.contains("四级短文朗读：" + DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", 1767225600000L)));
        assertTrue(shown, shown.contains("六级自我介绍：还没有练习"));
    }
}
