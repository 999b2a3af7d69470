/*
 * Sends account requests to the server through Retrofit and reports each outcome to the
 * BaseActivity that owns the presenter, through its successMsg and errorMsg methods. The
 * constructor builds one ResponseInfoApi, and every request method shares it. Each method reads
 * the machine id from GeneralUtils, and for signed-in actions also the user id, token and username
 * from UserDao's local user, then enqueues the call. In onResponse the body is turned back into
 * JSON and handed to a protocol singleton, whose parseJson throws on a failed reply. The singleton
 * is cleared in finally, and transport errors go to onFailure instead.
 */
package cn.alnora.ispeak.cet.presenter;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.net.ResponseInfo;
import cn.alnora.ispeak.cet.modle.protocol.ChangeNickNameProtocol;
import cn.alnora.ispeak.cet.modle.protocol.ChangePhoneProtocol;
import cn.alnora.ispeak.cet.modle.protocol.ChangePwdProtocol;
import cn.alnora.ispeak.cet.modle.protocol.ForgetPwdProtocol;
import cn.alnora.ispeak.cet.modle.protocol.KeyProtocol;
import cn.alnora.ispeak.cet.modle.protocol.LoginProtocol;
import cn.alnora.ispeak.cet.modle.protocol.RegisterProtocol;
import cn.alnora.ispeak.cet.modle.protocol.SendCodeProtocol;
import cn.alnora.ispeak.cet.presenter.api.ResponseInfoApi;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.GeneralUtils;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds no per-request state: every request captures its inputs in final locals that its anonymous
 * callback reads, so two requests in flight do not overwrite each other's data here.
 */
public class IncomePresenter {

    /**
     * Receives every success and error message; callbacks call it directly, so it must stay usable
     * until the last enqueued request finishes.
     */
    private BaseActivity mainActivity;
    /**
     * Retrofit proxy built once in the constructor and reused by every request method.
     */
    private ResponseInfoApi responseInfoApi;

    /**
     * Must run before any request method, since each one calls responseInfoApi.
     */
    public IncomePresenter(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;
        // Connect, read and write each get the same limit of Constants.DEFAULT_TIMEOUT seconds; a
        // request exceeding it ends in onFailure rather than onResponse.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The Gson converter lets bodies arrive as ResponseInfo objects, which the callbacks
        // serialise back to JSON for the protocols.
        responseInfoApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .client(okHttpClient)
                .build()
                .create(ResponseInfoApi.class);
    }

    /**
     * Logs in again with the credentials stored for the local user; the ContentException it
     * declares can only come from that lookup, since loginConnectInternet declares none.
     */
    public void loginPresenter()throws ContentException
    {
        // No null check follows, so a missing local user fails here before any request is sent.
        User user = UserDao.getInstance().getLocalUser();
        String userName = user.getUsername();
        String password = user.getPassword();
        loginConnectInternet(userName,password);
    }

    /**
     * Shared by both loginPresenter overloads; the credentials are final so the callback can pass
     * them to LoginProtocol after the reply arrives.
     */
    private void loginConnectInternet(final String userName,final String password){

        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        String linkType = "http";
        // Unlike the other requests, login sends its link type as the fixed text "http" rather
        // than an int from the caller.
        Call<ResponseInfo> responseInfoCall = responseInfoApi.login(machineId,userName,password,linkType);
        // enqueue returns at once; the result reaches the activity only through the callback
        // methods below.
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                // The protocol is fetched inside the callback, so a fresh singleton is obtained
                // after the previous request's finally set it to null.
                LoginProtocol loginProtocol = LoginProtocol.getInstance();

                try {
                    Gson gson = new Gson();
                    loginProtocol.setUsername(userName);
                    loginProtocol.setPassword(password);
                    // The action key name is set before parseJson so the protocol has it if it
                    // reports the failure.
                    loginProtocol.setActionKeyName("登录失败!");
                    // On a non-2xx reply Retrofit leaves body() null, and Gson serialises null as
                    // the text null, so parseJson receives that instead of an object.
                    loginProtocol.parseJson(gson.toJson(response.body()));
                    // Reached only when parseJson returns without throwing; any failure skips it
                    // and goes to a catch.
                    mainActivity.successMsg("登录成功!");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                    return;
                } catch (ContentException e) {
                    mainActivity.errorMsg(e.getErrorContent());
                    return;
                } finally {
                    // The finally block runs after the returns in the catches too, so the
                    // singleton is reset on success and on every handled failure alike.
                    LoginProtocol.setLoginProtocol(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                String s = t.getLocalizedMessage();
                // The null test must come first, because calling contains on a null message would
                // throw; both branches show the same network text here, so the check does not
                // change what the user sees.
                if (t.getLocalizedMessage() != null &&( t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))) {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                } else {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });

    }

    /**
     * Same request as the stored-credentials overload, but with a phone number and password typed
     * by the caller, and no local-user lookup.
     */
    public void loginPresenter(String phoneNum,String password)
    {
        loginConnectInternet(phoneNum,password);
    }

    /**
     * Asks the server to send a verification code to phoneNumber; linkType is forwarded to the API
     * unchanged.
     */
    public void sendValidateNum(final int linkType,final String phoneNumber) {
        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        Call<ResponseInfo> responseInfoCall = responseInfoApi.sendCode(machineId, linkType, phoneNumber);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                SendCodeProtocol sendCodeProtocol = SendCodeProtocol.getInstance();

                try {
                    sendCodeProtocol.setActionKeyName("发送验证码失败!");
                    Gson gson = new Gson();
                    sendCodeProtocol.parseJson(gson.toJson(response.body()));
                    // The success text tells the user the code is valid for 15 minutes; that
                    // figure is fixed in this string, not read from the reply.
                    mainActivity.successMsg("验证码已发送，15分钟内有效!");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg("发送验证码失败!");
                    return;
                } catch (ContentException e) {
                    e.printStackTrace();
                    // Besides the server's text and code, the activity gets the extra tag
                    // SEND_CODE_YEWU_FAILURE, which no other request passes.
                    mainActivity.errorMsg(e.getErrorContent(), e.getCode(), "SEND_CODE_YEWU_FAILURE");
                    return;
                } finally {
                    SendCodeProtocol.setInstance(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                String s = t.getLocalizedMessage();
                // The second test asks whether the message occurs inside the fixed class-name
                // string, so it matches only a message that is a piece of that name, for example
                // one reading exactly org.apache.http.conn.ConnectTimeoutException; a match gets
                // the timeout-specific text.
                if (t.getLocalizedMessage() != null &&( t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))) {
                    mainActivity.errorMsg("发送验证码失败,链接超时!");

                } else {
                    mainActivity.errorMsg("发送验证码失败!");
                }
            }
        });

    }


    /**
     * Registers a new account; phoneNum and password are later read by the callback, so they must
     * stay effectively final.
     */
    public void register(String phoneNum,String password,String nickname,String code,final int linkType,final String phone) {

        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        String registertype = "http://www.registry.example";
        // Argument order must match ResponseInfoApi.register; registertype is a fixed value, and
        // linkType and phone come from the caller.
        Call<ResponseInfo> responseInfoCall = responseInfoApi.register(machineId,phoneNum,password,nickname,code,linkType,registertype,phone);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                // RegisterProtocol is given the username and password before parsing, like
                // LoginProtocol in the login flow.
                RegisterProtocol registerProtocol = RegisterProtocol.getInstance();

                try {
                    Gson gson = new Gson();
                    registerProtocol.setUsername(phoneNum);
                    registerProtocol.setPassword(password);
                    registerProtocol.setActionKeyName("注册失败!");
                    registerProtocol.parseJson(gson.toJson(response.body()));
                    // The success message and code come from the parsed reply via getMsg and
                    // getCode, rather than fixed text as in the other requests.
                    mainActivity.successMsg(registerProtocol.getMsg(), registerProtocol.getCode());
                } catch (ContentException e) {
                    mainActivity.errorMsg(e.getErrorContent(), e.getCode());
                    return;
                } finally {
                    registerProtocol.setRegisterProtocol(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                String s = t.getLocalizedMessage();
                if (t.getLocalizedMessage() != null &&( t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))) {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                } else {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });
    }


    /**
     * Resets a forgotten password using the verification code; no local user is needed, so it
     * declares no checked exception.
     */
    public void forgetPwd(String phoneNum,String password,String code,final int linkType) {
        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        // The API takes the code before the password, the reverse of this method's parameter
        // order, so swapping them here would send the code as the password.
        Call<ResponseInfo> responseInfoCall = responseInfoApi.forgetPwd(machineId, phoneNum, code, password, linkType);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                ForgetPwdProtocol forgetPwdProtocol = ForgetPwdProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    forgetPwdProtocol.setActionKeyName("密码找回失败!");
                    forgetPwdProtocol.parseJson(gson.toJson(response.body()));
                    // On success the activity receives the fixed code "0000", as do the phone,
                    // nickname and password change requests.
                    mainActivity.successMsg("√修改成功", "0000");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg("密码找回失败!");
                    return;
                } catch (ContentException e) {
                    String errorContent = e.getErrorContent();
                    mainActivity.errorMsg(errorContent, e.getCode());
                    return;
                } finally {
                    forgetPwdProtocol.setForgetPwdProtocol(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                String s = t.getLocalizedMessage();
                if (t.getLocalizedMessage() != null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))) {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                } else {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });
    }

    /**
     * Needs a signed-in local user: its id, token and username are read before the request is
     * built, and the declared ContentException can only come from those lookups.
     */
    public void changePhone(String phoneNum,String password,String code,final int linkType) throws ContentException
    {
        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        // getLocalUser is called once per field, so all three values come from whatever user is
        // stored at this moment.
        final String userId = UserDao.getInstance().getLocalUser().getUserId();
        final String token = UserDao.getInstance().getLocalUser().getToken();
        final String username = UserDao.getInstance().getLocalUser().getUsername();

        // The current username travels with the new phoneNum, so the server can match the account
        // being changed.
        Call<ResponseInfo> responseInfoCall = responseInfoApi.changePhone(machineId,linkType,phoneNum,username,password,code,userId,token);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                ChangePhoneProtocol changePhoneProtocol = ChangePhoneProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body());
                    // The user id and new phone number are handed to the protocol before parsing,
                    // so it has them when it handles a successful reply.
                    changePhoneProtocol.setUserid(userId);
                    changePhoneProtocol.setPhoneNum(phoneNum);
                    changePhoneProtocol.setActionKeyName("手机号修改失败!");
                    changePhoneProtocol.parseJson(gson.toJson(response.body()));
                    mainActivity.successMsg("√修改成功", "0000");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg("手机号修改失败!");
                    return;
                } catch (ContentException e) {
                    String errorContent = e.getErrorContent();
                    mainActivity.errorMsg(errorContent, e.getCode());
                    return;
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg(e.getMessage(), "0001");
                    return;
                } finally {
                    changePhoneProtocol.setChangePhoneProtocol(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                String s = t.getLocalizedMessage();
                if (t.getLocalizedMessage() != null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))) {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                } else {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });

    }

    /**
     * Changes the nickname of the signed-in user; nickName is final because the callback passes it
     * to the protocol.
     */
    public void changeNickName(final String nickName,final int linkType) throws ContentException
    {
        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();
        final String token = UserDao.getInstance().getLocalUser().getToken();
        // The stored username is sent as the phone number field, the same value the login
        // overloads treat as a phone number.
        final String phoneNum = UserDao.getInstance().getLocalUser().getUsername();


        // linkType is sent second, after the machine id, matching the order used by the other
        // signed-in requests.
        Call<ResponseInfo> responseInfoCall = responseInfoApi.changeNickName(machineId,linkType,phoneNum,nickName,userId,token);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                ChangeNickNameProtocol changeNickNameProtocol = ChangeNickNameProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    // The protocol gets the new nickname and the user id before parseJson runs.
                    changeNickNameProtocol.setNickName(nickName);
                    changeNickNameProtocol.setUserid(userId);
                    changeNickNameProtocol.setActionKeyName("昵称修改失败!");
                    changeNickNameProtocol.parseJson(gson.toJson(response.body()));
                    mainActivity.successMsg("√修改成功", "0000");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg("昵称修改失败!");
                    return;
                } catch (ContentException e) {
                    String errorContent = e.getErrorContent();
                    mainActivity.errorMsg(errorContent, e.getCode());
                    return;
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg(e.getMessage(), "0001");
                    return;
                } finally {
                    changeNickNameProtocol.setChangeNickNameProtocol(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                String s = t.getLocalizedMessage();
                if (t.getLocalizedMessage() != null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))) {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                } else {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });

    }

    /**
     * Changes the password of the signed-in user; both the old and the new password are sent,
     * along with the token.
     */
    public void changePwd(String oloPwd,String newPwd,final int linkType)throws ContentException
    {
        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();
        final String token = UserDao.getInstance().getLocalUser().getToken();
        final String username = UserDao.getInstance().getLocalUser().getUsername();

        // The username, not the user id, identifies the account in the password fields, while
        // userId and token come last.
        Call<ResponseInfo> responseInfoCall = responseInfoApi.changePwd(machineId,linkType,username,oloPwd,newPwd,userId,token);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                ChangePwdProtocol changePwdProtocol = ChangePwdProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    changePwdProtocol.setUserid(userId);
                    // Only the new password is given to the protocol; the old one is used just in
                    // the request.
                    changePwdProtocol.setPwd(newPwd);
                    changePwdProtocol.setActionKeyName("密码修改失败!");
                    changePwdProtocol.parseJson(gson.toJson(response.body()));
                    mainActivity.successMsg("√修改成功", "0000");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg("密码修改失败!");
                    return;
                } catch (ContentException e) {
                    String errorContent = e.getErrorContent();
                    mainActivity.errorMsg(errorContent, e.getCode());
                    return;
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg(e.getMessage(), "0001");
                    return;
                } finally {
                    changePwdProtocol.setChangePwdProtocol(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                String s = t.getLocalizedMessage();
                if (t.getLocalizedMessage() != null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))) {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                } else {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });
    }

    /**
     * Activates a key for the signed-in user; type selects the activation and also becomes the
     * success code.
     */
    public void keyActivate(String code,final int type)throws ContentException
    {
        String machineId = GeneralUtils.getMachineFromSP(mainActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();
        final String token = UserDao.getInstance().getLocalUser().getToken();

        // No username is sent here; the user is identified by userId and token alone.
        Call<ResponseInfo> responseInfoCall = responseInfoApi.keyActivate(machineId,type,code,userId,token);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {

                KeyProtocol keyProtocol = KeyProtocol.getInstance();
                try{
                    Gson gson = new Gson();
                    keyProtocol.setUserid(userId);
                    keyProtocol.setActionKeyName("激活失败!");
                    keyProtocol.parseJson(gson.toJson(response.body()));
                    // The type is turned into the success code, so a type of 3 reaches the
                    // activity as successMsg with code "3".
                    mainActivity.successMsg("√激活成功",String.valueOf(type));
                }catch(JsonParseException e){
                    e.printStackTrace();
                    mainActivity.errorMsg("激活失败!");
                    return;
                } catch (ContentException e) {
                    // Here the activity gets getMessage() instead of getErrorContent(), unlike the
                    // other ContentException handlers.
                    mainActivity.errorMsg(e.getMessage());
                    return;
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    mainActivity.errorMsg(e.getMessage(), "0001");
                    return;
                } finally {
                    keyProtocol.setKeyProtocol(null);//防止静态单例对象生命周期过长 ..
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {

                // The test is written in negated form: a null message or one matching neither
                // timeout check takes the first branch, and both branches show the same network
                // text.
                if (t.getMessage() == null || ( !t.getMessage().contains("java.net.SocketTimeoutException") && !"org.apache.http.conn.ConnectTimeoutException".contains(t.getMessage()))) {
                    mainActivity.errorMsg("Opps！网络不给力啊~");

                } else {
                    mainActivity.errorMsg("Opps！网络不给力啊~");
                }

            }
        });
    }

}
