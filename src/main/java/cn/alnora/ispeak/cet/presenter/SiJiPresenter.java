/*
 * Uploads a learning-time record, and a score with its recorded audio files, to the backend
 * through Retrofit. The constructor builds one OkHttp client and a Gson-converting Retrofit proxy,
 * and both upload methods share that proxy. Each upload reads the machine id and the stored user's
 * id and token, then queues the call without waiting for it. On a response, the body is turned
 * back into JSON and handed to the LearnTimeProtocol singleton, whose errors become messages on
 * the owning activity. The protocol singleton's shared reference is set to null after every
 * response.
 */
package cn.alnora.ispeak.cet.presenter;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.net.ResponseInfo;
import cn.alnora.ispeak.cet.modle.protocol.LearnTimeProtocol;
import cn.alnora.ispeak.cet.presenter.api.ResponseInfoApi;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.GeneralUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *
 *         用于 上传学习时间、评分和录音 的 Presenter
 *
 */

public class SiJiPresenter {

    /**
     * Supplies the context for the machine id and receives every success and error message from
     * the callbacks, including calls still in flight.
     */
    private BaseActivity mainActivity;
    private ResponseInfoApi responseInfoApi;

    /**
     * Builds the network stack eagerly, with connect, read and write timeouts each set to
     * Constants.DEFAULT_TIMEOUT seconds.
     */
    public SiJiPresenter(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;
//        初始化 接口API
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Each relative path declared in ResponseInfoApi, such as
        // "learnTotle/addUserLearnTime.do", is resolved against Constants.BASE_URL.
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(Constants.BASE_URL).client(okHttpClient).build();
        responseInfoApi = retrofit.create(ResponseInfoApi.class);
    }

    /**
     * 上传用户学习时间接口
     *
     * @param type           学习类型
     * @param learnDate      用户学习日期毫秒
     * @param learnBeginTime 本轮学习时长开始时间 毫秒
     * @param learnEndTime2  本轮学习时长结束时间 毫秒
     * @param practiseId     练习id
     * @param practiseType   练习类型
     * @param expandField1   扩展字段
     * @throws ContentException
     */
    public void addUserLearnTime(int type, long learnDate, long learnBeginTime, long learnEndTime2, String practiseId, int practiseType, String expandField1) throws ContentException {
        try {
            final String machineId = GeneralUtils.getMachineId(mainActivity);
            // The returned user is used without a null check, so a stored local user is a
            // precondition.
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            final String userToken = user.getToken();

            // The token, user id and timing values all travel as query parameters.
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.learnTime(machineId, userToken, userId, learnDate, learnBeginTime, learnEndTime2, practiseId, practiseType, expandField1);
            // enqueue returns at once, so the caller learns nothing of the server's result; only
            // the callback sees it.
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    LearnTimeProtocol learnTimeProtocol = LearnTimeProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        // Copies this request's context into the shared protocol instance ahead of
                        // parsing.
                        learnTimeProtocol.setType(type);
                        learnTimeProtocol.setUserId(userId);
                        learnTimeProtocol.setLearnBeginTime(learnBeginTime);
                        // Retrofit passes non-2xx replies here with a null body, which Gson
                        // serializes as the text "null" before parsing.
                        learnTimeProtocol.parseJson(gson.toJson(response.body()));
                    } catch (JsonParseException e) {
                        // JSON failures here are only logged; the user sees no message, unlike in
                        // the score upload.
                        e.printStackTrace();
                    } catch (ContentException e) {
                        mainActivity.errorMsg(e.getErrorContent());
                    } catch (NoLoginException e) {
                        // Not-logged-in failures pass the extra code "0001", unlike content
                        // errors, which use the one-argument form.
                        mainActivity.errorMsg(e.getMessage(), "0001");
                    } finally {
                        // Runs whatever the outcome, so this response's type, user id and begin
                        // time do not stay on the shared reference.
                        LearnTimeProtocol.setLearnTimeProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // Only transport failures such as timeouts land here.
                    mainActivity.errorMsg("获取资源列表失败,链接超时!");
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            // A ContentException raised while reading the machine id or local user is logged and
            // rethrown with the same content, before any request is queued.
            throw new ContentException(e.getErrorContent());
        }
    }

    /**
     * 上传评分和录音
     *
     * @throws ContentException
     */
    public void addScoreResult(String practiseId, int practiseType, List<File> fileList, String answerScore, int answerOrder) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(mainActivity);
            User user = UserDao.getInstance().getLocalUser();
            String userId = user.getUserId();
            String userToken = user.getToken();

            // All files go into one form body, sent below as the raw @Body while the other values
            // go in the query string.
            MultipartBody multipartBody = filesToMultipartBody(fileList);
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.addScoreResult(machineId, userToken, userId, practiseId, practiseType, multipartBody, answerScore, answerOrder);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    LearnTimeProtocol learnTimeProtocol = LearnTimeProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        // Uses the two-argument parseJson with an empty second argument, and sets
                        // no type, user id or begin time first.
                        learnTimeProtocol.parseJson(gson.toJson(response.body()), "");

                        // Reached only when parseJson throws none of the caught exceptions.
                        mainActivity.successMsg("上传评分和录音成功");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        // Unlike the learning-time upload, JSON failures here are also reported to
                        // the user.
                        mainActivity.errorMsg("上传评分和录音成失败");
                    } catch (ContentException e) {
                        mainActivity.errorMsg(e.getErrorContent());
                    } catch (NoLoginException e) {
                        mainActivity.errorMsg(e.getMessage(), "0001");
                    } finally {
                        LearnTimeProtocol.setLearnTimeProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    mainActivity.errorMsg("获取资源列表失败,链接超时!");
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            throw new ContentException(e.getErrorContent());
        }
    }

    /**
     * file transform to MultipartBody
     */
    public MultipartBody filesToMultipartBody(List<File> fileList) {
        // Each file becomes a part named "file" carrying its own filename, so a.wav and b.wav
        // yield two "file" parts. fileList must hold at least one file, since OkHttp will not
        // build a multipart body with no parts.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : fileList) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-steam"), file);
            //TODO 根据文件的后缀名，获得文件类型
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        // Sets multipart/form-data; without this the builder defaults to multipart/mixed.
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        return multipartBody;
    }
}
