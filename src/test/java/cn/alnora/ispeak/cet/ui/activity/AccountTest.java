/*
 * Drives the account screens against the stub server as a user would. Each test types into fields
 * and taps buttons, then uses Host.await for replies that arrive on other threads. It then checks
 * the toast, the screen the app asked to open and the user stored through UserDao. Each test uses
 * a phone number that no other test adds.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.CheckBox;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.testing.Ui;
import cn.alnora.ispeak.cet.ui.activity.minebranch.UserAgreeActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.StubServer;

/**
 * J6-J12: login, register, forgotten password, product key and a lost login, through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The server is one instance for the whole run, so users added by one test remain for
        // later tests.
        server = TestServer.get();
    }

    @Test
    public void loginChecksThePasswordThenKeepsTheUserAndOpensHome() {
        server.addUser("13811110001", "abc123", "Lily");
        Activity login = Host.launch(LoginActivity.class);
        Ui.type(login, R.id.username, "13811110001");
        // A five-character password is refused on the screen itself: the toast is checked right
        // after the tap, with no wait for the server.
        Ui.type(login, R.id.userpwd, "abc12");
        Ui.tap(login, R.id.login);
        assertEquals("密码必须是6-16位数字字母组合!", Ui.toast());
        Ui.type(login, R.id.userpwd, "abc124");
        Ui.tap(login, R.id.login);
        // Waiting for the login button to be enabled again is how the test knows the
        // wrong-password reply has been handled.
        Host.await(() -> login.findViewById(R.id.login).isEnabled());
        assertEquals("用户名或密码错误", Ui.toast());

        Ui.type(login, R.id.userpwd, "abc123");
        Ui.tap(login, R.id.login);
        // peekStarted leaves the requested intent in place, so follow can launch it below.
        Host.await(() -> Host.peekStarted() != null);
        assertEquals("登录成功!", Ui.toast());
        assertTrue(Host.follow() instanceof HomeActivity);
        assertEquals("Lily", UserDao.getInstance().getLocalUser().getNickName());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        // A fresh login screen is checked to show the phone number of the user who just logged in.
        assertEquals("13811110001", ((android.widget.TextView) Host.launch(LoginActivity.class).findViewById(R.id.username)).getText().toString());
    }

    /**
     * Logs in with the shared test password and waits for the request to open the next screen.
     * nextStarted takes that intent without opening it, so the next call waits for a new request
     * instead of seeing this one.
     */
    private static void logIn(String phone) {
        Activity login = Host.launch(LoginActivity.class);
        Ui.type(login, R.id.username, phone);
        Ui.type(login, R.id.userpwd, "abc123");
        Ui.tap(login, R.id.login);
        Host.await(() -> Host.peekStarted() != null);
        Host.nextStarted();
    }

    @Test
    public void loggingInAgainAsAnEarlierUserMakesItTheOnlyLocalUser() throws ContentException {
        server.addUser("13811110004", "abc123", "Amy");
        server.addUser("13811110005", "abc123", "Ben");
        // The logins alternate and end with Ben, so the stored local user must be the latest
        // login, not the first account saved.
        for (String phone : new String[] {"13811110004", "13811110005", "13811110004", "13811110005"}) {
            logIn(phone);
        }
        assertEquals("Ben", UserDao.getInstance().getLocalUser().getNickName());
    }

    @Test
    public void registerWithTheSmsCodeAndTheAgreement() {
        Activity register = Host.launch(RegisterUserActivity.class);
        Ui.tap(register, R.id.tv_userAgreement);
        // The agreement request is taken here, so it cannot be mistaken later for the request that
        // opens the home screen.
        assertEquals(UserAgreeActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Ui.type(register, R.id.et_phone, "123");
        Ui.tap(register, R.id.btn_checkingCode);
        assertEquals("请输入正确的手机号!", Ui.toast());
        // A bad phone number also gives its row the mistake background.
        assertEquals(R.drawable.background_list_mistake_item, Ui.background(register.findViewById(R.id.ll_reg_phone)));

        Ui.type(register, R.id.et_phone, "13811110002");
        Ui.tap(register, R.id.btn_checkingCode);
        // The code is issued by the server, so the test waits until the server records it and then
        // types exactly that code.
        Host.await(() -> server.lastSmsCode("13811110002") != null);
        Ui.type(register, R.id.et_checkingCode, server.lastSmsCode("13811110002"));
        Ui.type(register, R.id.et_petNname, "Tom");
        Ui.type(register, R.id.et_password, "abc123");
        Ui.type(register, R.id.et_passwordCheck, "abc123");
        // With every field filled, the register button stays disabled until the agreement box is
        // ticked.
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
        ((CheckBox) register.findViewById(R.id.cb_userAgreement)).setChecked(true);
        Ui.tap(register, R.id.btn_register);
        Host.await(() -> Host.peekStarted() != null);
        assertTrue(Host.follow() instanceof HomeActivity);
        assertEquals("13811110002", UserDao.getInstance().getLocalUser().getPhoneNum());
    }

    @Test
    public void forgottenPasswordIsChangedWithTheCode() throws IOException {
        server.addUser("13811110003", "abc123", "Ann");
        Activity forget = Host.launch(ForgetPwdActivity.class);
        Ui.type(forget, R.id.et_forgetpwd_phone, "13811110003");
        Ui.tap(forget, R.id.btn_checkingCode);
        Host.await(() -> server.lastSmsCode("13811110003") != null);
        Ui.type(forget, R.id.et_checkingCode, server.lastSmsCode("13811110003"));
        Ui.type(forget, R.id.et_password, "new456");
        // The confirmation differs by one character, so the mismatch is reported on screen before
        // any request is sent.
        Ui.type(forget, R.id.et_passwordCheck, "new457");
        Ui.tap(forget, R.id.btn_commit);
        assertEquals("确认密码与输入的密码不相用", Ui.toast());
        Ui.type(forget, R.id.et_passwordCheck, "new456");
        Ui.tap(forget, R.id.btn_commit);
        Host.await(() -> Host.peekStarted() != null);
        assertEquals("√修改成功", Ui.toast());
        assertTrue(Host.follow() instanceof LoginActivity);
        // Checked directly against the server: the new password logs in and the old one no longer
        // does.
        assertTrue(TestServer.canLogIn("13811110003", "new456"));
        assertFalse(TestServer.canLogIn("13811110003", "abc123"));
    }

    @Test
    public void aProductKeyIsRefusedAndTheContentStaysLocked() {
        TestServer.newLocalUser();
        Activity key = Host.launch(KeyActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), KeyActivity.class).putExtra("keytype", 0));
        // An empty key field gives the prompt toast.
        Ui.tap(key, R.id.btn_activate);
        assertEquals("请输入激活码", Ui.toast());
        Ui.type(key, R.id.et_key, "ISPEAK-2026-0001");
        Ui.tap(key, R.id.btn_activate);
        // The stub server refuses this key, so neither activation flag changes and the screen
        // stays open for another try.
        Host.await(() -> "激活码无效".equals(Ui.toast()));
        User user = UserDao.getInstance().getLocalUser();
        assertFalse(user.isActivatedSiji());
        assertFalse(user.isActivaatedLiuJI());
        assertFalse(key.isFinishing());
    }

    @Test
    public void aLoginOnAnotherDeviceEndsThisOne() throws IOException {
        User user = TestServer.newLocalUser();
        // This second login from the test counts as another device. Opening home then sends the
        // app back to the login screen with a notice and clears the local user, so getLocalUser
        // throws ContentException.
        assertTrue(TestServer.canLogIn(user.getPhoneNum(), "abc123"));
        Host.launch(HomeActivity.class);
        Host.await(() -> Host.peekStarted() != null);
        assertTrue(Host.follow() instanceof LoginActivity);
        assertEquals("你的账号已在其他设备登录！", Ui.toast());
        try {
            UserDao.getInstance().getLocalUser();
            fail("the login was cleared");
        } catch (ContentException expected) {
        }
    }
}
