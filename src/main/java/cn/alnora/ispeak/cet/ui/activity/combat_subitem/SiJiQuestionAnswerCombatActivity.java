/*
 * Runs a timed speaking-practice session in which three pagers are stacked in one FrameLayout and
 * only the pager for the current stage is made visible. initView loads the local user and the
 * exercise entity, takes the stage timings from the entity's time array and starts playback in the
 * first pager. Each call to judgeNextSection advances currentIndex and lets nextSection switch
 * pagers, playback, the preparation timer and recording. Once the array is used up,
 * goToResultPager stores the recordings and opens the result screen. The lifecycle callbacks and a
 * screen broadcast receiver share activityState, isNeedGoBofang, isTimerResume and isNeekAlert to
 * pause, and later resume, whichever of playback, timer or recording was active.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerSiJiComponent;
import cn.alnora.ispeak.cet.dragger.module.SiJiModule;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.dao.CompatEntityDao;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.MediaPlayerUtils;
import cn.alnora.ispeak.cet.presenter.SiJiPresenter;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.pager.CombatContentReadyPager;
import cn.alnora.ispeak.cet.ui.pager.CombatFirstPager;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaContentPager;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;

import javax.inject.Inject;

/**
 * 四级  问答  实战界面
 */
public class SiJiQuestionAnswerCombatActivity extends BaseCombatActivity implements View.OnClickListener {

    View contentView;

    /**
     * Holds all three pager views on top of each other; their visibility decides which one the
     * user sees.
     */
    FrameLayout activity_introduction_combat;

    /**
     * Shown at stage 0 and again at stages 4 to 7, where it plays and then records the follow-up
     * questions.
     */
    CombatFirstPager combatFirstPager;

    /**
     * Holds the preparation countdown and is visible only at stage 1.
     */
    CombatContentReadyPager combatContentReadyPager;

    /**
     * Plays and records the first answer at stages 2 and 3; it is configured without scoring.
     */
    CombatHuiDaContentPager combatHuiDaContentPager;

    /**
     * Wall-clock start of the session in milliseconds, passed on to the result screen.
     */
    private long beginTime;
    private String siOrLiu; //四级还是六级的标示
    private String title;  //当前环节名字
    private String exeriseName; //实体名字

    /**
     * Shared by the error dialogs; alertExistDialog and onResume check it so that nothing is
     * stacked on, or resumed behind, a dialog that is showing.
     */
    LuyinTipDialog customDialog = null;
    /**
     * Filled by the component built in initView and null until then.
     */
    @Inject
    SiJiPresenter siJiPresenter;

    SiJiModule siJiModule;

    /**
     * Number of follow-up questions, derived from the length of the time array in initView.
     */
    int questionCount;
    /**
     * Counts the follow-up questions reached; it goes up at stages 4 and 6.
     */
    int questionIndex;

    private int readType; //要复习的错题类型(复习错题界面传入)
    /**
     * Registered only when the exercise loads successfully, which is why onDestroy checks it for
     * null.
     */
    ScreenBroadcastReceiver screenBroadcastReceiver;

    @Override
    public View getRootView() {
        contentView = View.inflate(this, R.layout.activity_introduction_combat, null);
        return contentView;
    }

    @Override
    public void initView() {
        ToastUtil.makeTextCenter(this,"实战环节系统自动录音，听到beep声后，请直接作答吧~");

        setBlackShow(true);
        setHeadShow(false);
        setTitleShow(true);
        setViewtitle("实战模式");

        // The component built from this module injects siJiPresenter through in(this), so the
        // presenter is unusable before this point.
        siJiModule = new SiJiModule(this);
        DaggerSiJiComponent siJiComponent = (DaggerSiJiComponent) DaggerSiJiComponent.builder()
                .siJiModule(siJiModule)
                .build();
        siJiComponent.in(this);

        beginTime = System.currentTimeMillis();
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        title = getIntent().getStringExtra("SECTION_NAME");
        // Prepares the recorder used by the recording stages and polled by onPause and the screen
        // receiver.
        ChiVoice.getInstance().init(this);

        examItemId = getIntent().getStringExtra("EXAM_ID"); //从上个界面传过来的ID(实体Id)
        readType = getIntent().getIntExtra("READ_TYPE", 0); //错题获取(复习错题模块传过来的)
        exeriseName = getIntent().getStringExtra("EXERISE_NAME");
            /**
             * 获取本人的信息
             */
            try {
                // A ContentException here skips everything below, including the receiver
                // registration, and the outer catch sends the user to the login state.
                User user = UserDao.getInstance().getLocalUser();
                userId = user.getUserId();
                try {
                    compatEntity = CompatEntityDao.getCompatExampleBy(examItemId);
                        timeArray = compatEntity.getTimeArray1();
                        // Integer division of the entries beyond the first four into groups of
                        // three: a 10-entry array gives (10 - 4) / 3 = 2, and an 11-entry array
                        // also gives 2.
                        questionCount = (timeArray.length - 4) / 3;

                        activity_introduction_combat = (FrameLayout) findViewById(R.id.activity_introduction_combat);

                        /****************************************** 第一个Pager *****************************************************/

                        combatFirstPager = CombatFirstPager.getIntroducePager(this, null);
                        // Resets the playback gap to zero so that the first time window starts at
                        // 0.
                        MediaCombatPlayerUtils.getInstance().setTimeBofangGap(0);
                        // Hands the pager the index before initTimeValue advances
                        // currentProgressIndex, so the pager sees the window about to be set.
                        combatFirstPager.setTimeProgressIndex(currentProgressIndex);
                        // With currentProgressIndex at 0 this sets the window to 0 .. timeArray[0]
                        // and moves the index to 1.
                        initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
                        combatFirstPager.initView();
                        combatFirstPager.initData(compatEntity, user);
                        combatFirstPager.setProcessIndex(0);

                        // A view may have only one parent and addView throws IllegalStateException
                        // otherwise, so the pager view is detached first; the same applies to the
                        // other two pagers.
                        if (combatFirstPager.getContentView().getParent() != null) {
                            ((ViewGroup) combatFirstPager.getContentView().getParent()).removeView(combatFirstPager.getContentView());
                        }
                        activity_introduction_combat.addView(combatFirstPager.getContentView());
                        // Only the first pager starts visible; the other two are added hidden and
                        // revealed by nextSection.
                        combatFirstPager.getContentView().setVisibility(View.VISIBLE);

                        /****************************************** 第二个Pager *****************************************************/
                        combatContentReadyPager = CombatContentReadyPager.getIntroducePager(this, null);
                        combatContentReadyPager.setProgressIndex(1);
                        combatContentReadyPager.initView();
                        // The ready pager gets its data now, while the answer pager receives its
                        // data only when stage 1 begins.
                        combatContentReadyPager.initData(compatEntity, user, 0);

                        if (combatContentReadyPager.getContentView().getParent() != null) {
                            ((ViewGroup) combatContentReadyPager.getContentView().getParent()).removeView(combatContentReadyPager.getContentView());
                        }
                        activity_introduction_combat.addView(combatContentReadyPager.getContentView());
                        combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);

                        /****************************************** 第三个Pager *****************************************************/
                        combatHuiDaContentPager = CombatHuiDaContentPager.getIntroducePager(this, null);
                        // Shares the activity's recording path list, which goToResultPager later
                        // stores.
                        combatHuiDaContentPager.setMp3PathList(mp3PathList);
                        combatHuiDaContentPager.setNeedPingfen(false);
                        combatHuiDaContentPager.setProcessIndex(2);
                        combatHuiDaContentPager.initView();

                        if (combatHuiDaContentPager.getContentView().getParent() != null) {
                            ((ViewGroup) combatHuiDaContentPager.getContentView().getParent()).removeView(combatHuiDaContentPager.getContentView());
                        }
                        activity_introduction_combat.addView(combatHuiDaContentPager.getContentView());
                        combatHuiDaContentPager.getContentView().setVisibility(View.INVISIBLE);

                        // Starts playback for stage 0; later stages are driven through
                        // judgeNextSection.
                        combatFirstPager.bofangVedio();

                    /**
                     * 注册锁屏广播
                     */
                    IntentFilter filter = new IntentFilter();
                    // SCREEN_OFF and USER_PRESENT drive the pause and resume handling in
                    // ScreenBroadcastReceiver; SCREEN_ON is received but changes nothing.
                    filter.addAction(Intent.ACTION_SCREEN_ON);
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                    filter.addAction(Intent.ACTION_USER_PRESENT);
                    screenBroadcastReceiver = new ScreenBroadcastReceiver();
                    registerReceiver(screenBroadcastReceiver, filter);
                } catch (ContentException e) {
                    e.printStackTrace();
                    // This error code carries its own message, which is shown; any other
                    // ContentException gets a generic message, and both dialogs close the activity
                    // when confirmed.
                    if (e.getErrorCode() == 100000011) {
                        customDialog = alertDialog(SiJiQuestionAnswerCombatActivity.this, e.getErrorContent(),
                                new LuyinTipDialog.CustomDialogListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customDialog.dismiss();
                                        finish();
                                    }
                                });
                    } else {
                        customDialog = alertDialog(SiJiQuestionAnswerCombatActivity.this, "没有实战的实体信息",
                                new LuyinTipDialog.CustomDialogListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customDialog.dismiss();
                                        finish();
                                    }
                                });
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Thrown by the loading or pager setup above; it skips the rest of the block,
                    // so the receiver is not registered.
                    alertFileNotExistDialog(SiJiQuestionAnswerCombatActivity.this, "资源包已经损坏,请重新下载!");
                }
            } catch (ContentException e) {
                e.printStackTrace();
                outLoginState(SiJiQuestionAnswerCombatActivity.this, "未登录,请重新登录!");
            }


        }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void alertExistDialog(String content     ,String ... str) {
        // Does nothing while a dialog is already showing, so repeated calls never stack dialogs;
        // confirming leaves through exist.
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = alertDialog(SiJiQuestionAnswerCombatActivity.this, content,
                    new LuyinTipDialog.CustomDialogListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            exist();
                        }
                    });
        }
    }

    @Override
    public void judgeNextSection(int progressState) {
            // Stages run from 0 to timeArray.length - 1: with 10 entries, the call at currentIndex
            // 8 moves to 9 and the call at 9 opens the result screen. nextSection handles only 1
            // to 7, so later indexes advance without changing any view.
            if (currentIndex < timeArray.length - 1) {
                currentIndex++;
                nextSection(currentIndex);
            } else {
                goToResultPager();
            }
    }

    /**
     * 处理 Pager 切换
     *
     * @param processIndex
     */
    private void nextSection(int processIndex) {
        // Each case shows one pager and hides the other two; stages 3, 5 and 7 record with the red
        // flag set, while 1 counts down and 2, 4 and 6 play. Any index outside 1 to 7 matches no
        // case.
        switch (processIndex) {
            case 1://进入新的环节 讨论前环节
                // The preparation stage starts a fresh time window from zero.
                initTimeValue(0);
                setRedFlag(false);
                combatHuiDaContentPager.setProcessIndex(processIndex);
                combatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                combatHuiDaContentPager.getContentView().setVisibility(View.INVISIBLE);
                combatContentReadyPager.getContentView().setVisibility(View.VISIBLE);
                combatContentReadyPager.startTimer();
                // The answer pager is loaded with the entity here so that it is ready when stage 2
                // shows it.
                try {
                    User user = UserDao.getInstance().getLocalUser();
                    combatHuiDaContentPager.initData(compatEntity, user, 0);
                } catch (ContentException e) {
                    e.printStackTrace();
                    outLoginState(SiJiQuestionAnswerCombatActivity.this, "未登录,请重新登录!");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    alertFileNotExistDialog(SiJiQuestionAnswerCombatActivity.this, "资源包已经损坏,请重新下载!");
                }
                break;
            case 2://进入新的环节 回答
                combatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                setRedFlag(false);
                combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);
                combatHuiDaContentPager.setMp3PathList(mp3PathList);
                combatHuiDaContentPager.setNeedPingfen(false);
                // Marks the answer pager as starting anew before resumePlayVideo continues the
                // playback.
                combatHuiDaContentPager.setFirstStart(true);
                combatHuiDaContentPager.setProcessIndex(processIndex);
                combatHuiDaContentPager.setTimeProgressIndex(currentProgressIndex);
                combatHuiDaContentPager.getContentView().setVisibility(View.VISIBLE);
                combatHuiDaContentPager.resumePlayVideo();
                break;
            case 3://回答开始录音
                combatFirstPager.getContentView().setVisibility(View.INVISIBLE);
                combatHuiDaContentPager.getContentView().setVisibility(View.VISIBLE);
                combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);
                combatHuiDaContentPager.setProcessIndex(processIndex);
                setRedFlag(true);
                combatHuiDaContentPager.startLuyin(1);
                break;
            case 4: //进入问答题第2、3个问题
            case 6:
                // Numbers the follow-up question being played: 1 at stage 4 and 2 at stage 6.
                questionIndex++;
                setRedFlag(false);
                combatFirstPager.setProcessIndex(processIndex);
                combatFirstPager.getContentView().setVisibility(View.VISIBLE);
                combatHuiDaContentPager.getContentView().setVisibility(View.INVISIBLE);
                combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);
                combatFirstPager.resumePlayVideo();
                break;
            case 5:
            case 7:
                // Recording for a follow-up question happens in the first pager, the same one that
                // just played it.
                combatFirstPager.getContentView().setVisibility(View.VISIBLE);
                combatHuiDaContentPager.getContentView().setVisibility(View.INVISIBLE);
                combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);
                combatFirstPager.setProcessIndex(processIndex);
                setRedFlag(true);
                combatFirstPager.startLuyin(1);
                break;
        }
    }

    @Override
    public void initTimeValue(long timeBofangGap) {
        // The gap is the playback time already used before this window.
        timeStartValue = timeBofangGap;
        // An out-of-range currentProgressIndex leaves timeEndValue and the index unchanged, so
        // only timeStartValue takes the gap.
        if (currentProgressIndex >= 0 && currentProgressIndex < timeArray.length) {
            // Example: index 0 with timeArray[0] = 30 gives 0 .. 30; index 2 with a gap of 45 and
            // timeArray[2] = 20 gives 45 .. 65.
            if (currentProgressIndex == 0) {
                timeStartValue = 0;
                timeEndValue = timeArray[currentProgressIndex];
            } else {
                timeStartValue = timeBofangGap;
                timeEndValue = timeStartValue + timeArray[currentProgressIndex];
            }
            // Each in-range call uses up one entry, so calls must follow the stage order.
            currentProgressIndex++;
        }
    }

    @Override
    public void goToResultPager() {
        //存储完整的mp3数据
        Mp3EntityDao.deleteMp3Entity(userId, examItemId, 1);
        // Called after deleteMp3Entity for the same user and exam, so this session's list is
        // written once the earlier entries for them are removed.
        Mp3EntityDao.add(mp3PathList);

        Intent intent = new Intent(this, ResultCombatActivity.class);
        intent.putExtra("userId", userId);
        // No scoring takes place in this mode, matching setNeedPingfen(false) on the answer pager.
        intent.putExtra("HAS_SCORE_KEY", false);
        intent.putExtra("COMPAT_ENTITY_KEY", compatEntity);
        intent.putExtra("TYPE_KEY", 1);
        intent.putExtra("READ_TYPE", readType);
        intent.putExtra("BEGIN_TIME", beginTime);
        intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
        intent.putExtra("EXERISE_NAME",exeriseName);
        startActivity(intent);
        // Finishing removes the session from the back stack, so returning from the result screen
        // does not re-enter it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 页面统计
         */
        MobclickAgent.onResume(this);
        // The page name joins the class name with the section title taken from the intent.
        MobclickAgent.onPageStart(this.getLocalClassName() + title);

        /**
         * 如果当前关闭了录音进入的判断
         */
        if (isNeekAlert) {
            // isNeekAlert means onPause or a screen-off stopped a recording; this dialog's only
            // action leads to the result screen.
            final LuyinTipDialog luyinTipDialog = new LuyinTipDialog(this);
            luyinTipDialog.setListener(new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View view) {
                    isNeekAlert = false;
                    luyinTipDialog.dismiss();
                    goToResultPager(); //跳转到报告界面
                }
            });
            if (!luyinTipDialog.isShowing()) {
                luyinTipDialog.show();
            }
        } else {
            // Nothing is resumed while a dialog is showing.
            if (customDialog == null || !customDialog.isShowing()) {
                // State 3 means onPause ran without a following onStop; playback resumes only if
                // onPause had paused it.
                if (activityState == 3 && isNeedGoBofang) {
                    isNeedGoBofang = false;
                    MediaCombatPlayerUtils.getInstance().resumePlay();
                    activityState = -1;
                } else if (isTimerResume && currentIndex == 1) {
                    // The timer resumes only during the preparation stage, continuing from the
                    // current time.
                    isTimerResume = false;
                    combatContentReadyPager.resumeTimer(System.currentTimeMillis());
                }
                else if (activityState == 1) {
                    // State 1 comes from onStop, so after the activity was fully hidden, playback
                    // is resumed here.
                    MediaCombatPlayerUtils.getInstance().resumePlay();
                    activityState = -1;
                    isNeedGoBofang = false;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 页面统计
         */
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getLocalClassName() + title);
        // Marks the activity as paused; onStop and the screen receiver overwrite this value, and
        // onResume reads it.
        activityState = 3;
        /**
         * 如果视频在播放
         */
        if (MediaCombatPlayerUtils.getInstance().getMediaPlayerState() == 1) {
            // Only the first matching case is handled, in this order: playing media, then a
            // running preparation timer, then recording.
            MediaCombatPlayerUtils.getInstance().pausePlay();
            isNeedGoBofang = true;
        } else if (currentIndex == 1 && combatContentReadyPager.isStart()) {
            combatContentReadyPager.pauseTimer();
            isTimerResume = true;
        } else if (ChiVoice.getInstance().isLuyinDoing()) {
            ChiVoice.getInstance().stop();
            // Recording is stopped rather than paused, so onResume offers only the result screen.
            isNeekAlert = true;
        }
    }

    @Override
    public void exist() { //退出本次交战
        MediaPlayerUtils.getInstance().stopPlay(0);
        finish();
    }

    /**
     * 锁屏广播
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // Marks the screen-off so that the unlock branch knows playback was interrupted by
                // locking.
                activityState = 2;
                if (ChiVoice.getInstance().isLuyinDoing()) {
                    ChiVoice.getInstance().stop();
                    isNeekAlert = true;
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { //解锁
                // Resumes only when playback had been paused and no lifecycle callback has
                // replaced the screen-off state since.
                if (isNeedGoBofang && activityState == 2) {
                    isNeedGoBofang = false;
                    // Unlocking resumes playback in the first section and the question playback
                    // sections (even indexes).
                    if (currentIndex % 2 == 0) {
                        MediaCombatPlayerUtils.getInstance().resumePlay();
                    }
                    activityState = -1;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityState = 4;
        // Null when initView failed before registering, in which case unregistering would throw
        // IllegalArgumentException.
        if (screenBroadcastReceiver != null) {
            unregisterReceiver(screenBroadcastReceiver);
        }
        if (combatFirstPager != null) {
            // Each pager may still be null if initView stopped before creating it.
            combatFirstPager.initSetting();
        }
        if (combatContentReadyPager != null) {
            combatContentReadyPager.initSetting();
        }
        if (combatHuiDaContentPager != null) {
            combatHuiDaContentPager.initSetting();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // State 1 tells onResume to resume playback once the activity comes back from being
        // stopped.
        activityState = 1;
        if (MediaCombatPlayerUtils.getInstance().getMediaPlayerState() == 1) {
            activityState = 1;
        } else if (currentIndex == 1 && combatContentReadyPager.isStart()) {
            // Pauses the preparation timer if it is still running and flags it so that onResume
            // restarts it.
            combatContentReadyPager.pauseTimer();
            isTimerResume = true;
        }
    }

}
