/*
 * Runs a timed speaking exam on one screen by stacking three pager views in a FrameLayout: a video
 * intro, a preparation countdown, and an answer section that plays video and then records.
 * initView loads the local user and the exam entity named by the intent's EXAM_ID, adds all three
 * views with only the first visible, starts the video and registers a screen-state receiver. Each
 * judgeNextSection call advances currentIndex and switches sections until the last index of
 * timeArray, then goToResultPager stores recordings and opens ResultCombatActivity. The lifecycle
 * callbacks and the receiver share activityState, isNeedGoBofang, isTimerResume and isNeekAlert to
 * pause video, the timer or recording when the screen leaves the foreground, and to resume or
 * offer the results on return.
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
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaImagePager;
import cn.alnora.ispeak.cet.ui.pager.CombatImageReadyPager;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;

import javax.inject.Inject;

public class PresenterCombatActivity extends BaseCombatActivity implements View.OnClickListener{

    /**
     * Host for all three pagers; which section shows is decided only by child visibility, or by
     * removing the first pager in section 2.
     */
    FrameLayout activity_introduction_combat;
    CombatFirstPager combatFirstPager;
    CombatImageReadyPager combatImageReadyPager;
    CombatHuiDaImagePager combatHuiDaImagePager;
    View contentView;
    SiJiModule siJiModule;
    /**
     * Filled by daggerSiJiComponent.in(this) in initView; not set before that call.
     */
    @Inject
    SiJiPresenter siJiPresenter;
    /**
     * The error or exit dialog currently on screen; onResume and alertExistDialog check it so that
     * no resume logic runs and no second dialog is stacked while it shows.
     */
    LuyinTipDialog customDialog = null;
    /**
     * Taken once when the screen is built and passed on as BEGIN_TIME to the result screen.
     */
    private long beginTime;
    private int readType;
    private String siOrLiu;//四级流利说的类型
    private String title;
    private String exeriseName;

    @Override
    public View getRootView() {
        contentView = View.inflate(this, R.layout.activity_introduction_combat,null);
        return contentView;
    }

    @Override
    public void initView() {
         ToastUtil.makeTextCenter(PresenterCombatActivity.this, "实战环节系统自动录音，听到beep声后，请直接作答吧~");
        setBlackShow(true);
        setHeadShow(false);
        setTitleShow(true);
        setViewtitle("实战模式");

        siJiModule = new SiJiModule(this);
        DaggerSiJiComponent daggerSiJiComponent = (DaggerSiJiComponent) DaggerSiJiComponent.builder().
                siJiModule(siJiModule).build();
        daggerSiJiComponent.in(this);

        // Section index and time window depend on the intent extras and entity read below, so they
        // are read before any pager is built.
        beginTime = System.currentTimeMillis();
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        exeriseName=getIntent().getStringExtra("EXERISE_NAME");
        title = getIntent().getStringExtra("SECTION_NAME");
        // 试题ID
        examItemId = getIntent().getStringExtra("EXAM_ID");
        //书籍类型
        readType = getIntent().getIntExtra("READ_TYPE", 0);
        // The outer catch handles a ContentException from getLocalUser (no logged-in user); the
        // inner catches handle failures while loading the exam entity or its files.
        try {
        User user = UserDao.getInstance().getLocalUser();
        userId = user.getUserId();
            try {
                //数据库获取 实体对象
                compatEntity = CompatEntityDao.getCompatExampleBy(examItemId);
                // timeArray drives both the number of sections (judgeNextSection) and each
                // section's time window (initTimeValue).
                timeArray = compatEntity.getTimeArray1();

                activity_introduction_combat = (FrameLayout) findViewById(R.id.activity_introduction_combat);

                //实战模式中的视频播放
                combatFirstPager = CombatFirstPager.getIntroducePager(this,null);
                // The play gap is reset to 0 before initTimeValue so that the first window is
                // computed from a zero start; with currentProgressIndex at 0 this gives start 0,
                // end timeArray[0], and moves the index to 1.
                MediaCombatPlayerUtils.getInstance().setTimeBofangGap(0);
                combatFirstPager.setTimeProgressIndex(currentProgressIndex);
                initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
                combatFirstPager.setProcessIndex(0);
                combatFirstPager.initView();
                combatFirstPager.initData(compatEntity,user);
                // Each pager view is detached from any previous parent first, because addView
                // throws IllegalStateException for a view that already has a parent.
                if (combatFirstPager.getContentView().getParent() != null) {
                    ((ViewGroup) combatFirstPager.getContentView().getParent()).removeView(combatFirstPager.getContentView());
                }
                activity_introduction_combat.addView(combatFirstPager.getContentView());
                combatFirstPager.getContentView().setVisibility(View.VISIBLE);

                //准备录音环节
                combatImageReadyPager = CombatImageReadyPager.getIntroducePager(this,null);
                combatImageReadyPager.setProcessIndex(1);
                combatImageReadyPager.setIsVisibily(true);
                combatImageReadyPager.initView();
                combatImageReadyPager.initData(compatEntity,user);
                if (combatImageReadyPager.getContentView().getParent() != null) {
                    ((ViewGroup) combatImageReadyPager.getContentView().getParent()).removeView(combatImageReadyPager.getContentView());
                }
                activity_introduction_combat.addView(combatImageReadyPager.getContentView());
                // INVISIBLE rather than GONE keeps the view laid out, so nextSection only has to
                // flip visibility.
                combatImageReadyPager.getContentView().setVisibility(View.INVISIBLE);

                //回答录音环节
                combatHuiDaImagePager = CombatHuiDaImagePager.getIntroducePager(this,null);
                combatHuiDaImagePager.setProcessIndex(2);
                combatHuiDaImagePager.initView();
                combatHuiDaImagePager.initData(compatEntity,user);
                if (combatHuiDaImagePager.getContentView().getParent() != null) {
                    ((ViewGroup) combatHuiDaImagePager.getContentView().getParent()).removeView(combatHuiDaImagePager.getContentView());
                }
                activity_introduction_combat.addView(combatHuiDaImagePager.getContentView());
                combatHuiDaImagePager.getContentView().setVisibility(View.INVISIBLE);

                //实战开始播放
                combatFirstPager.bofangVedio();


                // 创建带广播接收者的IntentFilter
                IntentFilter filter = new IntentFilter();
                // The receiver lets screen off and unlock stop recording or resume video; it is
                // registered only on this success path, which is why onDestroy checks it for null.
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                screenBroadcastReceiver = new ScreenBroadcastReceiver();
                registerReceiver(screenBroadcastReceiver, filter);

            } catch (ContentException e) {
                e.printStackTrace();
                // Error code 100000011 shows the exception's own message; any other
                // ContentException shows a generic no-entity message. Both dialogs close the
                // activity on confirm.
                if (e.getErrorCode() == 100000011) {
                    customDialog = alertDialog(this, e.getErrorContent(), new LuyinTipDialog.CustomDialogListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    customDialog = alertDialog(this,"没有实战的实体信息", new LuyinTipDialog.CustomDialogListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            finish();
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing file here is reported as a damaged resource package.
                alertFileNotExistDialog(this, "资源包已经损坏,请重新下载!");
            }
        } catch (ContentException e) {
            e.printStackTrace();
            // Without a local user the exam cannot run, so the login state is cleared with a
            // prompt.
            outLoginState(this, "未登录,请重新登录!");
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void alertExistDialog(String content, String... args) {
        // A new exit dialog is only built when none is showing; confirming it stops playback and
        // closes the screen through exist().
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = alertDialog(PresenterCombatActivity.this, content, new LuyinTipDialog.CustomDialogListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    exist();
                }
            });
        }
    }

    /**
     * 进入下一环节，全部环节结束后跳转到结果界面
     */
    @Override
    public void  judgeNextSection(int type) {
        // Example: with timeArray of length 4, calls made at currentIndex 0, 1 and 2 move to
        // sections 1, 2 and 3; the call at 3 goes to the results.
        if (currentIndex < timeArray.length - 1) {
            currentIndex++;
            nextSection(currentIndex);
        } else {
            goToResultPager();
        }

    }

    /**
     *
     * @param type 1-准备录音环节 2-回答环节视频 3-开始录音回答
     */
    private void  nextSection(int type){
        // type is the new currentIndex; indices above 3 match no case, so with a longer timeArray
        // those steps change nothing on screen until the final call opens the results.
        switch (type) {
            case 1:
                combatFirstPager.getContentView().setVisibility(View.GONE);
                combatImageReadyPager.getContentView().setVisibility(View.VISIBLE);
                combatImageReadyPager.startTimer();

                break;
            //播放视频
            case 2:
                // The first pager is removed from the layout here, not just hidden, once the
                // answer video starts.
                if (combatFirstPager.getContentView().getParent() != null) {
                    ((ViewGroup) combatFirstPager.getContentView().getParent()).removeView(combatFirstPager.getContentView());
                }
                combatHuiDaImagePager.getContentView().setVisibility(View.VISIBLE);
                combatImageReadyPager.getContentView().setVisibility(View.GONE);
                combatHuiDaImagePager.resumePlayVideo();

                break;
            case 3:
                //开始录音回答
                combatHuiDaImagePager.startLuyin(1);

                break;
        }
    }

    /**
     * 得到实战模块的 开始时间和结束时间
     * @param timeStart    表示 timeStart=timeBofangGap=MediaCombatPlayerUtils.getInstance().getTimeBofangGap()
     */
    @Override
    public void initTimeValue(long timeStart){
        timeStartValue=timeStart;//表示 timeStart=timeBofangGap=MediaCombatPlayerUtils.getInstance().getTimeBofangGap()
        // Even indices use fixed values from timeArray, odd ones start at the passed-in play gap.
        // Example with timeArray {10, 3, 20}: index 0 gives 0..10; index 1 with timeStart 12 gives
        // 12..15; index 2 gives 10..30. Each use advances currentProgressIndex; an out-of-range
        // index only sets the start to timeStart and keeps the old end.
        if(currentProgressIndex>=0 && currentProgressIndex<timeArray.length){

            if (currentProgressIndex % 2 == 0) {
                if (currentProgressIndex == 0) {
                    timeStartValue = 0;
                    timeEndValue = timeArray[currentProgressIndex];
                } else {
                    //中间环节存在 添加 beep值
                    timeStartValue = timeArray[currentProgressIndex - 2];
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
     * 跳转到结果界面
     */
    @Override
    public void goToResultPager() {

        //数据库插入评果返回的mp3帧
        Mp3EntityDao.deleteMp3Entity(userId, examItemId, 1);
        Mp3EntityDao.add(getMp3PathList());

        Intent intent = new Intent(this, ResultCombatActivity.class);
        // 用户ID
        intent.putExtra("userId", userId);
        intent.putExtra("COMPAT_ENTITY_KEY", compatEntity);
        //文件类型
        intent.putExtra("TYPE_KEY", 1);
        //书籍类型
        intent.putExtra("READ_TYPE", readType);
        intent.putExtra("BEGIN_TIME",beginTime);
        intent.putExtra("FUNCTION_CLASS_CODE",siOrLiu);
        intent.putExtra("EXERISE_NAME", exeriseName);
        startActivity(intent);
        // The exam screen is closed so that Back from the results does not return to a
        // half-finished exam.
        finish();
    }

    ScreenBroadcastReceiver screenBroadcastReceiver;

    /**
     * 节点2 实战模式开始 直接返回的 状态值
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(PresenterCombatActivity.this);
        MobclickAgent.onPageStart(getLocalClassName() + title);

        // isNeekAlert means a recording was stopped by onPause or screen-off; the only way on is
        // the dialog, whose confirm opens the results with what was recorded.
        if (isNeekAlert) {
            final LuyinTipDialog luyinTipDialog = new LuyinTipDialog(PresenterCombatActivity.this);
            luyinTipDialog.setListener(new LuyinTipDialog.CustomDialogListener() {
                //如果用户选择放弃评测则跳转到结果界面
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
        } else {
            // Resume work is skipped while an error or exit dialog is showing, so the exam stays
            // paused behind it.
            if(customDialog==null || !customDialog.isShowing()){
                //手机直接锁定屏幕后再解锁屏幕
                if(activityState==3 && isNeedGoBofang){
                    isNeedGoBofang=false;
                    MediaCombatPlayerUtils.getInstance().resumePlay();
                    activityState=-1;
                }
                //录音时返回APP主页面
                else if(isTimerResume && currentIndex==1){
                    isTimerResume=false;
                    combatImageReadyPager.resumeTimer(System.currentTimeMillis());
                }
                //实战模式中主动点击HOME
                else if(activityState==1){
                    MediaCombatPlayerUtils.getInstance().resumePlay();
                    activityState=-1;
                    isNeedGoBofang=false;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(PresenterCombatActivity.this);
        MobclickAgent.onPageEnd(getLocalClassName() + title);

        //1-Stop 2-home/屏幕锁定 3-返回键
        activityState=3;
        // A player state of 1 is treated as playing: the video is paused and flagged to resume.
        if(MediaCombatPlayerUtils.getInstance().getMediaPlayerState()==1){
            MediaCombatPlayerUtils.getInstance().pausePlay();
            isNeedGoBofang=true;
        }else{
            //第二阶段的录音中
            if(currentIndex==1 && combatImageReadyPager.isStart()){
                combatImageReadyPager.pauseTimer();
                isTimerResume=true;
            }
            else if (ChiVoice.getInstance().isLuyinDoing()) {
                ChiVoice.getInstance().stop();
                isNeekAlert = true;
            }
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public void exist(){
            // Stops the MediaPlayerUtils player with argument 0 before closing the screen.
            MediaPlayerUtils.getInstance().stopPlay(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // State 4 marks the activity as destroyed for code that still reads activityState.
        activityState=4;
        if(screenBroadcastReceiver!=null){
            unregisterReceiver(screenBroadcastReceiver);
        }
        // Each pager is reset only if it was created; an early failure in initView leaves them
        // null.
        if(combatFirstPager!=null){
            combatFirstPager.initSetting();
        }
        if(combatImageReadyPager!=null){
            combatImageReadyPager.initSetting();
        }
        if(combatHuiDaImagePager!=null){
            combatHuiDaImagePager.initSetting();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // State 1 tells onResume to resume playback when the activity returns.
        activityState=1;
        if(MediaCombatPlayerUtils.getInstance().getMediaPlayerState()==1){
            activityState=1;
        }else{
            //第二阶段的录音中
            if(currentIndex==1 && combatImageReadyPager.isStart()){
                combatImageReadyPager.pauseTimer();
                isTimerResume=true;
            }
        }
    }



    /**
     * 判断屏幕锁屏解屏
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reads and writes the enclosing activity's state fields, so its decisions depend on what
         * onPause and onStop set.
         */
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 亮屏时不做处理
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen off marks state 2 and, like onPause, stops any recording and sets
                // isNeekAlert so that onResume offers the results.
                activityState = 2;

                if (ChiVoice.getInstance().isLuyinDoing()) {
                    ChiVoice.getInstance().stop();
                    isNeekAlert = true;
                }

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Playback resumes on unlock only if it was paused by onPause and the screen-off
                // state is still current, and only during the video sections (index 0 and 2).
                if (isNeedGoBofang && activityState == 2) {
                    isNeedGoBofang = false;
                    if (currentIndex == 0 || currentIndex == 2) {
                        MediaCombatPlayerUtils.getInstance().resumePlay();
                    }
                    activityState = -1;
                }
            }
        }
    }

}
