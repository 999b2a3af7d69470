/*
 * Fetches level-four and level-six function lists, resource lists and true simulation lists from
 * the server, and reports each outcome to the owning activity. Each request method reads the
 * machine id and the locally stored user, then sends user id, machine id, token and one id through
 * the Retrofit interface. Because the call is enqueued, the method returns at once. The response
 * callback configures the matching protocol singleton, feeds it the body as JSON and shows a
 * success or error message. Its finally block then passes null to that protocol class's static
 * setter, and network failures are mapped to a timeout or a generic message.
 */
package cn.alnora.ispeak.cet.presenter;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.net.ResponseInfo;
import cn.alnora.ispeak.cet.modle.protocol.ExamListProtocol;
import cn.alnora.ispeak.cet.modle.protocol.FunctionListProtocol;
import cn.alnora.ispeak.cet.modle.protocol.TrueSimulationProtocol;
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
 * 功能获取各种列表的Presenter。
 */
public class FunctionListPresenter {

    /**
     * Receives every success and error message, and supplies the context used to read the machine
     * id.
     */
    private BaseActivity mainActivity;
    /**
     * Retrofit proxy built once in the constructor and shared by all four request methods.
     */
    private ResponseInfoApi responseInfoApi;

    public FunctionListPresenter(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;

        // Connect, read and write timeouts all use Constants.DEFAULT_TIMEOUT seconds; a call that
        // exceeds one ends in onFailure rather than onResponse.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The Gson converter turns each response into a ResponseInfo, and endpoint paths resolve
        // against Constants.BASE_URL.
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .client(okHttpClient)
                .build();
        responseInfoApi = retrofit.create(ResponseInfoApi.class);
    }

    /**
     * @param functinTypeId 四级功能id
     * @throws ContentException 内容异常
     */
    public void getFourFunctionList(String functinTypeId) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(mainActivity);
            // A stored local user is required; its id and token are sent with the request together
            // with the machine id.
            User user = UserDao.getInstance().getLocalUser();
            // Declared final because the anonymous callback below reads it when the response
            // arrives.
            final String userId = user.getUserId();
            String userToken = user.getToken();
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.getFunctionList(userId, machineId, userToken, functinTypeId);
            // enqueue runs the call in the background and returns immediately; on Android,
            // Retrofit delivers onResponse and onFailure on the main thread, so the activity can
            // be updated directly.
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    // The protocol object is a shared singleton, so its user id and exam type are
                    // set on each response before parsing.
                    FunctionListProtocol functionListProtocol = FunctionListProtocol.getInstance();

                    try {
                        Gson gson = new  Gson();
                        functionListProtocol.setUserId(userId);
                        // 4 marks the level-four list; getSIXFunctionList sends the same request
                        // but sets 6.
                        functionListProtocol.setExamTypeId(4);
                        functionListProtocol.setActionKeyName("获取功能列表失败!");
                        // response.body() is already a ResponseInfo, but it is turned back into a
                        // JSON string because parseJson takes text. For an unsuccessful HTTP
                        // status the body is null, which Gson serializes as the text null, so the
                        // parser decides the outcome.
                        functionListProtocol.parseJson(gson.toJson(response.body()));
                        mainActivity.successMsg("获取功能列表成功!");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        mainActivity.errorMsg("获取功能列表失败!");
                    } catch (ContentException e) {
                        // Content errors here show the fixed failure text, whereas the level-six
                        // variant shows the exception's own content.
                        mainActivity.errorMsg("获取功能列表失败!");
                    } catch (NoLoginException nl) {
                        // A login error passes its own message plus the code 0001 to the
                        // two-argument errorMsg.
                        mainActivity.errorMsg(nl.getMessage(), "0001");
                    } finally {
                        // Runs on every exit from the try, success or caught exception, clearing
                        // the stored instance through the static setter.
                        FunctionListProtocol.setFunctionListProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    t.printStackTrace();
                    t.getLocalizedMessage();
                    // The timeout text is chosen when the localized message contains the socket
                    // timeout class name, or when the whole message is a substring of the connect
                    // timeout class name. A null message always gives the generic text.
                    if(t.getLocalizedMessage()!=null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                        mainActivity.errorMsg("获取功能列表失败,链接超时!");
                    }else{
                        mainActivity.errorMsg("获取功能列表失败!");
                    }

                }
            });
        } catch (ContentException ce) {
            ce.printStackTrace();
            throw new ContentException(ce.getErrorContent());
        }
    }

    /**
     * @param functinTypeId 六级功能id
     * @throws ContentException 内容异常
     */
    public void getSIXFunctionList(String functinTypeId) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(mainActivity);
            User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.getFunctionList(userId, machineId, userToken, functinTypeId);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    FunctionListProtocol functionListProtocol = FunctionListProtocol.getInstance();
                    try {
                        Gson gson = new  Gson();
                        // Same flow as getFourFunctionList except for exam type 6 and the
                        // content-error message.
                        functionListProtocol.setExamTypeId(6);
                        functionListProtocol.setUserId(userId);
                        functionListProtocol.setActionKeyName("获取功能列表失败!");
                        functionListProtocol.parseJson(gson.toJson(response.body()));
                        mainActivity.successMsg("获取功能列表成功!");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        mainActivity.errorMsg("获取功能列表失败!");
                    } catch (ContentException e) {
                        // Shows the exception's own content with an exclamation mark appended.
                        mainActivity.errorMsg(e.getErrorContent() + "!");
                    } catch (NoLoginException nl) {
						mainActivity.errorMsg(nl.getMessage(), "0001");
                    } finally {
                        FunctionListProtocol.setFunctionListProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    t.getLocalizedMessage();
                    // Same timeout test as the level-four variant.
                    if(t.getLocalizedMessage()!=null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                        mainActivity.errorMsg("获取功能列表失败,链接超时!");
                    }else{
                        mainActivity.errorMsg("获取功能列表失败!");
                    }

                }
            });
        } catch (ContentException ce) {
            ce.printStackTrace();
            throw new ContentException(ce.getErrorContent());
        }
    }

    /**
     * 获取资源列表
     *
     * @param sectionId functId
     * @throws ContentException 内容异常
     */
    public void getExamList(String sectionId) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(mainActivity);
            User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            // Calls getExamList on the API with the section id as the last argument; the response
            // is handled by ExamListProtocol instead of the function-list protocol.
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.getExamList(userId, machineId, userToken, sectionId);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    ExamListProtocol examListProtocol = ExamListProtocol.getInstance();
                    examListProtocol.setSectionFunctionId(sectionId);
                    try {
                        Gson gson = new  Gson();
                        examListProtocol. setSectionFunctionId(sectionId);
                        examListProtocol.setUserId(userId);
                        examListProtocol.setActionKeyName("获取资源列表失败!");
                        examListProtocol.parseJson(gson.toJson(response.body()));
                        mainActivity.successMsg("获取资源列表成功!");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        mainActivity.errorMsg("获取资源列表失败!");
                    } catch (ContentException e) {
                        // Resource-list content errors show the exception's content with no added
                        // text.
                        mainActivity.errorMsg(e.getErrorContent());
                    } catch (NoLoginException nl) {
						mainActivity.errorMsg(nl.getMessage(), "0001");
                    } finally {
                        // Passes null to ExamListProtocol's static setter on every exit from the
                        // try.
                        ExamListProtocol.setFunctionListProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    if(t.getLocalizedMessage()!=null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                        mainActivity.errorMsg("获取资源列表失败,链接超时!");
                    }else{
                        mainActivity.errorMsg("获取资源列表失败!");
                    }

                }
            });
        } catch (ContentException ce) {
            ce.printStackTrace();
            throw new ContentException(ce.getErrorContent());
        }


    }

    /**
     * Fetches the true simulation list for a section. The request shape matches getExamList, but
     * it goes through getTrueSimulationList and TrueSimulationProtocol with the same resource-list
     * messages.
     */
    public void getTrueSimulationList(String sectionId) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(mainActivity);
            User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.getTrueSimulationList(userId, machineId, userToken, sectionId);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    TrueSimulationProtocol trueSimulationProtocol = TrueSimulationProtocol.getInstance();
                    trueSimulationProtocol.setSectionFunctionId(sectionId);
                    try {
                        Gson gson = new  Gson();
                        trueSimulationProtocol. setSectionFunctionId(sectionId);
                        trueSimulationProtocol.setUserId(userId);
                        trueSimulationProtocol.setActionKeyName("获取资源列表失败!");
                        // Parses after the section id and user id set just above.
                        trueSimulationProtocol.parseJson(gson.toJson(response.body()));
                        mainActivity.successMsg("获取资源列表成功!");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        mainActivity.errorMsg("获取资源列表失败!");
                    } catch (ContentException e) {
                        mainActivity.errorMsg(e.getErrorContent());
                    } catch (NoLoginException nl) {
						mainActivity.errorMsg(nl.getMessage(), "0001");
                    } finally {
                        // Unlike getExamList, state is cleared here through
                        // setTrueSimulationProtocol.
                        TrueSimulationProtocol.setTrueSimulationProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // Same timeout test as the other methods, with the resource-list wording.
                    if(t.getLocalizedMessage()!=null && (t.getLocalizedMessage().contains("java.net.SocketTimeoutException") || "org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                        mainActivity.errorMsg("获取资源列表失败,链接超时!");
                    }else{
                        mainActivity.errorMsg("获取资源列表失败!");
                    }

                }
            });
        } catch (ContentException ce) {
            // As in the other methods, only a failure before the call is enqueued reaches here; it
            // is rethrown with its error content.
            ce.printStackTrace();
            throw new ContentException(ce.getErrorContent());
        }


    }
}
