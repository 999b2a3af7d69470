/*
 * Shows a reading passage above a countdown progress bar, as one shared instance that is rebound
 * to the current activity and parent view. initView inflates the layout into the parent and must
 * run before the timer, reset and data methods, because all of them touch its views. startTimer
 * schedules a tick every 100 ms that works out the elapsed time from startTimeValue and lastTime
 * and posts the bar and label updates to the UI handler. pauseTimer and resumeTimer only flip
 * isStart and rebase the clock. If the progress computation throws ContentException, the tick
 * cancels itself and hands progressIndex to the activity's judgeNextSection.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.View;
import android.view.ViewGroup;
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
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.UiUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CombatContentReadyPager implements CombatPrepareInterface, PageInterface,CombatProcessInterface {
    View contentView;
    BaseCombatActivity combatActivityInterface;
    ViewGroup parentViewGroup;
    /**
     * Lazily created shared instance; both factories return it, so every caller shares the same
     * views, timer and index state.
     */
    static CombatContentReadyPager instance;

    private CombatContentReadyPager() {
    }

    private CombatContentReadyPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * Only this constructor creates the five-thread scheduled pool that startTimer schedules its
     * tick on.
     */
    private CombatContentReadyPager(ViewGroup parentViewGroup, BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;
        executorService = Executors.newScheduledThreadPool(5);
    }

    /**
     * If this call creates the instance, the activity, the parent and executorService all stay
     * null.
     */
    public static CombatContentReadyPager getIntroducePager() {
        if (instance == null) {
            synchronized (CombatContentReadyPager.class) {
                if (instance == null) {
                    instance = new CombatContentReadyPager();
                }
            }
        }
        return instance;
    }


    /**
     * Double-checked creation; when the instance already exists, the arguments replace its
     * activity and parent, so a later initView inflates into the new parent.
     */
    public static CombatContentReadyPager getIntroducePager(BaseCombatActivity combatActivityInterface,ViewGroup viewGroup) {
        if (instance == null) {
            synchronized (CombatContentReadyPager.class) {
                if (instance == null) {
                    instance = new CombatContentReadyPager(viewGroup,combatActivityInterface);
                }
            }
        }else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(viewGroup);
        }
        return instance;
    }


    ScheduledExecutorService executorService;
    Future future;
    /**
     * Wall-clock time of the latest start or resume; each tick measures gapTime from this value.
     */
    long lastTime;
    /**
     * Timeline position at that moment: the activity's start value on start, or the last computed
     * startTime on resume.
     */
    long startTimeValue;
    /**
     * Gate read by each tick; while it is false, ticks keep firing but do nothing.
     */
    boolean isStart=false;
    long gapTime;
    /**
     * Current timeline position, equal to startTimeValue + gapTime, shared between the pool thread
     * and the posted UI runnables.
     */
    long startTime;
    @Override
    public void startTimer() {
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
                        // getLower100's result becomes the bar position on the 1000 scale; it is
                        // computed on the pool thread, and the views are then updated only inside
                        // the runnable posted to the handler.
                        final int current = GeneralUtils.getLower100(startTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progress_actual_combat_luyin.setProgress(current);
                                try {
                                    // Remaining time comes from getLeftTime over the same window;
                                    // if that throws, the label falls back to getScore with zero
                                    // so it is still refreshed.
                                    progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(startTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    progress_state.setText(GeneralUtils.getScore(4, 0));
                                }
                            }
                        });
                    } catch (ContentException e) {
                        e.printStackTrace();
                        // A ContentException from the progress computation ends the section: the
                        // schedule is cancelled with interruption, and judgeNextSection receives
                        // progressIndex on the handler thread.
                        future.cancel(true);
                        isStart = true;
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progress_state.setText(GeneralUtils.getScore(4, 0));
                                combatActivityInterface.judgeNextSection(progressIndex);
                            }
                        });

                    }
                }
            }
        },0,100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void resumeTimer(long timer) {
        // Rebases the clock so the paused span is skipped: the position reached at the pause
        // becomes the new base and lastTime restarts. Paused at 5300 and resumed 2 s later, the
        // tick 100 ms after resuming gives 5400, not 7400.
        startTimeValue=startTime;
        lastTime=System.currentTimeMillis();
        isStart=true;
    }

    @Override
    public void pauseTimer() {
        // Ticks continue but skip all work until resumeTimer sets the flag again; startTime keeps
        // the value that resumeTimer builds on.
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
        // With a non-null parent, View.inflate attaches the layout to it and returns the parent,
        // so contentView is the parent and the lookups below search inside it.
        contentView = View.inflate(combatActivityInterface, R.layout.actual_combat_article_read_wenda, parentViewGroup);
        progress_state = (TextView) contentView.findViewById(R.id.progress_state);
        combat_article = (TextView) contentView.findViewById(R.id.combat_article);
        progress_actual_combat_luyin = (ProgressBar) contentView.findViewById(R.id.progress_actual_combat_luyin);
        progress_actual_combat_luyin.setMax(1000);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    TextView combat_article;
    ProgressBar progress_actual_combat_luyin;
    TextView progress_state;
    @Override
    public void startPlayVideo() {

    }

    @Override
    public void resumePlayVideo() {

    }

    @Override
    public void startLuyin(int type) {


    }


    /***
     * 展示数据
     *
     * @param compatEntity
     */
    @Override
    public void initData(CompatEntity compatEntity,User user,int... index) {
        try {
            // The passage is shown only when at least one index argument is passed; the index
            // value itself is not read, and element 0 of getContentArray1 is always the one shown.
            if(index!=null&&index.length>0) {
                combat_article.setText(compatEntity.getContentArray1()[0]);
            }
        } catch (ContentException e) {
            // A ContentException while reading the content is reported through the activity's
            // alertExistDialog.
            e.printStackTrace();
            combatActivityInterface.alertExistDialog("内容显示解析错误!");
        }
    }

    @Override
    public void initData(TrueSimulationEntity compatEntity, User user, int... index) {
            combat_article.setText(compatEntity.getArticleContent() + "");
    }

    @Override
    public void initSetting() {
        // Resets the pager for a new section: progressIndex becomes -1, ticks are gated off, the
        // bar is emptied and any running schedule is cancelled with interruption.
        progressIndex=-1;
        isStart=false;
        progress_actual_combat_luyin.setProgress(0);
        progress_actual_combat_luyin.setMax(1000);
        if(future!=null) {
            future.cancel(true);//是否启动中断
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

    public int getProgressIndex() {
        return progressIndex;
    }

    public void setProgressIndex(int progressIndex) {
        this.progressIndex = progressIndex;
    }

    /**
     * Section index passed to judgeNextSection when a tick ends the section; the caller sets it,
     * and initSetting resets it to -1.
     */
    int progressIndex;

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }
}
