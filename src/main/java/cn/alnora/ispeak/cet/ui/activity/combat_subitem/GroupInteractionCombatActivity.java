/*
 * Runs a paired speaking practice in which the user talks with a matched partner over a NetEase
 * NIM audio call. The stages are intro, pairing, trial chat, video playback, image preparation, a
 * video-and-recording session and finally the result screen. initView stacks six pagers in one
 * FrameLayout. judgeNextSection and visibilyView then move currentIndex forward and show the pager
 * for that stage, setting mute and speaker state for it. Call observers registered in initCall and
 * removed in onDestroy feed hang-up, callee-ack, speaker-level and recording events back into the
 * same stage fields. onPause and onResume use a 20-second window to decide whether leaving the
 * screen ends the session, and recordings collect in getMp3PathList until goToResultPager stores
 * them.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem;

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

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerSiJiComponent;
import cn.alnora.ispeak.cet.dragger.module.SiJiModule;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.dao.CompatEntityDao;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.presenter.SiJiPresenter;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.dialog.MoniTipsDialog;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialog;
import cn.alnora.ispeak.cet.ui.pager.CombatImageReadyPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatFirstPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatStartPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatTryChatPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatVideoPlayPager;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.util.GeneralUtils;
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

import javax.inject.Inject;

/**
 * Description:小组合作实体化
 */
public class GroupInteractionCombatActivity extends BaseCombatActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    /**
     * Read from the READ_TYPE extra in initView and passed unchanged to the result activity.
     */
    private int readType;
    /**
     * The six pager fields are filled once in initView and stay attached to
     * fl_group_interaction_combat for the activity's life; visibility alone decides which one the
     * user sees.
     */
    private GroupCombatFirstPager groupCombatFirstPager;
    private GroupCombatPairPager groupCombatPairPager;
    private GroupCombatTryChatPager groupCombatTryChatPager;
    private GroupCombatStartPager groupCombatStartPager;
    private FrameLayout fl_group_interaction_combat;
    private GroupCombatVideoPlayPager groupCombatVideoPlayPager;
    private CombatImageReadyPager combatImageReadyPager;
    /**
     * Exit confirmation dialog shared by the toolbar back button and the hardware back key;
     * whichever path runs first creates it, and later presses reuse it.
     */
    private SimulationDialog dialog;
    /**
     * Registered in initView only after the exam entity loads, so it may still be null in
     * onDestroy, which checks for that before unregistering.
     */
    WireHeadReceiver wireHeadReceiver;
    /**
     * Comes from the SECTION_NAME extra; it is used as the visible title and appended to the class
     * name for the analytics page start and end calls.
     */
    private String title;
    /**
     * Spinner HUD owned by showDialog and dismissDialog; at most one is kept, since showDialog
     * dismisses any earlier one first.
     */
    KProgressHUD hd2;
    /**
     * Used both for the load-failure alerts in initView and by alertExistDialog; each button
     * handler dismisses it and then leaves the screen.
     */
    LuyinTipDialog customDialog;
    /**
     * Set in getRootView and used by initView to find rl_back, so getRootView must have run before
     * initView.
     */
    View contentView;
    /**
     * Copied from the FUNCTION_CLASS_CODE extra and forwarded to the result activity without being
     * read here.
     */
    private String siOrLiu;
    /**
     * Local user loaded in initView; its Yunxin account id is the key for the user's own level in
     * onReportSpeaker.
     */
    User user;
    private String exeriseName;
    /**
     * Timestamp taken when initView runs and sent to the result activity as BEGIN_TIME.
     */
    private long beginTime;
    /**
     * Assigned at the end of the successful initView path and used only by the volume-key branches
     * of onKeyDown.
     */
    AudioManager audio;
    /**
     * 是否已挂断电话
     */
    boolean isHangup;
    /**
     * 是否在onPause状态
     */
    boolean isOnPause;
    /**
     * Stage that was current when onPause armed the background timer. onResume compares it with
     * currentIndex and then sets it to -1, and judgeNextSection uses it to catch a stage that ends
     * while the screen is away.
     */
    public int pauseCurrentIndex = 0;
    /**
     * pauseTime is taken in onPause and restartTime in onResume; a gap above 20000 ms between them
     * ends the session.
     */
    long pauseTime;
    long restartTime;
    /**
     * Start and stop times of the in-call recording; their difference becomes the stored length of
     * each recorded file.
     */
    long startLuyinTime;
    long endLuyinTime;
    /**
     * Filled by the Dagger component built in initView; it stays null until
     * daggerSiJiComponent.in(this) has run.
     */
    @Inject
    SiJiPresenter siJiPresenter;
    SiJiModule siJiModule;
    /**
     * One instance is kept in a field so the same object passed to observeAVChatState(..., true)
     * in initCall can be removed with false in onDestroy.
     */
    MyAVChatStateObserver myAVChatStateObserver = new MyAVChatStateObserver();


    /**
     * Inflates the activity layout and keeps the display on while this window is shown, so the
     * screen does not sleep during the long playback and recording stages.
     */
    @Override
    public View getRootView() {
        contentView = View.inflate(this, R.layout.activity_group_interaction_combat, null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return contentView;
    }

    /**
     * Builds the whole screen: injects dependencies, loads the user and the exam entity, creates
     * the pagers and registers the receivers and call observers. A failure to load the user sends
     * the user to log in again, and a failure to load the entity shows an alert that closes the
     * screen.
     */
    @Override
    public void initView() {
        super.initView();
        setBlackShow(false);
        setHeadShow(false);
        setTitleShow(true);
        // The module is given this activity and the component injects siJiPresenter; this must
        // finish before anything uses the presenter.
        siJiModule = new SiJiModule(this);
        DaggerSiJiComponent daggerSiJiComponent = (DaggerSiJiComponent) DaggerSiJiComponent.builder()
                .siJiModule(siJiModule)
                .build();
        daggerSiJiComponent.in(this);
        rl_back = (RelativeLayout) contentView.findViewById(R.id.rl_back);
        beginTime = System.currentTimeMillis();
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        // A new session starts with the call marked as not hung up, so the guarded start calls in
        // visibilyView are allowed to run.
        isHangup = false;

        // Only a ContentException from loading the local user reaches the outer catch; any
        // ContentException thrown after that is handled by the inner catch.
        try {
            user = UserDao.getInstance().getLocalUser();
            userId = user.getUserId();
            try {
                // Resets the shared player's playback gap to 0 before any pager uses the player.
                MediaCombatPlayerUtils.getInstance().setTimeBofangGap(0);
                examItemId = getIntent().getStringExtra("EXAM_ID");
                readType = getIntent().getIntExtra("READ_TYPE", 0);
                title = getIntent().getStringExtra("SECTION_NAME");
                setViewtitle(title);
                // This lookup can throw ContentException; the inner catch then shows either the
                // exception's own text for one specific error code or a generic no-entity message.
                compatEntity = CompatEntityDao.getCompatExampleBy(examItemId);
                // initTimeValue walks this array by currentProgressIndex to compute each segment's
                // start and end.
                timeArray = compatEntity.getTimeArray1();/*初始化该题目时间信息*/
                setCurrentPipeiType(1);/*设置当前配对类型*/
                fl_group_interaction_combat = (FrameLayout) findViewById(R.id.fl_group_interaction_combat);

                // Each pager is set up in the same way: get the instance, set its stage number,
                // build its view, detach that view from any earlier parent and add it to the
                // frame. The detach step matters because addView throws when the view already has
                // a parent.
                groupCombatFirstPager = GroupCombatFirstPager.getIntroducePager(this, null);
                groupCombatFirstPager.initData(compatEntity, user);
                groupCombatFirstPager.setProcessIndex(1);
                groupCombatFirstPager.initView();
                if (groupCombatFirstPager.getContentView().getParent() != null) {
                    ((ViewGroup) groupCombatFirstPager.getContentView().getParent()).removeView(groupCombatFirstPager.getContentView());
                }
                fl_group_interaction_combat.addView(groupCombatFirstPager.getContentView());
                // Only the intro pager starts visible; the others are added INVISIBLE and are
                // revealed later by visibilyView.
                groupCombatFirstPager.getContentView().setVisibility(View.VISIBLE);

                groupCombatPairPager = GroupCombatPairPager.getIntroducePager(this, null);
                groupCombatPairPager.setProcessIndex(2);
                groupCombatPairPager.initView();
                if (groupCombatPairPager.getContentView().getParent() != null) {
                    ((ViewGroup) groupCombatPairPager.getContentView().getParent()).removeView(groupCombatPairPager.getContentView());
                }
                fl_group_interaction_combat.addView(groupCombatPairPager.getContentView());
                groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);

                // The pair pager is given its data after its view has been attached, while the
                // intro pager gets data before initView; the video and start pagers receive none
                // here and are loaded later by initData on a worker thread.
                groupCombatPairPager.initData(compatEntity, user);

                groupCombatTryChatPager = GroupCombatTryChatPager.getIntroducePager(this, null);
                groupCombatTryChatPager.setProcessIndex(3);
                groupCombatTryChatPager.initView();
                if (groupCombatTryChatPager.getContentView().getParent() != null) {
                    ((ViewGroup) groupCombatTryChatPager.getContentView().getParent()).removeView(groupCombatTryChatPager.getContentView());
                }
                fl_group_interaction_combat.addView(groupCombatTryChatPager.getContentView());
                groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatTryChatPager.initData(compatEntity, user);

                groupCombatVideoPlayPager = GroupCombatVideoPlayPager.getIntroducePager(this, null);
                groupCombatVideoPlayPager.setProcessIndex(4);
                groupCombatVideoPlayPager.initView();
                if (groupCombatVideoPlayPager.getContentView().getParent() != null) {
                    ((ViewGroup) groupCombatVideoPlayPager.getContentView().getParent()).removeView(groupCombatVideoPlayPager.getContentView());
                }
                fl_group_interaction_combat.addView(groupCombatVideoPlayPager.getContentView());
                groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);


                combatImageReadyPager = CombatImageReadyPager.getIntroducePager(this, null);
                combatImageReadyPager.setProcessIndex(5);
                // This flag is set before initView so the pager builds its view with it already in
                // place.
                combatImageReadyPager.setIsVisibily(false);
                combatImageReadyPager.initView();
                if (combatImageReadyPager.getContentView().getParent() != null) {
                    ((ViewGroup) combatImageReadyPager.getContentView().getParent()).removeView(combatImageReadyPager.getContentView());
                }
                fl_group_interaction_combat.addView(combatImageReadyPager.getContentView());
                combatImageReadyPager.initData(compatEntity, user);
                combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);

                groupCombatStartPager = GroupCombatStartPager.getIntroducePager(this, null);
                groupCombatStartPager.setProcessIndex(6);
                groupCombatStartPager.initView();
                if (groupCombatStartPager.getContentView().getParent() != null) {
                    ((ViewGroup) groupCombatStartPager.getContentView().getParent()).removeView(groupCombatStartPager.getContentView());
                }
                fl_group_interaction_combat.addView(groupCombatStartPager.getContentView());
                groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);

                // Tapping the back area asks for confirmation. btn_download dismisses the dialog
                // and finishes, and btn_cancel only dismisses it. Unlike the back-key path, this
                // path leaves isHangup unchanged; onDestroy's pagerHangup sets it anyway.
                rl_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog == null) {
                            dialog = new SimulationDialog(GroupInteractionCombatActivity.this,
                                    R.style.simulationDialog, R.layout.simulation_dialog_true, new SimulationDialog.SimulationDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.btn_download:
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            finish();
                                            break;
                                        case R.id.btn_cancel:
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            break;


                                    }
                                }
                            });


                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                        // Setting it not cancellable means only the two buttons can close the
                        // dialog, not the back key or a tap outside.
                        dialog.setCancelable(false);

                    }
                });
                //耳机线插入或拨出事件接收
                IntentFilter intentfilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
                wireHeadReceiver = new WireHeadReceiver();
                registerReceiver(wireHeadReceiver, intentfilter);

                // Call observers are registered only on this success path; onDestroy removes them
                // either way.
                initCall();
                audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            } catch (ContentException e) {
                if (e.getErrorCode() == 100000011) {
                    customDialog = alertDialog(this, e.getErrorContent(), new LuyinTipDialog.CustomDialogListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    customDialog = alertDialog(this, "没有实战的实体信息", new LuyinTipDialog.CustomDialogListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            finish();
                        }
                    });
                }
            }

        } catch (ContentException e2) {
            e2.printStackTrace();
            outLoginState(this, "未登录,请重新登录!");
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sets the start and end values of the next timed segment from timeArray and then moves
     * currentProgressIndex on by one. Index 0 always starts at 0 and ends at timeArray[0]; every
     * later index starts at timeStart and ends at timeStart + timeArray[index]. For example, with
     * timeArray {30, 60} and timeStart 500, the first call gives 0..30 and the second gives
     * 500..560. Once the index reaches the array length, only timeStartValue changes and the index
     * stays put.
     */
    @Override
    public void initTimeValue(long timeStart) {
        timeStartValue = timeStart;
        if (currentProgressIndex >= 0 && currentProgressIndex < timeArray.length) {
            if (currentProgressIndex % 2 == 0) {
                if (currentProgressIndex == 0) {
                    timeStartValue = 0;
                    timeEndValue = timeArray[currentProgressIndex];
                } else {
                    timeStartValue = timeStart;
                    timeEndValue = timeStartValue + timeArray[currentProgressIndex];
                }
            } else if (currentProgressIndex % 2 != 0) {
                timeStartValue = timeStart;
                timeEndValue = timeStartValue + timeArray[currentProgressIndex];
            }


            currentProgressIndex++;
        }

    }


    /**
     * Tears down in a fixed order. It clears the pairing type, unregisters the headset receiver
     * and sets isFinish, so the delayed runnable and the hang-up observer skip their work. It then
     * hangs up the current stage's pager, resets every pager, removes the five call observers, and
     * sets both indices to -1 and the shared tips dialog to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setCurrentPipeiType(-1);
        if (wireHeadReceiver != null) {
            unregisterReceiver(wireHeadReceiver);
        }
        isFinish = true;
        pagerHangup();

        initPager();
        AVChatManager.getInstance().observeAVChatState(myAVChatStateObserver, false);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, false);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, false);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, false);
        currentProgressIndex = -1;
        currentIndex = -1;
        GeneralUtils.moniTipsDialog = null;


    }





    /**
     * Stops playback on player channel 1 and ends the in-call recording, which also records
     * endLuyinTime through the override below.
     */
    private void stopVedioAndRecoder() {
        MediaCombatPlayerUtils.getInstance().stopPlay(1);
        stopRecordInCall();
    }

    /**
     * Hangs up through whichever pager owns the current stage. Stage 2 also withdraws the pending
     * match request; stage 4 hangs up both the video and image-ready pagers; stages 6 to 8 share
     * the start pager. Stage 1 and any other value only set isHangup. When a field is null, the
     * static getIntroducePager() instance is used instead.
     */
    private void pagerHangup() {
        switch (currentIndex) {
            case 2:
                if (groupCombatPairPager != null) {
                    groupCombatPairPager.existApplyMatch();
                    groupCombatPairPager.hangUp();
                } else {
                    GroupCombatPairPager.getIntroducePager().existApplyMatch();
                    GroupCombatPairPager.getIntroducePager().hangUp();
                }

                break;
            case 3:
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
                if (combatImageReadyPager != null) {
                    combatImageReadyPager.hangUp();
                } else {
                    CombatImageReadyPager.getIntroducePager().hangUp();
                }

                break;
            case 6:
            case 7:
            case 8:

                if (groupCombatStartPager != null) {
                    groupCombatStartPager.hangUp();
                } else {
                    GroupCombatStartPager.getIntroducePager().hangUp();
                }

                break;
            case 5:
                if (combatImageReadyPager != null) {
                    combatImageReadyPager.hangUp();
                } else {
                    CombatImageReadyPager.getIntroducePager().hangUp();
                }

                break;
        }
        isHangup = true;
    }

    /**
     * 初始化pager状态
     */
    private void initPager() {
        if (groupCombatFirstPager != null) {
            groupCombatFirstPager.initSetting();
        }
        if (groupCombatPairPager != null) {
            groupCombatPairPager.initSetting();
        }
        if (groupCombatTryChatPager != null) {
            groupCombatTryChatPager.initSetting();
        }
        if (groupCombatStartPager != null) {
            groupCombatStartPager.initSetting();
        }
        if (combatImageReadyPager != null) {
            combatImageReadyPager.initSetting();
        }
        if (groupCombatVideoPlayPager != null) {
            groupCombatVideoPlayPager.initSetting();
        }
    }

    /**
     * 耳机是否插上或拔出接收器
     */
    public class WireHeadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 1) {
                } else if (intent.getIntExtra("state", 0) == 0) {
                    // Pulling the headset out during stages 3 to 7, which carry call or media
                    // audio, routes sound back to the loudspeaker. Plugging one in changes
                    // nothing.
                    if (currentIndex == 3 || currentIndex == 4 || currentIndex == 5 || currentIndex == 6 || currentIndex == 7) {
                        setSpeaker(true);
                    }
                }
            }
        }

    }


    /**
     * 注册音视频通话相关监听
     */
    public void initCall() {
        AVChatManager.getInstance().observeAVChatState(myAVChatStateObserver, true);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, true);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, true);
    }

    /**
     * Back shows the same exit confirmation as rl_back and consumes the key; confirming marks the
     * call as hung up before finishing. The volume keys act on the music stream and are consumed,
     * and every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dialog == null) {
                dialog = new SimulationDialog(GroupInteractionCombatActivity.this,
                        R.style.simulationDialog, R.layout.simulation_dialog_true, new SimulationDialog.SimulationDialogListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_download:
                                isHangup = true;
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                finish();
                                break;
                            case R.id.btn_cancel:
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                break;


                        }
                    }
                });


                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
            dialog.setCancelable(false);

            flag = true;

        } else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // After adjustStreamVolume has raised the volume one step, it is set one step higher
            // again, capped at the stream maximum. For example, from 10 of 15 the adjust gives 11
            // and the set gives 12; from 14 the adjust gives 15 and the set stays at 15.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, current + 1 < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ? current + 1 : audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            flag= true;
        }else if(KeyEvent.KEYCODE_VOLUME_DOWN==keyCode){
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The decrease mirrors the increase with a floor of 0: from 3 the adjust gives 2 and
            // the set gives 1, and from 1 both end at 0.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, current - 1 > 0 ? current - 1 : 0, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            flag = true;
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Runs the base exit handling and then closes this screen; alertExistDialog's button leads
     * here.
     */
    @Override
    public void exist() {
        super.exist();
        finish();
    }

    /**
     * Builds a new alert only when none is showing, so repeated failures do not stack dialogs; its
     * button dismisses the alert and calls exist(). The tileStr arguments are not used.
     */
    @Override
    public void alertExistDialog(String content, String... tileStr) {
        if (customDialog == null || (!customDialog.isShowing())) {
            customDialog = alertDialog(this, content, new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    exist();
                }
            });
        }
    }

    /**
     * The start timestamp is taken after the base class has begun recording, so the stored length
     * covers only the recording itself.
     */
    @Override
    public void recordInCall() {
        super.recordInCall();
        startLuyinTime = System.currentTimeMillis();
    }

    /**
     * The stop timestamp is taken after the base call returns; onAudioRecordingCompletion
     * subtracts startLuyinTime from it to get the file length.
     */
    @Override
    public boolean stopRecordInCall() {
        boolean isStop = super.stopRecordInCall();
        endLuyinTime = System.currentTimeMillis();
        return isStop;
    }

    /**
     * Index 0 loads the video-play pager and index 1 loads the start pager, each on a new thread,
     * because their initData can throw FileNotFoundException while reading resources. A missing
     * file posts the damaged-package alert to the main handler, since dialogs must be shown on the
     * UI thread. Other indexes only run the base logic.
     */
    @Override
    public void initData(int index) {
        super.initData(index);

        if (index == 0) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        groupCombatVideoPlayPager.initData(compatEntity, user);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                alertFileNotExistDialog(GroupInteractionCombatActivity.this, "资源包已经损坏,请重新下载!");
                            }
                        });

                    }
                }
            }.start();

        } else if (index == 1) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        groupCombatStartPager.initData(compatEntity, user);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                alertFileNotExistDialog(GroupInteractionCombatActivity.this, "资源包已经损坏,请重新下载!");
                            }
                        });

                    }
                }
            }.start();

        }
    }


    /**
     * processIndex is the stage that just ended, so currentIndex becomes the next one. If that
     * stage ends while the screen is paused in it, the pending timer is cancelled and the call is
     * ended instead of opening the next stage. For example, paused in stage 4, a finished video
     * calls judgeNextSection(4): currentIndex becomes 5, pauseCurrentIndex 4 equals 5 - 1, and the
     * session hangs up.
     */
    @Override
    public void judgeNextSection(int processIndex) {
        super.judgeNextSection(processIndex);
        currentIndex = processIndex + 1;
        if (isOnPause && pauseCurrentIndex == currentIndex - 1) {
            UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
            pagerHangup();
            initPager();
        } else {
            visibilyView(processIndex + 1);
        }
    }

    /**
     * 设置当前界面显示内容
     *
     * @param flag
     */
    public void visibilyView(final int flag) {
        switch (flag) {
            case 1:
                // Recordings from an earlier attempt are dropped whenever the flow returns to the
                // intro or pairing stage.
                getMp3PathList().clear();

                groupCombatFirstPager.setProcessIndex(flag);
                groupCombatFirstPager.getContentView().setVisibility(View.VISIBLE);
                groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);
                combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);
                break;
            case 2:
                getMp3PathList().clear();
                // isFinish is cleared here because the hang-up observer and showDismissDialog
                // ignore events while it is true; a re-pair after an interruption therefore has to
                // clear it.
                isFinish = false;
                groupCombatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatPairPager.setProcessIndex(flag);
                groupCombatPairPager.getContentView().setVisibility(View.VISIBLE);
                groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);
                combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatPairPager.setCurrentIndex(0);
                groupCombatPairPager.initRoleBinfo();
                // Pairing restarts from the first step: the pager's own index goes back to 0, the
                // partner's role data is reset, and a new match request is sent.
                groupCombatPairPager.startRequestApplyMatch(0);

                break;
            case 3:
                getMp3PathList().clear();
                // The trial chat is the first stage where both sides hear each other: the remote
                // and local audio are unmuted and the speakerphone is on. The parameter set next
                // is the one named for speaker reports, and onReportSpeaker passes the levels to
                // this stage's pager.
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), false);
                AVChatManager.getInstance().setSpeaker(true);
                AVChatManager.getInstance().muteLocalAudio(false);
                AVChatManager.getInstance().setParameter("key_audio_report_speaker", true);
                groupCombatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatTryChatPager.setProcessIndex(flag);
                groupCombatTryChatPager.getContentView().setVisibility(View.VISIBLE);
                groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);
                combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatTryChatPager.initPipeiUserData();
                break;
            case 4:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // Both directions are muted while the video plays so neither partner hears the
                // other; the video starts only if the call has not been hung up in the meantime.
                AVChatManager.getInstance().muteLocalAudio(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                setSpeaker(true);
                groupCombatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatVideoPlayPager.setProcessIndex(flag);
                groupCombatVideoPlayPager.getContentView().setVisibility(View.VISIBLE);
                combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);
                setRedFlag(false);
                groupCombatVideoPlayPager.initUserInfo();
                if (!isHangup) {
                    groupCombatVideoPlayPager.startPlayVideo();
                }


                break;

            case 7:
                // Recording needs RECORD_AUDIO, requested with code 100. On grant it enables
                // Yunxin recording, unmutes both sides and starts recording on the start pager
                // unless the call has ended. On denial it shows an exit alert that closes the
                // screen.
                requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        setCanYunxinLuyin(true);
                        setRedFlag(true);
                        setSpeaker(true);
                        AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), false);
                        AVChatManager.getInstance().muteLocalAudio(false);
                        groupCombatStartPager.initUserInfo();
                        groupCombatStartPager.setProcessIndex(flag);
                        if (!isHangup) {
                            groupCombatStartPager.startLuyin(1);
                        }

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertExistDialog("录音权限未打开,结束当前操作!");
                    }
                });

                break;
            case 5:
                // During image preparation both directions are muted and the speakerphone is off;
                // the pager's countdown starts only while the call is still up.
                AVChatManager.getInstance().muteLocalAudio(true);
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);

                setSpeaker(false);
                groupCombatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);
                combatImageReadyPager.setProcessIndex(flag);
                combatImageReadyPager.getContentView().setVisibility(View.VISIBLE);
                groupCombatStartPager.getContentView().setVisibility(View.INVISIBLE);

                if (!isHangup) {
                    combatImageReadyPager.startTimer();
                }
                break;

            case 6:
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // The start pager first resumes its video with both directions muted; stage 7
                // unmutes them once recording begins.
                AVChatManager.getInstance().muteRemoteAudio(getOppositeYunxinAccid(), true);
                AVChatManager.getInstance().muteLocalAudio(true);
                setSpeaker(true);
                groupCombatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatPairPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatTryChatPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatVideoPlayPager.getContentView().setVisibility(View.INVISIBLE);
                combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);
                groupCombatStartPager.getContentView().setVisibility(View.VISIBLE);
                groupCombatStartPager.setProcessIndex(flag);
                setRedFlag(false);
                groupCombatStartPager.initUserInfo();
                if (!isHangup) {
                    groupCombatStartPager.resumePlayVideo();
                }

                break;
            case 8:
                goToResultPager();
                break;
        }


    }

    /**
     * Stores this attempt's recordings and opens the result screen. The delete call uses the same
     * user, exam id and type 1 that onAudioRecordingCompletion puts on each entity, and it runs
     * before the add. The extras carry everything the result screen reads, then this activity
     * finishes.
     */
    @Override
    public void goToResultPager() {
        Mp3EntityDao.deleteMp3Entity(userId, examItemId, 1);
        Mp3EntityDao.add(mp3PathList);
        /*退出当前界面，进入结果页面*/
        Intent intent = new Intent(this, ResultCombatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("COMPAT_ENTITY_KEY", compatEntity);
        intent.putExtra("TYPE_KEY", 1);
        intent.putExtra("READ_TYPE", readType);
        intent.putExtra("BEGIN_TIME", beginTime);
        intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
        intent.putExtra("EXERISE_NAME", exeriseName);
        startActivity(intent);
        /*关闭当前界面*/
        finish();

    }

    /**
     * Created lazily in onPause and posted with a 20000 ms delay; onResume and judgeNextSection
     * remove it.
     */
    Runnable delayRunnable;


    /**
     * Reports the page to analytics and, after a pause, decides whether the session survives. Past
     * pairing, it ends the session if the stage changed while away or the gap exceeded 20000 ms
     * (pause at 1000 and resume at 25000 gives 24000, so it ends); otherwise it restores speaker,
     * volume and partner audio. During pairing it restarts the dialog timer if the dialog is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName() + title);
        if (isOnPause) {
            if (currentIndex > 2) {
                isOnPause = false;
                restartTime = System.currentTimeMillis();
                if (pauseCurrentIndex != currentIndex) {
                    UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
                    if (!isHangup) {
                        pagerHangup();
                    }
                    initPager();
                    showDismissDialog("切换模块,全真模拟中断!");
                } else if (restartTime - pauseTime > 20000) {
                    UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
                    if (!isHangup) {
                        pagerHangup();
                    }
                    initPager();
                    showDismissDialog("掉线超出20s,全真模拟中断!");

                } else {
                    UiUtils.getInstance().getHandler().removeCallbacks(delayRunnable);
                    // Stages 3 to 7 carry call or media audio, so they get the loudspeaker back;
                    // partner audio is unmuted again only in stages 3 and 7, the two stages where
                    // the users talk.
                    if (currentIndex == 3 || currentIndex == 4 || currentIndex == 5 || currentIndex == 6 || currentIndex == 7) {
                        setSpeaker(true);
                    }
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    MediaCombatPlayerUtils.getInstance().openMediaPlayerVolume();
                    if (currentIndex == 7) {
                        switchOtherMuteMode(false);
                    } else if (currentIndex == 3) {
                        switchOtherMuteMode(false);
                    }
                }
            } else if (currentIndex == 2) {
                isOnPause = false;
                if (GroupCombatPairPager.getIntroducePager().isDialogShow()) {
                    GroupCombatPairPager.getIntroducePager().startDialogTimer();
                }
            }
            // Clearing the stored stage here stops judgeNextSection from treating a later stage
            // end as a background end.
            pauseCurrentIndex = -1;
        }
    }

    /**
     * Reports the page end to analytics. From stage 3 on, with the call still up, it records when
     * and where the pause happened, mutes the player and the other side, and posts the 20-second
     * runnable. During pairing it withdraws an active match request and shows the pair dialog, or
     * pauses the dialog's timer if it is already open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName() + title);
        if (currentIndex >= 3 && !isHangup) {
            isOnPause = true;
            pauseTime = System.currentTimeMillis();
            pauseCurrentIndex = currentIndex;
            MediaCombatPlayerUtils.getInstance().muteVolume();
            switchOtherMuteMode();
            if (delayRunnable == null) {
                delayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The flags are read when the runnable fires, so a resume that cleared
                        // isOnPause, or an activity that has finished, turns a runnable that was
                        // not removed into a no-op.
                        if (!isHangup&&!isFinish&& isOnPause ) {
                            pagerHangup();
                            initPager();
                        }

                    }
                };

            }
            UiUtils.getInstance().getHandler().postDelayed(delayRunnable, 20000);

        } else if (currentIndex == 2 && !isHangup) {
            isOnPause = true;
            if (GroupCombatPairPager.getIntroducePager().isNeedPipei) {
                GroupCombatPairPager.getIntroducePager().existApplyMatch();
                GroupCombatPairPager.getIntroducePager().showDialog(true);
            } else if (GroupCombatPairPager.getIntroducePager().isDialogShow()) {
                GroupCombatPairPager.getIntroducePager().caneclDialogTimer();
            } else {
                GroupCombatPairPager.getIntroducePager().showDialog(true);
            }
        }
    }

    /**
     * Ends the session with a tips dialog offering return or re-pair. Nothing happens while
     * finishing, and stage 3's chat timer is stopped first. Any open tips dialog is replaced so
     * only one is shown.
     */
    private void showDismissDialog(String tips) {
        if (!isFinish && currentIndex != 29) {
            if (currentIndex == 3) {
                groupCombatTryChatPager.stopTimer();
            }
            if (moniTipDialog != null && moniTipDialog.isShowing()) {
                moniTipDialog.dismiss();
            }
            moniTipDialog = GeneralUtils.showMoniDialog(this, new MoniTipsDialog.CustomDialogListener() {
                        @Override
                        public void onFanhui(View view) {
                            isHangup = true;
                            if (moniTipDialog.isShowing()) {
                                moniTipDialog.dismiss();
                            }
                            finish();
                        }

                        // Re-pairing resets the timing index to 0 and clears the hang-up and pause
                        // flags; judgeNextSection(1) then sets currentIndex to 2 and, since
                        // isOnPause is false, opens the pairing stage.
                        @Override
                        public void onRepipei(View view) {
                            moniTipDialog.dismiss();
                            isHangup = false;
                            currentProgressIndex = 0;
                            isOnPause = false;
                            if (currentIndex >= 3) {
                                judgeNextSection(1);
                            }
                        }
                    }
                    , tips);

            if (!moniTipDialog.isShowing()) {
                moniTipDialog.show();
            }
        }
    }

    MoniTipsDialog moniTipDialog;


    /**
     * Most callbacks are empty. Two are used: finished recordings go into getMp3PathList, and
     * speaker levels go to the pager of the current talking stage.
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
        public void onAudioRecordingCompletion(String filePath) {
            // Each recorded file becomes one Mp3Entity of type 1 for this user and exam; its
            // length is the span between the timestamps set by recordInCall and stopRecordInCall.
            Mp3Entity entity = new Mp3Entity();
            entity.setExeriseItemId(examItemId);
            entity.setMp3Dir(filePath);
            entity.setMp3Length(endLuyinTime - startLuyinTime);
            entity.setType(1);
            entity.setUserId(userId);
            getMp3PathList().add(entity);
        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {
        }

        @Override
        public void onAudioDeviceChanged(int devices) {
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

        @Override
        public void onUserLeave(String account, int event) {
            if (event == 0) {
            } else if (event == -1) {
                StatusCode code = NIMClient.getStatus();

                if (code.name().equals("NET_BROKEN")) {

                } else if (code.name().equals("LOGINED")) {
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
         * Returning false from both frame filters leaves the frames unchanged.
         */
        @Override
        public boolean onVideoFrameFilter(AVChatVideoFrame frame) {
            return false;
        }

        @Override
        public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
            return false;
        }

        /**
         * Levels are posted to the main handler so pager views are updated on the UI thread. They
         * are used only in stage 3 (trial chat pager) and stage 7 (start pager), and only when the
         * map holds entries for both the user's and the partner's Yunxin account; in any other
         * case the report is dropped.
         */
        @Override
        public void onReportSpeaker(final Map<String, Integer> speakers, int mixedEnergy) {
            UiUtils.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (speakers != null) {
                        if (currentIndex == 3) {
                            if (speakers.get(user.getYunxinAccid()) != null && speakers.get(getOppositeYunxinAccid()) != null) {
                                groupCombatTryChatPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()), speakers.get(getOppositeYunxinAccid()));
                            }

                        } else if (currentIndex == 7) {
                            if (speakers.get(user.getYunxinAccid()) != null && speakers.get(getOppositeYunxinAccid()) != null) {
                                groupCombatStartPager.setVolumeVlaue(speakers.get(user.getYunxinAccid()), speakers.get(getOppositeYunxinAccid()));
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
        public void onStopLiveResult(int result) {
        }

        @Override
        public void onAudioMixingEvent(int event) {
        }
    }



    /**
     * Acts only during pairing and only when this user's trimmed role is "A". A busy or rejecting
     * callee reopens the pair pager's dialog, building it through initDialog if it does not exist
     * yet or dismissing and reshowing it if it is open. An accepting callee moves the pair pager
     * to its next section.
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            if (currentIndex != 2) {
            } else if (getMyRole() == null || getMyRole().trim().equals("") || !getMyRole().trim().equals("A")) {
            } else {
                if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                    if (GroupCombatPairPager.getIntroducePager().dialog != null) {
                        if (!GroupCombatPairPager.getIntroducePager().dialog.isShowing()) {
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        } else {
                            GroupCombatPairPager.getIntroducePager().dialog.dismiss();
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        }
                    } else {
                        GroupCombatPairPager.getIntroducePager().initDialog();
                        GroupCombatPairPager.getIntroducePager().dialog.show();
                    }
                } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                    if (GroupCombatPairPager.getIntroducePager().dialog != null) {
                        if (!GroupCombatPairPager.getIntroducePager().dialog.isShowing()) {
                            GroupCombatPairPager.getIntroducePager().dialog.show();
                        } else {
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
                            if (!GroupCombatPairPager.getIntroducePager().dialog.isShowing()) {
                                GroupCombatPairPager.getIntroducePager().dialog.show();
                            } else {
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
                }
            }
        }
    };

    /**
     * A remote hang-up always sets isHangup, which blocks the guarded start calls in visibilyView.
     * In stages 3 to 7, while the screen is not finishing, it also resets the pagers and offers
     * the same return or re-pair dialog as showDismissDialog. Its re-pair branch leaves isOnPause
     * as it is.
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {

        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            isHangup=true;
            if (!isFinish && currentIndex <= 7 && currentIndex >= 3) {
                initPager();
                if (currentIndex == 3) {
                    groupCombatTryChatPager.stopTimer();
                }

                if (moniTipDialog != null && moniTipDialog.isShowing()) {
                    moniTipDialog.dismiss();
                }
                moniTipDialog = GeneralUtils.showMoniDialog(GroupInteractionCombatActivity.this, new MoniTipsDialog.CustomDialogListener() {
                            @Override
                            public void onFanhui(View view) {
                                isHangup=true;
                                if (moniTipDialog.isShowing()) {
                                    moniTipDialog.dismiss();
                                }
                                finish();
                            }

                            @Override
                            public void onRepipei(View view) {
                                moniTipDialog.dismiss();
                                currentProgressIndex = 0;
                                isHangup = false;
                                if (currentIndex >= 3) {
                                    judgeNextSection(1);
                                }
                            }
                        });

                if (!moniTipDialog.isShowing()) {
                    moniTipDialog.show();
                }
            }
        }
    };

    /**
     * The switch has only a default branch, so every online-ack event is ignored.
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            switch (ackInfo.getClientType()) {
                default:
                    break;
            }

        }
    };

    /**
     * All three timeout branches are empty, so no timeout changes the stage state.
     */
    Observer<AVChatTimeOutEvent> timeoutObserver = new Observer<AVChatTimeOutEvent>() {
        @Override
        public void onEvent(AVChatTimeOutEvent event) {
            if (event == AVChatTimeOutEvent.NET_BROKEN_TIMEOUT) {

            } else if (event == AVChatTimeOutEvent.INCOMING_TIMEOUT) {
            } else if (event == AVChatTimeOutEvent.OUTGOING_TIMEOUT) {
            }
        }
    };

    /**
     * Replaces any visible spinner with a new one showing the given text; it cannot be cancelled
     * by the user, so dismissDialog is the only way to close it.
     */
    @Override
    public void showDialog(String tips) {
        if (hd2 != null && hd2.isShowing()) {
            hd2.dismiss();
        }
        hd2 = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(tips)
                .setCancellable(false);
        hd2.show();
    }

    /**
     * Lets the base class close its own dialog first, then closes this screen's spinner if one is
     * showing.
     */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (hd2 != null && hd2.isShowing()) {
            hd2.dismiss();
        }
    }
}
