/*
 * Shows a section's picture above a countdown progress bar, as one shared instance rebound to the
 * current activity and parent view. initView inflates the layout and must run before startTimer,
 * initSetting and initData. startTimer passes the current time to the activity's initTimeValue,
 * then runs a 100 ms tick that advances startTime from elapsed wall time and posts the bar and
 * label updates to the UI handler. A ContentException from the progress computation cancels the
 * tick and calls judgeNextSection with processIndex. initData loads the picture from cache or from
 * file, and for simulation content processIndex decides which picture.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatPrepareInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 图片界面
 */

public class CombatImageReadyPager implements CombatPrepareInterface, PageInterface,CombatProcessInterface{
    /**
     * Gate read by each tick; pauseTimer clears it, while resumeTimer and initSetting set it.
     */
    boolean isStart = false;
    boolean linearIsVisibily = true;
    String picUrl;
    View contentView;
    BaseCombatActivity combatActivityInterface;
    ViewGroup parentViewGroup;
    /**
     * Lazily created shared instance, so view, timer and index state carry over between callers.
     */
    static CombatImageReadyPager instance;

    private CombatImageReadyPager() {
    }


    private CombatImageReadyPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }

    private CombatImageReadyPager(ViewGroup parentViewGroup, BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * If this call creates the instance, the activity and the parent stay null.
     */
    public static CombatImageReadyPager getIntroducePager() {
        if (instance == null) {
            synchronized (CombatImageReadyPager.class) {
                if (instance == null) {
                    instance = new CombatImageReadyPager();
                }
            }
        }
        return instance;
    }


    /**
     * The shared instance is rebound to the caller's activity and parent.
     */
    public static CombatImageReadyPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {
        // Only the first call constructs the instance; later calls overwrite the activity and
        // parent, and views found by an earlier initView stay in use until initView runs again.
        if (instance == null) {
            synchronized (CombatImageReadyPager.class) {
                if (instance == null) {
                    instance = new CombatImageReadyPager(viewGroup, combatActivityInterface);

                }
            }
        } else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(viewGroup);
        }
        return instance;
    }


    ImageView iv_combat_image;
    @Override
    public void startTimer() {
        // The activity receives the current time before getTimeStartValue is read below.
        combatActivityInterface.initTimeValue(System.currentTimeMillis());
        lastTime=System.currentTimeMillis();
        startTimeValue=combatActivityInterface.getTimeStartValue();
        isStart=true;
        progress_actual_combat_luyin.setProgress(0);
        progress_actual_combat_luyin.setMax(1000);
        future = executorService.scheduleAtFixedRate(new Runnable(){
            @Override
            public void run() {
                if (isStart) {
                    // Example: with startTimeValue 5000 and 300 ms since lastTime, startTime
                    // becomes 5300.
                    gapTime = System.currentTimeMillis() - lastTime;
                    startTime = startTimeValue + gapTime;
                    try {
                        // The result becomes the bar position on the 1000 scale; views are touched
                        // only inside the runnable posted to the handler.
                        final int current = GeneralUtils.getLower100(startTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progress_actual_combat_luyin.setProgress(current);
                                try {
                                    progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(startTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()) ));
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    progress_state.setText(GeneralUtils.getScore(4, 0));
                                }
                            }
                        });
                    }catch (ContentException e){
                        e.printStackTrace();
                        // future is checked because, with a zero initial delay, the first tick can
                        // run before scheduleAtFixedRate returns and assigns the field.
                        if(future!=null) {
                            future.cancel(true);
                        }
                        isStart=true;
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                               progress_state.setText(GeneralUtils.getScore(4, 0));
                                // Hands the current processIndex to the activity on the handler
                                // thread so it can decide the next section.
                                combatActivityInterface.judgeNextSection(processIndex);
                            }
                        });

                    }
                }
            }
        },0,100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void resumeTimer(long timer) {
        // Rebases the clock so the paused span is skipped: paused at 5300 and resumed 2 s later,
        // the tick 100 ms after resuming gives 5400, not 7400.
        lastTime=System.currentTimeMillis();
        startTimeValue=startTime;
        isStart=true;

    }

    @Override
    public void pauseTimer() {
        // Ticks keep firing but skip their work; startTime keeps the value that resumeTimer builds
        // on.
        isStart=false;

    }

    @Override
    public void stopTimer() {
        // future is null until the first startTimer; cancel(true) also interrupts a tick that is
        // running.
        if (future != null) {
            future.cancel(true);
        }

    }

    @Override
    public void initView() {
        // With a non-null parent, View.inflate attaches the layout and returns the parent, so the
        // lookups below search the parent.
        contentView = View.inflate(combatActivityInterface, R.layout.item_actual_combat_ready_img, parentViewGroup);
        iv_combat_image = (ImageView)contentView.findViewById(R.id.iv_combat_image);
        progress_state= (TextView) contentView.findViewById(R.id.progress_state);
        progress_actual_combat_luyin = (ProgressBar) contentView.findViewById(R.id.progress_actual_combat_luyin);
        progress_actual_combat_luyin.setMax(1000);
    }

    @Override
    public View getContentView() {
        return contentView;
    }


    @Override
    public void startPlayVideo() {


    }

    @Override
    public void resumePlayVideo() {

    }

    TextView progress_state;
    ProgressBar progress_actual_combat_luyin;
    @Override
    public void startLuyin(int type) {

    }

    /**
     * Because this is a field initialiser, every instance gets a five-thread pool for the tick,
     * including one built by the no-argument factory.
     */
    ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);
    Future future;

    @Override
    public void initSetting() {
        // Resets the pager for a new section: processIndex becomes -1, so simulation initData
        // shows nothing until setProcessIndex chooses 21 or 26. isStart is set true, and any
        // running schedule is cancelled with interruption.
        processIndex=-1;
        isStart=true;
        progress_actual_combat_luyin.setProgress(0);
        progress_actual_combat_luyin.setMax(1000);
        if(future!=null) {
            future.cancel(true);
        }
    }

    /***
     * 数据显示
     *
     * @param compatEntity
     */
    @Override
    public void initData(CompatEntity compatEntity,User user,int... index) {
        // There are three cases: a cached bitmap for the path is displayed; otherwise a missing
        // file raises the activity's file-not-exist dialog; otherwise the existing file is
        // displayed.
        if(BitmapUtil.getInstance().getBitmapFileCache(compatEntity.getPic())!=null){
            BitmapUtil.getInstance().displayImg(iv_combat_image,compatEntity.getPic());
        }else  if(!new File(compatEntity.getPic()).exists()){
            combatActivityInterface.alertFileNotExistDialog(combatActivityInterface,"资源包已经损坏,请重新下载!");
        }else {
            BitmapUtil.getInstance().displayImg(iv_combat_image,compatEntity.getPic());
        }
    }

    @Override
    public void initData(TrueSimulationEntity compatEntity, User user, int... index) {
        // processIndex picks the picture: 21 the statement picture, 26 the communication picture,
        // each with the same cache, missing-file and display steps. Any other value, including -1,
        // leaves the image unchanged.
        if(processIndex==21) {
            if (BitmapUtil.getInstance().getBitmapFileCache(compatEntity.getStatementPic()) != null) {
                BitmapUtil.getInstance().displayImg(iv_combat_image, compatEntity.getStatementPic());
            } else if (!new File(compatEntity.getStatementPic()).exists()) {
                combatActivityInterface.alertFileNotExistDialog(combatActivityInterface, "资源包已经损坏,请重新下载!");
            } else {
                BitmapUtil.getInstance().displayImg(iv_combat_image, compatEntity.getStatementPic());
            }
        }else if(processIndex==26){
            if (BitmapUtil.getInstance().getBitmapFileCache(compatEntity.getCommunicationPic()) != null) {
                BitmapUtil.getInstance().displayImg(iv_combat_image, compatEntity.getCommunicationPic());
            } else if (!new File(compatEntity.getCommunicationPic()).exists()) {
                combatActivityInterface.alertFileNotExistDialog(combatActivityInterface, "资源包已经损坏,请重新下载!");
            } else {
                BitmapUtil.getInstance().displayImg(iv_combat_image, compatEntity.getCommunicationPic());
            }
        }
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public BaseCombatActivity getCombatActivityInterface() {
        return combatActivityInterface;
    }

    public void setCombatActivityInterface(BaseCombatActivity combatActivityInterface) {
        this.combatActivityInterface = combatActivityInterface;
    }

    public ViewGroup getParentViewGroup() {
        return parentViewGroup;
    }

    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }


    public void setIsVisibily(boolean b) {
        linearIsVisibily = b;
    }

    public int getProcessIndex() {
        return processIndex;
    }

    public void setProcessIndex(int processIndex) {
        this.processIndex=processIndex;
    }
    /**
     * Clock state shared with the tick: lastTime is the wall time of the last start or resume,
     * startTimeValue the position at that moment, and startTime the latest computed position.
     */
    long lastTime;
    long startTimeValue;
    long gapTime;
    long startTime;

    /**
     * Ends the current call through AVChatManager; the callback's success, failure-code and
     * exception handlers are all empty, so the outcome is not reported.
     */
    public void hangUp() {
        AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }
    /**
     * Section index that initData reads to choose the picture and that the tick passes to
     * judgeNextSection; it is -1 after initSetting.
     */
    int processIndex;
}
