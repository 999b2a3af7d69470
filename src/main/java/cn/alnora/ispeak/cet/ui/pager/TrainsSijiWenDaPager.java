/*
 * Drives a multi-part spoken Q&A exercise: one video is split into segments whose start offsets
 * come from timeArray, and after each segment pauses the user records an answer before moving on.
 * setTrainsEntity must run before startVedioPlay, because it loads the sub-questions, the offsets
 * and the recording list. Player callbacks advance currentProcessIndex, and the record button
 * starts or stops a ChiVoice session. Each stop appends an Mp3Entity; the last answer (index
 * equals timeArray.length) replaces the stored type-3 rows and opens the result view. luyinState
 * and isBtnNextClicked together decide which button presses are accepted.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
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
import cn.alnora.ispeak.cet.modle.dao.TrainsEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseTrainsPager;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrainsSijiWenDaPager extends BaseTrainsPager {

    /**
     * Shared pager, replaced by getIntroducePager whenever a different activity asks for it.
     */
    static TrainsSijiWenDaPager instance;
    TextView tv_luyin;
    Button btn_luyin;
    Button tv_huanjie;
    TextView ll_txt_tips;
    TextView tv_question_number;
    SurfaceView surfaceView;
    LinearLayout ll_1;
    String userId;
    List<Mp3Entity> mp3Entities;
    /**
     * Recording state read by the has*Luyin checks: 0 after a reset, 2 while recording, 3 after a
     * stop.
     */
    int luyinState = 0;
    /**
     * When false, a stopped recording is saved without opening the result view; the record button
     * resets it to true before stopping manually.
     */
    boolean isNeedToRestultFlag = true;
    String[] trainTips;
    List<TrainsEntity> trainsEntities;
    /**
     * Video start offsets, one per sub-question, passed to MediaPlayerUtils.start and resumePlay.
     */
    long[] timeArray;
    /**
     * Count of segments that have paused or ended, which is also the index of the next segment and
     * question. With three offsets it reaches 3 after the last segment, and that value makes the
     * last stop show results.
     */
    int currentProcessIndex = 0;
    /**
     * Gate between the two buttons: set once a recording starts or stops, cleared when a segment
     * pauses. The record button needs it false (one answer per segment) and the next button needs
     * it true.
     */
    boolean isBtnNextClicked = false;
    private TrainsEntity trainsEntity;
    private ExeriseDetailActivity context;
    private View contentView;
    private TrainExeriseDetailFragment trainExeriseDetailFragment;

    private TrainsSijiWenDaPager() {
    }

    private TrainsSijiWenDaPager(BaseActivity context) {
        this.context = (ExeriseDetailActivity) context;
        initView();
    }

    /**
     * Returns one shared pager. A call from a different activity builds a new pager with views
     * inflated against that activity.
     */
    public static TrainsSijiWenDaPager getIntroducePager(FragmentActivity context) {
        // Double-checked: the outer test skips locking on the common path, and the inner test
        // stops two threads that both passed it from each building a pager.
        if (instance == null || instance.context != context) {
            synchronized (TrainsSijiWenDaPager.class) {
                if (instance == null || instance.context != context) {
                    instance = new TrainsSijiWenDaPager((ExeriseDetailActivity) context);
                }
            }
        }

        return instance;
    }

    @Override
    public void initView() {
        // Views are inflated against the current activity, so a pager built for one activity is
        // not reused by another.
        contentView = View.inflate(context, R.layout.item_trans_wenda, null);


        tv_luyin = (TextView) contentView.findViewById(R.id.tv_luyin);
        btn_luyin = (Button) contentView.findViewById(R.id.btn_luyin);
        tv_huanjie = (Button) contentView.findViewById(R.id.tv_huanjie);

        btn_luyin.setBackgroundResource(R.drawable.yuyin);

        btn_luyin.setOnClickListener(this);
        tv_huanjie.setOnClickListener(this);

        ll_1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
        ll_txt_tips = (TextView) contentView.findViewById(R.id.ll_txt_tips);
        tv_question_number = (TextView) contentView.findViewById(R.id.tv_question_number);
        surfaceView = (SurfaceView) contentView.findViewById(R.id.surfaceView);
        // The callback hands each new surface to the player and pauses unfinished playback when
        // the surface goes away.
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
        this.isNeedToRestultFlag = needToResultFlag;
        ChiVoice.getInstance().stop();
    }

    @Override
    public void resumePlay() {
        MediaPlayerUtils.getInstance().resumePlay();
    }

    /**
     * Reports whether the video may be left as it is. During a recording it stops the video and
     * returns true; otherwise it returns true only for player states 3 or 2.
     */
    @Override
    public boolean hasPlayComplete() {
        boolean result = true;
        if (luyinState == 2) {
            stopPlayVedio();
        } else if (MediaPlayerUtils.getInstance().getMediaPlayerState() == 3 || MediaPlayerUtils.getInstance().getMediaPlayerState() == 2) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * True only for player state 2.
     */
    public boolean hasPlayPause() {
        boolean result = true;
        if (MediaPlayerUtils.getInstance().getMediaPlayerState() == 2) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean hasStopLuyin() {
        boolean result = false;
        if (luyinState == 3) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean hasStartLuyin() {
        boolean result = false;
        if (luyinState == 1 || luyinState == 2) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Clears the recording state and the unsaved answers and reloads the sub-question list for the
     * current item. timeArray and currentProcessIndex are left as they are.
     */
    @Override
    public void initState() {
        this.luyinState = 0;
        this.isNeedToRestultFlag = true;
        btn_luyin.setBackgroundResource(R.drawable.yuyin);

        MediaPlayerUtils.getInstance().goonSetTimeGap(0);

        if (mp3Entities != null) {
            mp3Entities.clear();
        }

        try {
            // Throws ContentException when no list is available; the catch then shows a dialog
            // instead of the question text.
            trainsEntities = TrainsEntityDao.getTransEntityList(trainsEntity.getExeriseItemId());
            tv_question_number.setText("问答1");
            ll_txt_tips.setText(trainsEntities.get(0).getTrainContent());

            if (trainsEntities.size() == 1) {
                tv_huanjie.setVisibility(View.INVISIBLE);
            } else {
                tv_huanjie.setVisibility(View.VISIBLE);
                tv_huanjie.setText("进入问答2");
            }

        } catch (ContentException e) {
            e.printStackTrace();
            context.alertExistDialog("暂无训练数据!");
        }
    }

    @Override
    public void startVedioPlay() {
        // An absent, empty or blank video path skips playback and shows only a toast.
        if (trainsEntity != null && trainsEntity.getSourceMp4() != null && !trainsEntity.getSourceMp4().trim().equals("")) {
            try {

                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                // Playback always starts at the first offset and the first segment, whatever
                // question was shown before.
                currentProcessIndex = 0;
                tv_luyin.setText("");


                MediaPlayerUtils.getInstance().setPauseZhixing(false);
                MediaPlayerUtils.getInstance().goonSetTimeGap(0);
                // The 2 and timeArray[0] go to the player together with the listener, whose
                // onPause and onPlayEnd both advance currentProcessIndex and invite a recording.
                MediaPlayerUtils.getInstance().start(context, surfaceView, 2, timeArray[currentProcessIndex], trainsEntity.getSourceMp4(), new VedioPlayerListener() {
                    @Override
                    public void onPlaying(int currentTimeGap, int maxTimeGap) {

                    }

                    @Override
                    public void onPlayEnd() {

                        MediaPlayerUtils.getInstance().stopPlay(1);
                        // Counting the end like a pause lets the final segment unlock a recording
                        // too.
                        currentProcessIndex++;
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                isBtnNextClicked = false;
                                tv_luyin.setText("点击话筒,开始录音!");
                                ToastUtil.makeText(context, "可以开始录音了!");
                            }
                        });
                    }

                    @Override
                    public void onStart(long startTimeGap) {
                        isBtnNextClicked = false;
                    }

                    @Override
                    public void onPause(long pauseTimeGap) {
                        {
                            // Incremented before the posted runnable runs, so a click that follows
                            // sees the new index.
                            currentProcessIndex++;
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                    isBtnNextClicked = false;
                                    tv_luyin.setText("点击话筒,开始录音!");
                                    ToastUtil.makeText(context, "可以开始录音了!");
                                }
                            });


                        }
                    }
                });


            } catch (ContentException e) {
                e.printStackTrace();
                // A damaged resource package gets its own dialog; any other failure resets the
                // record button and shows a toast.
                if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                    context.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                } else {
                    btn_luyin.setText("");
                    btn_luyin.setSelected(false);
                    ToastUtil.makeText(context, "播放失败!");
                }
            }
        } else {
            ToastUtil.makeText(context, "无播放有效地址!");
        }

    }


    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_luyin:


                // Recording starts only when the player is in state 3 or 2, nothing is being
                // recorded, and no answer has been recorded for the current segment.
                if ((MediaPlayerUtils.getInstance().getMediaPlayerState() == 3
                        || MediaPlayerUtils.getInstance().getMediaPlayerState() == 2)
                        && luyinState != 2 && !isBtnNextClicked) {

                    // The first runnable runs once the audio permission is granted, the second
                    // when it is refused.
                    context.requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                        @Override
                        public void run() {
                            btn_luyin.setBackgroundResource(R.drawable.yuyin1);

                            // Each recording gets its own timestamp-named wav file, so earlier
                            // answers are not overwritten.
                            final String suffix = System.currentTimeMillis() + ".wav";

                            final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + suffix;

                            try {
                                // The callback calls below set luyinState and isBtnNextClicked and
                                // build the Mp3Entity when the recording stops.
                                ChiVoice.getInstance().start(recordPath, new VoiceCallBack() {
                                    long startTime;

                                    @Override
                                    public void onRecordStart(long startTimeGap) {

                                        // Setting this on start already allows the next button,
                                        // and that button stops the live recording before moving
                                        // on.
                                        isBtnNextClicked = true;
                                        startTime = startTimeGap;
                                        luyinState = 2;

                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                tv_luyin.setText("点击话筒,结束录音!");
                                            }
                                        });

                                    }

                                    @Override
                                    public void onRecording(final double volume) {

                                        // Stop automatically once the allowed recording time has passed
                                        if (System.currentTimeMillis() - startTime > trainsEntity.getFloatValue()) {
                                            ChiVoice.getInstance().stop();
                                        } else {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // processVolume is called inside the posted runnable
                                                    // so that the button background changes there rather
                                                    // than in the recorder callback.
                                                    processVolume(volume, btn_luyin);
                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void onRecordEnd(ScoreEntity scoreEntity) {

                                    }

                                    @Override
                                    public void onRecordStop(long timeRecord) {
                                        // Marks the segment as answered, so another press on the
                                        // record button falls through to the "already recorded"
                                        // branch.
                                        isBtnNextClicked = true;
                                        luyinState = 3;

                                        // Each answer is kept only in memory until the last one
                                        // finishes. mp3Length is the stop time minus the start
                                        // time from onRecordStart.
                                        Mp3Entity mp3Entity = new Mp3Entity();
                                        mp3Entity.setUserId(userId);
                                        mp3Entity.setExeriseItemId(trainsEntity.getExeriseItemId());
                                        mp3Entity.setMp3Dir(recordPath);
                                        mp3Entity.setMp3Length(timeRecord - startTime);
                                        mp3Entity.setType(3);
                                        mp3Entities.add(mp3Entity);


                                        try {
                                            File file = SDCardUtil.getInstance().getFileByPath(recordPath);
                                            // An empty file is taken as a recording that produced
                                            // no audio, and the user is told to check the
                                            // permission.
                                            if (file.length() <= 0) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.makeText(context, "请查看录音权限!");
                                                    }
                                                });

                                            } else if (isNeedToRestultFlag && currentProcessIndex == timeArray.length) {
                                                // Reached only after the last segment: old type-3
                                                // rows for this user and item are deleted and every
                                                // collected answer is written before the result view
                                                // opens.
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.makeText(context, "录音成功!");

                                                        Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);
                                                        Mp3EntityDao.add(mp3Entities);

                                                        isBtnNextClicked = false;

                                                        getTrainExeriseDetailFragment().visiableResultView();
                                                    }
                                                });

                                            } else if (!isNeedToRestultFlag) {
                                                // An external stop made with the flag false saves
                                                // the answers in the same way but opens no result
                                                // view.
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //保存至数据库.
                                                        Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);
                                                        Mp3EntityDao.add(mp3Entities);

                                                    }
                                                });

                                            } else {
                                                // A middle answer only clears the prompt; the next
                                                // button moves the exercise on.
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tv_luyin.setText("");
                                                    }
                                                });
                                            }
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                            ToastUtil.makeText(context, "录音文件不存在!");
                                        }

                                        // Whatever branch was taken, the microphone icon returns
                                        // to its idle image.
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                            }
                                        });


                                    }

                                    @Override
                                    public void onRecordError(String errorMsg) {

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

                } else if ((MediaPlayerUtils.getInstance().getMediaPlayerState() == 3
                        || MediaPlayerUtils.getInstance().getMediaPlayerState() == 2)
                        && luyinState == 2) {
                    // A second press during a recording is a manual stop; setting the flag to true
                    // lets the last answer open the results.
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    isNeedToRestultFlag = true;
                    ChiVoice.getInstance().stop();
                } else {

                    // Rejected press. With player state 1 the video is still playing. A positive
                    // index means the answer for this segment is already recorded. Any other case
                    // gets the same "not finished" message as state 1.
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    if (MediaPlayerUtils.getInstance().getMediaPlayerState() == 1) {
                        ToastUtil.makeText(context, "视频未播放完成,不可进行录音训练!");

                    } else if (currentProcessIndex > 0) {
                        ToastUtil.makeText(context, "录音已完成，请点击进入问答2");
                    } else {
                        ToastUtil.makeText(context, "视频未播放完成,不可进行录音训练!");
                    }

                }
                break;

            case R.id.tv_huanjie:

                // Only allowed after an answer has been started or recorded for the current
                // segment.
                if (isBtnNextClicked) {
                    if (luyinState == 2) {
                        ChiVoice.getInstance().stop();
                    }

                    // currentProcessIndex already points at the next segment here. For example,
                    // after the first pause it is 1, giving "问答2" and trainsEntities.get(1).
                    tv_question_number.setText("问答" + (currentProcessIndex + 1));
                    ll_txt_tips.setText(trainsEntities.get(currentProcessIndex).getTrainContent());
                    tv_luyin.setText("");
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);


                    // Resumes from the next segment's offset. Its pause then increments the index
                    // again.
                    MediaPlayerUtils.getInstance().resumePlay(timeArray[currentProcessIndex]);

                    // On the last offset (index 2 of 3) the button is hidden, so after that
                    // segment only the final recording remains.
                    if (currentProcessIndex == timeArray.length - 1) {
                        tv_huanjie.setVisibility(View.INVISIBLE);
                    } else {
                        // The label uses index + 2. For example, index 1 gives "进入问答3"
                        // and index 2 gives "进入问答4".
                        tv_huanjie.setText("进入问答" + (currentProcessIndex + 2));
                    }

                } else {
                    ToastUtil.makeText(context, "不可点击下一道题...");
                }
                break;

        }
    }

    public TrainsEntity getTrainsEntity() {
        return trainsEntity;
    }

    @Override
    public void setTrainsEntity(TrainsEntity trainsEntity, String userId) {
        this.userId = userId;
        this.luyinState = 0;
        this.currentProcessIndex = 0;
        this.isBtnNextClicked = false;

        this.trainsEntity = trainsEntity;
        btn_luyin.setBackgroundResource(R.drawable.yuyin);

        // Stored answers for this item are dropped as soon as the exercise is set, so a fresh
        // attempt starts without old type-3 rows.
        Mp3EntityDao.deleteMp3Entity(userId, trainsEntity.getExeriseItemId(), 3);


        try {
            trainsEntities = TrainsEntityDao.getTransEntityList(trainsEntity.getExeriseItemId());
            tv_question_number.setText("问答1");
            // The first question text is shown once here, as in initState.
            ll_txt_tips.setText(trainsEntities.get(0).getTrainContent());


            if (trainsEntities.size() == 1) {
                tv_huanjie.setVisibility(View.INVISIBLE);
            } else {
                tv_huanjie.setVisibility(View.VISIBLE);
                tv_huanjie.setText("进入问答2");
            }

            // Read only when the list loads; if loading throws, timeArray keeps its earlier value.
            timeArray = trainsEntity.getTimeArray1();


        } catch (ContentException e) {
            e.printStackTrace();
            // This one error code shows the exception's own message; every other code shows the
            // generic no-data dialog.
            if(e.getErrorCode() == 100000011)  {
                context.alertExistDialog(e.getErrorContent());
            }else {
                context.alertExistDialog("暂无训练数据!");
            }
        }


        // The list is created lazily and then reused, because the recorder callback adds to this
        // same instance.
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

    /**
     * Replaces only the activity reference; the views stay inflated against the activity that
     * built the pager.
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
        // Runs the base class's exit handling first, then stops the player with the same argument
        // that stopPlayVedio uses.
        super.exist();
        MediaPlayerUtils.getInstance().stopPlay(1);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Maps the recorder volume to one of eleven microphone images. The value is reduced by 26 and
     * truncated, so 30.7 gives 4 and yuyin5. Results outside 0 to 10 leave the current image
     * unchanged.
     */
    private void processVolume(double voiceValue, Button button) {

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
        }

    }

    class SurfaceViewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // On selection position 3, with the player in state 3, the new surface is not handed
            // to the player at all.
            if (context.lastSelectionPosition == 3 && MediaPlayerUtils.getInstance().getMediaPlayerState() == 3) {
                return;
            }

            // On position 3 the player is rebound and resumed when the tips are not shown, or when
            // the fragment's stop flag is set. Resuming on the stop flag also flips the flag, so
            // the next surface only rebinds. Any other case just rebinds the holder.
            if (context.lastSelectionPosition == 3 && !trainExeriseDetailFragment.isTrans_tips_show_flag()) {
                MediaPlayerUtils.getInstance().resetHolder(holder);
                MediaPlayerUtils.getInstance().resumePlay();
            } else if (context.lastSelectionPosition == 3 && trainExeriseDetailFragment.isOnStopFlag()) {
                trainExeriseDetailFragment.setOnStopFlag(!trainExeriseDetailFragment.isOnStopFlag());
                MediaPlayerUtils.getInstance().resetHolder(holder);
                MediaPlayerUtils.getInstance().resumePlay();
            } else {
                MediaPlayerUtils.getInstance().resetHolder(holder);

            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            // Playback that has not reached state 3 or 2 is paused when the surface goes away.
            // During a recording, hasPlayComplete stops the video instead.
            if (!hasPlayComplete()) {
                MediaPlayerUtils.getInstance().pausePlay();
            }

        }

    }

}
