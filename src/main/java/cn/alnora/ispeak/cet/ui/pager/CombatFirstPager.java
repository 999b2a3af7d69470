/*
 * Runs one step of a two-person speaking test on screen: it plays a timed video segment, records
 * the user's answer, and shows progress, remaining time, a volume icon, an animated GIF and the
 * user's avatar. A single shared instance is bound to the host activity, which supplies the time
 * window, the current step and progress indices, colour and state flags, dialogs and the list of
 * finished recordings. The expected order is getIntroducePager, initView, initData, initUserInfo,
 * and then startPlayVideo or surface creation; initView must come first because every other method
 * uses the views it looks up. Player, recorder and ticker callbacks post all view changes to the
 * UI handler. When a step ends, the code reports processIndex to judgeNextSection, and the
 * activity decides what follows.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.view.GifView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CombatFirstPager implements PageInterface, SurfaceHolder.Callback, CombatProcessInterface {
    /**
     * Surface for the video. It is looked up in initView, and its holder is what surfaceCreated
     * passes on when playback resumes.
     */
    private SurfaceView btn_trans_vedio;
    private LinearLayout ll_video;
    /**
     * The one shared pager. Both getIntroducePager overloads create it lazily and return it.
     */
    static CombatFirstPager instance;
    private TextView tv_nick_name;
    LuyinTipDialog customDialog;
    /**
     * Lets surfaceCreated start playback from scratch once per setup. surfaceCreated clears it and
     * initSetting sets it again.
     */
    boolean isFirstStart = true;
    private TextView tv_seat_number;
    private ImageView iv_trumpet;
    private ImageView iv_volume;
    private ProgressBar pb_progress_actual_combat_luyin;
    private TextView tv_progress_state;
    private ImageView iv_head;
    boolean isStart = false;
    View contentView;
    /**
     * Step index this pager serves. surfaceCreated acts only when it equals the activity's current
     * index. initSetting sets it to -1 so that nothing matches until setProcessIndex is called.
     */
    int processIndex;
    GifView gifView;
    /**
     * Wall-clock time at which startYunXinLuyin began. Each tick measures gapTime from here.
     */
    long lastTime;
    /**
     * Start of the activity's time window, read when the in-call recording starts. Each tick uses
     * startTime + gapTime as the simulated current time.
     */
    long startTime;
    long gapTime;
    /**
     * Per-segment values loaded by initData. They are indexed by timeProgressIndex and passed to
     * the player on start and resume, so initData must run before any playback.
     */
    long[] timeArray;
    /**
     * Handle of the repeating progress ticker. initSetting cancels it, and so does the ticker's
     * own error path.
     */
    Future future;
    boolean linearIsVisibily = true;
    BaseCombatActivity combatActivityInterface;

    /**
     * Index into timeArray. startPlayVideo and resumePlayVideo copy it from the activity's current
     * progress index before they use it.
     */
    int timeProgressIndex;
    ViewGroup parentViewGroup;
    /**
     * The thread pool that startYunXinLuyin schedules its progress ticker on.
     */
    ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);
    /**
     * Path of the GIF loaded last. initData compares it with the entity's GIF path to decide
     * whether to store the new one.
     */
    String gifVedioPath;
    String vedioPath;
    String pickUrl;
    String myNickName;

    // Shows the volume icon matching the level 0..8; other values leave it unchanged.
    private void processVolumn(int volumnValue) {
        switch (volumnValue) {
            case 0:
                iv_volume.setImageResource(R.drawable.yinliang0);
                break;
            case 1:
                iv_volume.setImageResource(R.drawable.yinliang1);
                break;
            case 2:
                iv_volume.setImageResource(R.drawable.yinliang2);
                break;
            case 3:
                iv_volume.setImageResource(R.drawable.yinliang3);
                break;
            case 4:
                iv_volume.setImageResource(R.drawable.yinliang4);
                break;
            case 5:
                iv_volume.setImageResource(R.drawable.yinliang5);
                break;
            case 6:
                iv_volume.setImageResource(R.drawable.yinliang6);
                break;
            case 7:
                iv_volume.setImageResource(R.drawable.yinliang7);
                break;
            case 8:
                iv_volume.setImageResource(R.drawable.yinliang8);
                break;
        }
    }

    /**
     * Keeps a ready-made content view. initView replaces contentView with a newly inflated layout.
     */
    private CombatFirstPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * Keeps the group that initView inflates the layout into.
     */
    private CombatFirstPager(ViewGroup parentViewGroup, BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * Leaves the activity and parent group null. They must be set through the setters before
     * initView or any playback call.
     */
    private CombatFirstPager() {

    }

    /**
     * Returns the shared pager. If none exists yet, it creates one with no activity or parent
     * bound.
     */
    public static CombatFirstPager getIntroducePager() {
        if (instance == null) {
            synchronized (CombatFirstPager.class) {
                // Checked again inside the lock so that two threads racing on the first call
                // cannot both construct a pager.
                if (instance == null) {
                    instance = new CombatFirstPager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call builds the instance. Later calls just rebind the activity and parent
     * group. They neither re-inflate views nor create a new executor, so initView must still be
     * called for the new parent.
     */
    public static CombatFirstPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {
        if (instance == null) {
            synchronized (CombatFirstPager.class) {
                if (instance == null) {
                    instance = new CombatFirstPager(viewGroup, combatActivityInterface);
                }
            }
        } else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(viewGroup);
        }
        return instance;
    }


    @Override
    public void initSetting() {
        // Returns the pager to its pre-playback state. The player and the AV recording are
        // stopped, the GIF is paused and the ticker is cancelled, so nothing from the previous run
        // keeps updating the views. gifView must already exist, so initView has to come first.
        isFirstStart = true;
        processIndex = -1;
        MediaCombatPlayerUtils.getInstance().stopPlay(1);
        AVChatManager.getInstance().stopAudioRecording();
        isStart = true;
        gifView.setPaused(true);
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public void initData(CompatEntity trainsEntity, User user, int... params) throws FileNotFoundException {
        try {
            // The getters may throw ContentException, which the catch below turns into a dialog.
            // The method throws FileNotFoundException when the GIF path is missing or is a
            // directory.
            timeArray = trainsEntity.getTimeArray1();
            pickUrl = user.getNickUrl();
            myNickName = user.getNickName();
            vedioPath = trainsEntity.getVedioPath();
            // When the stored path equals the new one after trimming, the inner exact comparison
            // decides whether the GIF is reloaded. When they match only after trimming, neither
            // the GIF nor gifVedioPath changes. In every other case the new path is stored first
            // and then loaded.
            if (gifVedioPath != null && gifVedioPath.trim().equals(trainsEntity.getVideoGifPic())) {
                if (gifVedioPath.equals(trainsEntity.getVideoGifPic())) {
                    File file = new File(gifVedioPath);
                    if (file.exists() && !file.isDirectory()) {
                        gifView.setMovieFilePath(trainsEntity.getVideoGifPic());
                        // Loaded paused. The onStart callback of the player starts the animation.
                        gifView.setPaused(true);
                    } else {
                        throw new FileNotFoundException("");
                    }
                }
            } else {
                gifVedioPath = trainsEntity.getVideoGifPic();
                File file = new File(gifVedioPath);
                if (file.exists() && !file.isDirectory()) {
                    gifView.setMovieFilePath(trainsEntity.getVideoGifPic());
                    gifView.setPaused(true);
                } else {
                    throw new FileNotFoundException("");
                }


            }
            // Shows the avatar and nickname straight away. The TrueSimulationEntity overload only
            // stores them.
            BitmapUtil.getInstance().displayUserPic(iv_head, pickUrl);
            tv_nick_name.setText(myNickName);
        } catch (ContentException e) {
            e.printStackTrace();
            // This error code has its own message, which is shown as is. Every other
            // ContentException shows a generic text about failing to read the video times.
            if (e.getErrorCode() == 100000011) {
                combatActivityInterface.alertExistDialog(e.getErrorContent());
            } else {
                combatActivityInterface.alertExistDialog("获取视频时间失败!");
            }
        }
    }

    @Override
    public void initData(TrueSimulationEntity compatEntity, User user, int... params) throws FileNotFoundException {
        try {
            timeArray = compatEntity.getTrueSimulationTimeArray();
            pickUrl = user.getNickUrl();
            myNickName = user.getNickName();
            vedioPath = compatEntity.getVideoPath();
            File file = new File(vedioPath);
            if (!file.exists() || file.isDirectory()) {
                throw new FileNotFoundException("");
            }
            if (gifVedioPath != null && gifVedioPath.trim().equals(compatEntity.getVideoGifPic())) {
                if (gifVedioPath.equals(compatEntity.getVideoGifPic())) {
                    File fileGif = new File(gifVedioPath);
                    if (fileGif.exists() && !fileGif.isDirectory()) {
                        gifView.setMovieFilePath(compatEntity.getVideoGifPic());
                        gifView.setPaused(true);
                    } else {
                        throw new FileNotFoundException("");
                    }
                }
            } else {
                gifVedioPath = compatEntity.getVideoGifPic();
                File fileGif = new File(gifVedioPath);
                if (fileGif.exists() && !fileGif.isDirectory()) {
                    gifView.setMovieFilePath(compatEntity.getVideoGifPic());
                    gifView.setPaused(true);
                } else {
                    throw new FileNotFoundException("");
                }
            }

        } catch (ContentException e) {
            e.printStackTrace();

            combatActivityInterface.alertExistDialog("获取视频时间失败!");
        }
    }


    @Override
    public void initView() {
        // View.inflate with a non-null root attaches the layout to parentViewGroup and returns
        // that root. contentView is therefore the parent group itself, and the lookups below
        // search the whole group.
        contentView = View.inflate(combatActivityInterface, R.layout.pager_combat_first, parentViewGroup);
        btn_trans_vedio = (SurfaceView) contentView.findViewById(R.id.btn_trans_vedio);
        ll_video = (LinearLayout) contentView.findViewById(R.id.ll_video);
        tv_nick_name = (TextView) contentView.findViewById(R.id.tv_nick_name);
        tv_seat_number = (TextView) contentView.findViewById(R.id.tv_seat_number);
        iv_trumpet = (ImageView) contentView.findViewById(R.id.iv_trumpet);
        iv_volume = (ImageView) contentView.findViewById(R.id.iv_volume);
        iv_head = (ImageView) contentView.findViewById(R.id.iv_head);
        gifView = (GifView) contentView.findViewById(R.id.gif2);
        pb_progress_actual_combat_luyin = (ProgressBar) contentView.findViewById(R.id.pb_progress_actual_combat_luyin);
        // Starts with an empty bar until a playback or recording callback sets max to 1000.
        pb_progress_actual_combat_luyin.setProgress(0);
        tv_progress_state = (TextView) contentView.findViewById(R.id.tv_progress_state);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On the first surface for the active step, playback starts from the beginning.
        if (isFirstStart && processIndex == combatActivityInterface.getCurrentIndex()) {
            isFirstStart = false;
            bofangVedio();
        } else {
            // Otherwise it resumes only when the activity is in state 1, asks for playback to
            // continue, and is on this step. The player gets the new holder because the surface it
            // drew on before was destroyed. The state goes back to -1 and the flag is cleared so
            // that a later surface recreation does not resume again.
            if (combatActivityInterface.getActivityState() == 1 && combatActivityInterface.isNeedGoBofang() && processIndex == combatActivityInterface.getCurrentIndex()) {
                MediaCombatPlayerUtils.getInstance().resetHolder(holder);
                MediaCombatPlayerUtils.getInstance().resumePlay();
                combatActivityInterface.setActivityState(-1);
                combatActivityInterface.setNeedGoBofang(false);
            }
        }
    }

    /**
     * Starts the segment timeArray[timeProgressIndex] of vedioPath. timeArray must be loaded and
     * the index in range, or the call throws before the player starts. Every callback posts to the
     * UI handler, so view updates run on its thread whatever thread the player calls from.
     */
    public void bofangVedio() {
        try {
            MediaCombatPlayerUtils.getInstance().start(UiUtils.getInstance().getContext(), 2, timeArray[timeProgressIndex], vedioPath, new VedioPlayerListener() {
                @Override
                public void onPlaying(int leftTime, int currentPlayingTimeValue) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The bar position comes from the playing time within the
                                // activity's start and end values, against the max of 1000 set in
                                // onStart. If getLower100 throws, neither the bar nor the text
                                // changes for this callback.
                                pb_progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(currentPlayingTimeValue, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));
                                try {
                                    tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(currentPlayingTimeValue, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    // If the remaining time cannot be computed, the text shows the
                                    // value for zero instead of keeping a stale time.
                                    tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                                }

                            } catch (ContentException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                @Override
                public void onPlayEnd() {
                    // The player is stopped before the UI work is posted. judgeNextSection then
                    // gets the unchanged processIndex, and the activity decides what comes next.
                    MediaCombatPlayerUtils.getInstance().stopPlay(1);
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setPaused(true);
                            pb_progress_actual_combat_luyin.setProgress(0);
                            combatActivityInterface.judgeNextSection(processIndex);
                            tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                        }
                    });
                }

                @Override
                public void onPause(long timeKeepPause) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setPaused(true);
                            pb_progress_actual_combat_luyin.setProgress(0);
                            combatActivityInterface.judgeNextSection(processIndex);
                            tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                        }
                    });
                }

                @Override
                public void onStart(long startTime) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The GIF starts together with the video. invalidate makes it redraw
                            // at once instead of waiting for the next layout pass.
                            gifView.setPaused(false);
                            gifView.invalidate();
                            pb_progress_actual_combat_luyin.setProgress(0);
                            pb_progress_actual_combat_luyin.setMax(1000);
                            // Red or green comes from the activity's flag. onRecordStart sets that
                            // flag to true when a recording begins.
                            if (combatActivityInterface.isRedFlag()) {
                                pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
                            } else {
                                pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
                            }

                        }
                    });
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            System.out.println("IntroductionCombatActivity surfaceCreated_surfaceCreated. ContentException.........." + e.getErrorContent() + "..Constants.ZIP_CONTENT_ERROR.equals(e.getErrorContent()):" + "资源包已经损坏,请重新下载!".equals(e.getErrorContent()));
            // The corrupt-package message, matched by exact text, gets the file-not-found dialog,
            // which is passed the activity. Any other error shows its own content in the generic
            // dialog.
            if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                combatActivityInterface.alertFileNotExistDialog(combatActivityInterface, "资源包已经损坏,请重新下载!");
            } else {
                combatActivityInterface.alertExistDialog(e.getErrorContent());
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    @Override
    public void resumePlayVideo() {
        // Re-reads the progress index and starts the time window from the player's playback gap,
        // rather than from the current time as startPlayVideo does. It resumes at
        // timeArray[timeProgressIndex], with callbacks that match those of bofangVedio.
        timeProgressIndex = combatActivityInterface.getCurrentProgressIndex();
        combatActivityInterface.initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
        MediaCombatPlayerUtils.getInstance().resumePlay(timeArray[timeProgressIndex], new VedioPlayerListener() {
            @Override
            public void onPlaying(int leftTime, int currentPlayingTimeValue) {
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same mapping as in bofangVedio. A ContentException from getLower100
                            // skips both updates, and one from getLeftTime resets only the text.
                            pb_progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(currentPlayingTimeValue, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));
                            try {
                                tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(currentPlayingTimeValue, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                            } catch (ContentException e) {
                                e.printStackTrace();
                                tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                            }
                        } catch (ContentException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onPlayEnd() {
                MediaCombatPlayerUtils.getInstance().stopPlay(1);
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setPaused(true);
                        pb_progress_actual_combat_luyin.setProgress(0);
                        // Reports the same processIndex as at the end of the first playback.
                        combatActivityInterface.judgeNextSection(processIndex);
                        tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                    }
                });
            }

            @Override
            public void onPause(long timeKeepPause) {
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setPaused(true);
                        pb_progress_actual_combat_luyin.setProgress(0);
                        combatActivityInterface.judgeNextSection(processIndex);
                        tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                    }
                });
            }

            @Override
            public void onStart(long startTime) {
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setPaused(false);
                        gifView.invalidate();
                        pb_progress_actual_combat_luyin.setProgress(0);
                        pb_progress_actual_combat_luyin.setMax(1000);
                        if (combatActivityInterface.isRedFlag()) {
                            pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
                        } else {
                            pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void startLuyin(final int type) {
        // Asks for the microphone with request code 100. The first runnable runs once the
        // permission is granted, and the second shows a dialog that ends the operation when it is
        // refused.
        combatActivityInterface.requestPermission(100, "android.permission.RECORD_AUDIO", new Runnable() {
            @Override
            public void run() {

                try {
                    // Each recording gets a unique file named from the time in milliseconds and
                    // the user id, for example recordPath/123456_7.wav. onRecordStop stores this
                    // path.
                    final String myRecordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + "_" + combatActivityInterface.getUserId_2() + ".wav";
                    ChiVoice.getInstance().start(myRecordPath, new VoiceCallBack() {
                        // Shadows the pager's startTime field. It holds only this recording's
                        // start, and the recording length is measured from it.
                        long startTime;

                        @Override
                        public void onRecordStart(long timeStart) {
                            startTime = timeStart;
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The time window starts at the moment the recorder reports it
                                    // began, so bar progress and the 200 ms stop check are
                                    // measured from there.
                                    combatActivityInterface.initTimeValue(timeStart);
                                    combatActivityInterface.setRedFlag(true);
                                    pb_progress_actual_combat_luyin.setProgress(0);
                                    pb_progress_actual_combat_luyin.setMax(1000);
                                    if (combatActivityInterface.isRedFlag()) {
                                        pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
                                    } else {
                                        pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
                                    }

                                }
                            });
                        }

                        @Override
                        public void onRecordEnd(ScoreEntity scoreEntity) {

                        }

                        @Override
                        public void onRecording(final double voice) {

                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Moves the recorder's level down by 26 and truncates toward
                                    // zero. For example, 30.7 gives 4 and shows yinliang4, and
                                    // 25.5 gives 0. Values above 34 or below 25 fall outside 0..8
                                    // and leave the icon as it was.
                                    int tempVolume = (int) (voice - 26);
                                    processVolumn(tempVolume);
                                }
                            });
                            // While now is more than 200 ms before the window's end value, the bar
                            // and remaining time are updated. From then on the recorder is stopped
                            // instead.
                            if (combatActivityInterface.getTimeEndValue() - System.currentTimeMillis() > 200) {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            int value = GeneralUtils.getLower100(System.currentTimeMillis(), combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());
                                            pb_progress_actual_combat_luyin.setProgress(value);
                                            tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(System.currentTimeMillis(), combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                            tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                                        }
                                    }
                                });
                            } else {
                                // Stops the recorder, which leads to onRecordStop. Later
                                // onRecording calls in the last 200 ms take this branch again.
                                ChiVoice.getInstance().stop();
                            }


                        }

                        @Override
                        public void onRecordError(String result) {

                        }

                        @Override
                        public void onRecordStop(long timeEnd) {
                            Mp3Entity mp3Entity = new Mp3Entity();

                            // The length is end minus the start reported by onRecordStart. It is
                            // simply the end time if the start was never reported.
                            mp3Entity.setMp3Length(timeEnd - startTime);
                            mp3Entity.setUserId(combatActivityInterface.getUserId_2());

                            mp3Entity.setMp3Dir(myRecordPath);
                            mp3Entity.setExeriseItemId(combatActivityInterface.getExamItemId());
                            mp3Entity.setType(type);
                            // The entry is added to the activity's list even when the activity
                            // needs an alert. Only the move to the next section is skipped in that
                            // case.
                            combatActivityInterface.getMp3PathList().add(mp3Entity);
                            if (!combatActivityInterface.isNeekAlert()) {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pb_progress_actual_combat_luyin.setProgress(0);
                                        // Post-increment: judgeNextSection gets the current index
                                        // and the field then moves one step on. For example, with
                                        // processIndex at 2 the call passes 2 and leaves 3.
                                        combatActivityInterface.judgeNextSection(processIndex++);
                                    }
                                });
                            }
                        }
                    });
                } catch (ContentException e) {
                    // A ContentException while starting the recorder is only logged, so the bar
                    // and the step stay as they were.
                    e.printStackTrace();

                }
            }
        }, new Runnable() {
            @Override
            public void run() {

                combatActivityInterface.alertExistDialog("录音权限未打开,结束当前操作!");
            }
        });
    }

    public void startYunXinLuyin() {
        // Starts the activity's time window now. startTime is then read back from the activity,
        // and the ticker measures from lastTime.
        combatActivityInterface.initTimeValue(System.currentTimeMillis());
        lastTime = System.currentTimeMillis();
        startTime = combatActivityInterface.getTimeStartValue();
        pb_progress_actual_combat_luyin.setProgress(0);
        pb_progress_actual_combat_luyin.setMax(1000);
        isStart = true;
        if (combatActivityInterface.isRedFlag()) {
            pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
        } else {
            pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
        }
        // Starts the in-call recording and mutes the other side only when the activity allows
        // in-call recording. The progress ticker runs either way.
        if (combatActivityInterface.isCanYunxinLuyin()) {
            combatActivityInterface.recordInCall();
            combatActivityInterface.switchOtherMuteMode(true);
        }

        // Runs at once and then every 100 ms on the pool. For example, after 2500 ms gapTime is
        // 2500, and the bar shows startTime + 2500 within the activity's window.
        future = executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                gapTime = System.currentTimeMillis() - lastTime;
                try {
                    // Worked out on the pool thread and captured, so the posted task shows this
                    // tick's value.
                    final int current = GeneralUtils.getLower100(startTime + gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            pb_progress_actual_combat_luyin.setProgress(current);
                            try {
                                // This reads gapTime when the posted task runs, so the text may
                                // reflect a later tick than the bar value.
                                tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(startTime + gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
                            } catch (ContentException e) {
                                e.printStackTrace();
                                tv_progress_state.setText(GeneralUtils.getScore(4, 0));
                            }

                        }
                    });
                } catch (ContentException e) {
                    // A ContentException from getLower100 ends the recording step. The ticker
                    // cancels itself, the in-call recording is stopped on the UI thread and the
                    // step is reported to judgeNextSection.
                    e.printStackTrace();
                    if (future != null) {
                        future.cancel(true);
                    }
                    isStart = true;
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            combatActivityInterface.stopRecordInCall();
                            tv_progress_state.setText(GeneralUtils.getScore(4, 0));

                            combatActivityInterface.judgeNextSection(processIndex);
                        }
                    });
                }


            }
        }, 0, 100, TimeUnit.MILLISECONDS);

    }

    @Override
    public void startPlayVideo() {
        // Takes the current progress index and starts the time window now, before bofangVedio
        // reads timeArray at that index.
        timeProgressIndex = combatActivityInterface.getCurrentProgressIndex();
        combatActivityInterface.initTimeValue(System.currentTimeMillis());
        bofangVedio();
    }

    /**
     * Shows the data stored by initData together with the seat label. Role "A" shows Candidate A,
     * and any other role shows Candidate B. The volume icon is reset to level 0.
     */
    public void initUserInfo() {
        BitmapUtil.getInstance().displayUserPic(iv_head, pickUrl);
        tv_nick_name.setText(myNickName);
        if (combatActivityInterface.getMyRole().equals("A")) {
            tv_seat_number.setText("Candidate A");
        } else {
            tv_seat_number.setText("Candidate B");
        }
        iv_volume.setImageResource(R.drawable.yinliang0);
    }


    public int getProcessIndex() {
        return processIndex;
    }

    /**
     * Sets the index that surfaceCreated compares with the activity's current index.
     */
    public void setProcessIndex(int processIndex) {
        this.processIndex = processIndex;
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

    public boolean isFirstStart() {
        return isFirstStart;
    }

    /**
     * Setting this to true lets the next matching surfaceCreated start playback from the
     * beginning.
     */
    public void setFirstStart(boolean firstStart) {
        isFirstStart = firstStart;
    }

    public int getTimeProgressIndex() {
        return timeProgressIndex;
    }

    public void setTimeProgressIndex(int timeProgressIndex) {
        this.timeProgressIndex = timeProgressIndex;
    }

    /**
     * The icon follows only the first argument, mapped to a level by getYunxinVolumeLevel. Levels
     * outside 0..8 leave the icon unchanged.
     */
    public void setVolumeVlaue(int myRoleVolumeValue, int oppositeVolumeValue) {
        processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue));

    }

}
