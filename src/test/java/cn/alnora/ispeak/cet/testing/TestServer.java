package cn.alnora.ispeak.cet.testing;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.protocol.LoginProtocol;
import cn.alnora.ispeak.cet.presenter.api.ResponseInfoApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/**
 * The one stub server of a test run, on the port that the build reserved and that the app's
 * ispeak.server setting names.
 */
public final class TestServer {

    private static StubServer server;
    /**
     * Numbers for fresh accounts. The counter lives as long as this class stays loaded, so
     * accounts from earlier tests in the run are not reused.
     */
    private static int nextPhone = 100;

    private TestServer() {
    }

    /**
     * Synchronized, so concurrent first calls create and start only one server.
     */
    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = new StubServer(StubServer.defaultDataDir());
                // The port comes from the stub.port system property, or 0 when that property is
                // absent.
                server.start(Integer.getInteger("stub.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Builds a new Retrofit on every call; nothing is cached.
     */
    public static ResponseInfoApi api() {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL).build().create(ResponseInfoApi.class);
    }

    /** The rows of one of the server's lists (scores, learn times) that this user sent. */
    public static List<JsonObject> sentBy(User user, List<JsonObject> rows) {
        // A row without user_id throws NullPointerException.
        return rows.stream().filter(row -> row.get("user_id").getAsString().equals(user.getUserId())).collect(Collectors.toList());
    }

    /** Whether the server takes this phone and password. */
    public static boolean canLogIn(String phone, String password) throws IOException {
        // Matches the JSON text rather than a parsed field, so it relies on Gson writing
        // "success":true with no spaces.
        return new Gson().toJson(api().login("m", phone, password, "http").execute().body()).contains("\"success\":true");
    }

    /** A new account on the server, logged in on this device through the app's login protocol. */
    public static User newLocalUser() {
        // The first number is 13700000100. The counter is incremented before the nickname is
        // built, so that account is named Tester101.
        String phone = String.format("1370000%04d", nextPhone++);
        get().addUser(phone, "abc123", "Tester" + nextPhone);
        LoginProtocol login = LoginProtocol.getInstance();
        login.setUsername(phone);
        login.setPassword("abc123");
        try {
            login.parseJson(new Gson().toJson(api().login("m", phone, "abc123", "http").execute().body()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return UserDao.getInstance().getLocalUser();
    }
}
