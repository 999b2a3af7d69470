/*
 * Runs a full mock speaking exam as a chain of numbered stages, 1 to 29, held in `currentIndex`,
 * each shown by one pager view stacked in a single FrameLayout. `initView` loads the user and the
 * exam entity, builds every pager once, and registers the headset receiver and the call observers.
 * From then on `judgeNextSection` advances the stage and `visibilyView` shows that stage's pager
 * and sets the call audio: speaker, local and remote mute, and recording flags. Call hangups,
 * leaving the screen, and the back key all end in interruption or exit dialogs, and a pause longer
 * than 20 s or a stage change while paused ends the session. Finished call recordings collect in
 * the mp3 list, which `goToResultPager` stores and hands to the result screen.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.dao.TestSimulationDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.dialog.MoniTipsDialog;
import cn.alnora.ispeak.cet.ui.dialog.NoFileTipDialog;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialog;
import cn.alnora.ispeak.cet.ui.pager.CombatContentReadyPager;
import cn.alnora.ispeak.cet.ui.pager.CombatFirstPager;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaContentPager;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaImagePager;
import cn.alnora.ispeak.cet.ui.pager.CombatImageReadyPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatFirstPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatStartPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatTryChatPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatVideoPlayPager;
import cn.alnora.ispeak.cet.ui.pager.ReallyTestSimulationEndPager;
import cn.alnora.ispeak.cet.ui.pager.ReallyTestSimulationStartPager;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 类：  全真模拟考试
 *
 */
public class ReallyTestSimulationActivity extends BaseCombatActivity implements View.OnClickListener{

    /**
     * Read from the "beginTime" extra, -1 when absent, and passed unchanged to the result screen.
     */
    private long beginTime;
    private String exeriseName;
    /**
     * Read from "READ_TYPE", -1 when absent, and forwarded unchanged to the result screen.
     */
    private int readType;
    /**
     * Read from "FUNCTION_CLASS_CODE" and forwarded unchanged to the result screen.
     */
    private String siOrLiu;
    private String titleName;
    TextView tv_title1;
    User user;

    /**
     * Each pager is created once in initView and kept for the whole session; visibilyView picks
     * which one is visible for the current stage.
     */
    ReallyTestSimulationStartPager reallyTestSimulationStartPager;
    ReallyTestSimulationEndPager reallyTestSimulationEndPager;
    GroupCombatFirstPager groupCombatFirstPager;
    GroupCombatPairPager groupCombatPairPager;
    GroupCombatTryChatPager groupCombatTryChatPager;
    GroupCombatStartPager groupCombatStartPager;
    GroupCombatVideoPlayPager groupCombatVideoPlayPager;

    CombatFirstPager combatFirstPager;
    CombatHuiDaContentPager combatHuiDaContentPager;
    CombatHuiDaImagePager combatHuiDaImagePager;
    CombatContentReadyPager combatContentReadyPager;
    CombatImageReadyPager combatImageReadyPager;

    /**
     * Inflated by getRootView; initView looks up its children, so it relies on getRootView having
     * run first.
     */
    View contentView;

    /**
     * Container that holds every pager view at once; only visibility decides which one is on
     * screen.
     */
    FrameLayout fl_really_test_simulation;

    private RelativeLayout rl_back;

    KProgressHUD progressHud;
    /**
     * Exit confirmation shared by the on-screen back button and the back key; built lazily by
     * whichever path runs first and then reused.
     */
    private SimulationDialog dialog;

    /**
     * Stage that was active when onPause fired; onResume and judgeNextSection compare it with
     * currentIndex, and onResume sets it back to -1 afterwards.
     */
    public int pauseCurrentIndex = 0;
    /**
     * True only while the screen is paused during an active stage (2 or later) that has not been
     * hung up; cleared by onResume or by the retry button.
     */
    boolean isOnPause;
    /**
     * Once true, visibilyView still swaps pagers but skips starting playback, recording and
     * timers. It is set by pagerHangup, the hangup observer and the exit buttons, and cleared only
     * in initView and by the retry button.
     */
    boolean isHangup = false;
    /**
     * pauseTime and restartTime are wall-clock milliseconds; onResume subtracts them to enforce
     * the 20 s limit.
     */
    long pauseTime;
    long restartTime;

    /**
     * Created at most once in onPause and reused; posted with a 20 s delay and removed again by
     * onResume or judgeNextSection.
     */
    Runnable delayRunnable;
    MoniTipsDialog moniTipDialog;
    AudioManager audio;
    /**
     * Kept so alertExistDialog does not stack a second dialog on one already showing.
     */
    LuyinTipDialog customDialog;

    /**
     * Also sets the keep-screen-on window flag so the display does not sleep during long listening
     * or recording stages.
     */
    @Override
    public View getRootView() {
        contentView = View.inflate(this, R.layout.activity_really_test_simulation, null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return contentView;
    }

    /**
     * Loaded once in initView; every pager's initData and the result intent receive this same
     * object.
     */
    TrueSimulationEntity trueSimulationEntity;
    /**
     * Registered in initView and unregistered in onDestroy; stays null when initView returns
     * early.
     */
    WireHeadReceiver wireHeadReceiver;

    /**
     * Reads the launch extras, loads the user and exam data, then builds and stacks every pager.
     * The first pager is visible and the rest are hidden. An early return on a load failure leaves
     * the pagers unbuilt.
     */
    @Override
    public void initView() {

        setBlackShow(false);
        setHeadShow(false);
        setTitleShow(false);
        isHangup = false;

        fl_really_test_simulation = (FrameLayout) contentView.findViewById(R.id.fl_really_test_simulation);
        rl_back = (RelativeLayout) contentView.findViewById(R.id.rl_back);
        tv_title1 = (TextView) contentView.findViewById(R.id.tv_title1);

        // examItemId drives the entity lookup below and is forwarded to the result screen;
        // titleName fills the header.
        examItemId = getIntent().getStringExtra("EXAM_ID");
        readType = getIntent().getIntExtra("READ_TYPE", -1);
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        exeriseName = getIntent().getStringExtra("EXERISE_NAME");
        beginTime = getIntent().getLongExtra("beginTime", -1);
        titleName = getIntent().getStringExtra("SECTION_NAME");
        tv_title1.setText(titleName);

        // The player is a process-wide singleton from getInstance, so the gap is reset to 0 here
        // rather than inheriting a value left by another screen.
        MediaCombatPlayerUtils.getInstance().setTimeBofangGap(0l);

        // A missing local user is treated as a session taken over elsewhere: the user is logged
        // out with a message and initView stops before building any pager.
        try {
            user = UserDao.getInstance().getLocalUser();
        } catch (ContentException e1) {
            e1.printStackTrace();
            outLoginState(this, "你的账号已在其他设备登录");
            return;
        }
        userId = user.getUserId();

        // Loading fails with a ContentException; the specific code 100000011 shows the exception's
        // own text in an exit dialog, any other code shows a toast and closes the screen. Both
        // paths return before the pagers are built.
        try {
            trueSimulationEntity = TestSimulationDao.getTrueSimulationEntityBy(examItemId);

        } catch (ContentException e) {
            e.printStackTrace();

            if (e.getErrorCode() == 100000011) {
                alertExistDialog(e.getErrorContent());
            } else {
                ToastUtil.makeText(this, "无全真模拟的数据!");
                finish();
            }
            return;
        }

        // Set to 2 for this screen; onDestroy sets it back to -1.
        setCurrentPipeiType(2);


        // Per-step durations that initTimeValue reads in order, one entry per call.
        timeArray = trueSimulationEntity.getTrueSimulationTimeArray();

        // Each pager is built the same way: get it from its static getIntroducePager, call
        // initView, and optionally initData. It is then detached from any previous parent, because
        // ViewGroup.addView throws if the child still has one, and finally added to the container.
        groupCombatFirstPager = GroupCombatFirstPager.getIntroducePager(this, null);
        // Initial stage number only; visibilyView overwrites it when this pager is shown.
        groupCombatFirstPager.setProcessIndex(1);
        groupCombatFirstPager.initView();

        groupCombatFirstPager.initData(trueSimulationEntity, user);
        if (groupCombatFirstPager.getContentView().getParent() != null) {
            ((ViewGroup) groupCombatFirstPager.getContentView().getParent()).removeView(groupCombatFirstPager.getContentView());
        }
        // Views are added in this order, so later ones sit on top, but only the one set VISIBLE is
        // seen. This first pager starts visible for stage 1.
        fl_really_test_simulation.addView(groupCombatFirstPager.getContentView());
        groupCombatFirstPager.getContentView().setVisibility(View.VISIBLE);


        // Pager for stage 2, the random pairing; initData is given index 0.
        groupCombatPairPager = GroupCombatPairPager.getIntroducePager(this, null);
        groupCombatPairPager.setProcessIndex(2);
        groupCombatPairPager.initView();
        groupCombatPairPager.initData(trueSimulationEntity, user, 0);
        if (groupCombatPairPager.getContentView().getParent() != null) {
            ((ViewGroup) groupCombatPairPager.getContentView().getParent()).removeView(groupCombatPairPager.getContentView());
        }
        fl_really_test_simulation.addView(groupCombatPairPager.getContentView());
        groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);


        // No initData here; its data is filled on a background thread by initData with type 0.
        combatFirstPager = CombatFirstPager.getIntroducePager(this, null);
        combatFirstPager.initView();
        if (combatFirstPager.getContentView().getParent() != null) {
            ((ViewGroup) combatFirstPager.getContentView().getParent()).removeView(combatFirstPager.getContentView());
        }
        fl_really_test_simulation.addView(combatFirstPager.getContentView());
        combatFirstPager.getContentView().setVisibility(View.INVISIBLE);


        // Answer pager for stages 12 and 13; its data comes from initData with type 2.
        combatHuiDaContentPager = CombatHuiDaContentPager.getIntroducePager(this, null);
        combatHuiDaContentPager.initView();
        if (combatHuiDaContentPager.getContentView().getParent() != null) {
            ((ViewGroup) combatHuiDaContentPager.getContentView().getParent()).removeView(combatHuiDaContentPager.getContentView());
        }
        fl_really_test_simulation.addView(combatHuiDaContentPager.getContentView());
        combatHuiDaContentPager.getContentView().setVisibility(View.INVISIBLE);

        // Image-answer pager for stages 22 and 23; its data comes from initData with type 1.
        combatHuiDaImagePager = CombatHuiDaImagePager.getIntroducePager(this, null);
        combatHuiDaImagePager.initView();
        if (combatHuiDaImagePager.getContentView().getParent() != null) {
            ((ViewGroup) combatHuiDaImagePager.getContentView().getParent()).removeView(combatHuiDaImagePager.getContentView());
        }
        fl_really_test_simulation.addView(combatHuiDaImagePager.getContentView());
        combatHuiDaImagePager.getContentView().setVisibility(View.INVISIBLE);


        // Pager for stages 27 and 28; its data comes from initData with type 0.
        groupCombatStartPager = GroupCombatStartPager.getIntroducePager(this, null);
        groupCombatStartPager.initView();
        if (groupCombatStartPager.getContentView().getParent() != null) {
            ((ViewGroup) groupCombatStartPager.getContentView().getParent()).removeView(groupCombatStartPager.getContentView());
        }
        fl_really_test_simulation.addView(groupCombatStartPager.getContentView());
        groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);


        // Video pager reused for stages 4 to 8 and 25; its data comes from initData with type 1.
        groupCombatVideoPlayPager = GroupCombatVideoPlayPager.getIntroducePager(this, null);
        groupCombatVideoPlayPager.initView();
        if (groupCombatVideoPlayPager.getContentView().getParent() != null) {
            ((ViewGroup) groupCombatVideoPlayPager.getContentView().getParent()).removeView(groupCombatVideoPlayPager.getContentView());
        }
        fl_really_test_simulation.addView(groupCombatVideoPlayPager.getContentView());
        groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);


        // Trial-chat pager for stage 3; pagerHangup's default branch also ends the call through
        // it.
        groupCombatTryChatPager = GroupCombatTryChatPager.getIntroducePager(this, null);
        groupCombatTryChatPager.setProcessIndex(3);
        groupCombatTryChatPager.initView();
        groupCombatTryChatPager.initData(trueSimulationEntity, user, 0);
        if (groupCombatTryChatPager.getContentView().getParent() != null) {
            ((ViewGroup) groupCombatTryChatPager.getContentView().getParent()).removeView(groupCombatTryChatPager.getContentView());
        }
        fl_really_test_simulation.addView(groupCombatTryChatPager.getContentView());
        groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);


        // Intro pager reused for stages 9, 14, 19 and 24; setContent picks the text for each.
        reallyTestSimulationStartPager = ReallyTestSimulationStartPager.getIntroducePager(this, null);
        reallyTestSimulationStartPager.setProcessIndex(7);
        reallyTestSimulationStartPager.initView();
        if (reallyTestSimulationStartPager.getContentView().getParent() != null) {
            ((ViewGroup) reallyTestSimulationStartPager.getContentView().getParent()).removeView(reallyTestSimulationStartPager.getContentView());
        }
        fl_really_test_simulation.addView(reallyTestSimulationStartPager.getContentView());
        reallyTestSimulationStartPager.getContentView().setVisibility(View.INVISIBLE);


        // This pager uses setProgressIndex instead of setProcessIndex. Stage 11 calls initData
        // again with the two-argument form.
        combatContentReadyPager = CombatContentReadyPager.getIntroducePager(this, null);
        combatContentReadyPager.setProgressIndex(8);
        combatContentReadyPager.initView();
        combatContentReadyPager.initData(trueSimulationEntity, user, 0);
        if (combatContentReadyPager.getContentView().getParent() != null) {
            ((ViewGroup) combatContentReadyPager.getContentView().getParent()).removeView(combatContentReadyPager.getContentView());
        }
        fl_really_test_simulation.addView(combatContentReadyPager.getContentView());
        combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);


        // Visibility option set before initView; stage 26 turns it off after loading data again.
        combatImageReadyPager = CombatImageReadyPager.getIntroducePager(this, null);
        combatImageReadyPager.setProcessIndex(9);
        combatImageReadyPager.setIsVisibily(true);
        combatImageReadyPager.initView();
        combatImageReadyPager.initData(trueSimulationEntity, user);
        if (combatImageReadyPager.getContentView().getParent() != null) {
            ((ViewGroup) combatImageReadyPager.getContentView().getParent()).removeView(combatImageReadyPager.getContentView());
        }
        fl_really_test_simulation.addView(combatImageReadyPager.getContentView());
        combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);

        // Final pager, shown only at stage 29.
        reallyTestSimulationEndPager = ReallyTestSimulationEndPager.getIntroducePager(this, null);
        reallyTestSimulationEndPager.initView();
        if (reallyTestSimulationEndPager.getContentView().getParent() != null) {
            ((ViewGroup) reallyTestSimulationEndPager.getContentView().getParent()).removeView(reallyTestSimulationEndPager.getContentView());
        }
        fl_really_test_simulation.addView(reallyTestSimulationEndPager.getContentView());
        reallyTestSimulationEndPager.getContentView().setVisibility(View.INVISIBLE);

        // HEADSET_PLUG broadcasts let WireHeadReceiver switch to the loudspeaker when headphones
        // are pulled out.
        IntentFilter intentfilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        wireHeadReceiver = new WireHeadReceiver();
        registerReceiver(wireHeadReceiver, intentfilter);

        // Back button asks for confirmation instead of leaving at once. The dialog is built once
        // and reused, so the listener from whichever path creates it first stays in effect. Only
        // the key-press version sets isHangup before finishing.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialog==null){
                    dialog = new SimulationDialog(ReallyTestSimulationActivity.this,R.style.simulationDialog, R.layout.simulation_dialog_true, new SimulationDialog.SimulationDialogListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()){
                                // btn_download is the confirm button here: it closes the dialog
                                // and finishes the activity; btn_cancel only closes the dialog.
                                case R.id.btn_download:
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }

                                    finish();

                                    break;
                                case R.id.btn_cancel:
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    });
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }else{
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }
                // Not cancelable, so the dialog closes only through its two buttons, not by back
                // key or an outside touch.
                dialog.setCancelable(false);

            }
        });


        // Registers the call observers; onDestroy removes the same instances, so the two calls
        // must stay paired.
        initCall();

        // Used by onKeyDown to step the music stream volume.
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);

    }

    /**
     * Called with the stage that just finished and moves to the next one. If the screen is paused
     * and the finished stage is the paused one, the session is torn down instead. Example: paused
     * at 5, finish reported for 5, currentIndex becomes 6, and 6 - 1 == 5 triggers the teardown.
     */
    @Override
    public void judgeNextSection(int everyCurrentIndex) {
        super.judgeNextSection(everyCurrentIndex);

        currentIndex = everyCurrentIndex + 1;

        // The pending 20 s timeout is dropped because the teardown happens now. With currentIndex
        // already advanced, pagerHangup takes its default branch.
        if (isOnPause && pauseCurrentIndex == currentIndex - 1) {
            UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
            initPager();
            pagerHangup();
        } else {
            visibilyView(currentIndex);
        }
    }

    /**
     * Replaces any stored type-2 recordings for this user and exam with the ones from this run. It
     * then opens the result screen with the same extras plus the entity, and finishes so back does
     * not return to a finished exam.
     */
    @Override
    public void goToResultPager() {
        super.goToResultPager();

        Mp3EntityDao.deleteMp3Entity(userId, examItemId,2);
        Mp3EntityDao.add(mp3PathList);

        Intent intent = new Intent(this, ResultMoniActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("COMPAT_ENTITY_KEY", trueSimulationEntity);
        intent.putExtra("TYPE_KEY", 2);
        intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("EXAM_ID", examItemId);
        intent.putExtra("READ_TYPE", readType);
        intent.putExtra("EXERISE_NAME", exeriseName);
        startActivity(intent);
        finish();
    }

    /**
     * Shows stage flag's pager and sets call audio for it; flags not listed do nothing. Stages
     * that move to a new pager call setInvisible first, while 5 to 8, 16 to 18, 23 and 28 continue
     * on the pager already shown. Media, recording and timers start only while the call is not
     * hung up.
     */
    public void visibilyView(int flag) {

        // 按环节序号切换显示的页面及音频状态
        switch (flag) {
            case 1:

                // Stage 1 empties the recording list so a restarted run does not keep earlier
                // answers, then loads the video and image pagers' data in the background.
                getMp3PathList().clear();

                setInvisible();
                groupCombatFirstPager.getContentView().setVisibility(View.VISIBLE);
                initData(1);

                break;
            case 2:
                // 随机小组配对

                getMp3PathList().clear();
                // Cleared here so interruption dialogs work again after a retry; onDestroy sets it
                // back to true.
                isFinish=false;

                setInvisible();
                groupCombatPairPager.getContentView().setVisibility(View.VISIBLE);
                // Restarts pairing from index 0 with fresh role info before requesting a match.
                groupCombatPairPager.setCurrentIndex(0);
                groupCombatPairPager.initRoleBinfo();
                groupCombatPairPager.startRequestApplyMatch(1);
                break;
            case 3:
                // 小组试聊

                getMp3PathList().clear();

                // Both sides are unmuted for the trial chat, and speaker reporting is enabled so
                // onReportSpeaker can drive the two volume meters.
                setSpeaker(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), false);
                AVChatManager.getInstance().muteLocalAudio(false);
                AVChatManager.getInstance().setParameter("key_audio_report_speaker", true);

                setInvisible();
                groupCombatTryChatPager.initPipeiUserData();
                groupCombatTryChatPager.getContentView().setVisibility(View.VISIBLE);
                break;

            // Stages 4 and 25 share the video pager with both call directions muted: 4 starts the
            // video from the beginning, 25 resumes it.
            case 4:
            case 25:
                final int flag1 = flag;
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                AVChatManager.getInstance().muteLocalAudio(true);
                setSpeaker(true);
                setRedFlag(false);

                setInvisible();
                groupCombatVideoPlayPager.setProcessIndex(flag);
                groupCombatVideoPlayPager.initUserInfo();
                groupCombatVideoPlayPager.setFirstStart(true);
                groupCombatVideoPlayPager.getContentView().setVisibility(View.VISIBLE);
                if(!isHangup){
                    if (flag1 == 4) {
                        groupCombatVideoPlayPager.startPlayVideo();
                    } else{
                        groupCombatVideoPlayPager.resumePlayVideo();
                    }
                }
                break;
            case 5:
            case 7:
                final int flag2 = flag;
                // Recording stages wait for RECORD_AUDIO; the first Runnable runs when granted,
                // and the second exits with a message when denied. The copied flag is final
                // because the anonymous class captures it.
                requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        if (flag2 == 5) {
                            // Role A answers in stage 5 and role B in stage 7; the other side's
                            // recording flags are cleared. Recording then starts on the video
                            // pager with argument 2.
                            if (getMyRole().equals("A")) {
                                setSpeaker(true);
                                setCanYunxinLuyin(true);
                                setRedFlag(true);

                            } else {
                                setCanYunxinLuyin(false);
                                setRedFlag(false);

                            }
                        } else if (flag2 == 7) {
                            if (getMyRole().equals("B")) {
                                setSpeaker(true);
                                setRedFlag(true);
                                setCanYunxinLuyin(true);

                            } else {
                                setRedFlag(false);
                                setCanYunxinLuyin(false);
                            }
                        }
                        groupCombatVideoPlayPager.initUserInfo();
                        groupCombatVideoPlayPager.setProcessIndex(flag2);
                        if (!isHangup)
                            groupCombatVideoPlayPager.startLuyin(2);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertExistDialog("录音权限未打开,结束当前操作!");
                    }
                });

                break;

            // Stages 6 and 8 resume the same video pager after an answer, with both call
            // directions muted.
            case 6:
            case 8:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setSpeaker(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                AVChatManager.getInstance().muteLocalAudio(true);
                setRedFlag(false);
                groupCombatVideoPlayPager.initUserInfo();
                groupCombatVideoPlayPager.setProcessIndex(flag);
                if(!isHangup)
                    groupCombatVideoPlayPager.resumePlayVideo();

                break;
            // Intro stages 9, 14, 19 and 24 turn the speaker off and mute the local microphone
            // before showing the intro pager for that stage.
            case 9:
            case 14:
            case 19:
            case 24:

                setSpeaker(false);
                AVChatManager.getInstance().muteLocalAudio(true);
                setInvisible();
                reallyTestSimulationStartPager.setProcessIndex(flag);
                reallyTestSimulationStartPager.getContentView().setVisibility(View.VISIBLE);
                reallyTestSimulationStartPager.setContent(flag);
                break;

            // Stages 10, 15 and 20 resume playback on combatFirstPager with call audio muted.
            case 10:
            case 15:
            case 20:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setRedFlag(false);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                AVChatManager.getInstance().muteLocalAudio(true);
                setSpeaker(true);

                setInvisible();
                combatFirstPager.setProcessIndex(flag);
                combatFirstPager.initUserInfo();
                combatFirstPager.getContentView().setVisibility(View.VISIBLE);
                if(!isHangup)
                    combatFirstPager.resumePlayVideo();

                break;

            // Stage 11 opens the next timing window from now via initTimeValue, reloads the
            // content pager and starts its countdown.
            case 11:
                setSpeaker(false);
                AVChatManager.getInstance().muteLocalAudio(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setRedFlag(false);

                initTimeValue(System.currentTimeMillis());

                setInvisible();
                combatContentReadyPager.setProgressIndex(flag);
                // The two-argument initData, unlike the three-argument call in initView.
                combatContentReadyPager.initData(trueSimulationEntity, user);
                combatContentReadyPager.getContentView().setVisibility(View.VISIBLE);
                if(!isHangup)
                    combatContentReadyPager.startTimer();
                break;

            // The pager gets the activity's own recording list, so answers it records add to the
            // list later stored by goToResultPager.
            case 12:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setSpeaker(true);
                AVChatManager.getInstance().muteLocalAudio(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setRedFlag(false);

                setInvisible();
                combatHuiDaContentPager.setMp3PathList(mp3PathList);
                combatHuiDaContentPager.setNeedPingfen(false);
                combatHuiDaContentPager.setProcessIndex(flag);
                combatHuiDaContentPager.initUserInfo();
                combatHuiDaContentPager.getContentView().setVisibility(View.VISIBLE);
                if(!isHangup)
                    combatHuiDaContentPager.resumePlayVideo();
                break;

            // Stage 13 records the user's own answer: local microphone unmuted and speaker off.
            case 13:
                final int flag4 = flag;
                requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        AVChatManager.getInstance().muteLocalAudio(false);
                        setSpeaker(false);
                        setCanYunxinLuyin(true);
                        setRedFlag(true);

                        setInvisible();
                        combatHuiDaContentPager.initUserInfo();
                        combatHuiDaContentPager.setNeedPingfen(false);
                        combatHuiDaContentPager.setProcessIndex(flag4);
                        combatHuiDaContentPager.getContentView().setVisibility(View.VISIBLE);
                        if(!isHangup)
                            combatHuiDaContentPager.startYunXinLuyin();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertExistDialog("录音权限未打开,结束当前操作!");
                    }
                });
                break;

            // Stages 16 and 18 record on combatFirstPager with the other side muted through
            // switchOtherMuteMode(true).
            case 16:
            case 18:
                final int flag5 = flag;
                requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        AVChatManager.getInstance().muteLocalAudio(false);

                        switchOtherMuteMode(true);
                        setSpeaker(false);
                        combatFirstPager.initUserInfo();
                        combatFirstPager.setProcessIndex(flag5);
                        setRedFlag(true);
                        setCanYunxinLuyin(true);
                        if(!isHangup)
                            combatFirstPager.startYunXinLuyin();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertExistDialog("录音权限未打开,结束当前操作!");
                    }
                });
                break;

            // Stage 17 resumes playback between the two recording stages 16 and 18.
            case 17:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setSpeaker(true);
                AVChatManager.getInstance().muteLocalAudio(true);
                setRedFlag(false);
                combatFirstPager.initUserInfo();
                combatFirstPager.setProcessIndex(flag);
                if(!isHangup)
                    combatFirstPager.resumePlayVideo();
                break;

            // Stage 21 loads the image-ready pager again and starts its countdown; the remote side
            // stays muted.
            case 21:
                setSpeaker(true);
                combatImageReadyPager.setProcessIndex(flag);
                combatImageReadyPager.initData(trueSimulationEntity, user);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setRedFlag(false);

                setInvisible();

                combatImageReadyPager.getContentView().setVisibility(View.VISIBLE);
                if(!isHangup)
                    combatImageReadyPager.startTimer();
                break;

            case 22:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setSpeaker(true);

                AVChatManager.getInstance().muteLocalAudio(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setRedFlag(false);

                setInvisible();
                // The image-answer pager takes the current timing progress index before its stage
                // number.
                combatHuiDaImagePager.setTimeProgressIndex(getCurrentProgressIndex());
                combatHuiDaImagePager.setProcessIndex(flag);
                combatHuiDaImagePager.initUserInfo();
                combatHuiDaImagePager.getContentView().setVisibility(View.VISIBLE);
                if(!isHangup)
                    combatHuiDaImagePager.resumePlayVideo();
                break;

            // Stage 23 records the image answer with the speaker on, unmuting through
            // setMuteLocalAudio instead of AVChatManager directly.
            case 23:
                final int flag7 = flag;
                requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        setMuteLocalAudio(false);
                        setSpeaker(true);
                        setRedFlag(true);
                        setCanYunxinLuyin(true);
                        combatHuiDaImagePager.initUserInfo();
                        combatHuiDaImagePager.setProcessIndex(flag7);
                        if(!isHangup)
                            combatHuiDaImagePager.startYunXinLuyin();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertExistDialog("录音权限未打开,结束当前操作!");
                    }
                });
                break;

            // Stage 26 reuses the image-ready pager; the visibility option is set to false only
            // after the data is loaded.
            case 26:
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setRedFlag(false);

                setInvisible();

                combatImageReadyPager.setProcessIndex(flag);
                combatImageReadyPager.initData(trueSimulationEntity, user);
                combatImageReadyPager.getContentView().setVisibility(View.VISIBLE);
                combatImageReadyPager.setIsVisibily(false);
                if(!isHangup)
                    combatImageReadyPager.startTimer();
                break;

            // Stage 27 resumes playback on the group start pager with both call directions muted.
            case 27:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setSpeaker(true);
                AVChatManager.getInstance().muteLocalAudio(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setRedFlag(false);
                setInvisible();
                groupCombatStartPager.setProcessIndex(flag);
                groupCombatStartPager.initUserInfo();
                groupCombatStartPager.getContentView().setVisibility(View.VISIBLE);
                if(!isHangup)
                    groupCombatStartPager.resumePlayVideo();

                break;

            // Stage 28 is a two-way recording: the other side is unmuted through
            // switchOtherMuteMode(false) and both meters are fed by onReportSpeaker.
            case 28:
                final int flag6 = flag;
                requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        setSpeaker(true);

                        switchOtherMuteMode(false);
                        setRedFlag(true);
                        setCanYunxinLuyin(true);
                        groupCombatStartPager.initUserInfo();
                        groupCombatStartPager.setProcessIndex(flag6);
                        groupCombatStartPager.getContentView().setVisibility(View.VISIBLE);
                        if(!isHangup)
                            groupCombatStartPager.startLuyin(2);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertExistDialog("录音权限未打开,结束当前操作!");
                    }
                });
                break;

            // Stage 29 shows the end pager with the microphone muted; showDismissDialog ignores
            // interruptions at this stage.
            case 29:
                setSpeaker(false);
                switchOtherMuteMode(true);
                AVChatManager.getInstance().muteLocalAudio(true);
                setInvisible();
                reallyTestSimulationEndPager.getContentView().setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Hides every pager so the caller can show exactly one. It relies on initView having built the
     * pagers that are not null-checked.
     */
    public void setInvisible() {

        groupCombatFirstPager.getContentView().setVisibility(View.INVISIBLE);
        groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);
        groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);
        if(groupCombatVideoPlayPager!=null)
            groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);
        if (combatFirstPager != null)
            combatFirstPager.getContentView().setVisibility(View.INVISIBLE);
        if (combatHuiDaContentPager != null)
            combatHuiDaContentPager.getContentView().setVisibility(View.INVISIBLE);
        reallyTestSimulationStartPager.getContentView().setVisibility(View.INVISIBLE);
        combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);
        combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);

        if (combatHuiDaImagePager != null)
            combatHuiDaImagePager.getContentView().setVisibility(View.INVISIBLE);
        if(groupCombatStartPager!=null)
            groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);
        reallyTestSimulationEndPager.getContentView().setVisibility(View.INVISIBLE);


    }

    /**
     * Opens one timing window per call and advances currentProgressIndex. The first window is
     * relative (0 to timeArray[0]); later windows are absolute from timeStart. Example: with
     * timeArray {60000, 30000}, the first call gives 0..60000, a second call with timeStart 1000
     * gives 1000..31000, and further calls past the array change nothing.
     */
    @Override
    public void initTimeValue(long timeStart) {
        super.initTimeValue(timeStart);

        if (currentProgressIndex >= 0 && currentProgressIndex < timeArray.length) {
            timeStartValue = timeStart;
            if (currentProgressIndex == 0) {
                timeStartValue = 0;
                timeEndValue = timeArray[currentProgressIndex];
            } else {
                timeStartValue = timeStart;
                timeEndValue = timeStartValue + timeArray[currentProgressIndex];
            }
            currentProgressIndex++;

        }

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Teardown: unregisters the receiver, marks the run finished so late callbacks show no dialog,
     * hangs up and resets every pager, and removes the call observers. It then clears the shared
     * static dialog and sets both indices to -1 so any later callback matches no stage.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(wireHeadReceiver!=null)
            unregisterReceiver(wireHeadReceiver);

        isFinish = true;

        setCurrentPipeiType(-1);

        pagerHangup();
        initPager();
        if (reallyTestSimulationStartPager != null)
            reallyTestSimulationStartPager.initSetting();
        if (reallyTestSimulationEndPager != null)
            reallyTestSimulationEndPager.initSetting();
        AVChatManager.getInstance().observeAVChatState(myAVChatStateObserver, false);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, false);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, false);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, false);
        GeneralUtils.moniTipsDialog2=null;
        currentProgressIndex=-1;
        currentIndex=-1;
    }

    /**
     * Ends the call through the pager owning the current stage. Stage 2 also withdraws the pending
     * match request, and any other stage goes through the trial-chat pager. A null field falls
     * back to the static no-argument getIntroducePager. Afterwards isHangup blocks media from
     * starting in later stage switches.
     */
    private void pagerHangup() {
        switch (currentIndex) {
            case 3:
                // 小组试聊
                if (groupCombatTryChatPager != null) {
                    groupCombatTryChatPager.hangUp();
                } else {
                    GroupCombatTryChatPager.getIntroducePager().hangUp();
                }
                break;
            case 4:
                if (groupCombatVideoPlayPager != null) {
                    groupCombatVideoPlayPager.hangUp();
                } else {
                    GroupCombatVideoPlayPager.getIntroducePager().hangUp();
                }
                break;
            case 2:
                // 随机小组配对
                if (groupCombatPairPager != null) {
                    groupCombatPairPager.hangUp();
                    groupCombatPairPager.existApplyMatch();
                } else {
                    GroupCombatPairPager.getIntroducePager().hangUp();
                    GroupCombatPairPager.getIntroducePager().existApplyMatch();
                }
                break;
            default:
                if (groupCombatTryChatPager != null) {
                    groupCombatTryChatPager.hangUp();
                } else {
                    GroupCombatTryChatPager.getIntroducePager().hangUp();
                }
                break;
        }

        isHangup = true;
    }

    /**
     * Calls initSetting on every built pager; the null checks let it run from onDestroy even when
     * initView returned early. The start and end intro pagers are reset only in onDestroy.
     */
    private void initPager() {

        if (groupCombatFirstPager != null)
            groupCombatFirstPager.initSetting();
        if (groupCombatPairPager != null)
            groupCombatPairPager.initSetting();
        if (groupCombatTryChatPager != null)
            groupCombatTryChatPager.initSetting();

        if (groupCombatStartPager != null)
            groupCombatStartPager.initSetting();
        if (combatImageReadyPager != null)
            combatImageReadyPager.initSetting();
        if (groupCombatVideoPlayPager != null)
            groupCombatVideoPlayPager.initSetting();

        if (combatContentReadyPager != null)
            combatContentReadyPager.initSetting();
        if (combatHuiDaContentPager != null)
            combatHuiDaContentPager.initSetting();

        if (combatHuiDaImagePager != null)
            combatHuiDaImagePager.initSetting();
        if (combatFirstPager != null)
            combatFirstPager.initSetting();
    }


    /**
     * Registers the five call observers held in fields; those same instances are passed with false
     * in onDestroy to unregister them.
     */
    public void initCall() {
        AVChatManager.getInstance().observeAVChatState(myAVChatStateObserver, true);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, true);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, true);

    }

    MyAVChatStateObserver myAVChatStateObserver = new MyAVChatStateObserver();

    /**
     * Only onAudioRecordingCompletion, onUserLeave and onReportSpeaker have logic; every other
     * callback is empty or returns false.
     */
    class MyAVChatStateObserver implements AVChatStateObserver {

        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {

        }

        @Override
        public void onConnectionTypeChanged(int netType) {

        }

        @Override
        public void onAVRecordingCompletion(String account, String filePath) {

        }

        @Override
        public boolean onVideoFrameFilter(AVChatVideoFrame frame) {
            return false;
        }

        @Override
        public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
            return false;
        }

        /**
         * Each finished call recording becomes a type-2 entry for this user and exam. Its length
         * is endLuyinTime minus startLuyinTime in milliseconds, taken from the most recent
         * recordInCall and stopRecordInCall.
         */
        @Override
        public void onAudioRecordingCompletion(String filePath) {

            Mp3Entity mp3Entity = new Mp3Entity();
            mp3Entity.setExeriseItemId(examItemId);
            mp3Entity.setMp3Dir(filePath);
            mp3Entity.setMp3Length(endLuyinTime - startLuyinTime);
            mp3Entity.setType(2);
            mp3Entity.setUserId(userId);


            getMp3PathList().add(mp3Entity);

        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {

        }

        @Override
        public void onAudioDeviceChanged(int device) {

        }

        @Override
        public void onFirstVideoFrameAvailable(String account) {

        }

        @Override
        public void onVideoFpsReported(String account, int fps) {

        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile) {

        }

        @Override
        public void onLeaveChannel() {

        }

        @Override
        public void onUserJoined(String account) {

        }

        /**
         * Event 0 is a normal leave and is ignored. Otherwise the client status name is logged to
         * tell whether the local or the remote network dropped; nothing else changes.
         */
        @Override
        public void onUserLeave(String account, int event) {

            if (event == 0) {
                // 正常退出
            } else {

                StatusCode status = NIMClient.getStatus();
                if (status.name().equals("NET_BROKEN")) {
                    System.out.println("timeoutObserver onUserLeave ....NET_BROKEN ....我方网络掉线 ");
                } else if (status.name().equals("LOGINED")) {
                    System.out.println("timeoutObserver onUserLeave ....LOGINED ....对方网络掉线 ");
                }

            }

        }

        @Override
        public void onProtocolIncompatible(int status) {

        }

        @Override
        public void onDisconnectServer() {

        }

        @Override
        public void onNetworkQuality(String user, int quality) {

        }

        @Override
        public void onCallEstablished() {

        }

        @Override
        public void onDeviceEvent(int code, String desc) {

        }

        @Override
        public void onFirstVideoFrameRendered(String user) {

        }

        @Override
        public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {

        }

        /**
         * Volume reports are posted to the UI handler so pager views change on the main thread.
         * Each stage decides whose energy reaches which meter slot, and a missing map entry skips
         * the update.
         */
        @Override
        public void onReportSpeaker(final Map<String, Integer> speakers, final int mixedEnergy) {
            UiUtils.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {

                    if (speakers != null) {

                        // Trial chat feeds both meters: the local user first, the opposite account
                        // second.
                        if (currentIndex == 3) {
                            if (speakers.get(user.getYunxinAccid()) != null
                                    && speakers.get(getOppositeYunxinAccid()) != null) {
                                groupCombatTryChatPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()),
                                        speakers.get(getOppositeYunxinAccid()));
                            }
                        } else if (currentIndex == 5) {

                            // In stage 5 role A sees its own level in the first slot, while role B
                            // sees the opposite side's level in the second slot; stage 7 swaps the
                            // roles.
                            if (getMyRole().equals("A")) {
                                if (speakers.get(user.getYunxinAccid()) != null) {
                                    groupCombatVideoPlayPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()), 0);
                                }
                            } else if (getMyRole().equals("B")) {
                                if (speakers.get(getOppositeYunxinAccid()) != null) {
                                    groupCombatVideoPlayPager.setVolumeVlaue(0, speakers.get(getOppositeYunxinAccid()));
                                }
                            }
                        } else if (currentIndex == 7) {
                            if (getMyRole().equals("A")) {
                                if (speakers.get(getOppositeYunxinAccid()) != null) {
                                    groupCombatVideoPlayPager.setVolumeVlaue(0, speakers.get(getOppositeYunxinAccid()));
                                }
                            } else if (getMyRole().equals("B")) {
                                if (speakers.get(user.getYunxinAccid()) != null) {
                                    groupCombatVideoPlayPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()), 0);
                                }
                            }
                        } else if (currentIndex == 16 || currentIndex == 18) {
                            // Single-speaker recording stages 13, 16, 18 and 23 show only the
                            // local user's level.
                            if (speakers.get(user.getYunxinAccid()) != null) {
                                combatFirstPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()), 0);
                            }
                        } else if (currentIndex == 13) {
                            if (speakers.get(user.getYunxinAccid()) != null) {
                                combatHuiDaContentPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()), 0);
                            }
                        }else if (currentIndex == 23) {
                            if (speakers.get(user.getYunxinAccid()) != null) {
                                combatHuiDaImagePager.setVolumeVlaue(speakers.get(user.getYunxinAccid()), 0);
                            }
                        }else if (currentIndex == 28) {
                            // Stage 28 is two-way, so both entries must be present before either
                            // meter updates.
                            if (speakers.get(user.getYunxinAccid()) != null
                                    && speakers.get(getOppositeYunxinAccid()) != null) {
                                groupCombatStartPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()),
                                        speakers.get(getOppositeYunxinAccid()));
                            }
                        }
                    }


                }
            });
        }

        @Override
        public void onStartLiveResult(int code) {

        }

        @Override
        public void onStopLiveResult(int code) {

        }

        @Override
        public void onAudioMixingEvent(int code) {

        }
    }

    /**
     * Reacts to the callee's answer only during pairing and only on role A, the calling side. Busy
     * or reject re-shows the pair pager's dialog, dismissing it first if it is up and creating it
     * if it is null. Agree advances to the next section.
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {

            if (currentIndex == 2) {
                if (getMyRole() == null || getMyRole().trim().equals("") || !getMyRole().trim().equals("A"))
                    return;

                if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                    if (GroupCombatPairPager.getIntroducePager().dialog != null) {
                        if (!GroupCombatPairPager.getIntroducePager().dialog.isShowing())
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        else {
                            GroupCombatPairPager.getIntroducePager().dialog.dismiss();
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        }
                    } else {
                        GroupCombatPairPager.getIntroducePager().initDialog();
                        GroupCombatPairPager.getIntroducePager().dialog.show();
                    }

                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                    if (GroupCombatPairPager.getIntroducePager().dialog != null) {
                        if (!GroupCombatPairPager.getIntroducePager().dialog.isShowing())
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        else {
                            GroupCombatPairPager.getIntroducePager().dialog.dismiss();
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        }
                    } else {
                        GroupCombatPairPager.getIntroducePager().initDialog();
                        GroupCombatPairPager.getIntroducePager().dialog.show();
                    }
                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                    if (getMyRole() != null && getMyRole().trim().equals("A")) {
                        GroupCombatPairPager.getIntroducePager().nextSection();
                    } else {
                        if (GroupCombatPairPager.getIntroducePager().dialog != null) {
                            if (!GroupCombatPairPager.getIntroducePager().dialog.isShowing())
                                GroupCombatPairPager.getIntroducePager().dialog.show();
                            else {
                                GroupCombatPairPager.getIntroducePager().dialog.dismiss();
                                GroupCombatPairPager.getIntroducePager().dialog.show();
                            }
                        } else {
                            GroupCombatPairPager.getIntroducePager().initDialog();
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        }
                    }

                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE) {


                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT) {


                } else if (ackInfo.getEvent() == AVChatEventType.CONTROL_NOTIFICATION) {

                } else {

                }

            }



        }
    };

    /**
     * A hangup is ignored before stage 3 and after stage 28. Inside that range it marks the call
     * hung up, stops the trial-chat timer at stage 3, resets the pagers, and shows the
     * interruption dialog. pagerHangup is not called here.
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {

            if (currentIndex > 28 || currentIndex < 3)
                return;

            isHangup = true;

            if (currentIndex == 3)
                groupCombatTryChatPager.stopTimer();
            initPager();
            showDismissDialog("全真模拟中断!");

        }
    };

    /**
     * Reads the client type but takes no action for any value.
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            int clientType = ackInfo.getClientType();
            switch (clientType) {
                default:
                    break;
            }
        }
    };

    /**
     * Only logs a network-broken timeout; an incoming timeout does nothing.
     */
    Observer<AVChatTimeOutEvent> timeoutObserver = new Observer<AVChatTimeOutEvent>() {
        @Override
        public void onEvent(AVChatTimeOutEvent event) {


            if (event == AVChatTimeOutEvent.NET_BROKEN_TIMEOUT) {

                System.out.println("timeoutObserver NET_BROKEN_TIMEOUT onEvent ....");

            }

            if (event == AVChatTimeOutEvent.INCOMING_TIMEOUT) {

            }
        }
    };

    /**
     * Shows the interruption dialog with a back-out choice and a re-match choice. Nothing is shown
     * after onDestroy or on the end stage, and an existing tips dialog is closed first.
     */
    private void showDismissDialog(String tipsContent){

        if (isFinish)
            return;

        if (currentIndex == 29)
            return;

        if(currentIndex==3)
            groupCombatTryChatPager.stopTimer();

        if(moniTipDialog!=null&&moniTipDialog.isShowing())
            moniTipDialog.dismiss();

        // Back-out marks the call hung up and closes the screen. Re-match clears the pause and
        // hangup flags, restarts the timing windows at 0 and, when past pairing, re-enters stage 2
        // through judgeNextSection(1).
        moniTipDialog = GeneralUtils.showMoniDialog(this, new MoniTipsDialog.CustomDialogListener() {
            @Override
            public void onFanhui(View v) {

                isHangup = true;
                if (moniTipDialog.isShowing()) {
                    moniTipDialog.dismiss();
                }

                finish();
            }

            @Override
            public void onRepipei(View v) {

                isHangup = false;
                isOnPause = false;

                moniTipDialog.dismiss();

                currentProgressIndex = 0;

                if (currentIndex >= 3) {
                    judgeNextSection(1);
                }
            }

        }, tipsContent);

        // The showing check guards against a dialog that GeneralUtils returns already visible.
        if(!moniTipDialog.isShowing())
            moniTipDialog.show();

    }

    /**
     * Back shows the same exit confirmation as the on-screen button, and the volume keys always
     * act on the music stream. Each handled key is consumed; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTrue;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {


            if(dialog==null){
                dialog = new SimulationDialog(this,R.style.simulationDialog, R.layout.simulation_dialog_true, new SimulationDialog.SimulationDialogListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()){
                            case R.id.btn_download:

                                isHangup = true;
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }

                                finish();

                                break;
                            case R.id.btn_cancel:
                                if(dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                break;
                        }
                    }
                });
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }else{
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }
            // Non-cancelable so back, which opened it, cannot dismiss it; only its buttons can.
            dialog.setCancelable(false);
            isTrue = true;
        } else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            // The step is applied twice: adjustStreamVolume moves one step, then setStreamVolume
            // adds one more, clamped to the maximum. Example: at max 15, a press from 13 reaches
            // 14 and then 15; a press from 14 stays at 15.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1 >= audio
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) ? audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    : (currentVolume + 1), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            isTrue = true;
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Same double step downward, clamped at 0; for example 1 goes to 0 and stays 0.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1 <= 0 ? 0
                    : (currentVolume - 1), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            isTrue = true;
        } else {
            isTrue = super.onKeyDown(keyCode, event);
        }
        return isTrue;
    }

    /**
     * Finishes after the base exit logic; alertExistDialog's confirm button ends here.
     */
    @Override
    public void exist() {
        super.exist();
        finish();
    }

    /**
     * Opens a new exit dialog only when none is showing; confirming it closes the dialog and calls
     * exist. The second argument is not read.
     */
    @Override
    public void alertExistDialog(String content, String... second) {
        if(customDialog==null||!customDialog.isShowing())
            customDialog = alertDialog(ReallyTestSimulationActivity.this, content, new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    exist();
                }
            });
    }

    long startLuyinTime;
    long endLuyinTime;
    /**
     * Stamps the start time after the base starts recording; onAudioRecordingCompletion uses it
     * for the recording length.
     */
    @Override
    public void recordInCall() {
        super.recordInCall();
        startLuyinTime = System.currentTimeMillis();

    }

    /**
     * Stamps the end time after the base stops recording and returns the base result unchanged.
     */
    @Override
    public boolean stopRecordInCall() {
        boolean isOk = super.stopRecordInCall();
        endLuyinTime = System.currentTimeMillis();
        return isOk;
    }

    /**
     * Loads pager data off the main thread by type: 0 fills combatFirstPager and
     * groupCombatStartPager, 1 fills the video and image-answer pagers, and 2 fills the
     * content-answer pager. Other types do only the base work.
     */
    @Override
    public void initData(final int dataType) {
        super.initData(dataType);

        if (0 == dataType) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // If the first load throws, the second pager in the pair is skipped.
                        combatFirstPager.initData(trueSimulationEntity, user, 0);
                        groupCombatStartPager.initData(trueSimulationEntity, user, 0);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // A missing file means a damaged resource package. The dialog is posted to
                        // the UI handler because this runs on a background thread.
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                alertFileNotExistDialog(ReallyTestSimulationActivity.this,"资源包已经损坏,请重新下载!");
                            }
                        });
                    }
                }
            }.start();

        } else if (1 == dataType) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        groupCombatVideoPlayPager.initData(trueSimulationEntity, user, 0);
                        combatHuiDaImagePager.initData(trueSimulationEntity, user, 0);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                alertFileNotExistDialog(ReallyTestSimulationActivity.this,"资源包已经损坏,请重新下载!");
                            }
                        });
                    }
                }
            }.start();

        } else if (2 == dataType) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        combatHuiDaContentPager.initData(trueSimulationEntity, user, 0);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                alertFileNotExistDialog(ReallyTestSimulationActivity.this,"资源包已经损坏,请重新下载!");
                            }
                        });
                    }
                }
            }.start();

        }

    }

    /**
     * Replaces any visible progress HUD with a new spinning one that the user cannot cancel; the
     * base method is not called.
     */
    @Override
    public void showDialog(String showText) {
        if (progressHud != null && progressHud.isShowing())
            progressHud.dismiss();
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(showText)
                .setCancellable(false);
        progressHud.show();

    }

    /**
     * Runs the base dismissal, then closes this screen's own HUD when it is showing.
     */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (progressHud != null && progressHud.isShowing())
            progressHud.dismiss();

    }

    /**
     * Leaving during stage 3 or later mutes the player and the other side and schedules a 20 s
     * timeout. Leaving during pairing withdraws the match or pauses the pair dialog's timer
     * instead. Analytics are told the page ended in every case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (currentIndex >= 3 && !isHangup) {
            isOnPause = true;
            pauseTime = System.currentTimeMillis();

            pauseCurrentIndex = currentIndex;
            // Pause time and stage are recorded first so onResume can compare elapsed time and
            // stage on return.
            MediaCombatPlayerUtils.getInstance().muteVolume();

            // 关闭声音
            switchOtherMuteMode();

            if (delayRunnable == null) {
                delayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The timeout is skipped if the call already ended or the screen was
                        // destroyed, and acts only if still paused.
                        if (isHangup || isFinish)
                            return;
                        if (isOnPause) {
                            pagerHangup();
                            initPager();
                        }
                    }
                };
            }
            // 20 * 1000 ms = 20 s, the same limit onResume checks.
            UiUtils.getInstance().getHandler().postDelayed(delayRunnable, 20 * 1000);
        }else if (currentIndex == 2 && !isHangup){
            // While matching is pending the request is withdrawn and the dialog shown; otherwise
            // an open dialog only has its timer stopped. pauseCurrentIndex is not set for this
            // stage.
            isOnPause = true;
            if (GroupCombatPairPager.getIntroducePager().isNeedPipei){
                GroupCombatPairPager.getIntroducePager().existApplyMatch();
                GroupCombatPairPager.getIntroducePager().showDialog(true);
            }else{
                if (GroupCombatPairPager.getIntroducePager().isDialogShow()){
                    GroupCombatPairPager.getIntroducePager().caneclDialogTimer();
                }else{
                    GroupCombatPairPager.getIntroducePager().showDialog(true);
                }
            }

        }

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }

    /**
     * On return after a pause, stage 3 or later checks two things. A different stage ends the
     * session with one message, and more than 20 s away ends it with another. Otherwise call audio
     * is restored for the stage. Pairing only restarts the dialog timer. Analytics resume in every
     * case.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnPause) {
            if (currentIndex > 2) {
                isOnPause = false;
                restartTime = System.currentTimeMillis();

                // The stage moved while away, for example a pager finished in the background, so
                // the session is ended rather than resumed mid-flow.
                if (pauseCurrentIndex != currentIndex) {
                    UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
                    if (!isHangup)
                        pagerHangup();
                    initPager();
                    showDismissDialog("切换模块,全真模拟中断!");
                } else {

                    // Example: paused at t = 0 and resumed at t = 25000 ms gives 25000 > 20000, so
                    // the session ends. The pager is not hung up again if the delayed runnable
                    // already did it.
                    if (restartTime - pauseTime > 20 * 1000) {
                        UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
                        if (!isHangup)
                            pagerHangup();
                        initPager();
                        showDismissDialog("掉线超出20s,全真模拟中断!");

                    } else {
                        // Listening stages, the same set WireHeadReceiver uses, get the
                        // loudspeaker back before player volume reopens.
                        UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
                        if (currentIndex == 3 || currentIndex == 4 || currentIndex == 25
                                || currentIndex == 6 || currentIndex == 8 || currentIndex == 12
                                || currentIndex == 10 || currentIndex == 20 || currentIndex == 15
                                || currentIndex == 17 || currentIndex == 22 || currentIndex == 27
                                || currentIndex == 28) {

                            setSpeaker(true);
                        }
                        setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        MediaCombatPlayerUtils.getInstance().openMediaPlayerVolume();

                        // The other side is unmuted only where it speaks to this user: role B in
                        // stage 5, role A in stage 7, and both sides in stages 3 and 28.
                        if (currentIndex == 5) {
                            if (getMyRole() != null && getMyRole().equals("B")) {
                                switchOtherMuteMode(false);
                            }
                        } else if (currentIndex == 7) {
                            if (getMyRole() != null && getMyRole().equals("A")) {
                                switchOtherMuteMode(false);
                            }
                        } else if (currentIndex == 28) {
                            switchOtherMuteMode(false);
                        } else if (currentIndex == 3) {
                            switchOtherMuteMode(false);
                        }

                    }
                }
            } else if(currentIndex == 2){
                isOnPause = false;
                if (GroupCombatPairPager.getIntroducePager().isDialogShow()){
                    GroupCombatPairPager.getIntroducePager().startDialogTimer();
                }
            }
            // Cleared so judgeNextSection no longer matches the old paused stage.
            pauseCurrentIndex = -1;
        }
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    /**
     * Shows the damaged-package dialog at most once per screen, since a new one is made only while
     * the field is null. OK deletes the stored entity for this exam and closes; a failed delete
     * and Cancel both just close.
     */
    @Override
    public void alertFileNotExistDialog(Context context, String popmsg) {
        if((noFileTipDialog==null||!noFileTipDialog.isShowing())&&noFileTipDialog==null){
            noFileTipDialog = new NoFileTipDialog(context,R.style.simulationDialog,popmsg);
            noFileTipDialog.setListener(new NoFileTipDialog.CustomDialogListener() {
                @Override
                public void onOkClick(View view) {
                    try {
                        noFileTipDialog.dismiss();
                        TestSimulationDao.deleteTrueSimulationEntity(examItemId);
                        finish();
                    } catch (ContentException e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onCancel(View view) {
                    noFileTipDialog.dismiss();
                    finish();
                }
            });
            if(!noFileTipDialog.isShowing())
                noFileTipDialog.show();
        }

    }

    /**
     * The HEADSET_PLUG "state" extra is 1 when plugged and 0 when unplugged. On unplug during a
     * listening stage the loudspeaker is turned on so playback stays audible.
     */
    public class WireHeadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 1) {
                    // headset plugged
                } else if (intent.getIntExtra("state", 0) == 0) {
                    // headset unplugged

                    if (currentIndex == 3 || currentIndex == 4 || currentIndex == 25
                            || currentIndex == 6 || currentIndex == 8 || currentIndex == 12
                            || currentIndex == 10 || currentIndex == 20 || currentIndex == 15
                            || currentIndex == 17 || currentIndex == 22 || currentIndex == 27
                            || currentIndex == 28) {

                        setSpeaker(true);
                    }

                }
            }

        }

    }

    /**
     * Tracks screen lock in activityState: screen-off sets 2, and unlocking resets it to -1 only
     * if it was 2. Screen-on changes nothing.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                activityState = 2;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                if (activityState == 2) {
                    activityState = -1;
                }
            }
        }
    }

}
