package cn.alnora.ispeak.cet.presenter.api;

import cn.alnora.ispeak.cet.modle.net.ResponseInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 请求接口
 */
public interface ResponseInfoApi {

    @FormUrlEncoded
    @POST("toLogin.do")
    Call<ResponseInfo> login(@Query("machine_code") String machineCode, @Query("username") String username, @Field("password") String password, @Query("service") String service);

    /**
     * 退出登录
     *
     * @param machineCode 机器码
     * @param token       令牌
     * @param userId      用户ID
     */
    @POST("logout.do")
    Call<ResponseInfo> loginOut(@Query("machine_code") String machineCode, @Query("token") String token, @Query("user_id") String userId);

    /**
     * 注册
     *
     * @param machineCode 机器码
     * @param userPhone   账号
     * @param userPwd     密码
     * @param mockName    昵称
     * @param code        验证码
     * @param linkType    类型
     * @param source      来源
     * @param phone       手机号
     */
    @FormUrlEncoded
    @POST("register.do")
    Call<ResponseInfo> register(@Query("machine_code") String machineCode, @Query("username") String userPhone, @Field("password") String userPwd,
                                @Query("nickname") String mockName, @Query("code") String code, @Query("linkType") int linkType, @Query("source") String source, @Query("phone") String phone);

    /**
     * 发送验证码
     *
     * @param machineCode 机器码
     * @param type        使用环境
     * @param username    手机号
     */
    @POST("putPhoneCode.do")
    Call<ResponseInfo> sendCode(@Query("machine_code") String machineCode, @Query("linkType") int type, @Query("phone") String username);

    /**
     * 获取一级目录
     *
     * @param userId      用户ID
     * @param machineCode 机器码
     * @param token       令牌
     */
    @POST("tExamType/getExamTypelist.do")
    Call<ResponseInfo> getEnglishExamList(@Query("user_id") String userId, @Query("machine_code") String machineCode, @Query("token") String token);

    /**
     * @param userId      用户ID
     * @param machineCode 机器码
     * @param token       令牌
     * @param examId      一级节点的ID
     */
    @POST("tExamSection/getExamSectionlist.do")
    Call<ResponseInfo> getFunctionList(@Query("user_id") String userId, @Query("machine_code") String machineCode, @Query("token") String token, @Query("examTypeId") String examId);

    /**
     * 获取二级目录
     *
     * @param userId      用户ID
     * @param machineCode 机器码
     * @param token       令牌
     * @param sectionId   二级目录的节点
     */
    @POST("tExamPractise/getExamPractiselist.do")
    Call<ResponseInfo> getExamList(@Query("user_id") String userId, @Query("machine_code") String machineCode, @Query("token") String token, @Query("sectionId") String sectionId);

    /**
     * 获取模考 仿真
     *
     * @param userId      用户ID
     * @param machineCode 机器码
     * @param token       令牌
     * @param sectionId   父级节点的ID
     */
    @POST("tExamImitate/getExamImitatelist.do")
    Call<ResponseInfo> getTrueSimulationList(@Query("user_id") String userId, @Query("machine_code") String machineCode, @Query("token") String token, @Query("sectionId") String sectionId);

    /**
     * 上传用户学习时间接口
     *
     * @param machineCode    机器码
     * @param token          令牌
     * @param userId         用户ID
     * @param learnDate      用户学习日期毫秒
     * @param learnBeginTime 本轮学习时长开始时间 毫秒
     * @param learnEndTime2  本轮学习时长结束时间 毫秒
     * @param practiseId     练习id
     * @param practiseType   练习类型
     * @param expandField1   扩展字段
     */
    @POST("learnTotle/addUserLearnTime.do")
    Call<ResponseInfo> learnTime(@Query("machine_code") String machineCode,
                                 @Query("token") String token,
                                 @Query("user_id") String userId,
                                 @Query("learnDate") long learnDate,
                                 @Query("learnBeginTime") long learnBeginTime,
                                 @Query("learnEndTime2") long learnEndTime2,
                                 @Query("practiseId") String practiseId,
                                 @Query("practiseType") int practiseType,
                                 @Query("expandField1") String expandField1);

    /**
     * 用户申请匹配
     *
     * @param machineCode   机器码
     * @param token         令牌
     * @param userId        用户ID
     * @param practiseId    试卷ID
     * @param flag          对战或模拟标识
     * @param matchPlatform 陪练标识
     * @param deviceType    设备类型
     */
    @POST("userMatch/applyMatch.do")
    Call<ResponseInfo> applyMatch(@Query("machine_code") String machineCode, @Query("token") String token, @Query("user_id") String userId, @Query("practiseId") String practiseId,
                                  @Query("combatOrImitate") int flag, @Query("partnerTrain") int matchPlatform, @Query("deviceType") int deviceType);

    /**
     * 用户申请退出
     *
     * @param machineCode   机器码
     * @param token         令牌
     * @param userId        用户ID
     * @param paper         试卷ID
     * @param flag          对战或模拟标识
     * @param matchPlatform 陪练标识
     * @param deviceType    设备类型
     */
    @POST("userMatch/exitMatch.do")
    Call<ResponseInfo> applyExitMatch(@Query("machine_code") String machineCode, @Query("token") String token,
                                      @Query("user_id") String userId, @Query("practiseId") String paper, @Query("combatOrImitate") int flag, @Query("partnerTrain") int matchPlatform, @Query("deviceType") int deviceType);

    /**
     * 获取匹配结果
     *
     * @param machineCode 机器码
     * @param token       令牌
     * @param userId      用户ID
     * @param deviceType  设备类型
     */
    @POST("userMatch/getResult.do")
    Call<ResponseInfo> matchGetResult(@Query("machine_code") String machineCode, @Query("token") String token, @Query("user_id") String userId, @Query("deviceType") int deviceType);

    /**
     * matchEnd
     *
     * @param machineCode 机器码
     * @param token       令牌
     * @param userId      用户ID
     * @param deviceType  设备类型
     */
    @POST("userMatch/endMatch.do")
    Call<ResponseInfo> userMatchEnd(@Query("machine_code") String machineCode, @Query("token") String token, @Query("user_id") String userId, @Query("me") String me, @Query("he") String he, @Query("deviceType") int deviceType);

    /**
     * 更改手机号
     *
     * @param machineCode 机器码
     * @param type        修改类型
     * @param phone       要改成的手机号
     * @param userPhone   账号
     * @param password    密码
     * @param code        验证码
     * @param userId      用户Id
     * @param token       令牌
     */
    @FormUrlEncoded
    @POST("updateUser.do")
    Call<ResponseInfo> changePhone(@Query("machine_code") String machineCode, @Query("type") int type, @Query("phone") String phone, @Query("username") String userPhone,
                                   @Field("password") String password, @Query("code") String code, @Query("user_id") String userId, @Query("token") String token);

    /**
     * 更改昵称
     *
     * @param machineCode 机器码
     * @param type        修改类型
     * @param userPhone   账号
     * @param mockName    昵称
     * @param userId      用户Id
     * @param token       令牌
     */
    @POST("updateUser.do")
    Call<ResponseInfo> changeNickName(@Query("machine_code") String machineCode, @Query("type") int type, @Query("username") String userPhone, @Query("nickname") String mockName,
                                      @Query("user_id") String userId, @Query("token") String token);


    /**
     * 更改头像
     *
     * @param machineCode 机器码
     * @param type        修改类型
     * @param auHeadIcon  头像名称
     * @param userId      用户Id
     * @param token       令牌
     */
    @POST("updateUser.do")
    Call<ResponseInfo> changeNickName(@Query("machine_code") String machineCode, @Query("type") int type, @Query("auHeadIcon") String auHeadIcon, @Query("user_id") String userId, @Query("token") String token);


    /**
     * 忘记密码
     *
     * @param machineCode 机器码
     * @param phone       手机号
     * @param code        验证码
     * @param pwd         新密码
     * @param typeType    类型
     */
    @FormUrlEncoded
    @POST("updateUserPassword.do")
    Call<ResponseInfo> forgetPwd(@Query("machine_code") String machineCode, @Query("phone") String phone, @Query("code") String code, @Field("newPassword") String pwd, @Query("linkType") int typeType);


    /**
     * 用户更改密码
     *
     * @param machineCode 机器码
     * @param type        修改类型
     * @param userPhone   账号
     * @param userPwd     旧的密码
     * @param newPassword 新的密码
     * @param userId      用户Id
     * @param token       令牌
     */
    @FormUrlEncoded
    @POST("updateUser.do")
    Call<ResponseInfo> changePwd(@Query("machine_code") String machineCode, @Query("type") int type, @Query("username") String userPhone, @Field("password") String userPwd, @Field("newpassword") String newPassword, @Query("user_id") String userId, @Query("token") String token);

    /**
     * 查看用户资料
     *
     * @param machineCode 机器码
     * @param token       令牌
     * @param userId      用户Id
     */
    @POST("findUserInfo.do")
    Call<ResponseInfo> findUserInfo(@Query("machine_code") String machineCode, @Query("token") String token, @Query("user_id") String userId);


    /**
     * 图片上传接口（multipart 形式）
     *
     * @param description 描述
     * @param file        图片文件
     * @param machineCode 机器码
     * @param token       令牌
     * @param userId      用户id
     */
    @Multipart
    @POST("sysUpload/uploadImg.do")
    Call<ResponseInfo> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file, @Query("machine_code") String machineCode, @Query("token") String token, @Query("user_id") String userId);

    /**
     * 图片上传接口
     *
     * @param body    图片数据
     * @param code    机器码
     * @param token   令牌
     * @param user_id 用户id
     */
    @POST("sysUpload/uploadImg.do")
    Call<ResponseInfo> uploadImg(@Body MultipartBody body, @Query("machine_code") String code, @Query("token") String token, @Query("user_id") String user_id);

    /**
     * 获取版本更新信息
     *
     * @param machineCode 机器码
     * @param appType     应用类型
     * @param versionId   版本号
     */
    @POST("versionsManager/getUpdateVersion.do")
    Call<ResponseInfo> updateVersion(@Query("machine_code") String machineCode, @Query("appType") int appType, @Query("versionCode") int versionId);

    /**
     * 用户反馈
     *
     * @param mockCode    机器码
     * @param token       令牌
     * @param userId      用户id
     * @param sysVersion  系统版本
     * @param brand       手机品牌
     * @param feedContent 反馈内容
     * @param imgName1    图片ID
     * @param imgName2    图片ID
     * @param imgName3    图片ID
     * @param contate     联系方式
     */
    @POST("suggestion/addUserSuggestion.do")
    Call<ResponseInfo> uploadFeedBack(@Query("machine_code") String mockCode, @Query("token") String token, @Query("user_id") String userId,
                                      @Query("osVersion") String sysVersion,
                                      @Query("brank") String brand, @Query(value = "suggesstionContent", encoded = true) String feedContent,
                                      @Query("photoOne") String imgName1, @Query("photoTwo") String imgName2, @Query("photoThree") String imgName3,
                                      @Query("contactId") String contate);


    /**
     * 启动页请求
     *
     * @param mockCode 机器码
     * @param sysType  类型
     */
    @POST("ad/getPicUrl.do")
    Call<ResponseInfo> startImg(@Query("machine_code") String mockCode, @Query("type") int sysType);


    /**
     * 上传评分和录音
     *
     * @param machineCode  机器码
     * @param token        令牌
     * @param uid          用户id
     * @param practiseId   练习id
     * @param practiseType 练习类型
     * @param fileWavArray 录音音频
     * @param result       评分结果
     * @param answerOrder  答题序号
     */
    @POST("tExamAnswer/addUserScoreResult.do")
    Call<ResponseInfo> addScoreResult(
            @Query("machine_code") String machineCode,
            @Query("token") String token,
            @Query("user_id") String uid,
            @Query("practiseId") String practiseId,
            @Query("practiseType") int practiseType,
            @Body MultipartBody fileWavArray,
            @Query("answerScore") String result,
            @Query("answerOrder") int answerOrder);

    /**
     * 获取评分结果
     *
     * @param machineCode  机器码
     * @param token        令牌
     * @param uid          用户id
     * @param practiseId   练习id
     * @param practiseType 练习类型
     */
    @POST("tExamAnswer/getUserScoreResult.do")
    Call<ResponseInfo> getScoreResult(
            @Query("machine_code") String machineCode,
            @Query("token") String token,
            @Query("user_id") String uid,
            @Query("practiseId") String practiseId,
            @Query("practiseType") int practiseType);

    /**
     * 获取消息
     *
     * @param machineCode 机器码
     * @param tockent     令牌
     * @param uid         用户id
     * @param timestamp   时间戳(用来获取此时间戳之后的消息)
     * @param projectType 项目类型
     */
    @POST("appUserMessage/getUserMessagelist.do")
    Call<ResponseInfo> msgBox(
            @Query("machine_code") String machineCode,
            @Query("token") String tockent,
            @Query("user_id") String uid,
            @Query("lastUpdateTime") long timestamp,
            @Query("projectType") int projectType);

    /**
     * 添加密钥
     *
     * @param machineCode 机器码
     * @param type        类型
     * @param code        密钥
     * @param userId      用户id
     * @param token       令牌
     */
    @POST("tUserCode/use_code.do")
    Call<ResponseInfo> keyActivate(@Query("machine_code") String machineCode, @Query("type") int type, @Query("code") String code, @Query("user_id") String userId, @Query("token") String token);

}
