/*
 * Drives a training page that plays a video on a SurfaceView through the shared MediaPlayerUtils
 * player, then lets the user record speech with ChiVoice. Recording is allowed only after the
 * player reports state 3, which hasPlayComplete treats as finished. A saved recording is stored as
 * a type-3 Mp3Entity and the fragment is asked to show its result view. One instance per activity
 * is kept in a static field. setTrainsEntity must run before startVedioPlay or the record button,
 * because both read trainsEntity, and luyinState carries recording progress between the ChiVoice
 * callbacks and the click handler.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseTrainsPager;
import cn.alnora.ispeak.cet.util.GetVolumeUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import java.io.File;

public class TrainsIntroducePager extends BaseTrainsPager {
    /**
     * Rebinds the shared player to each newly created surface, so video output follows this page's
     * SurfaceView when it is recreated.
     */
    class SurfaceViewCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Nothing is rebound once playback has finished (state 3). Playback resumes only when
            // the activity's last selected position is 3 and either the fragment's tips are hidden
            // or its stop flag is set. In every other case the holder is attached without
            // resuming.
            if (MediaPlayerUtils.getInstance().getMediaPlayerState() != 3) {
                if (ExeriseDetailActivity.lastSelectionPosition == 3 && !trainExeriseDetailFragment.isTrans_tips_show_flag()) {
                    MediaPlayerUtils.getInstance().resetHolder(holder);
                    MediaPlayerUtils.getInstance().resumePlay();
                } else if (ExeriseDetailActivity.lastSelectionPosition == 3 && trainExeriseDetailFragment.isOnStopFlag()) {
                    // This branch runs only while the stop flag is true, so the toggle always
                    // clears it and the flag does not trigger a resume again.
                    trainExeriseDetailFragment.setOnStopFlag(!trainExeriseDetailFragment.isOnStopFlag());
                    MediaPlayerUtils.getInstance().resetHolder(holder);
                    MediaPlayerUtils.getInstance().resumePlay();
                } else
                    MediaPlayerUtils.getInstance().resetHolder(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pauses when the surface goes away, unless playback already finished, so a completed
            // video stays in state 3 and recording stays enabled.
            if (!hasPlayComplete())
                MediaPlayerUtils.getInstance().pausePlay();
        }
    }

    /**
     * Shared instance returned by getIntroducePager and replaced whenever a different activity
     * asks for it.
     */
    static TrainsIntroducePager instance;
    private ExeriseDetailActivity context;
    private View contentView;
    SurfaceView surfaceView;
    Button btn_luyin;
    TextView tv_luyin;
    LinearLayout ll_1;
    LinearLayout ll_txt_tips;
    private TrainsEntity trainsEntity;
    /**
     * Recording progress: 0 idle or reset, 1 after onRecordStart, 2 while volume callbacks arrive,
     * 3 after onRecordStop.
     */
    int luyinState = 0;
    // 是否需要进行rating结果分析
    boolean isNeedToRestultFlag = true;

    private TrainsIntroducePager() {

    }

    /**
     * The BaseActivity passed in must be an ExeriseDetailActivity, or the cast throws
     * ClassCastException.
     */
    private TrainsIntroducePager(BaseActivity context) {
        this.context = (ExeriseDetailActivity) context;
        initView();
    }

    private TrainExeriseDetailFragment trainExeriseDetailFragment;

    // 获取实例对象
    public static TrainsIntroducePager getIntroducePager(FragmentActivity context) {
        // A new pager is built when none exists or the stored activity differs, so views inflated
        // for an old activity are not shown in a new one. The check is repeated inside the lock so
        // two callers racing here create only one instance.
        if (instance == null || instance.context != context)
            synchronized (TrainsIntroducePager.class) {
                if (instance == null || instance.context != context)
                    instance = new TrainsIntroducePager((ExeriseDetailActivity) context);
            }
        return instance;
    }

    @Override
    public void initView() {
        // Views are built once per instance, and the surface callback is registered here for the
        // pager's lifetime.
        contentView = View.inflate(context, R.layout.item_trans_introduce, null);
        tv_luyin = (TextView) contentView.findViewById(R.id.tv_luyin);
        btn_luyin = (Button) contentView.findViewById(R.id.btn_luyin);
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
        btn_luyin.setOnClickListener(this);

        ll_1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
        ll_txt_tips = (LinearLayout) contentView.findViewById(R.id.ll_txt_tips);
        // Clears the tips container so setTrainsEntity always starts from an empty list.
        ll_txt_tips.removeAllViews();

        surfaceView = (SurfaceView) contentView.findViewById(R.id.surfaceView);
        // Keeps the display awake while the video surface is shown.
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceViewCallBack());
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void pauseVedio() {
        MediaPlayerUtils.getInstance().pausePlay();
    }

    @Override
    public void stopPlayVedio() {
        MediaPlayerUtils.getInstance().stopPlay(1);
    }

    @Override
    public void pauseLuyin() {
    }

    /**
     * Leaves isNeedToRestultFlag unchanged, so whether onRecordStop shows the result view depends
     * on its last value.
     */
    @Override
    public void stopLuYin() {
        ChiVoice.getInstance().stop();
    }

    @Override
    public void stopLuYin(boolean needToResultFlag) {
        // Passing false still saves the recording in onRecordStop but skips the success toast and
        // the result view.
        this.isNeedToRestultFlag = needToResultFlag;
        ChiVoice.getInstance().stop();
    }

    @Override
    public void resumePlay() {
        MediaPlayerUtils.getInstance().resumePlay();
    }

    @Override
    public boolean hasPlayComplete() {
        // Also gates recording in onClick, since recording starts only in state 3.
        return MediaPlayerUtils.getInstance().getMediaPlayerState() == 3;
    }

    @Override
    public boolean hasStopLuyin() {
        return luyinState == 3;
    }

    @Override
    public boolean hasStartLuyin() {
        // States 0 and 3 both count as not started.
        return luyinState == 1 || luyinState == 2;
    }

    @Override
    public void initState() {
        // Resets recording state and the button image but leaves the player untouched.
        luyinState = 0;
        isNeedToRestultFlag = true;
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
    }

    @Override
    public void startVedioPlay() {
        // Requires a non-blank MP4 path. A null entity or a blank path only shows a toast and
        // starts nothing.
        if (trainsEntity != null && trainsEntity.getSourceMp4() != null && !trainsEntity.getSourceMp4().trim().equals("")) {
            try {
                MediaPlayerUtils.getInstance().start(context, surfaceView, trainsEntity.getSourceMp4(), new VedioPlayerListener() {
                    @Override
                    public void onStart(long timeStart) {
                    }

                    @Override
                    public void onPlaying(int total, int current) {
                    }

                    @Override
                    public void onPause(long timePaues) {

                    }

                    @Override
                    public void onPlayEnd() {
                        // Stops the player when the video ends and posts the "you can start
                        // recording" toast through the UiUtils handler.
                        MediaPlayerUtils.getInstance().stopPlay(1);
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.makeText(context, "可以开始录音了!");
                            }
                        });

                    }
                });
            } catch (ContentException e) {
                e.printStackTrace();
                // The error text is compared exactly. The damaged-package message opens the
                // activity's alert dialog, and any other message resets the button and shows a
                // play-failed toast.
                if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent()))
                    context.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                else {
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    ToastUtil.makeText(context, "播放失败!");
                }
            }
        } else
            ToastUtil.makeText(context, "无播放有效地址!");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_luyin: {
                // Three cases: video finished and not receiving volume starts a recording, video
                // finished while luyinState is 2 stops it, and anything else refuses because the
                // video has not finished.
                if (MediaPlayerUtils.getInstance().getMediaPlayerState() == 3 && luyinState != 2) {
                    luyinState = 0;
                    // The first runnable starts recording. The second only shows a toast asking
                    // the user to check the recording permission.
                    context.requestPermission(100, "android.permission.RECORD_AUDIO", new Runnable() {
                        @Override
                        public void run() {
                            //设置保存路径
                            final String path = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                            try {
                                // Shows the first volume frame immediately, before any level
                                // arrives.
                                btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                                ChiVoice.getInstance().start(path, new VoiceCallBack() {
                                    // Set in onRecordStart and used both for the automatic stop
                                    // and for the saved duration.
                                    long startTime;

                                    @Override
                                    public void onRecordStart(long startTime) {
                                        this.startTime = startTime;
                                        luyinState = 1;
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                tv_luyin.setText("点击话筒,结束录音!");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRecording(final double voiceValue) {
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                processVolume(voiceValue, btn_luyin);
                                            }
                                        });
                                        luyinState = 2;
                                        // Stops automatically once the elapsed milliseconds exceed
                                        // the clip time plus the allowance. For example, if
                                        // getMp3Time is 5000 and getFloatValue is 1000, the stop
                                        // comes on the first volume callback after more than 6000
                                        // ms.
                                        if ((System.currentTimeMillis() - startTime) > (trainsEntity.getMp3Time() + trainsEntity.getFloatValue())) {
                                            ChiVoice.getInstance().stop();
                                        }
                                    }

                                    @Override
                                    public void onRecordEnd(ScoreEntity scoreEntity) {

                                    }

                                    @Override
                                    public void onRecordStop(long endTime) {
                                        luyinState = 3;
                                        // Duration is endTime minus startTime and is kept on the
                                        // entity whether or not the file turns out usable.
                                        trainsEntity.setMyRecordTime(endTime - startTime);
                                        try {
                                            File file = SDCardUtil.getInstance().getFileByPath(path);
                                            // An empty file is treated as a missing permission,
                                            // and no database entry is written.
                                            if (file.length() <= 0) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.makeText(context, "请查看录音权限!");
                                                    }
                                                });
                                            } else {
                                                // Removes the earlier type-3 entry for this user and
                                                // item first, so only the newest recording remains
                                                // stored.
                                                Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);
                                                Mp3Entity mp3Entity = new Mp3Entity();
                                                mp3Entity.setUserId(userId);
                                                mp3Entity.setExeriseItemId(trainsEntity.getExeriseItemId());
                                                mp3Entity.setMp3Dir(path);
                                                mp3Entity.setMp3Length(endTime - startTime);
                                                mp3Entity.setType(3);
                                                Mp3EntityDao.add(mp3Entity);
                                                // The result view is shown only when a user tap or
                                                // stopLuYin(true) left the flag true.
                                                if (isNeedToRestultFlag) {
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtil.makeText(context, "录音成功!");
                                                            getTrainExeriseDetailFragment().visiableResultView();
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                            ToastUtil.makeText(context, "录音文件不存在!");
                                        }
                                        // Always runs after a stop, so the button and label return
                                        // to their idle state whether or not saving succeeded.
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                tv_luyin.setText("点击话筒,开始录音!");
                                            }
                                        });

                                    }

                                    @Override
                                    public void onRecordError(String content) {

                                    }
                                });

                            } catch (ContentException e) {
                                e.printStackTrace();
                                ToastUtil.makeText(context, "录音失败");
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText(context, "请查看录音权限!");
                        }

                    });
                } else if (MediaPlayerUtils.getInstance().getMediaPlayerState() == 3 && luyinState == 2) {
                    // A user-initiated stop sets the flag to true, so onRecordStop shows the
                    // result view.
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    isNeedToRestultFlag = true;
                    ChiVoice.getInstance().stop();
                } else {
                    // Reached when the video is not in state 3, so no recording can start yet.
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    ToastUtil.makeText(context, "视频未播放完成,不可进行录音训练!");
                }
            }
            break;
            default:
                break;

        }

    }

    public TrainsEntity getTrainsEntity() {
        return trainsEntity;
    }

    /**
     * 设置文本内容
     * 文本以 "--------"作为分割,每一段添加为一个新的TextView
     *
     * @param trainsEntity
     */
    @Override
    public void setTrainsEntity(TrainsEntity trainsEntity, String userId) {
        // Resets recording state and deletes any stored type-3 recording for this item, so every
        // newly set entity starts with nothing saved. For example, content "A--------B" produces
        // two TextViews, "A" and "B", while content without the separator produces one.
        this.userId = userId;
        luyinState = 0;
        this.trainsEntity = trainsEntity;
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
        ll_txt_tips.removeAllViews();
        tv_luyin.setText("点击话筒,开始录音!");
        Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);
        if (trainsEntity.getTrainContent() != null && !trainsEntity.getTrainContent().trim().equals("")) {
            if (trainsEntity.getTrainContent().trim().contains("--------")) {
                String[] tips = trainsEntity.getTrainContent().split("--------");
                for (String tip : tips) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_ll_txt_tips, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_content);
                    textView.setText("" + tip);
                    ll_txt_tips.addView(textView);
                }
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_ll_txt_tips, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                textView.setText("" + trainsEntity.getTrainContent());
                ll_txt_tips.addView(textView);
            }
        }
    }

    public TrainExeriseDetailFragment getTrainExeriseDetailFragment() {
        return trainExeriseDetailFragment;
    }

    public void setTrainExeriseDetailFragment(TrainExeriseDetailFragment trainExeriseDetailFragment) {
        this.trainExeriseDetailFragment = trainExeriseDetailFragment;
    }

    /**
     * Replaces only the activity reference. Views built by initView keep the activity they were
     * inflated with.
     */
    public void setContext(FragmentActivity context) {
        this.context = (ExeriseDetailActivity) context;
    }

    public boolean isNeedToRestultFlag() {
        return isNeedToRestultFlag;
    }

    public void setNeedToRestultFlag(boolean needToRestultFlag) {
        isNeedToRestultFlag = needToRestultFlag;
    }

    @Override
    public void exist() {
        super.exist();
        // Also stops the shared player when the page is left.
        MediaPlayerUtils.getInstance().stopPlay(1);
    }

    /**
     * Stores the level with GetVolumeUtil, then maps the level minus 26, truncated toward zero, to
     * one of eleven frames. For example, 29.7 gives 3 and yuyin4, and 25.5 gives 0 because -0.5
     * truncates to 0. Offsets outside 0 to 10 leave the background unchanged.
     */
    private void processVolume(double volume, Button button) {
        GetVolumeUtil.setVolume(volume);
        int tempVolume = (int) (volume - 26);
        switch (tempVolume) {
            case 0:
                button.setBackgroundResource(R.drawable.yuyin1);
                break;
            case 1:
                button.setBackgroundResource(R.drawable.yuyin2);
                break;
            case 2:
                button.setBackgroundResource(R.drawable.yuyin3);
                break;
            case 3:
                button.setBackgroundResource(R.drawable.yuyin4);
                break;
            case 4:
                button.setBackgroundResource(R.drawable.yuyin5);
                break;
            case 5:
                button.setBackgroundResource(R.drawable.yuyin6);
                break;
            case 6:
                button.setBackgroundResource(R.drawable.yuyin7);
                break;
            case 7:
                button.setBackgroundResource(R.drawable.yuyin8);
                break;
            case 8:
                button.setBackgroundResource(R.drawable.yuyin9);
                break;
            case 9:
                button.setBackgroundResource(R.drawable.yuyin10);
                break;
            case 10:
                button.setBackgroundResource(R.drawable.yuyin11);
                break;
        }
    }
}
