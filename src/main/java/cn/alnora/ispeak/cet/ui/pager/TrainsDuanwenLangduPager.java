/*
 * Runs one short-passage reading drill inside ExeriseDetailActivity. It shows the passage, plays
 * the entity's video on a SurfaceView through the shared MediaPlayerUtils, and lets the microphone
 * button start a ChiVoice recording of that passage only after the player reports state 3. One
 * pager per activity is kept in a static field and reused, and setTrainsEntity loads each new
 * exercise into the views inflated by initView, so initView must run first. luyinState moves
 * through 0, 1, 2 and 3 as the recording callbacks fire, and the host reads it through
 * hasStartLuyin and hasStopLuyin. When a score arrives, the score JSON and the recording file go
 * to the activity's presenter, and the fragment is told to show its result view.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.chiVoice.util.ParseUtils;
import cn.alnora.ispeak.cet.modle.dao.TrainsEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseTrainsPager;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrainsDuanwenLangduPager extends BaseTrainsPager implements View.OnTouchListener {
    /**
     * Last pager built; getIntroducePager replaces it whenever a different activity asks, so it
     * belongs to one activity at a time.
     */
    static TrainsDuanwenLangduPager instance;

    /**
     * Recording progress: 0 when idle or reset, 1 after onRecordStart, 2 while onRecording fires,
     * 3 after onRecordStop. The button handler reads it to tell a new recording from a manual
     * stop.
     */
    int luyinState = 0;
    private TrainExeriseDetailFragment trainExeriseDetailFragment;

    private TrainsDuanwenLangduPager() {
    }

    private ExeriseDetailActivity context;


    TextView tv_luyin;
    TextView tv_duanwen_content;
    EditText et_duanwen_content;
    Button btn_luyin;
    SurfaceView surfaceView;
    private View contentView;
    /**
     * Passed on unchanged to addScoreResult when a score arrives.
     */
    int clickPosition;
    /**
     * Passage sent to ChiVoice for scoring; setTrainsEntity fills it, and it keeps its last value
     * if a later entity has no usable content.
     */
    String textReadContent = "";
    /**
     * Set true by initState, false on a manual stop, and to any value by stopLuYin(boolean); this
     * class only writes it, and other code reads it through isNeedToRestultFlag().
     */
    boolean isNeedToRestultFlag = true;
    /**
     * Spinner shown while a score is awaited; each place that shows or dismisses it first checks
     * for null and isShowing, and a new one replaces any still on screen.
     */
    KProgressHUD hd2;
    /**
     * Reused list that holds only the latest recording file; it is cleared before each upload.
     */
    List<File> fileList = new ArrayList<>();
    private String exeriseItemId;

    private TrainsEntity trainsEntity;

    public TrainsEntity getTrainsEntity() {
        return trainsEntity;
    }

    /**
     * Resets the button image, prompt and recording state for a new exercise. Needs initView to
     * have run, since it writes to btn_luyin and tv_luyin.
     */
    @Override
    public void setTrainsEntity(TrainsEntity trainsEntity, String userId) {
        this.luyinState = 0;
        this.trainsEntity = trainsEntity;
        this.userId = userId;
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
        tv_luyin.setText("点击话筒,开始录音!");
        // With a '--------' separator, only the part before the first separator is shown and
        // scored, e.g. 'passage--------notes' gives 'passage'. Null or blank content takes neither
        // branch, which leaves the previous passage and textReadContent in place.
        if (trainsEntity.getTrainContent() != null && !trainsEntity.getTrainContent().trim().equals("") && trainsEntity.getTrainContent().trim().contains("--------")) {
            String[] tips = trainsEntity.getTrainContent().split("--------");
            et_duanwen_content.setText(tips[0]);
            textReadContent = tips[0];
        } else if (trainsEntity.getTrainContent() != null && !trainsEntity.getTrainContent().trim().equals("") && !trainsEntity.getTrainContent().trim().contains("--------")) {
            et_duanwen_content.setText(trainsEntity.getTrainContent());
            textReadContent = trainsEntity.getTrainContent();
        }
    }

    public TrainExeriseDetailFragment getTrainExeriseDetailFragment() {
        return trainExeriseDetailFragment;
    }

    public void setTrainExeriseDetailFragment(TrainExeriseDetailFragment trainExeriseDetailFragment) {
        this.trainExeriseDetailFragment = trainExeriseDetailFragment;
    }

    /**
     * The cast means any activity that is not an ExeriseDetailActivity throws ClassCastException
     * here.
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

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }


    /**
     * The same activity asking again gets the cached pager back, so its views, fields and
     * recording state carry over between exercises.
     */
    public static TrainsDuanwenLangduPager getIntroducePager(FragmentActivity context) {
        if (instance == null || instance.context != context) {
            synchronized (TrainsDuanwenLangduPager.class) {
                if (instance == null || instance.context != context) {
                    // A call from a different activity builds a new instance that inflates its
                    // view with that activity; the unsynchronized outer check lets later calls from
                    // the same activity skip the lock.
                    instance = new TrainsDuanwenLangduPager((ExeriseDetailActivity) context);
                }
            }
        }

        return instance;
    }


    /**
     * Inflates the layout once per instance and wires listeners: this pager handles mic clicks,
     * and its onTouch handles scrolling in the passage field.
     */
    @Override
    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.item_trans_article_read_new, null);
        tv_luyin = (TextView) contentView.findViewById(R.id.tv_luyin);
        tv_duanwen_content = (TextView) contentView.findViewById(R.id.tv_duanwen_content);
        et_duanwen_content = (EditText) contentView.findViewById(R.id.et_duanwen_content);
        btn_luyin = (Button) contentView.findViewById(R.id.btn_luyin);
        btn_luyin.setSelected(false);
        btn_luyin.setOnClickListener(this);
        surfaceView = (SurfaceView) contentView.findViewById(R.id.surfaceView);
        // Keeps the screen on while the surface is shown; SurfaceViewCallBack reattaches or pauses
        // the shared player as the surface is created and destroyed.
        this.surfaceView.getHolder().setKeepScreenOn(true);
        this.surfaceView.getHolder().addCallback(new SurfaceViewCallBack());
        et_duanwen_content.setOnTouchListener(this);
    }


    @Override
    public View getContentView() {
        return this.contentView;
    }

    /**
     * 暂停播放视频
     */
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

    /**
     * Stores the flag before stopping ChiVoice; the no-argument stopLuYin leaves the flag as it
     * was.
     */
    @Override
    public void stopLuYin(boolean needToResultFlag) {
        this.isNeedToRestultFlag = needToResultFlag;
        ChiVoice.getInstance().stop();
    }

    /**
     * 恢复播放视频
     */
    @Override
    public void resumePlay() {
        MediaPlayerUtils.getInstance().resumePlay();
    }

    /**
     * 判断视频是否播放完成
     */
    @Override
    public boolean hasPlayComplete() {
        // State 3 is the value this class treats as playback finished; onClick and
        // surfaceDestroyed use the same test.
        return (MediaPlayerUtils.getInstance().getMediaPlayerState() == 3);
    }

    /**
     * 判断是否停止录音
     *
     * @return
     */
    @Override
    public boolean hasStopLuyin() {
        return (luyinState == 3);
    }

    /**
     * 判断是否开始录音
     *
     * @return
     */
    @Override
    public boolean hasStartLuyin() {
        // True from onRecordStart until onRecordStop sets state 3.
        return (luyinState == 1 || luyinState == 2);
    }

    /**
     * Returns to idle without touching the passage text or the prompt label.
     */
    @Override
    public void initState() {
        this.luyinState = 0;
        this.isNeedToRestultFlag = true;
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
    }


    /**
     * Plays the entity's SourceMp4 into surfaceView; a null entity or a blank path only shows a
     * toast.
     */
    @Override
    public void startVedioPlay() {
        if (trainsEntity != null && trainsEntity.getSourceMp4() != null && !trainsEntity.getSourceMp4().trim().equals("")) {
            try {
                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                MediaPlayerUtils.getInstance().start(context, surfaceView, trainsEntity.getSourceMp4(), new VedioPlayerListener() {
                    @Override
                    public void onPlayEnd() {
                        // The player is stopped with the same stopPlay(1) call used elsewhere, and
                        // the toast goes through the UiUtils handler, as all UI work from player
                        // and recorder callbacks in this class does.
                        MediaPlayerUtils.getInstance().stopPlay(1);
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.makeText(context, "可以开始录音了!");
                            }
                        });
                    }

                    @Override
                    public void onPlaying(int total, int current) {
                    }

                    @Override
                    public void onStart(long timeStart) {
                    }

                    @Override
                    public void onPause(long timePaues) {
                    }
                });
            } catch (ContentException e) {
                e.printStackTrace();
                // Only the damaged-package error text opens the activity's file dialog; any other
                // failure resets the button and shows a generic failure toast.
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
     * The mic button has three cases. After playback ends and while not in state 2, it requests
     * the microphone permission and starts a recording; after playback ends in state 2, it stops
     * manually and waits for the score; before playback ends, it refuses. State 1 also takes the
     * first branch, since only state 2 counts as recording here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_luyin:
//                只有当视频播放完成之后才可以进行录音
//                1.当视频播放完成且录音状态不在录音中时
//                2.当视频播放完成录音状态在录音中时
//                3.当视频未播放完成此时不可录音
                if (MediaPlayerUtils.getInstance().getMediaPlayerState() == 3 && luyinState != 2) {
                    // Reset before the permission request; onRecordStart moves it to 1 once
                    // ChiVoice begins.
                    luyinState = 0;
                    // Request code 100; the first Runnable runs when RECORD_AUDIO is granted, the
                    // second when it is refused.
                    context.requestPermission(100, "android.permission.RECORD_AUDIO", new Runnable() {
                        @Override
                        public void run() {
                            btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                            // Each take gets a new file name from the current time in milliseconds
                            // under the record directory.
                            final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                            try {
                                ChiVoice.getInstance().start(recordPath, textReadContent, new VoiceCallBack() {
                                    // Per-take state: startTime feeds the auto-stop check and the
                                    // recorded duration, while isError and errorContent carry an
                                    // onRecordError result over to onRecordStop.
                                    long startTime;
                                    boolean isError;
                                    String errorContent;

                                    @Override
                                    public void onRecordStart(long startTime) {
                                        this.startTime = startTime;
                                        luyinState = 1;
                                        isError = false;
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                tv_luyin.setText("点击话筒,结束录音!");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRecording(double voiceValue) {
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                processVolume(voiceValue, btn_luyin);
                                            }
                                        });
                                        // Set on every level callback, so the button handler sees
                                        // an active recording and a tap stops it.
                                        luyinState = 2;
                                        // Auto-stop once the elapsed milliseconds exceed the
                                        // entity's MP3 time plus its float value. With 30000 and
                                        // 5000, the take stops after 35000 ms and the scoring
                                        // spinner appears.
                                        if (System.currentTimeMillis() - startTime > trainsEntity.getMp3Time() + trainsEntity.getFloatValue()) {
                                            ChiVoice.getInstance().stop();
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btn_luyin.setSelected(false);
                                                    //显示刷新对话框
                                                    if (hd2 != null && hd2.isShowing()) {
                                                        hd2.dismiss();
                                                    }
                                                    hd2 = KProgressHUD.create(context)
                                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                                            .setLabel("获取分数中...")
                                                            .setCancellable(false);
                                                    hd2.show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onRecordError(String content) {
                                        this.isError = true;
                                        this.errorContent = content;
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_luyin.setSelected(false);
                                                tv_luyin.setText("录音没有得分？你的设备没有联网哦!");
                                                ToastUtil.makeText(context, "获取分数失败," + errorContent);
                                                if (hd2 != null && hd2.isShowing()) {
                                                    hd2.dismiss();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRecordEnd(ScoreEntity scoreEntity) {
                                        trainsEntity.setMyRecordMp3(recordPath);
                                        TrainsEntityDao.add(trainsEntity);
                                        // The uploaded file comes from the score entity's path,
                                        // while the entity stores recordPath.
                                        File file = new File(scoreEntity.getMyRecordMp3());
                                        fileList.clear();
                                        fileList.add(file);
                                        Gson gosn = new Gson();
                                        String scoreJson = gosn.toJson(scoreEntity);
                                        try {
                                            exeriseItemId = trainsEntity.getExeriseItemId();
                                            context.informationPresenter.addScoreResult(exeriseItemId, 1, fileList, scoreJson, clickPosition);
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                        }
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.makeText(context, "获取分数成功!");
                                                if (hd2 != null && hd2.isShowing()) {
                                                    hd2.dismiss();
                                                }
                                                // Uses the fragment getter, so
                                                // setTrainExeriseDetailFragment must have been
                                                // called before a score arrives.
                                                getTrainExeriseDetailFragment().visiableResultView();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onRecordStop(long endTime) {
                                        luyinState = 3;
                                        trainsEntity.setMyRecordTime(endTime - startTime);
                                        try {
                                            // Any ContentException in this block is reported to
                                            // the user as a missing recording file.
                                            File file = SDCardUtil.getInstance().getFileByPath(recordPath);
                                            if (file.exists() && file.isFile() && file.length() <= 0) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.makeText(context, "请查看录音权限!");
                                                    }
                                                });
                                            } else if (isError) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        trainsEntity.setMyRecordMp3(recordPath);
                                                        TrainsEntityDao.add(trainsEntity);
                                                        // Stores the take without a score, with the duration
                                                        // measured up to now rather than up to endTime.
                                                        ParseUtils.parseDuanluoNoScore(textReadContent, trainsEntity.getTrainsEntityId(), recordPath, userId, System.currentTimeMillis() - startTime);
                                                        ToastUtil.makeText(context, errorContent);
                                                        if (hd2 != null && hd2.isShowing()) {
                                                            hd2.dismiss();
                                                        }
                                                        getTrainExeriseDetailFragment().visiableResultView();
                                                    }
                                                });
                                            }
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (hd2 != null && hd2.isShowing()) {
                                                        hd2.dismiss();
                                                    }
                                                    ToastUtil.makeText(context, "录音文件不存在!");
                                                }
                                            });
                                        }
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                            }
                                        });

                                    }

                                }, 2, trainsEntity.getTrainsEntityId());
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
                    //手动点击结束录音
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    // Unlike the automatic stop in onRecording, a manual stop clears the flag. The
                    // spinner shown next is dismissed later in onRecordError, onRecordEnd or the
                    // error paths of onRecordStop.
                    isNeedToRestultFlag = false;
                    ChiVoice.getInstance().stop();
                    //显示刷新对话框
                    if (hd2 != null && hd2.isShowing()) {
                        hd2.dismiss();
                    }
                    hd2 = KProgressHUD.create(context)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("获取分数中...")
                            .setCancellable(false);
                    hd2.show();
                } else {
                    // Playback is not finished, so recording is refused and the idle image
                    // restored.
                    btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    ToastUtil.makeText(context, "视频未播放完成,不可进行录音训练!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the passage field can scroll, the parent is asked not to intercept touches, so drags
     * scroll the text; ACTION_UP releases that request. Returning false lets the EditText still
     * handle the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.et_duanwen_content) {
            if (canVerticalScroll(et_duanwen_content)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * 方法描述：判断EditText是否可以滚动
     *
     * @param editText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content that exactly fits the view cannot scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // True when scrolled down at all or not yet at the bottom. E.g. layout 800 and view 500
        // with paddings 20 and 20 give extent 460 and difference 340, so scrollY 0 gives 0 < 339,
        // true. Content shorter than the view makes the difference negative, and scrollY 0 then
        // gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 监听声音大小，改变话筒音量图片
     *
     * @param voiceValue
     * @param micButton
     */
    private void processVolume(double voiceValue, Button micButton) {
        // The level is shifted by 26 and truncated toward zero: 31.7 gives 5 and the second image,
        // while 25.5 gives 0 and the first image. Results outside 0 to 9, such as 10 from 36,
        // leave the current image.
        int tempVolume = (int) (voiceValue - 26);
        switch (tempVolume) {
            case 0:
            case 1:
            case 2:
            case 3:
                micButton.setBackgroundResource(R.drawable.zu1_2x);
                break;
            case 4:
            case 5:
                micButton.setBackgroundResource(R.drawable.zu2_2x);
                break;
            case 6:
            case 7:
                micButton.setBackgroundResource(R.drawable.zu3_2x);
                break;
            case 8:
            case 9:
                micButton.setBackgroundResource(R.drawable.zu4_2x);
                break;
            default:
                break;
        }
    }

    /**
     * Ties the shared player to this surface: a recreated surface gets its holder handed back, and
     * a destroyed one pauses playback that has not finished.
     */
    class SurfaceViewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (MediaPlayerUtils.getInstance().getMediaPlayerState() != 3) {
                //视频未播放完成时，按当前选中页和训练页状态决定是否恢复播放
                if (ExeriseDetailActivity.lastSelectionPosition == 3 && !trainExeriseDetailFragment.isTrans_tips_show_flag()) {
                    MediaPlayerUtils.getInstance().resetHolder(holder);
                    MediaPlayerUtils.getInstance().resumePlay();
                } else if (ExeriseDetailActivity.lastSelectionPosition == 3 && trainExeriseDetailFragment.isOnStopFlag()) {
                    trainExeriseDetailFragment.setOnStopFlag(!trainExeriseDetailFragment.isOnStopFlag());
                    MediaPlayerUtils.getInstance().resetHolder(holder);
                    MediaPlayerUtils.getInstance().resumePlay();
                } else {
                    // Otherwise reattaches the holder without resuming.
                    MediaPlayerUtils.getInstance().resetHolder(holder);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!hasPlayComplete()) {
                MediaPlayerUtils.getInstance().pausePlay();
            }
        }

    }

    /**
     * Stops the shared player after the base exist() runs.
     */
    @Override
    public void exist() {
        super.exist();
        MediaPlayerUtils.getInstance().stopPlay(1);
    }

    /**
     * Inflates the views right away, so a pager returned by getIntroducePager is ready for
     * setTrainsEntity.
     */
    private TrainsDuanwenLangduPager(BaseActivity context) {
        this.context = (ExeriseDetailActivity) context;
        initView();
    }

}
