/*
 * Calls ResponseInfoApi through a Retrofit client built on Constants.BASE_URL and turns each reply
 * back into JSON text. That text is fed to the app's protocol singletons, and the tests check what
 * the protocols store in the DAOs or throw as ContentException. register() is the common path:
 * send a code, read the logged code with StubServer.lastSmsCode, and register with it. After that,
 * UserDao's local user holds the new account. Each test uses its own phone number, so each
 * registers a separate account.
 */
package cn.alnora.ispeak.cet.presenter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.RepeatSentenceItemDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.protocol.ExamListProtocol;
import cn.alnora.ispeak.cet.modle.protocol.KeyProtocol;
import cn.alnora.ispeak.cet.modle.protocol.LoginProtocol;
import cn.alnora.ispeak.cet.modle.protocol.RegisterProtocol;
import cn.alnora.ispeak.cet.modle.protocol.SendCodeProtocol;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.ZipUtil;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/**
 * The stub server answers the app's own ResponseInfoApi, and the app's protocols read its replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private ResponseInfoApi api;

    @Before
    public void setUp() {
        server = TestServer.get();
        api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL).build().create(ResponseInfoApi.class);
    }

    /**
     * Executes the call synchronously and serialises the decoded body back to a JSON string,
     * because parseJson takes text rather than the decoded object.
     */
    private static String body(Call<?> call) throws Exception {
        return new Gson().toJson(call.execute().body());
    }

    /**
     * Username and password are set on the singleton before parseJson. The method then returns
     * UserDao's local user, which parseJson of the register reply is expected to have stored.
     */
    private User register(String phone, String password) throws Exception {
        SendCodeProtocol.getInstance().parseJson(body(api.sendCode("m", 0, phone)));
        String code = server.lastSmsCode(phone);
        RegisterProtocol register = RegisterProtocol.getInstance();
        register.setUsername(phone);
        register.setPassword(password);
        register.parseJson(body(api.register("m", phone, password, "Tester", code, 0, "s", phone)));
        return UserDao.getInstance().getLocalUser();
    }

    @Test
    public void registerWithTheLoggedCodeThenLoginChecksThePassword() throws Exception {
        // Registering with "000000" before any code was sent for this number must be refused with
        // code "1108".
        try {
            RegisterProtocol.getInstance().parseJson(body(api.register("m", "13900000001", "abc123", "Tester",
                    "000000", 0, "s", "13900000001")));
            fail("no code was sent");
        } catch (ContentException e) {
            assertEquals("1108", e.getCode());
        }
        User user = register("13900000001", "abc123");
        assertEquals("13900000001", user.getPhoneNum());

        // LoginProtocol is a singleton, so its username and password are set only for the
        // successful login. The wrong-password attempt is expected to throw before anything is
        // stored.
        LoginProtocol login = LoginProtocol.getInstance();
        try {
            login.parseJson(body(api.login("m", "13900000001", "wrong1", "http")));
            fail("wrong password");
        } catch (ContentException e) {
            assertEquals("用户名或密码错误", e.getErrorContent());
        }
        // the password travels in the request body, not in the address
        assertNull(api.login("m", "13900000001", "abc123", "http").request().url().queryParameter("password"));
        login.setUsername("13900000001");
        login.setPassword("abc123");
        login.parseJson(body(api.login("m", "13900000001", "abc123", "http")));
        User loggedIn = UserDao.getInstance().getLocalUser();
        // A fresh login must issue a token different from the one issued at registration.
        assertFalse(loggedIn.getToken().equals(user.getToken()));
    }

    @Test
    public void practiseListIsUnpaidAndItsPackageParsesIntoRows() throws Exception {
        User user = register("13900000002", "abc123");
        ExamListProtocol list = ExamListProtocol.getInstance();
        list.setSectionFunctionId("s1");
        list.setUserId(user.getUserId());
        // The rows are stored per section function id and user, so the lookup below uses the same
        // "s1" and user id that were set on the protocol.
        list.parseJson(body(api.getExamList(user.getUserId(), "m", user.getToken(), "s1")));
        List<ExeriseItem> items = ExeriseItemDao.getExeriseItemListByFunctionId("s1", user.getUserId());
        assertEquals(2, items.size());
        for (ExeriseItem item : items) {
            assertFalse(item.isHasBuyFlag());
        }

        // The first item's publishUrl is downloaded into a temporary zip. The zip is unpacked into
        // zipDir, and the folder named by the item id is parsed.
        File zip = folder.newFile("item.zip");
        try (InputStream in = new URL(items.get(0).getPublishUrl()).openStream();
             FileOutputStream out = new FileOutputStream(zip)) {
            in.transferTo(out);
        }
        File dest = folder.newFolder("zipDir");
        String id = items.get(0).getExeriseItemId();
        ZipUtil.unZipFiles1(zip.getPath(), dest.getPath());
        GeneralUtils.parseXiuLianExamZip(dest.getPath() + File.separator + id, id);
        // The parsed package must give four XiuLian rows. Its first type-1 sentence must point at
        // an mp3 file that exists on disk.
        assertEquals(4, XiuLianEntityDao.getXiuLianEntity(id).size());
        assertTrue(new File(RepeatSentenceItemDao.getSenetenceBy(1, id).get(0).getSourceMp3()).isFile());
    }

    @Test
    public void productKeyIsRefusedAndAStaleTokenIsNotLoggedIn() throws Exception {
        User user = register("13900000003", "abc123");
        try {
            // Activation is expected to fail for any key. Only the presence of an error text is
            // checked, not its wording.
            KeyProtocol.getInstance().parseJson(body(api.keyActivate("m", 6000004, "ANY-KEY", user.getUserId(), user.getToken())));
            fail("keys are refused");
        } catch (ContentException e) {
            assertNotNull(e.getErrorContent());
        }
        // After logging out, the old token must be rejected. The reply is passed as the assertion
        // message so that a failure shows it.
        api.loginOut("m", user.getToken(), user.getUserId()).execute();
        String reply = body(api.findUserInfo("m", user.getToken(), user.getUserId()));
        assertTrue(reply, reply.contains("\"0001\""));
    }
}
