/*
 * Wraps the app's HTTP endpoints in one presenter: each public method reads the machine id and the
 * locally stored user, builds a Retrofit call with that user's token and id, and enqueues it. When
 * the callback fires, it re-serializes the ResponseInfo body with Gson so that a protocol object
 * can parse it. Outcomes go back as successMsg or errorMsg calls, usually with a string tag, to
 * whichever screen object the constructor stored; the other screen fields stay null. So the
 * constructor used decides where each method can report: learn time and score upload go to the
 * activity, matching goes to the pair pager, and one match-end variant goes to the start pager.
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
import cn.alnora.ispeak.cet.modle.protocol.TrueSimulationInterfaceProtocol;
import cn.alnora.ispeak.cet.modle.protocol.UserMatchProtocol;
import cn.alnora.ispeak.cet.presenter.api.ResponseInfoApi;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaContentPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatStartPager;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.UiUtils;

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
 * One instance holds one UI target and its own Retrofit proxy. Each request carries its data in
 * its own anonymous callback rather than in fields.
 */
public class InformationPresenter {

    /**
     * Set only by the BaseActivity constructor. addUserLearnTime and addScoreResult also use it as
     * the Context for reading the machine id.
     */
    private BaseActivity mainActivity;
    /**
     * Retrofit-generated implementation of ResponseInfoApi, created once per presenter; every
     * request in this class is built from it.
     */
    private ResponseInfoApi responseInfoApi;
    private CombatHuiDaContentPager combatHuiDaContentPager;
    /**
     * Receives the results of applyMatch, applyExistMatch, matchGetResult and
     * userMatchEndPairPager; it is set only by the GroupCombatPairPager constructor.
     */
    private GroupCombatPairPager groupCombatPairPager;
    /**
     * Receives the outcome of userMatchEnd; it is set only by the GroupCombatStartPager
     * constructor.
     */
    private GroupCombatStartPager combatStartPager;

    /**
     * Builds a presenter that reports to an activity. Each presenter gets a fresh OkHttpClient and
     * Retrofit instance. The Gson converter factory lets the interface methods return
     * Call<ResponseInfo>, and request paths are resolved against Constants.BASE_URL.
     */
    public InformationPresenter(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时的时间
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置读取超时的时间
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        responseInfoApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                 .baseUrl(Constants.BASE_URL)
                .client(okHttpClient)
                .build()
                .create(ResponseInfoApi.class);
    }

    /**
     * Same client setup as the activity constructor, but only groupCombatPairPager is stored, so
     * mainActivity stays null for this presenter.
     */
    public InformationPresenter(GroupCombatPairPager mainActivity) {
        this.groupCombatPairPager = mainActivity;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时的时间
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置读取超时的时间
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        responseInfoApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                 .baseUrl(Constants.BASE_URL)
                .client(okHttpClient)
                .build()
                .create(ResponseInfoApi.class);
    }

    /**
     * Same client setup; only the content pager is stored, leaving the other three targets null.
     */
    public InformationPresenter(CombatHuiDaContentPager mainActivity) {
        this.combatHuiDaContentPager = mainActivity;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时的时间
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置读取超时的时间
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        responseInfoApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                 .baseUrl(Constants.BASE_URL)
                .client(okHttpClient)
                .build()
                .create(ResponseInfoApi.class);
    }

    /**
     * Same client setup; only the start pager is stored, which is the target userMatchEnd reports
     * to.
     */
    public InformationPresenter(GroupCombatStartPager mainActivity) {
        this.combatStartPager = mainActivity;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时的时间
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置读取超时的时间
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        responseInfoApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .client(okHttpClient)
                .build()
                .create(ResponseInfoApi.class);
    }

    /**
     * Sends one learning-time record for the local user. type, userId and learnBeginTime are final
     * because the callback copies them into the protocol after this method has already returned.
     * The other arguments go only into the request. The presenter must come from the activity
     * constructor, since mainActivity supplies both the Context and the message target.
     */
    public void addUserLearnTime(final int type, long learnDate, final long learnBeginTime, long learnEndTime2, String practiseId, int practiseType, String expandField1) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(mainActivity);
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            Call<ResponseInfo> responseInfoCall = responseInfoApi.learnTime(machineId, userToken, userId, learnDate, learnBeginTime, learnEndTime2, practiseId, practiseType,expandField1);
            // enqueue returns at once and the reply is handled later in the callback. The caller
            // never receives the server result from this method; it only sees an exception from
            // reading the local user.
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    // The protocol comes from the static getInstance call and is filled with this
                    // request's values before its reply is parsed.
                    LearnTimeProtocol learnTimeProtocol = LearnTimeProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        // The three setters run before parseJson, so their values are already in
                        // place during parsing.
                        learnTimeProtocol.setType(type);
                        learnTimeProtocol.setUserId(userId);
                        learnTimeProtocol.setLearnBeginTime(learnBeginTime);
                        // The Gson converter has already decoded the body into ResponseInfo; it is
                        // turned back into a JSON string here because parseJson takes text.
                        // parseJson reports outcomes through exceptions: JsonParseException yields
                        // a fixed failure text, ContentException passes its error content through,
                        // and NoLoginException passes its message with the tag "0001".
                        learnTimeProtocol.parseJson(gson.toJson(response.body()));
                        mainActivity.successMsg("学习时长统计成功");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        mainActivity.errorMsg("学习时长统计失败");
                    } catch (ContentException e) {
                        mainActivity.errorMsg(e.getErrorContent());
                    } catch (NoLoginException e) {
                        mainActivity.errorMsg(e.getMessage(), "0001");
                    } finally {
                        // Runs on every path, whether parsing succeeded or one of the three
                        // exceptions was caught, and hands null to the protocol's static setter.
                        LearnTimeProtocol.setLearnTimeProtocol(null);
                    }

                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // Retrofit calls this for transport-level failures, where no reply was parsed;
                    // the user gets a fixed text about the connection.
                    mainActivity.errorMsg("学习时长统计失败,链接超时!");
                }
            });
        } catch (ContentException e1) {
            // Reached when reading the machine id or the local user throws. In that case no
            // request is enqueued, and a new ContentException with the same error content goes to
            // the caller.
            e1.printStackTrace();
            throw new ContentException(e1.getErrorContent());
        }
    }


    //上传评分和录音
    public void addScoreResult(String practiseId, int practiseType, List<File> fileList, String answerScore, int answerOrder) throws ContentException {
        // Uploads a score together with its recording files in one multipart body. answerScore and
        // answerOrder are sent as separate arguments. Every report to mainActivity is skipped when
        // it is null, so a presenter built from a pager gets no message from this callback.
        try {
            String machineId = GeneralUtils.getMachineId(mainActivity);
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            // The body is built before the call is created, so a problem with the file list
            // surfaces here, in the caller's thread, before anything is enqueued.
            MultipartBody multipartBody = filesToMultipartBody(fileList);
            Call<ResponseInfo> responseInfoCall = responseInfoApi.addScoreResult(machineId, userToken, userId, practiseId, practiseType, multipartBody, answerScore, answerOrder);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    // Uses the same protocol class as the learn-time request but calls the
                    // two-argument parseJson with an empty second argument and sets no request
                    // values first.
                    LearnTimeProtocol learnTimeProtocol = LearnTimeProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        learnTimeProtocol.parseJson(gson.toJson(response.body()), "");
                        if (mainActivity != null) {
                            mainActivity.successMsg("上传评分和录音成功");
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        if (mainActivity != null) {
                            mainActivity.errorMsg("上传评分和录音成失败");
                        }
                    } catch (ContentException e) {
                        if (mainActivity != null) {
                            mainActivity.errorMsg(e.getErrorContent());
                        }
                    } catch (NoLoginException e) {
                        if (mainActivity != null) {
                            mainActivity.errorMsg(e.getMessage(), "0001");
                        }
                    } finally {
                        LearnTimeProtocol.setLearnTimeProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            throw new ContentException(e.getErrorContent());
        }
    }


    //请求匹配
    public void applyMatch(String practiseId, int combatOrImitate, int partnerTrain) throws ContentException {
        // Asks the server to pair the local user for practiseId. The Context comes from UiUtils
        // rather than mainActivity, but results go to groupCombatPairPager, so the presenter must
        // be built with that pager. The isPartner value sent is read from the stored user, while
        // combatOrImitate is passed through as given. Parsed replies are tagged "0003", except the
        // no-login case, which uses "0001".
        try {
            String machineId = GeneralUtils.getMachineId(UiUtils.getInstance().getContext());
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            int isPartner = user.getIsPartner();
            Call<ResponseInfo> responseInfoCall = responseInfoApi.applyMatch(machineId, userToken, userId, practiseId, combatOrImitate, isPartner, 2);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    TrueSimulationInterfaceProtocol trueSimulationInterfaceProtocol = TrueSimulationInterfaceProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        // On success, the server's own message, not a fixed text, becomes the
                        // success message.
                        trueSimulationInterfaceProtocol.parseJson(gson.toJson(response.body()), "");
                        String message = trueSimulationInterfaceProtocol.getMsg();
                        trueSimulationInterfaceProtocol.getCode();
                        groupCombatPairPager.successMsg(message, "0003");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        groupCombatPairPager.errorMsg("请求匹配失败！", "0003");

                    } catch (ContentException e) {
                        groupCombatPairPager.errorMsg(e.getErrorContent(), "0003");
                    } catch (NoLoginException e) {
                        groupCombatPairPager.errorMsg(e.getMessage(), "0001");
                    } finally {
                        TrueSimulationInterfaceProtocol.setTrueSimulationInterfaceProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // This errorMsg call carries no tag, unlike the "0003" replies above.
                    groupCombatPairPager.errorMsg("请求匹配失败,链接超时!");
                }
            });

        } catch (ContentException e) {
            e.printStackTrace();
            throw new ContentException(e.getErrorContent());
        }
    }

    /**
     * Same flow as applyMatch, but it calls applyExitMatch and forwards partnerTrain itself
     * instead of the user's isPartner. Replies are tagged "0005", and the no-login case is tagged
     * "0001".
     */
    public void applyExistMatch(String practiseId, int combatOrImitate, int partnerTrain) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(UiUtils.getInstance().getContext());
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            Call<ResponseInfo> responseInfoCall = responseInfoApi.applyExitMatch(machineId, userToken, userId, practiseId, combatOrImitate, partnerTrain, 2);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    TrueSimulationInterfaceProtocol trueSimulationInterfaceProtocol = TrueSimulationInterfaceProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        trueSimulationInterfaceProtocol.parseJson(gson.toJson(response.body()), "");
                        String message = trueSimulationInterfaceProtocol.getMsg();
                        trueSimulationInterfaceProtocol.getCode();
                        groupCombatPairPager.successMsg(message, "0005");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        groupCombatPairPager.errorMsg("请求匹配失败！", "0005");

                    } catch (ContentException e) {
                        groupCombatPairPager.errorMsg(e.getErrorContent(), "0005");
                    } catch (NoLoginException e) {
                        groupCombatPairPager.errorMsg(e.getMessage(), "0001");
                    } finally {
                        TrueSimulationInterfaceProtocol.setTrueSimulationInterfaceProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    groupCombatPairPager.errorMsg("请求匹配失败,链接超时!");
                }
            });

        } catch (ContentException e) {
            e.printStackTrace();
            throw new ContentException(e.getErrorContent());
        }
    }

    //获取匹配结果
    public void matchGetResult() throws ContentException {
        // Asks for the pairing outcome using only the user's identity, with no practice id. On
        // success it reads role, yunxinToken, yunxinAccid, auHeadIcon, auNickName, the message,
        // matchRole and oppositeUserId from the parsed protocol. All eight go to the pager in a
        // single successMsg tagged "0004".
        try {
            String machineId = GeneralUtils.getMachineId(UiUtils.getInstance().getContext());
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            Call<ResponseInfo> responseInfoCall = responseInfoApi.matchGetResult(machineId, userToken, userId, 2);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    TrueSimulationInterfaceProtocol trueSimulationInterfaceProtocol = TrueSimulationInterfaceProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        // Uses the one-argument parseJson, whereas applyMatch and applyExistMatch
                        // call the two-argument form on the same protocol class.
                        trueSimulationInterfaceProtocol.parseJson(gson.toJson(response.body()));
                        String role = trueSimulationInterfaceProtocol.getRole();
                        String yunxinToken = trueSimulationInterfaceProtocol.getYunxinToken();
                        String yunxinAccid = trueSimulationInterfaceProtocol.getYunxinAccid();
                        String auHeadIcon = trueSimulationInterfaceProtocol.getAuHeadIcon();
                        String auNickName = trueSimulationInterfaceProtocol.getAuNickName();
                        String oppositeMsgStr = trueSimulationInterfaceProtocol.getMsg();
                        String matchRole = trueSimulationInterfaceProtocol.getMatchRole();
                        String oppositeUserId = trueSimulationInterfaceProtocol.getOppositeUserId();
                        groupCombatPairPager.successMsg(oppositeMsgStr, "0004", role, yunxinToken, yunxinAccid, auHeadIcon, auNickName, matchRole, oppositeUserId);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        // Every failure path here is tagged "0002", and a parse failure shows the
                        // same text as having no result yet.
                        groupCombatPairPager.errorMsg("暂无匹配结果", "0002");
                    } catch (ContentException e) {
                        groupCombatPairPager.errorMsg(e.getErrorContent(), "0002");
                    } catch (NoLoginException e) {
                        // The no-login case passes both "0001" and "0002", so the pager receives
                        // the login tag and this request's tag together.
                        groupCombatPairPager.errorMsg(e.getMessage(), "0001", "0002");
                    } finally {
                        TrueSimulationInterfaceProtocol.setTrueSimulationInterfaceProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // Network failures here also carry "0002", so the pager gets the same tag as
                    // for parse and content errors.
                    groupCombatPairPager.errorMsg("获取匹配结果失败,链接超时!", "0002");
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            throw new ContentException(e.getErrorContent());
        }
    }

    //申请匹配-终止
    public void userMatchEnd(String heUserId) throws ContentException {
        // Ends a match with the user heUserId and reports to combatStartPager, so the presenter
        // must come from the GroupCombatStartPager constructor. After the token, the local user id
        // fills the first two id arguments and heUserId the third. Success is tagged "MATCH_END",
        // errors "0002", and the no-login case "0001".
        try {
            String machineId = GeneralUtils.getMachineId(UiUtils.getInstance().getContext());
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.userMatchEnd(machineId, userToken, userId, userId, heUserId, 2);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    UserMatchProtocol userMatchProtocol = UserMatchProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        userMatchProtocol.parseJson(gson.toJson(response.body()));
                        combatStartPager.successMsg("请求匹配结束成功", "MATCH_END");

                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        combatStartPager.errorMsg("请求匹配结束失败", "0002");

                    } catch (ContentException e) {
                        combatStartPager.errorMsg(e.getErrorContent(), "0002");
                    } catch (NoLoginException e) {
                        combatStartPager.errorMsg(e.getMessage(), "0001");
                    } finally {
                        UserMatchProtocol.setUserMatchProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // Sent without a tag, unlike the parsed-reply paths.
                    combatStartPager.errorMsg("请求匹配链接终止 失败");
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            throw new ContentException(e.getErrorContent());
        }
    }

    /**
     * Sends the same match-end request as userMatchEnd but reports to groupCombatPairPager.
     * Success, parse errors and content errors are all tagged "MATCH_END" instead of "0002"; the
     * no-login case still uses "0001".
     */
    public void userMatchEndPairPager(String heUserId) throws ContentException {
        try {
            String machineId = GeneralUtils.getMachineId(UiUtils.getInstance().getContext());
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            String userToken = user.getToken();
            final Call<ResponseInfo> responseInfoCall = responseInfoApi.userMatchEnd(machineId, userToken, userId, userId, heUserId, 2);
            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    UserMatchProtocol userMatchProtocol = UserMatchProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        userMatchProtocol.parseJson(gson.toJson(response.body()));
                        groupCombatPairPager.successMsg("请求匹配结束成功", "MATCH_END");

                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        groupCombatPairPager.errorMsg("请求匹配结束失败", "MATCH_END");

                    } catch (ContentException e) {
                        groupCombatPairPager.errorMsg(e.getErrorContent(), "MATCH_END");
                    } catch (NoLoginException e) {
                        groupCombatPairPager.errorMsg(e.getMessage(), "0001");
                    } finally {
                        UserMatchProtocol.setUserMatchProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // Untagged, like the other network-failure messages sent to this pager.
                    groupCombatPairPager.errorMsg("请求匹配链接终止 失败");
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            throw new ContentException(e.getErrorContent());
        }
    }

    /**
     * Packs each file into its own form-data part under the same key "file", keeping the file's
     * name, so the server receives repeated "file" fields in list order. OkHttp's build throws
     * IllegalStateException when no part was added, so an empty list fails here, and a null list
     * throws NullPointerException at the loop. RequestBody.create does not read the file now; the
     * file is streamed when OkHttp writes the request body, so it must still exist at that point.
     */
    public MultipartBody filesToMultipartBody(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // MediaType.parse() 里面是上传的文件类型。
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-steam"), file);
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        // FORM gives the body the multipart/form-data content type; without this call the builder
        // defaults to multipart/mixed.
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        return multipartBody;
    }

}
