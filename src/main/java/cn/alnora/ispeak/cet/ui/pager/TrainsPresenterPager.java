/*
 * Drives one multi-segment speaking exercise inside ExeriseDetailActivity. It shows an image and
 * segment text, plays the exercise MP4 on a SurfaceView through the shared MediaPlayerUtils, and
 * then records the user segment by segment through the shared ChiVoice recorder. The expected call
 * order is getIntroducePager, then setTrainsEntity (which loads the segments and prepares the
 * recording list), then startVedioPlay. Recording is only accepted once the player reports state
 * 3. The fields luyinState, countIndex, isBtnNextClicked and isNeedToRestultFlag are shared
 * between the click handler and the recorder callbacks, and together decide when recordings are
 * stored. After the last segment is recorded, the fragment set through
 * setTrainExeriseDetailFragment is asked to show its result view.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.dao.TrainsEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseTrainsPager;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter pager kept as a per-activity singleton; the same instance is its own click listener
 * for both buttons.
 */
public class TrainsPresenterPager extends BaseTrainsPager {

    private View contentView;
    /**
     * Cast to ExeriseDetailActivity on every assignment, so passing any other activity type throws
     * ClassCastException.
     */
    private ExeriseDetailActivity context;
    static TrainsPresenterPager instance;
    TextView tv_luyin;
    TextView tv_tips_content;
    TextView tv_content;
    Button btn_luyin;
    Button btn_qiehuan;
    ImageView iv_chenshu;
    ScrollView scrollViewTop;
    /**
     * Recorder progress: 0 is idle or reset, 2 is set when ChiVoice reports a start, and 3 is set
     * when a stop is requested or reported. hasStartLuyin also counts 1 as started.
     */
    int luyinState = 0;
    /**
     * Index into trainsEntities of the segment being shown. After the last segment's recording
     * stops it is incremented once more, to trainsEntities.size(), which is the signal that every
     * segment is done.
     */
    int countIndex;
    /**
     * Tip labels that alternate with segment parity: index 0 for even segments and index 1 for odd
     * ones.
     */
    String[] tipsArray = new String[]{"图片描述", "表明观点"};
    LinearLayout ll_1;
    private TrainsEntity trainsEntity;
    /**
     * Metadata for every recording stop in the current pass, including stops whose file turned out
     * empty. It is created lazily in setTrainsEntity.
     */
    List<Mp3Entity> mp3Entities;
    /**
     * All segments sharing the current exercise item id, in the order the DAO returns them.
     */
    List<TrainsEntity> trainsEntities;
    SurfaceView surfaceView;
    private TrainExeriseDetailFragment trainExeriseDetailFragment;
    List<TrainsEntity> trainsEntityList;

    /**
     * When false, the next recording stop stores the collected recordings but skips showing the
     * result view, and then sets the flag back to true.
     */
    boolean isNeedToRestultFlag = true;

    private TrainsPresenterPager(BaseActivity context) {
        this.context = (ExeriseDetailActivity) context;
        initView();
    }

    private TrainsPresenterPager() {

    }

    /**
     * Holds one shared pager; a call from a different activity builds a new pager, so its views
     * are inflated with the current activity.
     */
    public static TrainsPresenterPager getIntroducePager(FragmentActivity context) {
        //双重加锁
        if (instance == null || instance.context != context) {
            synchronized (TrainsPresenterPager.class) {
                if (instance == null || instance.context != context) {
                    // Rebuilds the pager when the activity differs, because initView inflates
                    // views bound to the constructor's context.
                    instance = new TrainsPresenterPager((ExeriseDetailActivity) context);
                }
            }
        }
        return instance;
    }

    @Override
    public void initView() {
        // Inflates the layout without a parent; the owner attaches it through getContentView.
        contentView = View.inflate(context, R.layout.item_trans_chenshu, null);
        tv_luyin = (TextView) contentView.findViewById(R.id.tv_luyin);
        tv_tips_content = (TextView) contentView.findViewById(R.id.tv_tips_content);
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        btn_luyin = (Button) contentView.findViewById(R.id.btn_luyin);
        btn_qiehuan = (Button) contentView.findViewById(R.id.btn_qiehuan);
        iv_chenshu = (ImageView) contentView.findViewById(R.id.iv_chenshu);
        scrollViewTop = (ScrollView) contentView.findViewById(R.id.scrollViewTop);
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
        btn_luyin.setOnClickListener(this);
        btn_qiehuan.setOnClickListener(this);
        ll_1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
        surfaceView = (SurfaceView) contentView.findViewById(R.id.surfaceView);
        // Keeps the screen on while the video surface is alive; SurfaceViewCallBack reattaches or
        // pauses the shared player as the surface comes and goes.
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

    @Override
    public void stopLuYin() {
        ChiVoice.getInstance().stop();
    }

    @Override
    public void stopLuYin(boolean needToResultFlag) {
        isNeedToRestultFlag = needToResultFlag;
        ChiVoice.getInstance().stop();
    }

    @Override
    public void resumePlay() {
        MediaPlayerUtils.getInstance().resumePlay();
    }


    @Override
    public boolean hasPlayComplete() {
        // The recording gate in onClick and the surface callbacks both use this same state-3 test.
        return MediaPlayerUtils.getInstance().getMediaPlayerState() == 3 ? true : false;
    }

    @Override
    public boolean hasStopLuyin() {
        return luyinState == 3 ? true : false;
    }

    @Override
    public boolean hasStartLuyin() {
        return luyinState == 1 || luyinState == 2 ? true : false;
    }

    @Override
    public void initState() {
        // Returns to the first segment without reloading trainsEntities, and discards any unsaved
        // recording metadata collected so far.
        luyinState = 0;
        isNeedToRestultFlag = true;
        countIndex = 0;
        if (tipsArray != null && tipsArray.length > 0) {
            tv_tips_content.setText(tipsArray[0]);
        }
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
        // The next-segment button is shown only when more than one segment exists; its visibility
        // later marks whether the current segment is the last one.
        if (trainsEntities != null && (trainsEntities.size() > 1)) {
            btn_qiehuan.setVisibility(View.VISIBLE);
            btn_qiehuan.setText("进入下一段");
        } else {
            btn_qiehuan.setVisibility(View.INVISIBLE);
        }
        isBtnNextClicked = false;
        if (mp3Entities != null) {
            mp3Entities.clear();
        }
    }

    @Override
    public void startVedioPlay() {
        // Plays only when the entity has a non-blank MP4 path; otherwise only a toast is shown.
        if (trainsEntity != null && trainsEntity.getSourceMp4() != null && !trainsEntity.getSourceMp4().trim().equals("")) {
            try {
                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                // Restarts at the first segment and scrolls the prompt area back to the top before
                // playback begins.
                countIndex = 0;
                tv_luyin.setText("");
                scrollViewTop.scrollTo(0, 0);
                MediaPlayerUtils.getInstance().start(context, surfaceView, trainsEntity.getSourceMp4(), new VedioPlayerListener() {
                    @Override
                    public void onPlaying(int total, int current) {

                    }

                    @Override
                    public void onPlayEnd() {
                        // At playback end the player is stopped and the prompt and scroll changes
                        // are posted through the UiUtils handler. Scrolling by the measured height
                        // brings the bottom into view.
                        isBtnNextClicked = false;
                        MediaPlayerUtils.getInstance().stopPlay();
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                tv_luyin.setText("点击话筒,开始录音!");
                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                scrollViewTop.scrollTo(0, scrollViewTop.getMeasuredHeight());
                                ToastUtil.makeText(context, "可以开始录音了!");
                            }
                        });
                    }

                    @Override
                    public void onStart(long timeStart) {
                        isBtnNextClicked = false;
                    }

                    @Override
                    public void onPause(long timePaues) {

                    }
                });
            } catch (ContentException e) {
                e.printStackTrace();
                // Only the exact damaged-package message opens the activity's dialog; any other
                // ContentException just shows a playback-failure toast.
                if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                    context.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                } else {
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    ToastUtil.makeText(context, "播放失败!");
                }
            }
        } else {
            ToastUtil.makeText(context, "无播放有效地址!");
        }
    }

    /**
     * True while a segment is being recorded or after it has been recorded and is waiting for the
     * next-segment button. It blocks re-recording and enables the next-segment button.
     */
    boolean isBtnNextClicked = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_luyin:
                // Starts a new recording only if all three hold: the player is in state 3, no
                // recording is running (luyinState != 2), and the current segment has not already
                // been recorded while another segment still waits.
                if (MediaPlayerUtils.getInstance().getMediaPlayerState() == 3 && (luyinState != 2) && !(isBtnNextClicked && btn_qiehuan.getVisibility() != View.INVISIBLE)) {
                    luyinState = 0;
                    // Asks for the microphone permission with request code 100. The first runnable
                    // starts recording and the second only shows a permission toast.
                    context.requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                        @Override
                        public void run() {
                            btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                            // Each attempt gets a new file named with the current millisecond
                            // time, so earlier takes are not overwritten.
                            final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                            try {
                                ChiVoice.getInstance().start(recordPath, new VoiceCallBack() {
                                    long startTime;

                                    @Override
                                    public void onRecordStart(long startTime) {
                                        // Marks the segment as taken as soon as recording starts,
                                        // so the next-segment button becomes usable during and
                                        // after recording.
                                        isBtnNextClicked = true;
                                        this.startTime = startTime;
                                        luyinState = 2;
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                tv_luyin.setText("点击话筒,结束录音!");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRecording(final double voiceValue) {
                                        // Clamps the index, because countIndex can already equal
                                        // size() after the last segment is counted. With 3
                                        // segments and countIndex 3, segment 2 is used.
                                        TrainsEntity segmentEntity = trainsEntities.get(Math.min(countIndex, trainsEntities.size() - 1));
                                        // Auto-stops once elapsed time exceeds the segment's
                                        // mp3Time plus floatValue. For example, 30000 and 5000
                                        // stop the recording after more than 35000 ms. Below the
                                        // limit, the volume only updates the button image.
                                        if ((System.currentTimeMillis() - startTime) > (segmentEntity.getMp3Time() + segmentEntity.getFloatValue())) {
                                            // Counts the last segment as finished on timeout. The
                                            // luyinState == 2 check skips the increment when a tap
                                            // has already set state 3 and counted it.
                                            if (btn_qiehuan.getVisibility() == View.INVISIBLE && luyinState == 2) {
                                                countIndex++;
                                            }
                                            ChiVoice.getInstance().stop();
                                        } else {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    processVolume(voiceValue, btn_luyin);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onRecordStop(final long endTime) {
                                        // Every stop appends one type-3 Mp3Entity with the
                                        // measured duration, whether or not the file has data.
                                        luyinState = 3;
                                        Mp3Entity mp3Entity = new Mp3Entity();
                                        mp3Entity.setUserId(userId);
                                        mp3Entity.setExeriseItemId(trainsEntity.getExeriseItemId());
                                        mp3Entity.setMp3Dir(recordPath);
                                        mp3Entity.setMp3Length(endTime - startTime);
                                        mp3Entity.setType(3);
                                        mp3Entities.add(mp3Entity);
                                        try {
                                            File file = SDCardUtil.getInstance().getFileByPath(recordPath);
                                            // An empty or missing-size file is treated as a
                                            // recording without permission. Nothing is stored,
                                            // though the entity already added to the list remains.
                                            if (file.length() <= 0) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.makeText(context, "请查看录音权限!");
                                                    }
                                                });
                                            } else {
                                                if (btn_qiehuan.getVisibility() == View.INVISIBLE) {//已到最后一段
                                                    // Shows the result only when the final segment has
                                                    // been counted. For example, with 3 segments,
                                                    // countIndex must reach 3 through a tap stop or a
                                                    // timeout stop on the last segment.
                                                    if (isNeedToRestultFlag && (countIndex == trainsEntities.size())) {
                                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                                ToastUtil.makeText(context, "录音成功!");
                                                                // Stored recordings are replaced: existing type-3
                                                                // rows for this user and item are deleted, then the
                                                                // whole in-memory list is added.
                                                                Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);
                                                                Mp3EntityDao.add(mp3Entities);
                                                                isBtnNextClicked = false;
                                                                getTrainExeriseDetailFragment().visiableResultView();
                                                            }
                                                        });
                                                    } else if (!isNeedToRestultFlag) {
                                                        isNeedToRestultFlag = true;
                                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                                ToastUtil.makeText(context, "录音成功!");
                                                                Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);
                                                                Mp3EntityDao.add(mp3Entities);
                                                                isBtnNextClicked = false;
                                                            }
                                                        });
                                                    } else {
                                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // A middle segment is now finished, so further
                                                    // recording is refused until the next-segment button
                                                    // advances countIndex.
                                                    isBtnNextClicked = true;
                                                    if (!isNeedToRestultFlag) {
                                                        isNeedToRestultFlag = true;
                                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastUtil.makeText(context, "录音成功!");
                                                                Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);
                                                                Mp3EntityDao.add(mp3Entities);
                                                                isBtnNextClicked = false;
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                            ToastUtil.makeText(context, "录音文件不存在!");
                                        }
                                        // Whatever the branch above did, the button image is reset
                                        // to the idle drawable after a stop.
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRecordEnd(ScoreEntity scoreEntity) {

                                    }

                                    @Override
                                    public void onRecordError(String content) {

                                    }
                                });
                            } catch (ContentException e1) {
                                e1.printStackTrace();
                                ToastUtil.makeText(context, "录音失败");
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText(context, "请查看录音权限!");
                        }
                    });
                } else {
                    // A tap while the player is done and recording is running ends the take. On
                    // the last segment, countIndex is incremented here, so onRecordStop can see it
                    // equal to size().
                    if ((MediaPlayerUtils.getInstance().getMediaPlayerState() == 3) && (luyinState == 2)) {
// 录音中再次点击, 结束录音
                        btn_luyin.setBackgroundResource(R.drawable.yuyin);
                        isNeedToRestultFlag = true;
                        // Setting state 3 before stopping prevents the timeout check in
                        // onRecording from incrementing countIndex a second time.
                        luyinState = 3;
                        if (btn_qiehuan.getVisibility() == View.INVISIBLE) {
                            countIndex++;
                        }
                        ChiVoice.getInstance().stop();
                    } else {
                        // Any other refused tap explains itself only when the segment is already
                        // recorded; a tap before playback finishes does nothing.
                        if (isBtnNextClicked) {
// 本段已录音, 需先切换到下一段
                            btn_luyin.setBackgroundResource(R.drawable.yuyin);
                            ToastUtil.makeText(context, "请切换下一道题");
                        }
                    }
                }
                break;
            case R.id.btn_qiehuan:
                // Advancing is allowed only after the current segment has been recorded or is
                // recording. Advancing stops a running recording.
                if (isBtnNextClicked) {
                    countIndex++;
                    // The button hides on reaching the final index. With 3 segments, moving from 1
                    // to 2 hides it, and that hidden state then drives the last-segment logic in
                    // the recorder callbacks.
                    if (countIndex == (trainsEntities.size() - 1)) {
                        btn_qiehuan.setVisibility(View.INVISIBLE);
                    }
                    if (luyinState == 2) {
                        ChiVoice.getInstance().stop();
                    }
                    // Odd indexes show the second tip and even ones the first. For example, index
                    // 1 shows tipsArray[1] and index 2 shows tipsArray[0].
                    if ((countIndex % 2) == 1) {
                        tv_tips_content.setText(tipsArray[1]);
                    } else {
                        tv_tips_content.setText(tipsArray[0]);
                    }
                    tv_content.setText(trainsEntities.get(countIndex).getTrainContent());
                    tv_luyin.setText("点击话筒,开始录音!");
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    isBtnNextClicked = false;
                } else {
                    ToastUtil.makeText(context, "不可点击下一道题...");
                }
                break;
            default:
                break;
        }
    }

    public TrainsEntity getTrainsEntity() {
        return trainsEntity;
    }

    @Override
    public void setTrainsEntity(TrainsEntity trainsEntity, String currentUserId) {
        try {
            tv_tips_content.setText(tipsArray[0]);
            // Loads every segment of the same exercise item; a ContentException here skips the
            // rest of the setup and only shows a toast.
            trainsEntities = TrainsEntityDao.getTransEntityList(trainsEntity.getExeriseItemId());
            if (trainsEntities.size() > 1) {
                btn_qiehuan.setVisibility(View.VISIBLE);
                btn_qiehuan.setText("进入下一段");
            } else {
                btn_qiehuan.setVisibility(View.INVISIBLE);
            }
            userId = currentUserId;
            countIndex = 0;
            luyinState = 0;
            this.trainsEntity = trainsEntity;
            tv_luyin.setText("");
            // The image is shown from the bitmap cache or from an existing file; if neither is
            // available, the activity's damaged-package dialog is raised instead.
            if (BitmapUtil.getInstance().getBitmapFileCache(trainsEntity.getImgDir()) != null) {
                BitmapUtil.getInstance().displayImg(iv_chenshu, this.trainsEntity.getImgDir());
            } else {
                if (new File(this.trainsEntity.getImgDir()).exists()) {
                    BitmapUtil.getInstance().displayImg(iv_chenshu, this.trainsEntity.getImgDir());
                } else {
                    context.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                }
            }
            btn_luyin.setBackgroundResource(R.drawable.yuyin);
            tv_content.setText(trainsEntity.getTrainContent());
            // Clears this user's stored type-3 recordings for the item, so every pass starts with
            // no saved takes.
            Mp3EntityDao.deleteMp3Entity(currentUserId, trainsEntity.getExeriseItemId(), 3);
        } catch (ContentException e) {
            e.printStackTrace();
            ToastUtil.makeText(context, "没有个人陈述训练数据....");
        }
        // Kept outside the try block so the list exists even if loading failed; recorder stops add
        // to it without a null check.
        if (mp3Entities == null) {
            mp3Entities = new ArrayList<Mp3Entity>();
        } else {
            mp3Entities.clear();
        }
    }

    public TrainExeriseDetailFragment getTrainExeriseDetailFragment() {
        return trainExeriseDetailFragment;
    }

    public void setTrainExeriseDetailFragment(TrainExeriseDetailFragment trainExeriseDetailFragment) {
        this.trainExeriseDetailFragment = trainExeriseDetailFragment;
    }

    public void setContext(FragmentActivity context) {
        this.context = (ExeriseDetailActivity) context;
    }

    public boolean isNeedToRestultFlag() {
        return isNeedToRestultFlag;
    }

    public void setNeedToRestultFlag(boolean needToRestultFlag) {
        isNeedToRestultFlag = needToRestultFlag;
    }

    class SurfaceViewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Once playback is complete (state 3), a recreated surface leaves the player alone.
            // Otherwise the new holder is always handed to the player.
            if (MediaPlayerUtils.getInstance().getMediaPlayerState() != 3) {
                // Playback resumes automatically only when the activity's lastSelectionPosition is
                // 3. This path reads trainExeriseDetailFragment, so it must be set by then.
                if (ExeriseDetailActivity.lastSelectionPosition == 3) {
                    if (!trainExeriseDetailFragment.isTrans_tips_show_flag()) {
                        MediaPlayerUtils.getInstance().resetHolder(holder);
                        MediaPlayerUtils.getInstance().resumePlay();
                    } else {
                        // While the fragment's tips are shown, playback resumes only once after a
                        // stop. The onStopFlag is toggled back first so later surface recreations
                        // do not resume again.
                        if (trainExeriseDetailFragment.isOnStopFlag()) {
                            trainExeriseDetailFragment.setOnStopFlag(!trainExeriseDetailFragment.isOnStopFlag());
                            MediaPlayerUtils.getInstance().resetHolder(holder);
                            MediaPlayerUtils.getInstance().resumePlay();
                        } else {
                            MediaPlayerUtils.getInstance().resetHolder(holder);
                        }
                    }
                } else {
                    MediaPlayerUtils.getInstance().resetHolder(holder);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pauses rather than stops, so surfaceCreated can reattach a holder and resume from
            // the same point.
            if (!hasPlayComplete()) {
                MediaPlayerUtils.getInstance().pausePlay();
            }
        }
    }

    @Override
    public void exist() {
        super.exist();
        // Leaving the pager fully stops the shared player with argument 1, the same call used by
        // stopPlayVedio.
        MediaPlayerUtils.getInstance().stopPlay(1);
    }

    private void processVolume(double voiceValue, Button button) {
        // Truncates the volume offset toward zero. For example, 29.7 gives 3 (the fourth image)
        // and 36.9 gives 10 (the last image). Values outside the open range 25 to 37 hit the
        // default and leave the image unchanged.
        int tempVolume = (int) (voiceValue - 26);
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
            default:
                break;
        }
    }
}
