/*
 * Runs one step of a two-person exercise screen. It inflates a layout with two avatar slots, plays
 * the step's video from a chosen time point, runs a timed recording window, and shows nicknames,
 * avatars and volume levels. A single shared instance is kept and rebound to the current activity
 * and parent, so the expected order is getIntroducePager, initView and initData, then
 * startPlayVideo, resumePlayVideo or startLuyin, with initSetting to stop everything. Playback
 * progress comes from player callbacks, while recording progress comes from a 100 ms scheduled
 * tick. Both post view updates through the UiUtils handler, and both hand control back with
 * judgeNextSection(processIndex) when the window ends.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.ui.view.GifView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 实战系统-视频播放-多人连麦组件
 */

public class GroupCombatVideoPlayPager implements PageInterface,
        CombatProcessInterface, View.OnClickListener, SurfaceHolder.Callback {


    /**
     * 控件容器
     */
    View contentView;

    /**
     * 视频只初始化一次
     */
    boolean isFirstStart = true;

    /**
     * 需要初始化录音模块
     */
    boolean isStart = false;

    /**
     * 控制控件显示与隐藏
     */
    boolean linearIsVisibily = true;

    /**
     * 表示进行到第几步了
     */
    int processIndex;

    /**
     * 父容器
     */
    ViewGroup parentViewGroup;

    /**
     * 视频路径
     */
    String vedioPath;

    /**
     * Path of the GIF last loaded into gifView. It is null until the first load, and initData
     * compares the new entity's path against it to decide whether to load again.
     */
    String vedioGifPic;

    /**
     * 记录时间值
     */
    long startTime;

    /**
     * 实时获取时间
     */
    long lastTime;

    /**
     * 时间差值
     */
    long gapTime;

    /**
     * 视频播放时间点
     */
    long[] timeArray;

    /**
     * 存储自己的昵称
     */
    String myNickName;

    /**
     * 存储自己的头像
     */
    String myNickUrl;

    /**
     * 异步线程-用于实时获取录音时间
     */
    Future future;

    /**
     * 定时器
     */
    ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);

    /**
     * 视频播放进度
     */
    int timeProgressIndex;

    /**
     * 组件活体对象
     */
    static GroupCombatVideoPlayPager instance;

    /**
     * 实战activity-基类
     */
    BaseCombatActivity combatActivityInterface;

    /**
     * Video surface taken from the layout in initView; the surface lifecycle callbacks of this
     * class decide when playback begins.
     */
    private SurfaceView ll_trans_vedio;

    /**
     * 发起者
     */
    private View actual_combat_caller;

    /**
     * 应答者
     */
    private View actual_combat_receiver;

    /**
     * 录音进度条
     */
    private ProgressBar progress_actual_combat_luyin;

    /**
     * 头像——发起者
     */
    private CircleImageView iv_head_caller;

    /**
     * 头像——应答者
     */
    private CircleImageView iv_head_receiver;

    /**
     * 昵称-发起者
     */
    private TextView tv_nick_name_caller;

    /**
     * 昵称-应答者
     */
    private TextView tv_nick_name_receiver;

    /**
     * 主要用来区分身份-发起者
     */
    private TextView tv_seat_number_caller;

    /**
     * 主要用来区分身份-应答者
     */
    private TextView tv_seat_number_receiver;

    /**
     * 播放音量控制-发起者
     */
    private ImageView iv_volume_caller;

    /**
     * 播放音量控制-应答者
     */
    private ImageView iv_volume_receiver;

    /**
     * Animated image that runs while the video plays and is paused whenever a step ends or the
     * pager is reset.
     */
    GifView gifView;

    /**
     * Text next to the progress bar showing a time formatted by GeneralUtils.getScore with 4 as
     * the first argument. It is reset to getScore(4, 0) each time a window ends or its time cannot
     * be computed.
     */
    private TextView progress_actual_combat_luyin_seconds;

    /**
     * 是单例的不要轻易在初始化
     */
    public static GroupCombatVideoPlayPager getIntroducePager() {
        // Returns the shared instance, creating one with no activity and no parent if none exists.
        // In that case setCombatActivityInterface and setParentViewGroup must be called before
        // initView, which inflates using those values.
        if (instance == null) {
            // The second null check inside the class lock keeps two threads racing past the first
            // check from each building an instance.
            synchronized (GroupCombatVideoPlayPager.class){
                if (instance == null) {
                    instance = new GroupCombatVideoPlayPager();
                }
            }
        }
        return instance;
    }


    /**
     * 实例化组件(有参)
     *
     * @param combatActivityInterface base-activity接口
     * @param viewGroup 父容器
     */
    public static GroupCombatVideoPlayPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {
        // Creates the shared instance bound to the given activity and parent, or rebinds an
        // existing one to them. The views are not inflated again here, so initView must run before
        // the new parent receives the layout.
        if (instance == null) {
            synchronized (GroupCombatVideoPlayPager.class){
                if (instance == null) {
                    instance = new GroupCombatVideoPlayPager(viewGroup,combatActivityInterface);
                }
            }
        } else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(viewGroup);
        }
        return instance;
    }

    private GroupCombatVideoPlayPager(ViewGroup parentViewGroup,BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * Stores an already built content view in place of a parent; initView would overwrite it with
     * its own inflation result.
     */
    private GroupCombatVideoPlayPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }


    private GroupCombatVideoPlayPager() {
    }

    @Override
    public void initView() {
        // With a non-null parent, View.inflate attaches the layout to it and returns the parent
        // itself. contentView then refers to the parent container, so every findViewById below
        // searches the whole parent.
        contentView = View.inflate(combatActivityInterface, R.layout.item_actual_combat_group_interaction, parentViewGroup);
        ll_trans_vedio = (SurfaceView) contentView.findViewById(R.id.ll_trans_vedio);
        actual_combat_caller = contentView.findViewById(R.id.actual_combat_caller);
        actual_combat_receiver = contentView.findViewById(R.id.actual_combat_receiver);
        gifView = (GifView) contentView.findViewById(R.id.gif2);
        iv_head_caller = (CircleImageView) contentView.findViewById(R.id.iv_head);
        iv_head_receiver = (CircleImageView) contentView.findViewById(R.id.iv_head_1);
        tv_nick_name_caller = (TextView) contentView.findViewById(R.id.tv_nick_name);
        tv_nick_name_receiver = (TextView) contentView.findViewById(R.id.tv_nick_name_1);
        tv_seat_number_caller = (TextView) contentView.findViewById(R.id.tv_seat_number);
        tv_seat_number_receiver = (TextView) contentView.findViewById(R.id.tv_seat_number_1);
        iv_volume_caller = (ImageView) contentView.findViewById(R.id.iv_volume);
        iv_volume_receiver = (ImageView) contentView.findViewById(R.id.iv_volume_1);
        progress_actual_combat_luyin = (ProgressBar) contentView.findViewById(R.id.progress_actual_combat_luyin);
        progress_actual_combat_luyin_seconds = (TextView) contentView.findViewById(R.id.progress_actual_combat_luyin_seconds);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void startLuyin(final int type) {
        // initTimeValue receives the current wall-clock time, and startTime then reads back the
        // activity's start value, which the tick uses as its base position.
        combatActivityInterface.initTimeValue(System.currentTimeMillis());

        // lastTime is fixed here and never advanced by the tick, so gapTime is always the total
        // time since this call, not the time since the previous tick.
        lastTime = System.currentTimeMillis();
        startTime = combatActivityInterface.getTimeStartValue();
        isStart = true;
        progress_actual_combat_luyin.setProgress(0);
        // Progress runs on a 0 to 1000 scale, and the bar's colour drawable follows the activity's
        // red flag.
        progress_actual_combat_luyin.setMax(1000);
        if (combatActivityInterface.isRedFlag()) {
            progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
        } else {
            progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
        }
        // When in-call recording is allowed, recording starts and the local microphone is unmuted;
        // otherwise the local audio is muted and nothing is recorded here.
        if (combatActivityInterface.isCanYunxinLuyin()) {
            /**
             * 允许进行连麦录音,当前为开启状态
             */
            combatActivityInterface.recordInCall();
            combatActivityInterface.switchOtherMuteMode(true);
            AVChatManager.getInstance().muteLocalAudio(false);
        } else {
            /**
             * 静音-当前不允许录音
             */
            combatActivityInterface.switchOtherMuteMode(false);
            AVChatManager.getInstance().muteLocalAudio(true);
        }

        // Ticks every 100 ms on a pool thread, starting at once. With startTime S, the tick 350 ms
        // after this call passes S + 350 to getLower100 and getLeftTime, together with the
        // activity's start and end values.
        future = executorService.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                gapTime = System.currentTimeMillis() - lastTime;
                try {
                    final int current = GeneralUtils.getLower100(startTime + gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());
                    // The tick runs on a pool thread, so the computed values are posted through
                    // the UiUtils handler rather than applied to the views directly.
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progress_actual_combat_luyin.setProgress(current);
                            // If only the remaining-time calculation fails, the bar still moves
                            // and the label falls back to getScore(4, 0).
                            try {
                                progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(startTime + gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                            } catch (ContentException e) {
                                e.printStackTrace();
                                progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                            }
                        }
                    });
                } catch (ContentException e) {
                    // A ContentException from getLower100 ends the window. The tick cancels
                    // itself, then on the UI thread in-call recording stops, the label resets, and
                    // the activity is asked to move on from processIndex.
                    e.printStackTrace();
                    // future is read inside the task itself; the null check covers a first run
                    // that fires before scheduleAtFixedRate has returned and assigned it.
                    if (future != null)  future.cancel(true);
                    isStart = true;
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            combatActivityInterface.stopRecordInCall();
                            progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                            combatActivityInterface.judgeNextSection(processIndex);
                        }
                    });
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void startPlayVideo() {
        // Records which time point to start from, gives the activity the player's current gap,
        // then plays from that point. playBofangVedio resets the gap to 0 after initTimeValue has
        // already read it.
        timeProgressIndex = combatActivityInterface.getCurrentProgressIndex();
        combatActivityInterface.initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
        playBofangVedio();
    }

    @Override
    public void resumePlayVideo() {
        // Same setup as startPlayVideo, but playback continues through resumePlay from
        // timeArray[timeProgressIndex] with the player's existing gap. The index must lie within
        // timeArray, or the lookup throws ArrayIndexOutOfBoundsException.
        timeProgressIndex = combatActivityInterface.getCurrentProgressIndex();
        combatActivityInterface.initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
        MediaCombatPlayerUtils.getInstance().resumePlay(timeArray[timeProgressIndex], new VedioPlayerListener() {
            @Override
            public void onStart(long timeStart) {
                // Unlike the start path, this onStart does not set the time label, so it keeps
                // whatever text it already shows.
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setPaused(false);
                        gifView.invalidate();
                        progress_actual_combat_luyin.setProgress(0);
                        progress_actual_combat_luyin.setMax(1000);
                        if (combatActivityInterface.isRedFlag()) {
                            progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
                        } else {
                            progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
                        }
                    }
                });
            }

            @Override
            public void onPlaying(int total, final int current) {
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress and remaining time come from the player's current position,
                        // measured against the activity's start and end values. If getLower100
                        // fails, neither the bar nor the label changes for this callback.
                        try {
                            progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));
                            try {
                                progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                            } catch (ContentException e) {
                                e.printStackTrace();
                                progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                            }
                        } catch (ContentException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onPlayEnd() {
                // The player is stopped on the callback's own thread before the UI work is posted.
                MediaCombatPlayerUtils.getInstance().stopPlay(1);
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setPaused(true);
                        progress_actual_combat_luyin.setProgress(0);
                        combatActivityInterface.judgeNextSection(processIndex);
                        progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                    }
                });
            }

            @Override
            public void onPause(long timePaues) {
                // A pause reported by the player is handled the same way as the end of playback:
                // the step is closed and judgeNextSection is called.
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setPaused(true);
                        progress_actual_combat_luyin.setProgress(0);
                        combatActivityInterface.judgeNextSection(processIndex);
                        progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                    }
                });
            }
        });
    }

    @Override
    public void initSetting() {
        // Returns the pager to an idle state in this order: stop the video, stop in-call
        // recording, cancel the recording tick, pause the GIF. initView must have run first, since
        // gifView is used directly.
        MediaCombatPlayerUtils.getInstance().stopPlay(1);
        combatActivityInterface.stopRecordInCall();
        if (future != null) future.cancel(true);
        isStart = true;
        gifView.setPaused(true);
    }


    @Override
    public void initData(CompatEntity compatEntity, User user, int... index) throws FileNotFoundException {
        try {
            // If the GIF path is missing or is a directory, FileNotFoundException is thrown. The
            // fields already assigned stay set, and gifView keeps its previous movie.
            timeArray = compatEntity.getTimeArray1();
            myNickName = user.getNickName();
            myNickUrl = user.getNickUrl();
            vedioPath = compatEntity.getVedioPath();

            // Reloads when nothing is loaded yet or when the stored path, trimmed, differs from
            // the new one. An exactly equal path also reloads through the second branch, while a
            // path that is equal only after trimming matches neither branch and is not reloaded.
            if (vedioGifPic == null || (!vedioGifPic.trim().equals(compatEntity.getVideoGifPic()))) {
                vedioGifPic = compatEntity.getVideoGifPic();
                vedioGifPic = compatEntity.getVideoGifPic();
                File file1 = new File(vedioGifPic);
                if (!file1.exists()||file1.isDirectory()) {
                    throw new FileNotFoundException("");
                }
                gifView.setMovieFilePath(compatEntity.getVideoGifPic());
                gifView.setPaused(true);
            } else if (vedioGifPic.equals(compatEntity.getVideoGifPic())) {
                File file1 = new File(vedioGifPic);
                if (!file1.exists()||file1.isDirectory()) {
                    throw new FileNotFoundException("");
                }
                gifView.setMovieFilePath(compatEntity.getVideoGifPic());
                gifView.setPaused(true);
            }
        } catch (ContentException e) {
            e.printStackTrace();
            // This specific error code shows the exception's own message; any other code shows a
            // fixed failure message.
            if (e.getErrorCode() == 100000011) {
                combatActivityInterface.alertExistDialog(e.getErrorContent());
            } else {
                combatActivityInterface.alertExistDialog("获取视频时间失败!");
            }
        }
    }

    @Override
    public void initData(TrueSimulationEntity compatEntity, User user, int... index) throws FileNotFoundException {
        try {
            timeArray = compatEntity.getTrueSimulationTimeArray();
            myNickName = user.getNickName();
            myNickUrl = user.getNickUrl();
            vedioPath = compatEntity.getVideoPath();
            // Unlike the CompatEntity overload, this one checks that the video path exists and is
            // a file before touching the GIF.
            File file = new File(vedioPath);
            if (!file.exists()||file.isDirectory()) {
                throw new FileNotFoundException("");
            }

            if (vedioGifPic == null || (!vedioGifPic.trim().equals(compatEntity.getVideoGifPic()))) {
                vedioGifPic = compatEntity.getVideoGifPic();
                File file1 = new File(vedioGifPic);
                if (!file1.exists()||file1.isDirectory()) {
                    throw new FileNotFoundException("");
                }
                gifView.setMovieFilePath(compatEntity.getVideoGifPic());
                gifView.setPaused(true);
            } else if (vedioGifPic.equals(compatEntity.getVideoGifPic())) {
                File file1 = new File(vedioGifPic);
                if (!file1.exists()||file1.isDirectory()) {
                    throw new FileNotFoundException("");
                }
                gifView.setMovieFilePath(compatEntity.getVideoGifPic());
                gifView.setPaused(true);
            }

        } catch (ContentException e) {
            e.printStackTrace();
            // Every ContentException here gets the same fixed message, whatever its code.
            combatActivityInterface.alertExistDialog("获取视频时间失败!!");

        }
    }


    /**
     * Role "A" puts the own avatar and nickname in the caller slot and the opposite side's in the
     * receiver slot; any other role swaps them. A null role throws NullPointerException, and both
     * volume icons start at level 0.
     */
    public void initUserInfo() {
        // 进行头像替换,发起者和应答者
        if (combatActivityInterface.getMyRole().equals("A")) {
            // 我方是发起者
            BitmapUtil.getInstance().displayUserPic(iv_head_caller, myNickUrl);
            tv_nick_name_caller.setText(myNickName);
            BitmapUtil.getInstance().displayUserPic(iv_head_receiver, combatActivityInterface.getOppositeHeadIconUrl());
            tv_nick_name_receiver.setText(combatActivityInterface.getOppositeNickName());
        } else {
            BitmapUtil.getInstance().displayUserPic(iv_head_caller, combatActivityInterface.getOppositeHeadIconUrl());
            tv_nick_name_caller.setText(combatActivityInterface.getOppositeNickName());
            BitmapUtil.getInstance().displayUserPic(iv_head_receiver, myNickUrl);
            tv_nick_name_receiver.setText(myNickName);
        }
        // 初始化音量为0
        iv_volume_caller.setImageResource(R.drawable.yinliang0);
        iv_volume_receiver.setImageResource(R.drawable.yinliang0);
    }

    public CombatActivityInterface getCombatActivityInterface() {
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


    @Override
    public void onClick(View v) {
    }

    public int getProcessIndex() {
        return processIndex;
    }

    /**
     * processIndex must match this pager's step before playback, since surfaceCreated compares it
     * with the activity's current index and every step end reports it to judgeNextSection.
     */
    public void setProcessIndex(int processIndex) {
        this.processIndex = processIndex;
    }

    /**
     * Asks AVChatManager to end the call. All three callbacks are empty, so success, failure codes
     * and exceptions are all ignored.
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
            public void onException(Throwable exception) {
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first surface creation starts playback, but only when processIndex equals the
        // activity's current index. isFirstStart is then cleared so later surfaces do not start
        // playback again.
        if (isFirstStart&&processIndex==combatActivityInterface.getCurrentIndex()) {
            isFirstStart = false;
            playBofangVedio();
        } else if (combatActivityInterface.getActivityState() == 1&&combatActivityInterface.isNeedGoBofang()&&processIndex==combatActivityInterface.getCurrentIndex()) {
            MediaCombatPlayerUtils.getInstance().resetHolder(holder);
            MediaCombatPlayerUtils.getInstance().resumePlay();
            combatActivityInterface.setActivityState(-1);
            combatActivityInterface.setNeedGoBofang(false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 播放视频
     */
    private void playBofangVedio() {
        try {
            progress_actual_combat_luyin.setProgress(0);
            // Starts the player at timeArray[timeProgressIndex] with the gap reset to 0; the value
            // 2 is passed through unchanged to MediaCombatPlayerUtils.start.
            MediaCombatPlayerUtils.getInstance().setTimeBofangGap(0);
            MediaCombatPlayerUtils.getInstance().start(UiUtils.getInstance().getContext(), 2, timeArray[timeProgressIndex], vedioPath, new VedioPlayerListener() {
                @Override
                public void onPlayEnd() {
                    MediaCombatPlayerUtils.getInstance().stopPlay(1);
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setPaused(true);
                            progress_actual_combat_luyin.setProgress(0);
                            combatActivityInterface.judgeNextSection(processIndex);
                            progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                        }
                    });
                }

                @Override
                public void onPlaying(int total, final int current) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));
                                try {
                                    progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onPause(long timePaues) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setPaused(true);
                            progress_actual_combat_luyin.setProgress(0);
                            combatActivityInterface.judgeNextSection(processIndex);
                            progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                        }
                    });
                }

                @Override
                public void onStart(long timeStart) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setPaused(false);
                            gifView.invalidate();
                            progress_actual_combat_luyin.setProgress(0);
                            progress_actual_combat_luyin.setMax(1000);
                            // The label starts at the time point itself, cast to int, until the
                            // first onPlaying update replaces it.
                            progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, (int) timeArray[timeProgressIndex]));
                            if (combatActivityInterface.isRedFlag()) {
                                progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
                            } else {
                                progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
                            }
                        }
                    });
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            // An error whose content is exactly that fixed text opens the file-not-exist dialog;
            // any other content is shown through the general dialog.
            if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                combatActivityInterface.alertFileNotExistDialog(combatActivityInterface,"资源包已经损坏,请重新下载!");
            } else {
                combatActivityInterface.alertExistDialog(e.getErrorContent());
            }
        }
    }
    public int getTimeProgressIndex() {
        return timeProgressIndex;
    }

    /**
     * Chooses which entry of timeArray the next start or resume uses.
     */
    public void setTimeProgressIndex(int timeProgressIndex) {
        this.timeProgressIndex = timeProgressIndex;
    }

    public boolean isFirstStart() {
        return isFirstStart;
    }

    /**
     * Setting this back to true lets the next surface creation start playback again through
     * playBofangVedio.
     */
    public void setFirstStart(boolean firstStart) {
        isFirstStart = firstStart;
    }

    /**
     * Each raw value is first reduced by GeneralUtils.getYunxinVolumeLevel. Role "A" sends the own
     * value to the caller icon and the opposite value to the receiver icon; any other role does
     * the reverse.
     */
    public void setVolumeVlaue(int myRoleVolumeValue, int oppositeVolumeValue) {
        if (combatActivityInterface.getMyRole().equals("A")){
            // 设置音量-我方是发起者
            processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue),iv_volume_caller);
            processVolumn(GeneralUtils.getYunxinVolumeLevel(oppositeVolumeValue),iv_volume_receiver);
        }else {
            processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue),iv_volume_receiver);
            processVolumn(GeneralUtils.getYunxinVolumeLevel(oppositeVolumeValue),iv_volume_caller);
        }
    }

    /**
     * Maps levels 0 to 8 to the matching yinliang drawable; any other level leaves the icon
     * showing its previous image.
     */
    private void processVolumn(int volumnValue,ImageView imageView) {
        switch (volumnValue) {
            case 0:
                imageView.setImageResource(R.drawable.yinliang0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.yinliang1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.yinliang2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.yinliang3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.yinliang4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.yinliang5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.yinliang6);
                break;
            case 7:
                imageView.setImageResource(R.drawable.yinliang7);
                break;
            case 8:
                imageView.setImageResource(R.drawable.yinliang8);
                break;
            default:
                break;
        }

    }
}
