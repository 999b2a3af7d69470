/*
 * Runs the first, explanatory step of a practice round. initView injects the presenter, reads the
 * exam and activity details from the intent, and loads the local user and the exam entity. It then
 * builds a CombatFirstPager, mounts its view, starts the video and listens for screen broadcasts.
 * Lifecycle callbacks and the receiver share activityState, isNeedGoBofang and isNeekAlert. They
 * use these to pause and resume MediaCombatPlayerUtils playback and to stop ChiVoice recording.
 * judgeNextSection steps through timeArray and finally hands the recordings and entity to
 * ResultCombatActivity.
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
import cn.alnora.ispeak.cet.ui.pager.CombatFirstPager;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;

import javax.inject.Inject;

/**
 * 讲解
 */
public class IntroductionCombatActivity extends BaseCombatActivity implements View.OnClickListener {

    View contentView;

    FrameLayout activity_introduction_combat;



    /**
     * The field is package-private because IntroductionCombatActivity_MembersInjector assigns it
     * directly. It is filled when initView calls in(this) on the component.
     */
    @Inject
    SiJiPresenter siJiPresenter;

    SiJiModule siJiModule;

    CombatFirstPager combatFirstPager;

    /**
     * Taken once in initView and forwarded as BEGIN_TIME to the result screen.
     */
    private long beginTime;//開始時間
    private String siOrLiu;
    private int readType;//說還是讀
    private String exeriseName;//活動名字
    private String title;
    /**
     * Holds the error or exit dialog currently open. alertExistDialog checks it so dialogs do not
     * stack, and onResume checks it so playback does not resume behind an open dialog.
     */
    LuyinTipDialog customDialog=null;


    @Override
    public View getRootView() {
        contentView = View.inflate(this, R.layout.activity_introduction_combat, null);
        return contentView;
    }

    @Override
    public void initView() {
        ToastUtil.makeTextCenter(this, "实战环节系统自动录音，听到beep声后，请直接作答吧~");
        setBlackShow(true);
        setHeadShow(false);
        setTitleShow(true);
        setViewtitle("实战模式");
        siJiModule = new SiJiModule(this);
        DaggerSiJiComponent daggerSiJiComponent = (DaggerSiJiComponent) DaggerSiJiComponent.builder().siJiModule(siJiModule).build();
        daggerSiJiComponent.in(this);
        // The player is a shared singleton, so its gap is reset here before initTimeValue below
        // reads it back.
        MediaCombatPlayerUtils.getInstance().setTimeBofangGap(0);
        beginTime = System.currentTimeMillis();
        siOrLiu = this.getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        examItemId = this.getIntent().getStringExtra("EXAM_ID");
        readType = this.getIntent().getIntExtra("READ_TYPE",0);
        exeriseName = this.getIntent().getStringExtra("EXERISE_NAME");
        title = this.getIntent().getStringExtra("SECTION_NAME");
        // The outer try covers only the user lookup, which sends the user to log in again on
        // failure. The inner try covers loading the exam content.
        try {
            User user = UserDao.getInstance().getLocalUser();
            userId = user.getUserId();


            activity_introduction_combat = (FrameLayout) findViewById(R.id.activity_introduction_combat);

            try {
                compatEntity = CompatEntityDao.getCompatExampleBy(examItemId);
                // timeArray drives both the section stepping in judgeNextSection and the time
                // windows in initTimeValue.
                timeArray = compatEntity.getTimeArray1();
                combatFirstPager=CombatFirstPager.getIntroducePager(this,null);
                combatFirstPager.setTimeProgressIndex(getCurrentProgressIndex());
                combatFirstPager.setFirstStart(true);
                combatFirstPager.setProcessIndex(0);
                initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
                combatFirstPager.initView();
                combatFirstPager.initData(compatEntity,user);

                // Android's addView throws if the child already has a parent, so the pager's view
                // is detached from any earlier container first.
                if (combatFirstPager.getContentView().getParent() != null)
                    ((ViewGroup)combatFirstPager.getContentView().getParent()).removeView(combatFirstPager.getContentView());
                activity_introduction_combat.addView(combatFirstPager.getContentView());
                combatFirstPager.bofangVedio();

                IntentFilter intentFilter = new IntentFilter();
                //屏幕亮屏、灭屏、解锁广播
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);


                // The receiver is registered only after the content loads. onDestroy unregisters
                // it only when it is non-null, so a failed load never unregisters a receiver that
                // was never registered.
                screenBroadcastReceiver = new ScreenBroadcastReceiver();
                registerReceiver(screenBroadcastReceiver, intentFilter);



            } catch (ContentException e) {
                e.printStackTrace();
                // This one error code shows the exception's own text; any other code shows a
                // generic message. Either dialog finishes the activity when its button is pressed.
                if (e.getErrorCode()==100000011){
                    customDialog = alertDialog(IntroductionCombatActivity.this, e.getErrorContent(), new LuyinTipDialog.CustomDialogListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            finish();
                        }
                    });
                }else {
                    customDialog=alertDialog(IntroductionCombatActivity.this, "没有实战的实体信息",new LuyinTipDialog.CustomDialogListener() {
                        @Override
                        public void onClick(View view) {
                           customDialog.dismiss();
                            finish();
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing resource file is reported as a damaged package that must be downloaded
                // again.
                alertFileNotExistDialog(this,"资源包已经损坏,请重新下载!");
            }
        } catch (ContentException e) {
            e.printStackTrace();
            outLoginState(this, "未登录,请重新登录!");
        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void alertExistDialog(String content, final String... args) {
        // A new dialog is built only when none is showing, so repeated calls show one dialog. Its
        // button stops the player and closes the screen through exist.
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = alertDialog(IntroductionCombatActivity.this, content, new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    exist();

                }
            });
        }
    }

    @Override
    public void judgeNextSection(int type) {
        // The type argument is ignored; the position comes from currentIndex. With three entries,
        // index 0 moves to 1 and starts recording, index 1 moves to 2 and does nothing, and a call
        // at index 2 goes to the results.
        if (currentIndex<timeArray.length-1){
            currentIndex++;
            nextSection(currentIndex);
        }else {
            goToResultPager();
        }
    }

    /**
     * The argument is the new currentIndex. Only index 1 has an action, which starts recording;
     * every other index falls through doing nothing.
     */
    private void nextSection(int type) {
        switch (type){
            case 0:
                break;
            case 1:
                combatFirstPager.startLuyin(1);
                break;
        }

    }

    /**
     * Computes the start and end of the time slot at currentProgressIndex and then advances the
     * index. Even slots count from the slot two before, and odd slots count from the supplied
     * timeStart. For example, with {5000, 3000, 4000}: slot 0 gives 0 to 5000. Slot 1 with
     * timeStart 6000 gives 6000 to 9000. Slot 2 gives 5000 to 9000. An index outside the array
     * only sets timeStartValue and does not advance.
     */
    @Override
    public void initTimeValue(long timeStart) {
        timeStartValue = timeStart;
        if (currentProgressIndex>=0&&currentProgressIndex<timeArray.length) {
            if (currentProgressIndex % 2 == 0) {

                if (currentProgressIndex==0){
                    timeStartValue = 0;
                    timeEndValue = timeArray[currentProgressIndex];
                }else {
                    timeStartValue = timeArray[currentProgressIndex-2];
                    timeEndValue = timeStartValue+timeArray[currentProgressIndex];
                }


            } else if (currentProgressIndex % 2 != 0) {
                timeStartValue = timeStart;
                timeEndValue = timeStartValue+timeArray[currentProgressIndex];
            }
            currentProgressIndex++;
        }
    }


    /**
     * 进入Result
     */
    @Override
    public void goToResultPager() {
        // Clears this user and exam's stored entries for flag 1, then stores the paths gathered in
        // this run, so old and new recordings are not mixed.
        Mp3EntityDao.deleteMp3Entity(userId, examItemId, 1);
        Mp3EntityDao.add(mp3PathList);
        Intent intent = new Intent(this, ResultCombatActivity.class);
        intent.putExtra("userId", userId);
        // putExtra accepts the entity only as a Serializable or Parcelable type.
        intent.putExtra("COMPAT_ENTITY_KEY", compatEntity);
        intent.putExtra("TYPE_KEY", 1);
        intent.putExtra("READ_TYPE",readType);
        intent.putExtra("BEGIN_TIME", beginTime);
        intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
        intent.putExtra("EXERISE_NAME", exeriseName);
        startActivity(intent);
        // Finishing means Back from the result screen does not return to this step.
        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName()+title);
        // A recording cut off by onPause or by screen-off is not resumed. Instead the tip dialog
        // offers to jump straight to the results.
        if (isNeekAlert){
            LuyinTipDialog luyinTipDialog = new LuyinTipDialog(this);
            luyinTipDialog.setListener(new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View view) {
                    isNeekAlert = false;
                    luyinTipDialog.dismiss();
                    goToResultPager();
                }
            });
            if (!luyinTipDialog.isShowing()) {
                luyinTipDialog.show();
            }
        }else if (customDialog==null||!customDialog.isShowing()) {
            // Playback resumes after a pause during play (state 3 with a pending resume) or after
            // onStop (state 1). State 2, set on screen-off, is left for the unlock broadcast.
            if (activityState == 3 && isNeedGoBofang) {
                isNeedGoBofang = false;
                MediaCombatPlayerUtils.getInstance().resumePlay();
                activityState = -1;
            } else if (activityState == 1) {
                MediaCombatPlayerUtils.getInstance().resumePlay();
                activityState = -1;
                isNeedGoBofang = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName()+title);
        // State 1 from the player is its playing state, per the inline note. Pausing here records
        // state 3 and sets a pending resume for onResume.
        if (MediaCombatPlayerUtils.getInstance().getMediaPlayerState() == 1) {//播放中
            activityState = 3;
            MediaCombatPlayerUtils.getInstance().pausePlay();
            isNeedGoBofang = true;

        } else if (ChiVoice.getInstance().isLuyinDoing()) {
            // Only when nothing is playing is an active recording stopped, and it is flagged for
            // the tip dialog in onResume.
            ChiVoice.getInstance().stop();
            isNeekAlert = true;
        }
    }

    @Override
    public void exist() {
        MediaPlayerUtils.getInstance().stopPlay(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // State 4 marks the screen as destroyed, which neither onResume nor the receiver acts on.
        activityState = 4;
        if (screenBroadcastReceiver!=null)
            unregisterReceiver(screenBroadcastReceiver);

        // The pager stays null if content loading failed before it was built.
        if (combatFirstPager!=null)
            combatFirstPager.initSetting();

    }

    /**
     * 當前activity不可見
     */
    @Override
    protected void onStop() {
        super.onStop();
        // State 1 is the marker onResume treats as a reason to resume playback.
        activityState = 1;
    }



    /**
     * 當用戶點擊home鍵時，調用該方法；
     * 當Activity被另一個透明或Dialog樣式的Activity覆蓋時，不會被調用
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    ScreenBroadcastReceiver screenBroadcastReceiver;
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // Turning the screen on alone does nothing; any resume waits for the unlock broadcast.
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // If onPause has already paused playback (state 3), that state is kept. Otherwise
                // the screen-off is recorded as state 2 and any running recording is stopped and
                // flagged.
                if (activityState != 3) {
                    activityState = 2;
                    if (ChiVoice.getInstance().isLuyinDoing()){
                        ChiVoice.getInstance().stop();
                        isNeekAlert=true;
                    }
                }

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                // Playback resumes on unlock only when the screen-off path set state 2 and a
                // resume is still pending. The state is then cleared to -1 so onResume does not
                // resume again.
                if (isNeedGoBofang && activityState == 2) {
                    isNeedGoBofang = false;
                    MediaCombatPlayerUtils.getInstance().resumePlay();
                    activityState = -1;
                }
            }
        }

    }
}
