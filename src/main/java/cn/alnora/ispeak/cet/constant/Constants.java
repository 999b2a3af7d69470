/*
 * Gathers the app's shared values in one holder with no methods: relative server request paths
 * ending in ".do", result codes kept as zero-padded strings, user-facing Chinese messages, string
 * keys whose value repeats their name, and int codes for screens, list items, play states and
 * request types. Every member is public and static, and all but DEFAULT_TIMEOUT are final, so
 * DEFAULT_TIMEOUT is the only value any class can change at run time. Several int and string codes
 * share values across unrelated groups, so a code means something only together with the group it
 * came from.
 */
package cn.alnora.ispeak.cet.constant;

/**
 * All members but BASE_URL and DEFAULT_TIMEOUT are compile-time constants, so callers get them
 * inlined; changing such a value only takes effect once those callers are recompiled.
 */
public class Constants {
	/**
	 * The backend's base URL: the JVM system property "ispeak.server" when it is set, this address
	 * otherwise. Read once, when the class is loaded.
	 */
	public static final String BASE_URL = System.getProperty("ispeak.server", "http://api.example/front/");
	/**
	 * -1 lies below every screen, adapter and UI type code in this class, all of which start at 0
	 * or above; BOFNAG_FLAG_INIT and CURRENT_PIPEI_DEFAULT_VALUE hold the same -1.
	 */
	public static final int INTEGER_DEFAULT = -1;


	/**
	 * As a compile-time true constant, any if (IS_SD_CAN) test is settled by the compiler, so its
	 * else branch never runs unless the value changes and the callers are recompiled.
	 */
	public static final boolean IS_SD_CAN =true;

	/**

	 * 根目录

	 */

	public static final String ROOTPATH="ispeak";

	/**错误情况**/
	public static final int NO_FUNCTION_LIST_CODE = 101;

	/**支付相关**/
	public static final String BUY_FIRST = "请先购买!";

	public static final String CAN_LUYIN_TISHI = "可以开始录音了!";

	/**录音相关**/

	public static final String LUYIN_ERROR = "录音失败";

	public static final String LUYIN_EMPTY = "";

	/**
	 * Same text as TV_LUYIN_INIT_TIPS below, and LUYIN_END has the same text as
	 * TV_LUYIN_STARTINT_TIPS; each wording is stored twice, so editing one leaves its twin
	 * unchanged.
	 */
	public static final String LUYIN_START = "点击话筒,开始录音!";

	public static final String LUYIN_END = "点击话筒,结束录音!";

	public static final String LUYIN_NO_CLICKED = "视频未播放完成,不可进行录音训练!";

	public static final String LUYIN_NEXT = "请切换下一道题";

	public static final String TV_LUYIN_ERROR_TIPS = "录音没有得分？你的设备没有联网哦!";

	public static final String LITTLE_VOICE_HINT = "音量太小，快放飞自我吧";

	public static final String TV_LUYIN_NO_QUANXIAN = "录音权限未打开,结束当前操作!";

	public static final String LUYIN_SEE_QUANXIAN = "请查看录音权限!";

	public static final String TV_LUYIN_STARTINT_TIPS = "点击话筒,结束录音!";

	public static final String TV_LUYIN_INIT_TIPS = "点击话筒,开始录音!";

	public static final String VEDIO_PLAYER_ERROR = "视频播放失败!";

	public static final String NO_LOGIN_EXCEPTION = "未登录,请重新登录!";

	public static final String NO_LOGIN_TYPE = "你的账号已在其他设备登录！";
	/**
	 * Codes stay strings so the leading zeros survive: parsed as an int, "0001" would become 1.
	 * NO_LOGIN holds this same value, so a check against either constant matches the same server
	 * code.
	 */
	public static final String RESULT_CODE_LOGIN_ERROR="0001";

	/**
	 * 文件夹名字
	 */
	 //录音路径
	public static final String recordPathDir = "recordPathDir";
	 //下载路径
	public static final String downloadDir = "downloadDir";
	 //zip 包 数据
	public static final String zipDir = "zipDir";
	//调试路径
	public static final String debugPath = "debugPath";
	//图片
	public static final String picCache = "picCache";
	// upload pic
	public static final String uploadPic = "uploadPic";
	/**
	 * Short folder names, distinct from the longer directory keys above them, whose values repeat
	 * their own names.
	 */
	public static final String DIR_HTML = "html";
	public static final String DIR_MP3 = "mp3";
	public static final String DIR_PIC = "pic";
	/**界面跳转类型**/
	public static final int FUNCTION_INTRODUCE =0 ;//四级考试简介
	public static final int FUNCTION_TRAIN = 1 ;//四级分项训练
	public static final int FUNCTION_SIMULATION = 2;//四级模拟考试
	/**
	 * The CET-6 screen codes run 1 to 3 while the CET-4 ones above run 0 to 2, so 1 and 2 occur in
	 * both sets; an int alone does not tell which exam level it names.
	 */
	public static final int FUNCTION_INTRODUCE_ORDER = 1;//六级考试简介
	public static final int FUNCTION_TRAIN_ORDER = 2; //六级分项训练
	public static final int FUNCTION_SIMULATION_ORDRE = 3; //六级模拟考试
	/**网络相关**/
	public static final String ZIP_URL = "http://192.168.12.151:8080/upload/project/123234.zip";

	public static final String RESOUTCE = "http://www.vendor.example";



	/**登录定义返回值 code**/
	public static final String SUCCESS_STATE = "0000";


	/**首页接口**/
	public static final String START_IMG = "ad/getPicUrl.do";

	/**
	 * These four-digit codes are reused in other groups: HOME_LUNBO matches NO_PIPEI ("0002"),
	 * HOME_EXAM_TYPE matches QINGQIU_PIPEI ("0003") and HOME_VERSION_TYPE matches GET_PIPEI_RESULT
	 * ("0004").
	 */
	public static final String HOME_LUNBO = "0002";

	public static final String HOME_EXAM_TYPE = "0003";

	public static final String HOME_VERSION_TYPE = "0004";
	/**
	 * Folded at compile time to 20000, which is 1000 times DEFAULT_TIMEOUT's starting value of 20;
	 * the two differ by that factor and cannot be swapped without converting.
	 */
	public static final int HOME_TIME_OUT = 20*1000;

	/**注册和激活接口**/
	public static final String REGISTER_DO = "register.do";

	public static final String REGISTER_FAILURE = "注册失败";

	public static final String REGISTER_SUCCESS = "注册成功";

	public static final String KEY_ACTIVATE = "tUserCode/use_code.do";

	public static final String KEY_ACTIVIATE_FAILURE = "激活失败";

	public static final String SEND_CODE_ERROR = "发送验证码失败";

	public static final String SEND_CODE_SUCCESS = "验证码已发送，15分钟内有效";

	/**
	 * Unlike the neighbouring messages, this value is just its own name, not text meant for
	 * display.
	 */
	public static final String SEND_CODE_YEWU_FAILURE = "SEND_CODE_YEWU_FAILURE";

	public static final String NICK_NAME_DEFAULT = "暂无昵称";
	public static final String SEND_CODE = "putPhoneCode.do";

	public static final String PHONE_REGEX_ERROR = "请输入正确的手机号!";

	/**登录相关**/
	public static final String LOGIN = "toLogin.do";

	public static final String LOGIN_OUT = "logout.do";

	public static final String FIND_USER_INFO = "findUserInfo.do";

	//用户id
	public static final String USER_ID_KEY = "userId";

	public static final String LOGIN_FAILURE = "登录失败";

	public static final String LOGIN_SUCCESS = "登录成功";


	//找回密码
	public static final String FORGET_PWD = "updateUserPassword.do";

	public static final String FORGETPWD_FAILURE = "密码找回失败";


	//验证码登录
	public static final int CODE_REGISTER = 0;//注册

	/**
	 * No constant in this group takes the value 1; registration is 0 and password recovery is 2.
	 */
	public static final int CODE_PWD_BACK = 2;//忘记密码

	//修改昵称和头像和手机号

	public static final String CHANGE_NICKNAME = "updateUser.do";//头像，常用联系人修改

	//上传头像
	public static final String UPLOAD_PIC_ERROR = "上传头像失败";

	public static final String UPLOAD_USER_PIC_DO = "";


	public static final String CHANGE_NICKNAME_FAILURE = "昵称修改失败";

	public static final int CHANGE_NICK_TYPE = 2;//昵称修改

	/**
	 * Same request path as CHANGE_NICKNAME and CHANGE_PWD; within this class only the paired ints
	 * CHANGE_NICK_TYPE 2, CHANGE_PHONE_TYPE 1 and CHANGE_PWD_TYPE 3 set the three updates apart.
	 */
	public static final String CHANGE_PHONE = "updateUser.do";//头像，常用联系人修改

	public static final String CHANGE_PHONE_FAILURE = "手机号修改失败";

	public static final int CHANGE_PHONE_TYPE = 1;//手机号修改

	public static final String CHANGE_PWD = "updateUser.do";//头像，常用联系人修改

	public static final String CHANGE_PWD_FAILURE= "密码修改失败";

	public static final int CHANGE_PWD_TYPE = 3;//密码修改

	/**
	 * Not final, so any class may assign a new value and every later read sees it, because reads
	 * of a non-constant field go to the field instead of being inlined.
	 */
	public static int DEFAULT_TIMEOUT = 20;
	//意见反馈
	public static final String FEED_BACK_DO = "suggestion/addUserSuggestion.do";
	//意见反馈-错误
	public static final String UPLOAD_FEED_MESSAGE_ERROR = "消息反馈失败";

	//上传图片
	public static final String UPLOAD_IMG = "sysUpload/uploadImg.do";

	//上传文件 图片
	public static final String UPLOAD_IMG_ERROR = "上传图片失败";

	//用户学习时长
	public static final String LEARN_TIME = "learnTotle/addUserLearnTime.do";

	//版本
	public static final String UPDATE_VERSION = "versionsManager/getUpdateVersion.do";

	/**
	 * Exam levels as the strings "4" and "6"; FUNCTION_SIJI and FUNCTION_LIUJI below use the ints
	 * 0 and 1 instead, so neither form can stand in for the other without an explicit mapping.
	 */
	public static final String PARAM_FOUR_CONSTANT = "4";
	public static final String PARAM_SIX_CONSTANT = "6";

	public static final int DB_VESION = 21;//21

	public static final String DEFAULT_FUNCTION_FATHER_ID="default";

	/**
	 * An int of 6, separate from BuildConfig.VERSION_CODE, which is 3; nothing links the two, so
	 * changing one leaves the other as it is.
	 */
	public static final int versionCode = 6;



	//消息
	public static final String MSG_SUCCESS = "已获取最新消息";

	public static final String MSG_FAILURE = "消息刷新失败";
	//设备类型
	public static final int DEVICE_TYPE = 2;

	//分区key
	public static final String SECTION_NAME = "SECTION_NAME";

	public static final String SECTION_SUCCESS = "获取功能列表成功";

	public static final String SECTION_FAILURE = "获取功能列表失败";

	public static final String TYPE_KEY = "TYPE_KEY";

	public static final String ZIP_ERROR = "解压失败";

	public static final String ZIP_CONTENT_ERROR = "资源包已经损坏,请重新下载!";

	/**
	 * Ends with a space so an appended number reads naturally: QUESTION_STRING + 3 gives "Question
	 * 3".
	 */
	public static final String QUESTION_STRING = "Question ";

	//列表adapter

	public static final int ADAPTER_INTRODUCE_TYPE = 1;

	public static final int ADAPTER_DUAN_WEN_READ_TYPE = 2;

	public static final int ADAPTER_PRESENTER_TYPE = 4;

	public static final int ADAPTER_INTERACTION_TYPE = 3;

	/**
	 * The adapter types are 1, 2, 3, 4 and 8, leaving 5 to 7 unused; a table indexed directly by
	 * them needs at least 9 slots.
	 */
	public static final int ADAPTER_OTHER = 8;

	//未登录参数

	public static final String NO_LOGIN = "0001";

	//无功能列表数据
	public static final String NO_FUNCTION_DATA = "没有功能列表信息";

	public static final String SECTION_PROMPT = "SECTION_PROMPT";

	//查询推送消息列表
	public static final String MSG_BOX = "appUserMessage/getUserMessagelist.do";
	/**
	 * Each click key's value spells its own name, so renaming a constant does not change the
	 * string it holds.
	 */
	public static final String onClick_MsgBox_item = "onClick_MsgBox_item";
	public static final String onClick_adv = "onClick_adv";
	public static final String onClick_afresh_chat = "onClick_afresh_chat";
	public static final String onClick_cankaoshili = "onClick_cankaoshili";
	public static final String onClick_huifang = "onClick_huifang";
	public static final String onClick_lunbo = "onClick_lunbo";
	public static final String onClick_tixingjieshao = "onClick_tixingjieshao";
	public static final String onClick_wodeshizhan = "onClick_wodeshizhan";

	/**
	 * The match codes are not in numeric order here: the exit code is "0005" while
	 * GET_PIPEI_RESULT below is "0004".
	 */
	public static final String NO_PIPEI = "0002";

	public static final String QINGQIU_PIPEI = "0003";

	public static final String QINGQIU_EXIT_PIPEI = "0005";

	public static final String GET_PIPEI_RESULT = "0004";

	public static final int NUM0 = 0;

	public static final int NUM1 = 1;

	public static final int NUM2 = 2;
	/**获取申请匹配和退出匹配接口**/
	public static final String APPLY_MATCH = "userMatch/applyMatch.do";

	public static final String ROLE_A = "A";
	public static final String ROLE_B = "B";
	/**
	 * Six-digit codes, unlike the four-digit SUCCESS_STATE "0000", so they never equal any of the
	 * four-digit codes in this class.
	 */
	public static final String FAILED_CODE_END = "000001";
	public static final String SUCESS_CODE_END ="000000";
	//练习
	public static final String EXAM_LIST_DO = "tExamPractise/getExamPractiselist.do";

	//练习返回状态成功和失败
	public static final String EXAM_SUCCESS = "获取资源列表成功";

	public static final String EXAM_FAILURE = "获取资源列表失败";

	//无试题列表信息
	public static final String NO_EXAM_DATA = "没有试题列表信息";
	//模拟
	public static final String TRUE_IMULATION = "tExamImitate/getExamImitatelist.do";

	public static final String CLICK_ITEM_POSITION = "CLICK_ITEM_POSITION";

	public static final String EXAM_ID = "EXAM_ID";

	public static final int TYPE_SHIZHAN = 1;

	public static final int TYPE_MONI = 2;
	public static final int TYPE_XUNLIAN = 3;

	public static final int SCORE_GAP_1 = 50;
	public static final int SCORE_GAP_2 =80;

	//界面标识
	public static final String EXERISE_NAME = "EXERISE_NAME";

	public static final String EXERISE_WENDA = "问答";

	//题目标识
	public static final int TAP_DANJU =1 ;
	public static final int TAP_ZHENGDUAN = 2;
	//单复句解析
	public static final int PARSE_DANCI =0 ;
	/**
	 * The PARSE_* values run 0 to 2 without gaps, so they can index a three-element array
	 * directly.
	 */
	public static final int PARSE_JUZI =1 ;
	public static final int PARSE_DUANLUO =2 ;

	/**专项训练Tap标识符**/
	public static final String XIULIAN_TITLE_TIMU = "读题";
	public static final String XIULIAN_TITLE_JIANGJIE = "破题";
	public static final String XIULIAN_TITLE_GENDU = "模仿";
	public static final String XIULIAN_TITLE_XUNLIAN = "闯关";
	public static final String TIME_GAP = "_";

	public static final int COMBAT_Volume_NUMBER = 10;
	//最大进度 目前为1000
	public static final int MAX_PROGRESS = 1000;

	//语音值
	public static final int VOLUME_NUMBER = 20;

	public static final int VOLUMN_VALUE_GAP = 1;

	//语音值
	public static final int YUNXIN_VOLUME_START_VALUE = 100;

	//语音值
	public static final int YUNXIN_VOLUME_CHAZHI = 600;
	public static final String NETWORK_FAILURE = "Opps！网络不给力啊~";
	public static final String CHIVOICE_NETWORK_ERROR ="录音没有得分？你的设备没有联网哦";
	public static final String CHIVOICE_TIME_OUT ="请求网络超时";;
	public static final String CHIVOICE_JSON_ERROR = "解析错误";
	/**
	 * Each label ends with ": ", so appending a score gives, for example, ZONG_FEN + 85 = "总分:
	 * 85"; the labels appear in the same order as the SCORE_TYPE_* values 0 to 3 further down.
	 */
	public static final String LIULIDU = "流利度: ";
	public static final String ZHUN_QUE_DU = "准确度: ";
	public static final String WAN_ZHENG_DU = "完整度: ";
	public static final String ZONG_FEN = "总分: ";
	public static  final String DANJU_READ = "单句跟读";
	public static  final String ZHENGDAUN_READ = "整段跟读";
	/**分享连接复述题id*/
	public static final String LIUJI_FENXIANG_LIANXI_ID = "-13337";
	/**
	 * Ids are held as strings, so comparing one with a numeric id needs one side converted first;
	 * the text "-13336" is not equal to the int -13336.
	 */
	public static final String LIUJI_KAOSHI_JIESHAO_ID = "-13336";
	public static final String SIJI_KAOSHI_JIESHAO_ID = "-13334";
	public static final String SIJI_FENXIANG_LIANXI_ID = "-13335";

	public static final String SUCCESS_RESULT_PROGRESS = "试题加载成功,点击进入";
	public static final String SECTION_TRAIN = "分项练习";
	public static final String SECTION_INTRODUCE = "考试介绍";

	/**流畅度  --- 总分 流利度，准确度，完整度**/
	public  static final int SCORE_TYPE_LIULIDU =0;
	public  static final int SCORE_TYPE_ZHUNQUEDU =1;
	public  static final int SCORE_TYPE_WAN_ZHENG_DU =2;
	public  static final int SCORE_TYPE_ZONGFEN =3;

	public  static final int XIAOMI_TIME_WUCHA =500;

	public static final String HTML_JIANGJIE_TYPE = "JIANGJIE";

	public static final String HTML_TIMU_TYPE = "TIMU";

	/**
	 * UI types run 0 to 11 without gaps and use their own numbering: UI_PRESENTER_TYPE is 3,
	 * whereas ADAPTER_PRESENTER_TYPE and FRAGMENT_PRESENTATION_TYPE are 4.
	 */
	public static final int UI_INTRODUCE_TYPE = 0;
	public static final int UI_DUANWEN_LANGDU_TYPE = 1;
	public static final int UI_SIJI_WENDA_TYPE = 2;
	public static final int UI_PRESENTER_TYPE = 3;
	public static final int UI_INTERACTION_TYPE = 4;
	public static final int UI_LIUJI_INTRODUCE_TYPE = 5;
	public static final int UI_LIUJI_JIANDUAN_HUIDA = 6;
	public static final int UI_LIUJI_PRESENTER_TYPE = 7;
	public static final int UI_LIUJI_TAO_LUN_TYPE = 8;
	public static final int UI_LIUJI_WENDA_TYPE = 9;
	public static final int UI_SIJI_MONI_TYPE = 10;
	public static final int UI_LIUJI_MONI_TYPE = 11;

	//重复录音界面
	public static final String READ_TYPE="READ_TYPE";

	/**
	 * These run 0 to 3 without gaps, with READ_DANJU and READ_ZHENGDU continuing after the two
	 * item values.
	 */
	public static final int REPEAT_SENTENCE_ITEM_0 =0;
	public static final int REPEAT_SENTENCE_ITEM_1 =1;
	public static final int READ_DANJU =2;
	public static final int READ_ZHENGDU=3;



	/*引起当前时间精确点变换时间间隔  战斗*/
	public static final long SHIZHAN_TIME_STOP_GAP =200;

	/*引起当前时间精确点变换时间间隔  训练*/
	public static final long XUNLIAN_TIME_STOP_GAP =200;

	/*break延迟时间间*/
	public static final long CURRENT_TIME_STOP_GAP =200;

	/*匹配延迟*/
	public static final int PIPEI_DELAY =2000;

	/*显示延迟*/
	public static final int XIANSHI_DELAY =2000;

	//播放状态
	public static final int BOFNAG_FLAG_INIT = -1;
	/**
	 * The play states are -1, 1, 2 and 3; no state uses 0, so an int field left at its default of
	 * 0 matches none of them.
	 */
	public static final int BOFNAG_FLAG_STARTING = 1;
	public static final int BOFANG_FLAG_PAUSE = 2;
	public static final int BOFANG_FLAG_TINGZHI = 3;
	public static final String GET_SCORE_RESULT = "tExamAnswer/getUserScoreResult.do";

	public static final double VOICE_VALUE = 30.0;

	public static final String ADD_SCORE_RESULT = "tExamAnswer/addUserScoreResult.do";

	public static final int LUYIN_SCORE_DEFAULT = 0;

	public static final String MATCH_RESULT = "userMatch/getResult.do";

	public static final String MATCH_END = "MATCH_END";

	public static final String MACHINE_ID = "MACHINE_ID";

	public static final String MACHINE_CODE = "machine_code";

	public final static String END_MATCH = "userMatch/endMatch.do";

	public final static String EXIT_MATCH="userMatch/exitMatch.do";

	public static final String FUNCTION_LIST_DO = "tExamSection/getExamSectionlist.do";

	//列表传递ID
	public static final String FUNCTION_ID = "FUNCTION_ID";

	public static final String FUNCTION_TYPE = "FUNCTION_TYPE";

	public static final String FUNCTION_CLASS_CODE = "FUNCTION_CLASS_CODE";
	public static final int FUNCTION_LIUJI =1 ;
	public static final String FUNCTION_NAME_KEY = "FUNCTION_NAME_KEY";

	public static final int FUNCTION_SIJI =0 ;

	public static final int FRAGMENT_PRESENTATION_TYPE = 4;

	public static final String NO_SHITI_LIST_DATA = "没有试题数据";

	//设置信息

	public static final String FOUR_CONSTANT = "四级口语";

	public static final String ERROR_MESSAGE = "请求失败，请稍后再试";

	public static final String BEGIN_TIME = "BEGIN_TIME";

	public static final String SIX_CONSTANT = "六级口语";

	//登录存储是否获取过得分
	public static final String HAS_SCORE_KEY = "HAS_SCORE_KEY";

	public static final int NUM3 = 3;

	public static final int NUM4 = 4;

	public static final String STRING_DEFEN = "得分";

	public static final String STRING_GAP = "--------";

	/**
	 * Holds one space character (length 1), while EMPTY_SPACE on the next line is zero-length.
	 */
	public static final String EMPTY = " ";
	public static final String EMPTY_SPACE = "";





	public static final int TIME_TYPE_SECOND = 4;

	public static final String CONNECTION_TIMEOUT = "链接超时";
	public static final String DATABASE_ADD_ERROR = "保存数据错误";
	public static final String DATABASE_READ_ERROR = "读取数据错误";



	/**执行录音的错乱**/
	public static final int TIME_ARRAY_EXCEPTOPM = 100000011 ;

	public static final String TRANS_TIPS_SHOW_FLAG = "TRANS_TIPS_SHOW_FLAG";

	/**
	 * The request codes here stay between 100 and 103, well inside the 16-bit range that Android's
	 * FragmentActivity accepts for request codes.
	 */
	public static final int RECORD_REQUEST_CODE = 100;
	public static final int CAMERA  =101;//打开相机

	public static final int READ_EXTERNAL_STORAGE  = 102;//读取文件

	public static final int READ_PHONE_STATE  = 103;//读手机状态

	public static final int WRITE_EXTERNAL_STORAGE  = 102;//写文件


	public static final String COMPAT_ENTITY_KEY = "COMPAT_ENTITY_KEY";
	public static final String KEY_UI_TYPE = "KEY_UI_TYPE";

	public static final String XINSHOU_YINDAO = "XINSHOU_YINDAO";

	public static  final String ENGLISH_EXAM_FAILURE = "获取英语考试主题失败";

	public static  final String ENGLISH_EXAM_SUCCESS = "获取英语考试主题成功";

	public static final String ENGLISH_EXAM_TYPE_LIST = "tExamType/getExamTypelist.do";

	public static final int KEY_STATE_HOME = 1;
	public static final int KEY_STATE_SUOPING = 2;
	public static final int KEY_STATE_PHONE = 3;
	public static final int KEY_STATE_BACK = 4;

	/**
	 * The default -1 lies outside the group values 1 and 2, which equal TYPE_SHIZHAN and
	 * TYPE_MONI.
	 */
	public static final int CURRENT_PIPEI_DEFAULT_VALUE = -1;
	public static final int CURRENT_PIPEI_GROUP_SHIZHAN = 1;
	public static final int CURRENT_PIPEI_GROUP_MONI = 2;


	public static final String HANG_UP_PARAMER = "HANG_UP_PARAMER";

}
