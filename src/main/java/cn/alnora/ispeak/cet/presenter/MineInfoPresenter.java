/*
 * Talks to the app's backend for the user-profile screens: uploading pictures, changing the
 * portrait, sending feedback, logging out, loading home banners, exam types, messages, version
 * checks and user details. The constructor builds one Retrofit proxy over an OkHttp client, and
 * every public method uses it to enqueue an asynchronous call, so each method returns before any
 * result exists. Most methods first read the machine ID and the local user's ID and token and send
 * them with the request. When a response arrives, its body is turned back into JSON text with Gson
 * and handed to a shared protocol singleton for parsing. The outcome goes to the BaseActivity
 * through successMsg or errorMsg, and a finally block nulls that singleton.
 */
package cn.alnora.ispeak.cet.presenter;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.net.ResponseInfo;
import cn.alnora.ispeak.cet.modle.protocol.ChangePersonageProtocol;
import cn.alnora.ispeak.cet.modle.protocol.EnglishExamTypeProtocol;
import cn.alnora.ispeak.cet.modle.protocol.FeedBackProtocol;
import cn.alnora.ispeak.cet.modle.protocol.FindUserInfoProtocol;
import cn.alnora.ispeak.cet.modle.protocol.HomeProtocol;
import cn.alnora.ispeak.cet.modle.protocol.MsgBoxProtocol;
import cn.alnora.ispeak.cet.modle.protocol.UpdateVersionProtocol;
import cn.alnora.ispeak.cet.modle.protocol.UploadUserPicProrocol;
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
 * The presenter keeps no per-request state of its own; everything a callback needs is captured in
 * final locals before the call is enqueued.
 */
public class MineInfoPresenter {
    /**
     * Every callback reports its result to this activity, so the presenter holds a reference to it
     * for as long as any call is pending.
     */
    private BaseActivity baseActivity;
    /**
     * Retrofit-generated implementation of ResponseInfoApi, set once in the constructor and shared
     * by every request method.
     */
    private ResponseInfoApi responseInfo;
    /**
     * Connect, read and write timeouts all use Constants.DEFAULT_TIMEOUT in seconds; a request
     * that exceeds one of them ends in the callback's onFailure, not onResponse.
     */
    public MineInfoPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        OkHttpClient okClient;
        okClient = new OkHttpClient.Builder()
                .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)

//设置读取超时时间
                .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)

//设置写的超时时间
                .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The Gson converter turns each response body into a ResponseInfo object, and endpoint
        // paths declared on ResponseInfoApi are resolved against Constants.BASE_URL.
        Retrofit retrofitRecordResponseInfo = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .client(okClient)
                .build();

        // The proxy is created only after the client and converter are configured, so every call
        // made through it uses those timeouts and that JSON mapping.
        responseInfo = retrofitRecordResponseInfo.create(ResponseInfoApi.class);
    }


    /**
     * Sends only the first file of the list; an empty list makes files.get(0) throw
     * IndexOutOfBoundsException before any request is built. The type argument is echoed back to
     * the activity on success and on content errors, so the caller can tell which upload finished.
     */
    public void uploadImg(List<File> files, final String type) throws ContentException {
        // The machine ID and the user ID and token are read once here and captured as finals,
        // because the callback runs later on another path of control.
        final String machineFromSP = GeneralUtils.getMachineId(baseActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();
        final String token = UserDao.getInstance().getLocalUser().getToken();
        // The file's bytes are sent with this media type string as the part's Content-Type.
        MediaType mediaType = MediaType.parse("imgage/png");
        RequestBody requestBody = RequestBody.create(mediaType, files.get(0));
        // The part is named "file" and carries the file's own name as its filename, for example
        // "avatar.png" for a File at /cache/avatar.png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file",files.get(0).getName(),requestBody);
        // A fixed description text is sent as its own form body alongside the file part.
        String str = "this is a description";
        RequestBody description =RequestBody.create(MediaType.parse("multipart/form-data"),str);

        // Arguments in order: the description body, the file part, the machine ID, then the token
        // in both remaining positions; userId is not sent and is used only by the parser.
        Call<ResponseInfo> responseInfoCall = responseInfo.upload(description,body,machineFromSP,token,token);

        // enqueue runs the request in the background and calls exactly one of onResponse or
        // onFailure when it completes.
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, final Response<ResponseInfo> responseInfosFile) {
                // The protocol object is a shared singleton: it is configured with this user's ID
                // and an action key name for this one response, then discarded in finally.
                UploadUserPicProrocol uploadUserPicProrocol = UploadUserPicProrocol.getInstance();
                try {
                    Gson gson = new Gson();
                    uploadUserPicProrocol.setUserId(userId);
                    // This name doubles as the error text: the JSON and content catch blocks show
                    // it with "!" appended.
                    uploadUserPicProrocol.setActionKeyName("上传图片失败");
                    // The parsed body is serialised back to JSON before parsing. A non-2xx reply
                    // has a null body, and Gson.toJson(null) yields the text "null", so that case
                    // reaches the parser rather than throwing here.
                    String imgUrlResponse = uploadUserPicProrocol.parseJson(gson.toJson(responseInfosFile.body()), type);
                    // The string returned by the parser is passed to the activity together with
                    // the caller's type.
                    baseActivity.successMsg(imgUrlResponse,type);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(uploadUserPicProrocol.getActionKeyName()+"!");
                } catch (ContentException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(uploadUserPicProrocol.getActionKeyName()+"!",type);
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(e.getMessage(),"0001");
                } finally {
                    // Runs on every path, including after an exception, so the singleton is always
                    // cleared once this response is handled.
                    UploadUserPicProrocol.setInstance(null);
                }
            }

            // Reached only when no HTTP response arrived, for example on a timeout or a refused
            // connection. Whether or not the timeout test matches, the user is shown the same
            // network message.
            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                t.printStackTrace();
                t.getLocalizedMessage();
                if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                        ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }else {
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });
    }/**
     * 上传照片到服务器
     * @param files  待上传的图片文件列表
     * @throws ContentException
     */
    public void uploadImg1(List<File> files, final String type) throws ContentException {
        // Unlike uploadImg, every file in the list is sent, each as its own part built by
        // filesToMultipartBody.
        final String machineFromSP = GeneralUtils.getMachineId(baseActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();
        final String token = UserDao.getInstance().getLocalUser().getToken();

        // With an empty list, OkHttp's MultipartBody.Builder.build throws IllegalStateException
        // because a multipart body needs at least one part, so nothing is enqueued.
        MultipartBody multipartBody = filesToMultipartBody(files);
        // Here the last argument is the user ID, where uploadImg sends the token a second time.
        Call<ResponseInfo> responseInfoCall = responseInfo.uploadImg(multipartBody, machineFromSP, token, userId);

        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, final Response<ResponseInfo> responseInfosFile) {
                // Response handling matches uploadImg: the same protocol singleton, the same
                // action text, the same three error paths and the same cleanup.
                UploadUserPicProrocol uploadUserPicProrocol = UploadUserPicProrocol.getInstance();
                try {
                    Gson gson = new Gson();
                    uploadUserPicProrocol.setUserId(userId);
                    uploadUserPicProrocol.setActionKeyName("上传图片失败");
                    String imgUrlResponse = uploadUserPicProrocol.parseJson(gson.toJson(responseInfosFile.body()), type);
                    baseActivity.successMsg(imgUrlResponse,type);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(uploadUserPicProrocol.getActionKeyName()+"!");
                } catch (ContentException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(uploadUserPicProrocol.getActionKeyName()+"!",type);
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(e.getMessage(),"0001");
                } finally {
                    UploadUserPicProrocol.setInstance(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                t.printStackTrace();
                t.getLocalizedMessage();
                if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                        ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }else {
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });
    }
    /**
     * Sends a new portrait URL through the changeNickName endpoint; linkType is forwarded
     * unchanged and selects which field the server applies it to.
     */
    public void changePortrait(String headUrl,int linkType)throws ContentException{
        // Uses getMachineFromSP rather than getMachineId, as homeViewPager also does.
        final String machineID = GeneralUtils.getMachineFromSP(baseActivity);
        final String useId = UserDao.getInstance()
                .getLocalUser().getUserId();

        final String token= UserDao.getInstance()
                .getLocalUser().getToken();

        Call<ResponseInfo> responseInfoCall = responseInfo.changeNickName(
                machineID,linkType,headUrl,useId,token
        );
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                ChangePersonageProtocol changePersonageProtocol = ChangePersonageProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    changePersonageProtocol.setUserid(useId);
                    // The second parseJson argument is the fixed string "4". The returned string
                    // is reported to the activity with the tag "0000".
                    String Url = changePersonageProtocol.parseJson(gson.toJson(response.body()), "4");
                    baseActivity.successMsg(Url, "0000");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg("上传头像失败!");
                } catch (ContentException e) {
                    // A content error shows the exception's own message here, where the upload
                    // methods show a fixed action text.
                    baseActivity.errorMsg(e.getMessage());
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(e.getMessage(), "0001");
                } finally {
                    // The singleton is cleared through setChangePersonageProtocol, the setter this
                    // protocol class provides.
                    ChangePersonageProtocol.setChangePersonageProtocol(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                // Unlike the upload methods, this failure path does not print the stack trace.
                t.getLocalizedMessage();

                if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                        ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }else {
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });
    }

    /**
     * 提交意见反馈到服务器
     */
    public void messageFeedBack(String osVersion,String brank,String suggesstionContent
            ,String photoOne,String photoTwo,String photoThree,String contactId) throws ContentException {
        // Sends a feedback text with device details, up to three photo strings and a contact
        // value; all of them are forwarded as given, without any check here.
        final String machineFromSP = GeneralUtils.getMachineId(baseActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();
        final String token = UserDao.getInstance().getLocalUser().getToken();
        // Argument order is machine ID, token, user ID, then the seven feedback values in the
        // order the method receives them.
        Call<ResponseInfo> responseInfoCall = responseInfo.uploadFeedBack(machineFromSP,token,
                userId,osVersion,brank,suggesstionContent,photoOne,
                photoTwo,photoThree,contactId);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                FeedBackProtocol feedBackProtocol = FeedBackProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    feedBackProtocol.setUserId(userId);
                    feedBackProtocol.setActionKeyName("消息反馈失败");
                    // The fixed "100" is the parser's second argument; its return value is not
                    // used, only whether it throws.
                    feedBackProtocol.parseJson(gson.toJson(response.body()),"100");
                    // Success is reported with the tag "finish"; JSON and content errors both show
                    // the same action text.
                    baseActivity.successMsg("消息反馈成功!","finish");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(feedBackProtocol.getActionKeyName()+"!");
                } catch (ContentException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(feedBackProtocol.getActionKeyName()+"!");
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(e.getMessage(),"0001");
                } finally {
                    FeedBackProtocol.setInstance(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                t.printStackTrace();
                t.getLocalizedMessage();
                if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                        ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }else {
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });

    }

    /**
     * 退出当前账号
     * @throws ContentException
     */
    public void loginOut() throws ContentException {

        // Logging out reuses FeedBackProtocol to parse the reply, through its single-argument
        // parseJson.
        final String machineFromSP = GeneralUtils.getMachineId(baseActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();

        final String token = UserDao.getInstance().getLocalUser().getToken();
        Call<ResponseInfo> responseInfoCall = responseInfo.loginOut(machineFromSP,token,userId);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                FeedBackProtocol feedBackProtocol = FeedBackProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    feedBackProtocol.setUserId(userId);
                    feedBackProtocol.setActionKeyName("登出失败！");
                    // Only the absence of an exception counts as success; nothing from the parsed
                    // body is read here.
                    feedBackProtocol.parseJson(gson.toJson(response.body()));
                    baseActivity.successMsg("退出登录!");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(feedBackProtocol.getActionKeyName()+"!");
                } catch (ContentException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(feedBackProtocol.getActionKeyName()+"!");
                } catch (NoLoginException e) {
                    e.printStackTrace();
                } finally {
                    // The FeedBackProtocol singleton is cleared here too, so it does not matter
                    // whether a feedback call or a logout ran last.
                    FeedBackProtocol.setInstance(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                t.printStackTrace();
                t.getLocalizedMessage();
                if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                        ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }else {
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });

    }
    /**
     * 首页广告栏
     * @throws ContentException
     */

    public void homeViewPager(final int type) throws ContentException {
        // 获取机器码
        final String machineId = GeneralUtils.getMachineFromSP(baseActivity);

        // 获取返回的接口对象
        Call<ResponseInfo> responseInfoCall = responseInfo.startImg(machineId,type);

        // Every outcome, success or failure, is reported with the tag "0002", so one handler in
        // the activity can react to all banner results.
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call,
                                   Response<ResponseInfo> response) {
                HomeProtocol homeProtocol = HomeProtocol.getInstance();
                try {

                    Gson gson = new Gson();
                    homeProtocol.setActionKeyName("Opps！网络不给力啊~");
                    // type is passed to the parser as text, for example 3 becomes "3"; the trim
                    // does not change a number's text.
                    homeProtocol.parseJson(gson.toJson(response.body()), (type+"").trim());
                    baseActivity.successMsg("√成功", "0002");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg("Opps！网络不给力啊~!","0002");
                } catch (ContentException e) {
                    // Any content error shows the exception's error content, not the action key
                    // name set above.
                    e.getCode();
                    String errorMsg = e.getErrorContent();
                    baseActivity.errorMsg(errorMsg, "0002");
                } finally {
                    // The clearing setter is reached through the instance variable here rather
                    // than through the class name.
                    homeProtocol.setHomeProtocol(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                        ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                    baseActivity.errorMsg("Opps！网络不给力啊~","0002");
                }else {
                    baseActivity.errorMsg("Opps！网络不给力啊~", "0002");
                }
            }
        });

    }



    /**
     * 将多个文件打包成一个MultiPartBody.
     * @param files 文件列表
     */
    public MultipartBody filesToMultipartBody(List<File> files) {
        // Each file becomes a part named "file", so the server receives one repeated field, in
        // list order.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for(File file : files) {

            // 这里为了简单起见，没有判断file的类型
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-steam"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        // Without FORM the builder's default type is multipart/mixed; FORM makes the body
        // multipart/form-data, the type a file-upload form expects.
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        return multipartBody;
    }

    /**
     * Only the setup steps sit inside the outer try; exceptions inside the callback are handled
     * there and never reach this catch.
     */
    public void getEnglishExamTypeList () throws ContentException {

        try {
            final String machineId = GeneralUtils.getMachineId(baseActivity);
            // The user is read once and both ID and token come from that one object, where the
            // other methods call getLocalUser twice.
            final User user = UserDao.getInstance().getLocalUser();
            final String userId = user.getUserId();
            final String userToken = user.getToken();
            // Argument order here is user ID, machine ID, token, which differs from the
            // machine-ID-first order of the other endpoints.
            final Call<ResponseInfo> responseInfoCall = responseInfo.getEnglishExamList(userId,machineId,userToken);

            responseInfoCall.enqueue(new Callback<ResponseInfo>() {
                @Override
                public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                    EnglishExamTypeProtocol functionListProtocol = EnglishExamTypeProtocol.getInstance();
                    try {
                        Gson gson = new Gson();
                        functionListProtocol.setUserId(userId);
                        functionListProtocol.setActionKeyName("获取英语考试主题失败!");
                        functionListProtocol.parseJson(gson.toJson(response.body()));
                        // Results on the response path use the tag "0003", except login failure,
                        // which uses "0001".
                        baseActivity.successMsg("获取英语考试主题成功!","0003");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        baseActivity.errorMsg("获取英语考试主题失败!","0003");
                    } catch (ContentException e) {
                        baseActivity.errorMsg(e.getErrorContent(),"0003");
                    } catch (NoLoginException e) {
                        baseActivity.errorMsg(e.getMessage(),"0001");
                    } finally {
                        EnglishExamTypeProtocol.setFunctionListProtocol(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo> call, Throwable t) {
                    // This failure path gives a separate message when the timeout test matches,
                    // and uses the one-argument errorMsg with no tag.
                    if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                            ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                        baseActivity.errorMsg("获取资源列表失败,链接超时!");
                    }else {
                        baseActivity.errorMsg("获取资源列表失败!");
                    }
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            // A setup failure is rethrown as a new ContentException that carries only the error
            // content.
            throw new ContentException(e.getErrorContent());
        }
    }

    /**
     *  获取最新消息
     * @param timeStamp   最后更新时间
     * @throws ContentException
     */
    public void msgBox(long timeStamp) throws ContentException {

        // Fetches messages newer than timeStamp; the caller passes the time of its last update.
        final String machineFromSP = GeneralUtils.getMachineId(baseActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();

        final String token = UserDao.getInstance().getLocalUser().getToken();
        // The fixed value 2 is always sent as the last argument.
        Call<ResponseInfo> responseInfoCall = responseInfo.msgBox(machineFromSP,token,userId,timeStamp,2);

        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                MsgBoxProtocol msgBoxProtocol = MsgBoxProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    msgBoxProtocol.setActionKeyName("消息刷新失败");
                    // The parser's second argument is the user ID here, not a type or code.
                    msgBoxProtocol.parseJson(gson.toJson(response.body()), userId);
                    // Success uses the one-argument successMsg, so it carries no tag.
                    baseActivity.successMsg("已获取最新消息");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(msgBoxProtocol.getActionKeyName()+"!");
                } catch (ContentException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(msgBoxProtocol.getActionKeyName()+"!");
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(e.getMessage(),"0001");
                } finally {
                    MsgBoxProtocol.setMsgBoxProtocol(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                t.printStackTrace();
                t.getLocalizedMessage();
                if(t.getLocalizedMessage()!= null&&(t.getLocalizedMessage().contains("java.net.SocketTimeoutException")
                        ||"org.apache.http.conn.ConnectTimeoutException".contains(t.getLocalizedMessage()))){
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }else {
                    baseActivity.errorMsg("Opps！网络不给力啊~");
                }
            }
        });
    }

    /**
     * Checks for a newer app build. The only inputs are the machine ID, the caller's appType and
     * Constants.versionCode, so no logged-in user is needed.
     */
    public void updateVersion(int appType) throws ContentException {
        final String machineFromSP = GeneralUtils.getMachineId(baseActivity);
        // Constants.versionCode (6) is sent with every version check, together with the caller's appType.
        Call<ResponseInfo> responseInfoCall = responseInfo.updateVersion(machineFromSP,appType,Constants.versionCode);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                UpdateVersionProtocol updateVersionProtocol = UpdateVersionProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    updateVersionProtocol.setActionKeyName("检测版本信息失败");
                    updateVersionProtocol.parseJson(gson.toJson(response.body()));
                    updateVersionProtocol.getVersion();
                    // The force flag, download URL, change notes and server version code are read
                    // after parsing and all go to the activity.
                    int isComple= updateVersionProtocol.getConpel();
                    String appUrl= updateVersionProtocol.getAppUrl();
                    String fixBug= updateVersionProtocol.getFixBug();
                    int VersionCode = updateVersionProtocol.getVersionCode();
                    // The numbers are turned into strings for the activity's call, for example a
                    // version code of 7 becomes "7".
                    baseActivity.successMsg("已是最新版本","0004", String.valueOf(VersionCode), String.valueOf(isComple), appUrl, fixBug);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg("已是最新版本!","0004");
                } catch (ContentException e) {
                    e.printStackTrace();
                    // Content errors and transport failures show the same text with the tag
                    // "0004".
                    baseActivity.errorMsg("新版本请求失败","0004");
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(e.getMessage(),"0001");
                } finally {
                    // Clears the singleton so the version fields read above do not carry over to
                    // the next check.
                    UpdateVersionProtocol.setUpdateVersionProtocol(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                t.printStackTrace();
                baseActivity.errorMsg("新版本请求失败","0004");
            }
        });
    }

    /**
     * 当前用户详情
     * @throws ContentException
     */
    public void findUserInfo() throws ContentException {

        // Asks the server for the current user's details; the parsed result stays inside
        // FindUserInfoProtocol, and only a status reaches the activity.
        final String machineFromSP = GeneralUtils.getMachineId(baseActivity);
        final String userId = UserDao.getInstance().getLocalUser().getUserId();

        final String token = UserDao.getInstance().getLocalUser().getToken();
        Call<ResponseInfo> responseInfoCall = responseInfo.findUserInfo(machineFromSP,token,userId);
        responseInfoCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                FindUserInfoProtocol findUserInfoProtocol = FindUserInfoProtocol.getInstance();
                try {
                    Gson gson = new Gson();
                    findUserInfoProtocol.setActionKeyName("查询用户信息失败");
                    findUserInfoProtocol.setUserId(userId);
                    findUserInfoProtocol.parseJson(gson.toJson(response.body()));
                    // Success uses the same text and tag "0004" as updateVersion's success, so a
                    // handler keyed on that tag receives both.
                    baseActivity.successMsg("已是最新版本","0004");
                } catch (JsonParseException e) {
                    // JSON and content errors are only logged, so the activity gets no message for
                    // them.
                    e.printStackTrace();
                } catch (ContentException e) {
                    e.printStackTrace();
                } catch (NoLoginException e) {
                    e.printStackTrace();
                    baseActivity.errorMsg(e.getMessage(),"0001");
                } finally {
                    FindUserInfoProtocol.setFindUserInfoProtocol(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                // A transport failure is only logged and the activity is not notified.
                t.printStackTrace();
            }
        });
    }

}
