/*
 * Runs the pairing step of a two-person speaking exercise. It shows the user's avatar and the
 * partner's, asks the presenter to apply for a match, and then polls for the result through the
 * errorMsg and successMsg callbacks. When match info arrives, it copies the partner's details onto
 * the hosting activity, plays a tip sound and reports match end. After that, role A places an
 * audio call, while role B waits on a 20-second countdown for the incoming call, which onEvent
 * accepts. One shared instance holds all state, and initView has to run before anything else
 * because it builds the views, injects the presenter and creates the share helper and the result
 * dialog.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerInformationComponent;
import cn.alnora.ispeak.cet.dragger.module.InformationModule;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.share.ShareUtils;
import cn.alnora.ispeak.cet.presenter.InformationPresenter;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialogMatch;
import cn.alnora.ispeak.cet.ui.inner.ShowMessage;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.SystemUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import javax.inject.Inject;

/**
 * A single pager plays three roles: it is the page shown by the activity, the receiver of
 * presenter results through ShowMessage, and the observer of incoming audio calls through onEvent.
 */
public class GroupCombatPairPager implements PageInterface, CombatProcessInterface, View.OnClickListener, ShowMessage, Observer<AVChatData> {

    View contentView;

    BaseCombatActivity combatActivityInterface;

    ViewGroup parentViewGroup;

    ImageView animation_iv;

    AnimationDrawable animationDrawable;

    /**
     * Item id taken from initData; it is sent with both applyMatch and applyExistMatch, so it must
     * be set before matching starts.
     */
    String exeriseItemId;

    /**
     * Result dialog, built lazily by initDialog; initSetting sets it back to null, which is why
     * every show site first rebuilds it when it is null.
     */
    public SimulationDialogMatch dialog;

    /**
     * Shared instance behind both getIntroducePager overloads; every field below lives on it and
     * survives from one activity to the next.
     */
    static GroupCombatPairPager instance;

    CircleImageView iv_A, iv_B;

    TextView tv_name_a, tv_name_b;

    private String nickName;

    private String nickUrl;

    /**
     * Filled in by the Dagger component in initView; any presenter call made before initView would
     * hit a null field.
     */
    @Inject
    InformationPresenter informationPresenter;

    InformationModule informationModule;

    /**
     * Shared by call and receive, so both the outgoing and the accepted call run with proximity
     * handling turned off.
     */
    AVChatOptionalConfig avChatOptionalConfig;

    /**
     * Before role A calls, extendMessage is set to the current match type; onEvent on the other
     * side compares the incoming call's extra against its own CURRENT_PIPEI_TYPE.
     */
    AVChatNotifyOption notifyOption;

    /**
     * Last type passed to startRequestApplyMatch; againOnce and existApplyMatch reuse it, so a
     * retry or exit goes to the same kind of match.
     */
    int pipeiType;

    /**
     * Position of this step in the activity; callbacks act only while the activity's current index
     * equals it, so late callbacks from an earlier step show no dialog.
     */
    int processIndex;

    /**
     * True while a match is in progress; the retry runnable, the dialog shows and existApplyMatch
     * all check it, so clearing it stops the polling loop.
     */
    public boolean isNeedPipei;

    /**
     * Number of failed result polls so far; errorMsg compares it against totalRequestCount to
     * decide between retrying and giving up.
     */
    int currentIndex;

    UMShareListener umShareListener;

    ShareUtils shareUtils;

    /**
     * Double-checked creation without a parent or activity; if no instance exists yet, the object
     * it returns has no views until initView runs.
     */
    public static GroupCombatPairPager getIntroducePager() {
        if (instance == null) {
            synchronized (GroupCombatPairPager.class) {
                if (instance == null) {
                    instance = new GroupCombatPairPager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the instance on first use; later calls only rebind the activity and parent, and the
     * views are rebuilt only when initView runs again.
     */
    public static GroupCombatPairPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup parentViewGroup) {
        if (instance == null) {
            synchronized (GroupCombatPairPager.class) {
                if (instance == null) {
                    instance = new GroupCombatPairPager(parentViewGroup, combatActivityInterface);
                }
            }
        } else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(parentViewGroup);
        }
        return instance;
    }


    private GroupCombatPairPager() {

    }

    private GroupCombatPairPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;

    }

    private GroupCombatPairPager(ViewGroup parentViewGroup, BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;

    }


    @Override
    public void initView() {
        // Since a parent is passed, the layout is attached to it and the parent itself is
        // returned, so the lookups below search within parentViewGroup.
        contentView = View.inflate(combatActivityInterface, R.layout.item_actual_combat_group_call, parentViewGroup);
        iv_A = (CircleImageView) contentView.findViewById(R.id.iv_A);
        iv_B = (CircleImageView) contentView.findViewById(R.id.iv_B);
        tv_name_a = (TextView) contentView.findViewById(R.id.tv_name_a);
        tv_name_b = (TextView) contentView.findViewById(R.id.tv_name_b);
        animation_iv = (ImageView) contentView.findViewById(R.id.animation_iv);
        // The frame animation is started when a match is requested and stopped when role B accepts
        // or initSetting resets the step.
        animationDrawable = (AnimationDrawable) animation_iv.getDrawable();

        // The module is given this pager, and the presenter injected below is built from that
        // module; this must come before any presenter call.
        informationModule = new InformationModule(this);
        DaggerInformationComponent mainComponent = (DaggerInformationComponent) DaggerInformationComponent.builder()
                .informationModule(informationModule).build();
        mainComponent.in(this);

        try {
            // Nickname and avatar URL feed only the share link; on ContentException they keep
            // their earlier values, which are null on a first run.
            User user = UserDao.getInstance().getLocalUser();
            nickName = user.getNickName();
            nickUrl = UserDao.getInstance().getLocalUser().getNickUrl();
        } catch (ContentException e) {
            e.printStackTrace();
        }

        isNeedPipei = false;
        currentIndex = 0;
        avChatOptionalConfig = new AVChatOptionalConfig();
        avChatOptionalConfig.enableCallProximity(false);
        notifyOption = new AVChatNotifyOption();
        // initListener creates shareUtils, which the share button in the dialog built next depends
        // on, so this order matters.
        initListener();
        initDialog();

    }

    public void initDialog() {

        // The dialog has three buttons. Finish closes the dialog and the activity. Retry calls
        // againOnce. Share resets the partner display, marks matching as active again and opens a
        // share with the user's nickname and avatar.
        dialog = new SimulationDialogMatch(combatActivityInterface, R.style.simulationDialog, R.layout.simulation_dialog, new SimulationDialogMatch.SimulationDialogListener() {


            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_finish://确定按钮
                        dialog.dismiss();
                        combatActivityInterface.finish();
                        break;
                    case R.id.btn_cancel://再来一次
                        againOnce();
                        break;
                    case R.id.btn_download://分享
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The poll count and partner display are reset here, so a match that
                        // resumes after sharing starts counting its retries from zero.
                        currentIndex = 0;
                        initRoleBinfo();
                        isNeedPipei = true;
                        shareUtils.shareUrl("http://share.example/front/base/show.shtml?nickname=" + nickName + "&headIcon=" + nickUrl, "iSpeak 爱口语", nickName + "正在备考四六级口语，在最需要你的时候，Ta给你发了一个", R.mipmap.icon_new);
                        break;
                }
                shareUtils.getConfig().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //弹窗消失时重新弹出等待弹窗，以便可以执行finish、再来一次的操作
                        try {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, instance);

        // With cancel disabled, the back key cannot close the dialog, so the user leaves only
        // through its buttons.
        dialog.setCancelable(false);
    }


    /**
     * Shows the dialog only if it exists and is hidden; the flag is handed to the dialog's own
     * show method.
     */
    public void showDialog(boolean cancelTimerFlag) {
        if ((dialog != null) && !dialog.isShowing())
            dialog.show(cancelTimerFlag);
    }

    /**
     * Restarts matching with the same type. The poll count is reset and the flag is set before
     * applyMatch, so the "0003" reply in successMsg starts a fresh polling loop.
     */
    public void againOnce() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        initRoleBinfo();
        currentIndex = 0;
        isNeedPipei = true;
        startRequestApplyMatch(pipeiType);
    }

    /**
     * Puts the partner slot back to the default drawable a1 and the placeholder name, ready for
     * the next match.
     */
    public void initRoleBinfo() {
        //将对方头像和昵称重置为默认值
        BitmapUtil.getInstance().displayUserPic(iv_B, "");
        iv_B.setImageResource(R.drawable.a1);
        tv_name_b.setText("飞奔而来...");
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void startLuyin(int second) {

    }

    @Override
    public void startPlayVideo() {

    }

    @Override
    public void resumePlayVideo() {

    }

    /**
     * Resets the step for a fresh pass: clears the role and poll count, rereads the match type
     * from the activity, cancels B's wait timer, stops the animation and drops the dialog so the
     * next show rebuilds it.
     */
    @Override
    public void initSetting() {
        myRole = "";
        currentIndex = 0;
        isNeedPipei = false;
        CURRENT_PIPEI_TYPE = combatActivityInterface.getCurrentPipeiType();
        initRoleBinfo();
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
        if (animationDrawable != null)
            animationDrawable.stop();
        dialog = null;
    }

    /**
     * The first arg selects the branch. "0001" forces a logout, and if a second arg "0002" is
     * present, matching is cleared first. "0002" means a poll returned no match. "MATCH_END"
     * starts the call or the wait. Any other non-empty message is shown as a toast.
     */
    @Override
    public void errorMsg(String msg, String... args) {
        System.out.println("GroupInteractionCombatActivity GroupCombatPariPager errorMsg .....msg:" + msg + "......currentIndex:" + currentIndex);
        if (args != null && args.length >= 1 && args[0].equals("0001")) {
            if (args.length == 2 && args[1].equals("0002")) {
                isNeedPipei = false;
            }
            combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
        } else {
            if (args != null && args.length >= 1 && args[0].equals("0002")) {


                // Worked count with totalRequestCount 13: the "0003" reply makes the first poll,
                // and each failure increments currentIndex; values 1 to 13 each schedule a retry,
                // so there are 14 polls in all, about 26 seconds of delays, before the value 14
                // falls through to the dialog.
                currentIndex++;
                if (currentIndex <= totalRequestCount && isNeedPipei) {
                    UiUtils.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the 2000 ms delay because existApplyMatch or
                            // another failure may have cleared matching in the meantime.
                            if (isNeedPipei) {
                                try {
                                    informationPresenter.matchGetResult();
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
                                }
                            }
                        }
                    }, 2000);
                } else {
                    // Retries are used up or matching was stopped. The dialog appears only if
                    // matching was still active, and the flag is then cleared so no further retry
                    // runs.
                    if (!combatActivityInterface.isFinish) {
                        try {
                            if (dialog == null)
                                initDialog();
                            if (!dialog.isShowing() && isNeedPipei) {
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isNeedPipei = false;
                }
            } else if (args != null && args.length >= 1 && args[0].equals("MATCH_END")) {

                // Same MATCH_END handling as in successMsg: role A calls the partner's account
                // with the match type attached, and any other role starts the 20-second wait for
                // the incoming call.
                if (combatActivityInterface.getMyRole() != null && combatActivityInterface.getMyRole().equals("A")) {
                    notifyOption.extendMessage = CURRENT_PIPEI_TYPE + "";
                    call(combatActivityInterface.getOppositeYunxinAccid());
                } else {
                    myCountDownTimer.start();
                }
            } else if (msg != null && !msg.trim().equals("")) {
                if (!combatActivityInterface.isFinish)
                    ToastUtil.makeText(combatActivityInterface, msg);
            }
        }
    }

    /**
     * "0003" means the apply was accepted and starts polling with the flag set. "0004" with
     * exactly 8 args carries match info and ends polling. "MATCH_END" follows the same role split
     * as in errorMsg.
     */
    @Override
    public void successMsg(String msg, String... args) {

        if (args != null && args.length == 1 && args[0].equals("0003")) {
            ToastUtil.makeText(combatActivityInterface, "发送匹配请求成功....");
            try {
                isNeedPipei = true;
                informationPresenter.matchGetResult();
            } catch (ContentException e) {
                e.printStackTrace();
                combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
            }
        } else {
            if (args != null && args.length == 8 && args[0].equals("0004")) {
                if (!combatActivityInterface.isFinish)
                    ToastUtil.makeText(combatActivityInterface, "成功获取到匹配信息!");
                processGetPipeiInfoAndCallOpposite(args);
                isNeedPipei = false;
            } else if (args != null && args.length >= 1 && args[0].equals("MATCH_END")) {

                if (combatActivityInterface.getMyRole() != null && combatActivityInterface.getMyRole().equals("A")) {
                    notifyOption.extendMessage = CURRENT_PIPEI_TYPE + "";
                    call(combatActivityInterface.getOppositeYunxinAccid());
                } else {
                    myCountDownTimer.start();
                }

            }
        }

    }

    /**
     * Retry limit for result polling; see the worked count in errorMsg.
     */
    int totalRequestCount = 13;

    /**
     * Argument layout: index 1 is my role, 2 the partner's token, 3 the partner's account id, 4
     * the avatar URL, 5 the nickname, 6 the partner's role and 7 the partner's user id. Index 0 is
     * the reply code checked by the caller.
     */
    private void processGetPipeiInfoAndCallOpposite(String[] args) {
        myRole = args[1];
        String oppositeYunxinToken = args[2];
        String oppositeYunxinAccid = args[3];
        String oppositeHeadIconUrl = args[4];
        String oppositeNickName = args[5];
        String oppositeRole = args[6];
        String oppositeUserId = args[7];

        BitmapUtil.getInstance().displayUserPic(iv_B, oppositeHeadIconUrl);
        System.out.println("GroupInteractionCombatActivity GroupCombatPairPager oppositeHeadIconUrl:" + oppositeHeadIconUrl);

        // All partner details are stored on the activity, which later steps and the MATCH_END
        // branches read, for example getOppositeYunxinAccid for the call.
        combatActivityInterface.setMyRole(myRole);
        combatActivityInterface.setOppositeYunxinAccid(oppositeYunxinAccid);
        combatActivityInterface.setOppositeYunxinToken(oppositeYunxinToken);
        combatActivityInterface.setOppositeNickName(oppositeNickName);
        combatActivityInterface.setOppositeHeadIconUrl(oppositeHeadIconUrl);
        combatActivityInterface.setMatchRole(oppositeRole);
        combatActivityInterface.setOppositeUserid(oppositeUserId);

        // Different roles continue to the tip sound and match end. When both sides got the same
        // role, the pairing goes no further and the result dialog is shown instead.
        if (!oppositeRole.equals(myRole)) {
            bofangTips();
        } else {
            if (!combatActivityInterface.isFinish) {
                if (dialog == null)
                    initDialog();
                if (!dialog.isShowing()) dialog.show();
            }
        }

    }

    public void nextSection() {

        combatActivityInterface.judgeNextSection(processIndex);
    }

    /**
     * Sets the music stream to its maximum volume and plays the ppcg sound. When the sound
     * completes and the activity is still on this step, it reports match end with the partner's
     * user id, and the presenter's MATCH_END reply then drives the call or the wait.
     */
    private void bofangTips() {
        AudioManager audioManager = (AudioManager) UiUtils.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);

        MediaPlayer mediaPlayer = MediaPlayer.create(combatActivityInterface, R.raw.ppcg);
        mediaPlayer.setVolume(1, 1);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (myRole.trim().equals("A")) {
                    if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                        try {
                            informationPresenter.userMatchEndPairPager(combatActivityInterface.getOppositeUserid());
                        } catch (ContentException e) {
                            e.printStackTrace();
                            combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
                        }
                    }
                } else {
                    if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                        try {
                            informationPresenter.userMatchEndPairPager(combatActivityInterface.getOppositeUserid());
                        } catch (ContentException e) {
                            e.printStackTrace();
                            combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
                        }
                    }
                }

            }
        });
    }

    /**
     * Places an audio call to the partner. Success does nothing here; failure or an exception
     * clears matching and, while still on this step, shows the result dialog.
     */
    private void call(String oppositeYunxinAccid) {
        AVChatManager.getInstance().call(oppositeYunxinAccid, AVChatType.AUDIO, avChatOptionalConfig, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {

            }

            @Override
            public void onFailed(int i) {

                if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                    try {
                        if (dialog == null)
                            initDialog();
                        if (!dialog.isShowing()) dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isNeedPipei = false;

            }

            @Override
            public void onException(Throwable throwable) {
                isNeedPipei = false;
                if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                    try {
                        if (dialog == null)
                            initDialog();
                        if (!dialog.isShowing()) dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Stores the practice item id, shows the user's avatar and puts the partner slot back to its
     * placeholder, with matching inactive and the poll count at zero.
     */
    @Override
    public void initData(CompatEntity bean, User user, int... positon) {
        isNeedPipei = false;
        currentIndex = 0;
        exeriseItemId = bean.getExeriseItemId();
        BitmapUtil.getInstance().displayUserPic(iv_A, user.getNickUrl());
        iv_B.setBackgroundResource(R.drawable.a1);
        tv_name_b.setText("飞奔而来...");
    }

    /**
     * Same reset as the practice overload, but the id comes from the exam item.
     */
    @Override
    public void initData(TrueSimulationEntity bean, User user, int... positon) {
        isNeedPipei = false;
        currentIndex = 0;
        exeriseItemId = bean.getExamItemId();
        BitmapUtil.getInstance().displayUserPic(iv_A, user.getNickUrl());
        iv_B.setBackgroundResource(R.drawable.a1);
        tv_name_b.setText("飞奔而来...");

    }

    public CombatActivityInterface getCombatActivityInterface() {
        return combatActivityInterface;
    }

    /**
     * Called by getIntroducePager when the shared instance is reused for a new activity.
     */
    public void setCombatActivityInterface(BaseCombatActivity combatActivityInterface) {
        this.combatActivityInterface = combatActivityInterface;
    }

    public ViewGroup getParentViewGroup() {
        return parentViewGroup;
    }

    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Starts the waiting animation, records the type and clears the role and every partner field
     * on both this pager and the activity, so details from an earlier match cannot leak into this
     * one. It then applies, and a ContentException ends in the logout prompt.
     */
    public void startRequestApplyMatch(int pipeiType) {


        if (!animationDrawable.isRunning())
            animationDrawable.start();


        this.pipeiType = pipeiType;
        myRole = "";
        combatActivityInterface.setMyRole("");
        combatActivityInterface.setMatchRole("");
        combatActivityInterface.setOppositeHeadIconUrl("");
        combatActivityInterface.setOppositeNickName("");
        combatActivityInterface.setOppositeYunxinToken("");
        combatActivityInterface.setOppositeYunxinAccid("");
        combatActivityInterface.setOppositeUserid("");
        CURRENT_PIPEI_TYPE = combatActivityInterface.getCurrentPipeiType();
        try {
            informationPresenter.applyMatch(exeriseItemId, pipeiType, 0);
        } catch (ContentException e) {
            e.printStackTrace();
            combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
        }
    }

    /**
     * Stays -1 until startRequestApplyMatch or initSetting reads it from the activity; onEvent
     * compares incoming call extras against its decimal text.
     */
    int CURRENT_PIPEI_TYPE = -1;

    public int getCURRENT_PIPEI_TYPE() {
        return CURRENT_PIPEI_TYPE;
    }

    public void setCURRENT_PIPEI_TYPE(int CURRENT_PIPEI_TYPE) {
        this.CURRENT_PIPEI_TYPE = CURRENT_PIPEI_TYPE;
    }

    /**
     * An incoming call is handled only if its extra matches the current match type; otherwise it
     * is hung up and the partner slot is reset. With no role yet, the decision waits 2000 ms: the
     * call is accepted if the role has become B and hung up otherwise. Role B accepts at once, and
     * role A ignores the call.
     */
    @Override
    public void onEvent(AVChatData avChatData) {
        String extra = avChatData.getExtra();
        if (extra != null && extra.equals(getCURRENT_PIPEI_TYPE() + "")) {
            if (getMyRole() != null && getMyRole().trim().equals("")) {
                UiUtils.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getMyRole() != null && getMyRole().equals("B")) {
                            receive();
                        } else {
                            hangUp();
                            initRoleBinfo();

                        }
                    }
                }, 2000);
            } else if (getMyRole() != null && getMyRole().equals("B")) {
                receive();
            }
        } else {
            if (getIntroducePager() != null) {
                hangUp();
                initRoleBinfo();
            } else {
                hangUp();
            }
        }
    }

    /**
     * Hangs up the current call; the SDK results are ignored.
     */
    public void hangUp() {
        AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Accepts with the shared config. On success, role B stops the animation, cancels its wait
     * timer and moves the activity to the next section. Any other role, a failure or an exception
     * shows the dialog, dismissing and re-showing it if it is already up.
     */
    public void receive() {

        AVChatManager.getInstance().accept(avChatOptionalConfig, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (combatActivityInterface.getMyRole() != null && combatActivityInterface.getMyRole().trim().equals("B")) {
                    if (animationDrawable != null)
                        animationDrawable.stop();
                    myCountDownTimer.cancel();
                    combatActivityInterface.judgeNextSection(processIndex);
                } else {
                    if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                        try {
                            if (dialog == null)
                                initDialog();

                            if (!dialog.isShowing())
                                dialog.show();
                            else {
                                dialog.dismiss();
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isNeedPipei = false;
                }
            }

            @Override
            public void onFailed(int i) {
                isNeedPipei = false;
                if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                    try {
                        if (dialog == null)
                            initDialog();
                        if (!dialog.isShowing())
                            dialog.show();
                        else {
                            dialog.dismiss();
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(Throwable throwable) {
                isNeedPipei = false;
                if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                    try {
                        if (dialog == null)
                            initDialog();
                        if (!dialog.isShowing())
                            dialog.show();
                        else {
                            dialog.dismiss();
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the share listener and the ShareUtils that uses it. On start it shows a toast when
     * the chosen platform's client is not installed, and on success, error or cancel it re-shows
     * the result dialog while still on this step.
     */
    private void initListener() {
        umShareListener = new UMShareListener() {
            /**
             * 分享开始的回调
             *
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                boolean install = SystemUtil.isQQClientAvailable(combatActivityInterface);
                boolean weixinAvilible = SystemUtil.isWeixinAvilible(combatActivityInterface);
                if (!install && (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE))) {
                    Toast.makeText(combatActivityInterface, "没有安装QQ，请先安装QQ", Toast.LENGTH_SHORT).show();
                } else if (!weixinAvilible && (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE))) {
                    Toast.makeText(combatActivityInterface, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }


            /**
             * 分享成功的回调
             *
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                    try {
                        if (dialog == null)
                            initDialog();
                        if (!dialog.isShowing())
                            dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 分享失败的回调
             *
             * @param platform 平台类型
             * @param t        错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                    try {
                        if (dialog == null)
                            initDialog();
                        if (!dialog.isShowing())
                            dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 分享取消的回调
             *
             * @param platform 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (!combatActivityInterface.isFinish && processIndex == combatActivityInterface.getCurrentIndex()) {
                    try {
                        if (dialog == null)
                            initDialog();
                        if (!dialog.isShowing())
                            dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Must exist before the dialog's share button is used, which is why initView calls this
        // before initDialog.
        shareUtils = new ShareUtils(combatActivityInterface, umShareListener);
    }

    /**
     * Set by the activity; every late callback compares it against the activity's current index
     * before acting.
     */
    public void setProcessIndex(int processIndex) {
        this.processIndex = processIndex;
    }

    /**
     * Leaves the match only while one is active. The flag is cleared before the presenter call, so
     * a pending retry runnable or dialog show sees that matching has stopped.
     */
    public void existApplyMatch() {
        if (isNeedPipei) {
            isNeedPipei = false;
            try {
                informationPresenter.applyExistMatch(exeriseItemId, pipeiType, 0);
            } catch (ContentException e) {
                e.printStackTrace();
                combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getMyRole() {
        return myRole;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    /**
     * Empty means no match info has arrived yet; "A" places the call and "B" waits for it and
     * accepts.
     */
    private String myRole = "";

    public boolean isDialogShow() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Forwards to the dialog's own timer; it does nothing when the dialog was dropped by
     * initSetting.
     */
    public void caneclDialogTimer() {
        if (dialog != null) {
            dialog.timerCancel();
        }
    }

    public void startDialogTimer() {
        if (dialog != null)
            dialog.timerStart();
    }

    /**
     * How long role B waits for A's call, in milliseconds: 20000 ms is 20 seconds.
     */
    final int ROLE_B_WAIT_TIME = 20000;

    /**
     * Ticks once per second over 20 seconds; it is started on MATCH_END for any role other than A
     * and cancelled when B accepts or initSetting runs.
     */
    MyCountDownTimer myCountDownTimer = new MyCountDownTimer(ROLE_B_WAIT_TIME, 1000);

    /**
     * Timeout for role B. Ticks only log, and when time runs out while the activity is still on
     * this step, matching is stopped and the result dialog is shown afresh.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            System.out.println("GroupCombatPairPager MyCountDownTimer onTick ...........l:" + l);
        }

        @Override
        public void onFinish() {

            System.out.println("GroupCombatPairPager MyCountDownTimer onFinish ...........combatActivityInterface.isFinish:" + combatActivityInterface.isFinish + "..combatActivityInterface.getCurrentIndex():" + combatActivityInterface.getCurrentIndex() + "...processIndex:" + processIndex);
            // This guard keeps a timer left over from an earlier step or a finishing activity from
            // bringing up the dialog.
            if (!combatActivityInterface.isFinish && combatActivityInterface.getCurrentIndex() == processIndex) {
                isNeedPipei = false;
                try {
                    if (dialog == null)
                        initDialog();
                    if (!dialog.isShowing())
                        dialog.show();
                    else {
                        dialog.dismiss();
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("GroupCombatPairPager MyCountDownTimer onFinish .... dialog.show() Exception");
                }
            }
        }
    }

}
