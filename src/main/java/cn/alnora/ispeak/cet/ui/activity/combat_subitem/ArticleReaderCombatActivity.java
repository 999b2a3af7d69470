/*
 * Runs a timed speaking exercise as three pagers stacked in one FrameLayout. An intro pager is
 * started with bofangVedio, a ready pager runs a timer, and an answer pager resumes video and
 * calls startLuyin with scoring enabled. judgeNextSection steps currentIndex through timeArray and
 * opens ResultCombatActivity after the last entry. Lifecycle methods and a screen-state receiver
 * share the inherited flags activityState, isNeedGoBofang, isTimerResume and isNeekAlert. They use
 * them to pause and later resume playback or the timer, or to send the user to the results when a
 * recording was interrupted.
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

public class ArticleReaderCombatActivity extends BaseCombatActivity implements View.OnClickListener {
    FrameLayout activity_introduction_combat;
    View contentView;
    CombatFirstPager combatFirstPager;
    CombatContentReadyPager combatContentReadyPager;
    CombatHuiDaContentPager combatHuiDaContentPager;
    private String title,siOrLiu,exeriseName;

    private long beginTime;
    private int readType;

    /**
     * Registered only when initView loads everything; onDestroy unregisters it only when it was
     * set.
     */
    ScreenBroadcastReceiver screenBroadcastReceiver;
    /**
     * Current error or exit dialog; alertExistDialog and onResume check whether it is showing so
     * dialogs don't stack and nothing resumes behind one.
     */
    LuyinTipDialog customDialog = null;

    SiJiModule siJiModule;
    @Inject
    SiJiPresenter siJiPresenter;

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

        siJiModule = new SiJiModule(this);
        DaggerSiJiComponent siJiComponent = (DaggerSiJiComponent) DaggerSiJiComponent.builder()
                .siJiModule(siJiModule)
                .build();
        siJiComponent.in(this);

        // Initialised before the pagers are built and before onPause or the screen receiver query
        // isLuyinDoing.
        ChiVoice.getInstance().init(this);

        beginTime = System.currentTimeMillis();
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        examItemId = getIntent().getStringExtra("EXAM_ID");
        readType = getIntent().getIntExtra("READ_TYPE", 0);
        exeriseName = getIntent().getStringExtra("EXERISE_NAME");
        title = getIntent().getStringExtra("SECTION_NAME");
        // The outer try turns a missing local user into a logout; the inner try covers loading the
        // exercise entity and building the pagers.
        try {
            User mUser = UserDao.getInstance().getLocalUser();
            userId = mUser.getUserId();
            try {
                compatEntity = CompatEntityDao.getCompatExampleBy(examItemId);
                timeArray = compatEntity.getTimeArray1();
                activity_introduction_combat = (FrameLayout) findViewById(R.id.activity_introduction_combat);
                combatFirstPager = CombatFirstPager.getIntroducePager(this,null);
                // The intro pager receives the progress index before initTimeValue below
                // increments currentProgressIndex.
                combatFirstPager.setTimeProgressIndex(getCurrentProgressIndex());
                // The gap is reset to 0 and then passed as nextTime; for an even index such as 0,
                // initTimeValue overrides it and sets the window from 0 to timeArray[0].
                MediaCombatPlayerUtils.getInstance().setTimeBofangGap(0L);

                initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
                combatFirstPager.initView();
                combatFirstPager.initData(compatEntity,mUser);
                combatFirstPager.setProcessIndex(0);
                // A view can have only one parent and addView throws if it already has one, so a
                // content view still attached elsewhere is detached first.
                if(combatFirstPager.getContentView().getParent() != null){
                    ((ViewGroup)combatFirstPager.getContentView().getParent()).removeView(combatFirstPager.getContentView());
                }
                activity_introduction_combat.addView(combatFirstPager.getContentView());
                combatFirstPager.getContentView().setVisibility(View.VISIBLE);
                combatContentReadyPager = CombatContentReadyPager.getIntroducePager(this, null);
                combatContentReadyPager.setProgressIndex(1);
                combatContentReadyPager.initView();
                combatContentReadyPager.initData(compatEntity,mUser,0);
                if(combatContentReadyPager.getContentView().getParent() != null){
                    ((ViewGroup)combatContentReadyPager.getContentView().getParent()).removeView(combatContentReadyPager.getContentView());
                }
                activity_introduction_combat.addView(combatContentReadyPager.getContentView());
                // The later stages are added now but kept invisible, so nextSection only has to
                // switch visibility.
                combatContentReadyPager.getContentView().setVisibility(View.INVISIBLE);
                combatHuiDaContentPager = CombatHuiDaContentPager.getIntroducePager(this, null);
                combatHuiDaContentPager.setNeedPingfen(true);
                combatHuiDaContentPager.setProcessIndex(2);
                combatHuiDaContentPager.initView();
                combatHuiDaContentPager.initData(compatEntity,mUser,0);
                if(combatHuiDaContentPager.getContentView().getParent() != null){
                    ((ViewGroup)combatHuiDaContentPager.getContentView().getParent()).removeView(combatHuiDaContentPager.getContentView());
                }
                activity_introduction_combat.addView(combatHuiDaContentPager.getContentView());
                combatHuiDaContentPager.getContentView().setVisibility(View.INVISIBLE);
                // Playback starts only after all three pagers are attached.
                combatFirstPager.bofangVedio();
                // Screen-off and unlock broadcasts let recording stop when the screen locks and
                // let playback resume after unlock.
                final IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                screenBroadcastReceiver = new ScreenBroadcastReceiver();
                registerReceiver(screenBroadcastReceiver, filter);
            } catch (ContentException e) {
                e.printStackTrace();
                // Error code 100000011 shows the exception's own text, and any other code shows a
                // fixed message; either dialog finishes the activity when clicked.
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
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // No receiver has been registered on this path, which is why onDestroy checks for
                // null.
                alertFileNotExistDialog(this,"资源包已经损坏,请重新下载!");
            }
        } catch (ContentException e) {
            e.printStackTrace();
            outLoginState(this,"未登录,请重新登录!");
        }
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    public void alertExistDialog(String content, String... errorCode) {
        // Shows a new exit dialog only when none is visible; clicking it calls exist().
        if(customDialog == null || !customDialog.isShowing()) {
            customDialog = alertDialog(this, content, new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    exist();
                }
            });
        }
    }
    @Override
    public void judgeNextSection(int index) {
        if(currentIndex < timeArray.length - 1) {
            currentIndex ++;
            nextSection(currentIndex);
        } else {
            goToResultPager();
        }
    }
    private void nextSection(int index) {
        // Indices above 3 hit default and change nothing on screen, so a longer timeArray only
        // advances currentIndex.
        switch (index) {
            case 1:
                // With currentProgressIndex at 1 after the intro, this is an odd index, so the
                // ready window starts at the current wall-clock time.
                initTimeValue(System.currentTimeMillis());
                combatFirstPager.getContentView().setVisibility(View.GONE);
                combatHuiDaContentPager.getContentView().setVisibility(View.GONE);
                combatContentReadyPager.getContentView().setVisibility(View.VISIBLE);
                combatContentReadyPager.startTimer();
                break;
            case 2:
                combatFirstPager.getContentView().setVisibility(View.GONE);
                combatContentReadyPager.getContentView().setVisibility(View.GONE);
                combatHuiDaContentPager.getContentView().setVisibility(View.VISIBLE);
                combatHuiDaContentPager.resumePlayVideo();
                break;
            case 3:
                // Stage 3 keeps the answer pager on screen and only calls startLuyin(1) on it.
                combatHuiDaContentPager.startLuyin(1);
                break;
            default:
                break;
        }
    }

    /**
     * Sets timeStartValue and timeEndValue for the stage at currentProgressIndex, then advances
     * that index. Even indices use offsets from timeArray: index 0 gives 0 to timeArray[0], and
     * index k gives timeArray[k-2] to timeArray[k-2]+timeArray[k]. Odd indices start at nextTime.
     * For timeArray {30, 5, 45}: index 0 gives 0 to 30, index 1 with nextTime N gives N to N+5,
     * and index 2 gives 30 to 75.
     */
    @Override
    public void initTimeValue(long nextTime) {//计算当前环节的起止时间
        System.out.println("IntroductionCombatActivity initTimeValue 11111111 currentProgressIndex:" + currentProgressIndex + "...timeArray[currentProgressIndex]:" + timeArray[currentProgressIndex]);
        timeStartValue = nextTime;
        if (currentProgressIndex >= 0 && currentProgressIndex < timeArray.length) {
            if(currentProgressIndex%2 == 0) {
                if (currentProgressIndex == 0) {
                    timeStartValue = 0;
                    timeEndValue = timeArray[currentProgressIndex];
                } else {
                    timeStartValue = (timeArray[currentProgressIndex - 2]);
                    timeEndValue = timeStartValue + timeArray[currentProgressIndex];
                }
            } else if(currentProgressIndex%2 != 0) {
                timeStartValue = nextTime;
                timeEndValue = timeStartValue + timeArray[currentProgressIndex];
            }
            currentProgressIndex++;
        }
    }

    @Override
    public void goToResultPager() {
        // Passes the entity, the scoring flag, type 1, the read type, this screen's beginTime and
        // the other launch extras on, then finishes so this activity is not left beneath the
        // results.
        Intent intent = new Intent(this, ResultCombatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("HAS_SCORE_KEY",true);
        intent.putExtra("COMPAT_ENTITY_KEY",compatEntity);
        intent.putExtra("TYPE_KEY", 1);
        intent.putExtra("READ_TYPE", readType);
        intent.putExtra("BEGIN_TIME",beginTime);
        intent.putExtra("FUNCTION_CLASS_CODE",siOrLiu);
        intent.putExtra("EXERISE_NAME",exeriseName);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName()+title);//reporting activity名称+方式

        // An interrupted recording takes priority: the dialog's only action is to clear the flag
        // and open the results, and the rest of onResume is skipped.
        if(isNeekAlert){
            final LuyinTipDialog dialog = new LuyinTipDialog(this);
            dialog.setListener(new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View v) {
                    isNeekAlert = false;
                    dialog.dismiss();
                    goToResultPager();
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }
        // Nothing resumes while an error or exit dialog is showing.
        if(customDialog != null && customDialog.isShowing()){
            return;
        }
        // After a pause without a stop, the state is still 3 and the player paused by onPause
        // resumes. After onStop the state is 1, so the timer branch or the last branch applies
        // instead.
        if(activityState == 3 && isNeedGoBofang){
            isNeedGoBofang = false;
            MediaCombatPlayerUtils.getInstance().resumePlay();
            activityState = -1;
        } else if(isTimerResume && currentIndex == 1){
            isTimerResume = false;
            combatContentReadyPager.resumeTimer(System.currentTimeMillis());
        } else if(activityState == 1){
            // Reached after onStop when no ready-stage timer is waiting; it calls resumePlay
            // whether or not onPause set isNeedGoBofang, and clears that flag.
            MediaCombatPlayerUtils.getInstance().resumePlay();
            activityState = -1;
            isNeedGoBofang = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName()+title);
        // activityState is 3 after onPause, 1 after onStop, 2 after the screen turns off, 4 after
        // onDestroy, and -1 once a resume has been handled.
        activityState = 3;
        // Only one thing is handled per pause. A player reporting state 1 is paused; otherwise a
        // running ready-stage timer is paused; otherwise an active recording is stopped rather
        // than paused and flagged for the results dialog.
        if(MediaCombatPlayerUtils.getInstance().getMediaPlayerState() == 1){
            MediaCombatPlayerUtils.getInstance().pausePlay();
            isNeedGoBofang = true;
        } else if(currentIndex == 1 && combatContentReadyPager.isStart()){
            combatContentReadyPager.pauseTimer();
            isTimerResume = true;
        } else if(ChiVoice.getInstance().isLuyinDoing()){
            isNeekAlert = true;
            ChiVoice.getInstance().stop();
        }
    }
    @Override
    public void exist() {
        // Stops the MediaPlayerUtils player with stopPlay(0) before finishing.
        MediaPlayerUtils.getInstance().stopPlay(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initSetting is called only on pagers that exist, since initView can fail before building
        // them.
        activityState = 4;
        if (screenBroadcastReceiver != null) {
            unregisterReceiver(screenBroadcastReceiver);
        }
        if(combatFirstPager != null){
            combatFirstPager.initSetting();
        }
        if(combatContentReadyPager != null){
            combatContentReadyPager.initSetting();
        }
        if(combatHuiDaContentPager != null){
            combatHuiDaContentPager.initSetting();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Moves the state from onPause's 3 to 1, which onResume treats as coming back from the
        // background.
        activityState = 1;
        if(MediaCombatPlayerUtils.getInstance().getMediaPlayerState() == 1){
            activityState = 1;
        } else if(currentIndex == 1 && combatContentReadyPager.isStart()){
            combatContentReadyPager.pauseTimer();
            isTimerResume = true;
        }
    }
    /**
     * A non-static inner class, so it can read and write the activity's inherited flags.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // Screen-off marks state 2 and stops any active recording, flagging it so that
                // onResume offers the results.
                activityState = 2;
                if (ChiVoice.getInstance().isLuyinDoing()) {
                    ChiVoice.getInstance().stop();
                    isNeekAlert = true;
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                // Acts only while the state is still 2 from screen-off and isNeedGoBofang is set;
                // otherwise unlock changes nothing.
                if (isNeedGoBofang && activityState == 2) {
                    isNeedGoBofang = false;
                    // After unlock, playback resumes itself on the intro and answer stages; for
                    // other stages the flag is just cleared.
                    if(currentIndex == 0 || currentIndex == 2) {
                        MediaCombatPlayerUtils.getInstance().resumePlay();
                    }
                    activityState = -1;
                }
            }
        }

    }
}
