/*
 * Binds practice items into a RecyclerView where each row lets the user play the item's source
 * audio, record their own reading, replay that recording and see stored scores, in one of two
 * modes chosen by isDanjuGendu. Every row uses the same layout, and onBindViewHolder shows either
 * the danju views or the zhengduan views and attaches click listeners that drive the shared
 * MediaPlayVoice and ChiVoice singletons. Scores are read from and written to ScoreEntityDao by
 * userId and item id, and new results are uploaded through the hosting activity's
 * informationPresenter. Adapter-level fields hold which row is playing, replaying or recording, so
 * state survives view recycling and every handler can refuse to act while a recording runs.
 * Callers must set the activity, the lists, userId, practiseId and the LinearLayoutManager before
 * rows are bound or played.
 */
package cn.alnora.ispeak.cet.modle.adapter.read;

import android.Manifest;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.WordsBean;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.view.ButtonCircleHuifangProgressBar;
import cn.alnora.ispeak.cet.ui.view.ButtonCircleProgressBar;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.GetVolumeUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Holds all per-screen playback and recording state in plain fields shared by every row, because
 * one player and one recorder serve the whole list. Any new play, replay or record action first
 * stops whatever MediaPlayVoice is doing, and the row positions stored here let a rebound or
 * recycled holder tell whether it still shows the row that owns the running audio.
 */
public class PresentationRecyclerViewAdapter extends RecyclerView.Adapter<PresentationRecyclerViewAdapter.PresenterViewHolder> {
    /**
     * Rows used while isDanjuGendu is true; getItemCount reports 0 while it is null, and positions
     * passed to click listeners index straight into it.
     */
    private List<RepeatSentenceItem> danjuList;
    /**
     * Rows used while isDanjuGendu is false. Binding writes each item's totalScore from the stored
     * score, or -1 when none exists, and later binds and replay callbacks read that cached value
     * to pick the score band.
     */
    private List<RepeatSentenceItem> zhengduanList;
    private ExeriseDetailActivity exeriseDetailActivity;
    /**
     * Starts true. It selects the list, the branch of onBindViewHolder and the value from
     * getItemViewType, so changing it through the setter needs a data-set notification from the
     * caller before the rows reflect it.
     */
    boolean isDanjuGendu = true;
    /**
     * Index of the one expanded danju row, -1 for none. Because it is a single int, expanding one
     * row collapses every other row on the next full rebind.
     */
    int lastPosition = -1;
    /**
     * Flipped on each play tap and reset to false when playback ends; a replay tap checks it and
     * stops the player first so source audio and a recording never overlap.
     */
    boolean bth_progressFlag = false;
    /**
     * Mirror of bth_progressFlag for replay of the user's recording: flipped on each replay tap,
     * reset in onEnd, and checked by play taps to stop replay before starting source audio.
     */
    boolean bth_progressHuifangFlag = false;
    boolean luzhiBofangFlag = false;
    /**
     * True from a record tap until recording stops or times out. Every play, replay, expand and
     * record handler checks it, so those taps only show a toast while it is set. It is set before
     * the permission result arrives, so the denied path has to flip it back.
     */
    boolean isLuyinFlag = false;
    int recylerViewHeight;
    int clickPosition = -1;
    /**
     * Row whose zhengduan recording is running, -1 otherwise. A record tap while recording
     * compares against it, so tapping the same row stops the recording while tapping another row
     * only shows a toast.
     */
    int currentZhenduanBofangPosition = -1;
    /**
     * One-element list passed with each upload; onRecordEnd clears it and adds the new recording
     * file each time, so it never holds more than the latest file.
     */
    List<File> fileList = new ArrayList<>();

    /**
     * Posted 2000 ms after a recording starts, then re-posts itself every 4000 ms until the
     * recording's stop path removes it from the handler.
     */
    private HintRunnable hintRunnable = new HintRunnable();//录音时音量过小的提示
    private RecyclerView recyclerView;
    /**
     * Maps a zhengduan row position to the holder that started playback, replay or recording
     * there. Comparing holderMap.get(current position) with a callback's captured holder, plus the
     * visible range, shows whether that holder has been recycled to display another row.
     */
    Map<Integer, PresenterViewHolder> holderMap = new HashMap();
    /**
     * Rows for zhengduan recording, source playback and replay. Each start callback sets its own
     * position and resets the other two to -1, so at most one of them names an active row; -1
     * means none.
     */
    int currentLuyinPosition = -1;
    int currentBofangPosition = -1;//当前播放
    /**
     * Previous play row, recorded when a play tap lands on a different row; the playback end
     * callback drops its holderMap entry and resets it to -1.
     */
    int lastBofangPosition = -1;
    /**
     * Previous replay row, recorded when a replay tap lands on a different row; replay onEnd
     * removes its holderMap entry and resets it to -1.
     */
    int lastHuifangPosition = -1;
    int currentHuifangPosition = -1;//当前回放
    /**
     * Set during binding when the holder registered for the current replay row is rebound for a
     * different position; replay progress callbacks then draw that other row's end-state score on
     * the recycled holder instead of progress.
     */
    int huadongPosition = -1;
    /**
     * Analytics parameters reused on every replay tap; both keys are overwritten each time before
     * the event is sent.
     */
    HashMap<String, String> map = new HashMap<>();
    /**
     * Zhengduan playback state: 0 before any playback, 2 set when playback starts, 4 set when it
     * ends. Binding shows the running icon only when the state is 2 and the bound position equals
     * currentBofangPosition.
     */
    int bofangState = 0;
    /**
     * Same 0, 2 and 4 scheme as bofangState, but for replaying the user's recording, checked
     * together with currentHuifangPosition during binding.
     */
    int huifangState = 0;
    private String userId;
    String practiseId;
    /**
     * Queried for first and last visible positions inside zhengduan callbacks, so it must be set
     * before any zhengduan playback, replay or recording starts.
     */
    LinearLayoutManager linearLayoutManager;

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    long myRecordTime;

    /**
     * Configures GetVolumeUtil once when the adapter is created; the volume samples it collects
     * feed HintRunnable's average check.
     */
    public PresentationRecyclerViewAdapter(){
            GetVolumeUtil.setNumber(20);
    }

    @Override
    public void onBindViewHolder(final PresenterViewHolder holder, final int position) {
        // Danju mode has two row shapes: the row equal to lastPosition is expanded with play,
        // replay and record controls, and every other row shows a collapsed summary that expands
        // on tap.
        if (isDanjuGendu) {
            holder.ll_introduce_zhengduan.setVisibility(View.GONE);
            holder.ll_top2.setVisibility(View.VISIBLE);
            // Binding the expanded row stops any running playback, so the notifyDataSetChanged
            // that follows an expand tap also ends audio started from another row.
            if (lastPosition == position) {
                if (MediaPlayVoice.getInstance().isHasStart()) {
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat2.setVisibility(View.VISIBLE);
                holder.ll_repeat1.setVisibility(View.GONE);
                // Shows a 1-based counter, e.g. position 4 in a 10-item list displays 5 of 10.
                holder.sentence_curent_num.setText((position + 1) + "");
                holder.sentence_total_num.setText(danjuList.size() + "");
                holder.tv_danju_click_tishi.setText("点击话筒,开始录音!");
                holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                // When the DAO lookup throws ContentException the catch below shows the plain
                // sentence, hides the score panel and sets the deifen1 background; otherwise the
                // stored score fills the row.
                try {
                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                    try {
                        String originSentence = scoreEntity.getSentence();
                        // Per-word colouring needs both the stored sentence and word scores; if
                        // either is missing, or changeColor returns null, or parsing throws
                        // JSONException, the item's own sentence is shown uncoloured.
                        if (originSentence == null || scoreEntity.getWordsScores() == null) {
                            holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                        } else {
                            ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                            SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                            if (colorfulText != null) {
                                holder.tv_sentence1.setText(colorfulText);
                            } else {
                                holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                    }
                    // Fills the three metric views from the stored entity, passing a different
                    // first argument to GeneralUtils.getScore for each metric.
                    holder.ll_score.setVisibility(View.VISIBLE);
                    holder.tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                    holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                    holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                    // Score bands used throughout this class: below 50 shows deifen3 with no
                    // number, 50 to 79 shows deifen2 with the number, 80 and up shows deifen. For
                    // example 49 gives an empty deifen3 label, 65 gives deifen2 with "65".
                    if (scoreEntity.getScore() < 50) {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen3);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText("");
                    } else if (scoreEntity.getScore() < 80 ) {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen2);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText(scoreEntity.getScore()+"");
                    }else{
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText(scoreEntity.getScore()+"");
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                    holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                    holder.ll_score.setVisibility(View.GONE);
                    holder.tv_huifang.setText("");
                    holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen1);
                }

                // Play tap on the expanded row. A second tap while the same row's source audio
                // plays stops it; otherwise any replay on this row is stopped and the source MP3
                // is started with a progress listener.
                holder.btn_progress_bofang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isLuyinFlag) {
                            clickPosition = position;
                            if (bth_progressHuifangFlag) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            bth_progressFlag = !bth_progressFlag;

                            // The player reports which position started it, so this check makes
                            // the button a toggle for its own row without touching playback
                            // started elsewhere.
                            if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                                MediaPlayVoice.getInstance().stop();
                            } else {
                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {
                                    MediaPlayVoice.getInstance().stop();
                                }

                                // Progress is drawn on a 0 to 100 scale, matching the percentage
                                // computed in onBofang.
                                holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.Starting);
                                holder.btn_progress_bofang.setMax(100);
                                try {
                                    MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, danjuList.get(position).getSourceMp3(), new VoiceBofangListener() {
                                        @Override
                                        public void onStart(long duration) {
                                        }

                                        @Override
                                        public void onBofang(long duration, long rest) {
                                            // Converts the listener's two longs into a percentage
                                            // using double division before truncating, e.g. rest
                                            // 3000 and duration 12000 give 25; integer division
                                            // would give 0.
                                            int curent = (int) (((double)rest/duration)*100);
                                            holder.btn_progress_bofang.setProgress(curent);
                                        }

                                        @Override
                                        public void onEnd() {
                                            bth_progressFlag = false;
                                            holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.End);
                                        }

                                        @Override
                                        public void onPause(long rest) {

                                        }

                                        @Override
                                        public void onRestart() {

                                        }
                                    });
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                                        exeriseDetailActivity.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                                    } else {
                                        holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.End);
                                        ToastUtil.makeText(exeriseDetailActivity, e.getErrorContent());
                                    }
                                }
                            }
                        } else {
                            ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音....");
                        }
                    }
                });

                // Replay tap on the expanded danju row. It logs an analytics event first, even
                // when a recording blocks the replay, then toggles replay of this row's stored
                // recording.
                holder.btn_progress_huifang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The value concatenates the practice id string with the position, e.g.
                        // "p12" and 3 give "p123".
                        map.put("练习ID的点击次数",practiseId+position);
                        map.put("userId",userId);
                        MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang",map);
                        if (!isLuyinFlag) {
                            luzhiBofangFlag = true;
                            if (bth_progressFlag) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            bth_progressHuifangFlag = !bth_progressHuifangFlag;
                            // Tapping replay while this row's recording is already playing stops
                            // it; otherwise source audio of the same row is stopped before replay
                            // starts.
                            if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {
                                MediaPlayVoice.getInstance().stop();
                            } else {
                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                                    MediaPlayVoice.getInstance().stop();
                                }

                                try {
                                    // The stored entity supplies both the recording path and the
                                    // score band; if the lookup throws, the catch below marks the
                                    // button NO_Defen and shows a not-recorded toast instead of
                                    // playing.
                                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                                    // Clears the label and switches the button to the Start
                                    // variant of its score band, with the same 50 and 80
                                    // thresholds as the bound display.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                            holder.tv_huifang.setText("");
                                            if (scoreEntity.getScore() < 50) {
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                                            } else if (scoreEntity.getScore() < 80) {
                                               holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                                            } else{
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                                            }
                                        }
                                    });
                                    holder.btn_progress_huifang.setMax(100);
                                    // Plays the path saved when the user last recorded this row,
                                    // reporting the same position so later taps can recognise it.
                                    MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, scoreEntity.getMyRecordMp3(), new VoiceBofangListener() {
                                        @Override
                                        public void onStart(long duration) {

                                        }

                                        @Override
                                        public void onBofang(long duration, long rest) {
                                            int curent = (int) (((double)rest/duration)*100);
                                            holder.btn_progress_huifang.setProgress(curent);

                                        }

                                        @Override
                                        public void onEnd() {
                                            // On completion the button moves to the End variant of
                                            // the same band; only the 50 and above bands show the
                                            // numeric score, so a score of 42 ends with an empty
                                            // label.
                                            bth_progressHuifangFlag = false;
                                            if (scoreEntity.getScore() < 50) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                                                        holder.tv_huifang.setText("");
                                                    }
                                                });
                                            } else if (scoreEntity.getScore()>=50&&scoreEntity.getScore() < 80) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                                                        holder.tv_huifang.setText(scoreEntity.getScore()+"");
                                                    }
                                                });
                                            }else{
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                                                        holder.tv_huifang.setText(scoreEntity.getScore()+"");
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onPause(long rest) {

                                        }

                                        @Override
                                        public void onRestart() {

                                        }
                                    });
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                    holder.tv_huifang.setText("");
                                    holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.NO_Defen);
                                    ToastUtil.makeText(getExeriseDetailActivity(), "未录音!");
                                }
                            }
                        } else {
                            ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音...");
                        }
                    }
                });

                // Record tap on the expanded danju row. The first tap stops any playback, sets
                // isLuyinFlag and asks for audio permission; a tap while recording flips the flag
                // back and stops the recorder.
                holder.btn_luyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLuyinFlag) {
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            // Set before the permission request so other taps are blocked while
                            // the permission dialog is open.
                            isLuyinFlag = !isLuyinFlag;
                                // The first Runnable starts recording once permission is
                                // available; the second undoes the flag change and shows a toast
                                // asking the user to check the recording permission.
                                getExeriseDetailActivity().requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.tv_danju_click_tishi.setText("点击话筒,结束录音!");
                                        holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                        // Each recording gets a fresh file named by the current
                                        // millisecond, e.g. "<record dir>/12345.wav", so earlier
                                        // recordings are never overwritten.
                                        final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                                        try {
                                            // Starts the recorder with the output path, the
                                            // reference sentence, the callback below, a mode
                                            // argument and the item id used for scoring.
                                            ChiVoice.getInstance().start(recordPath, danjuList.get(position).getSentence(), new VoiceCallBack() {
                                                long startTime;

                                                @Override
                                                public void onRecordStart(final long startTime) {
                                                    this.startTime = startTime;
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                                                        }
                                                    });
                                                    UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000);
                                                }

                                                double lastVoiceValue;

                                                @Override
                                                public void onRecording(final double voiceValue) {
                                                    lastVoiceValue = voiceValue;
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            processVolume(voiceValue, holder.btn_luyin);
                                                        }
                                                    });
                                                    // Stops recording once elapsed milliseconds exceed
                                                    // the item's float value, e.g. start 10000, limit
                                                    // 8000: a sample at 18001 triggers stop while one at
                                                    // 17999 does not.
                                                    if (System.currentTimeMillis() - startTime > danjuList.get(position).getFloatValue()) {
                                                        isLuyinFlag = false;
                                                        ChiVoice.getInstance().stop();
                                                    }
                                                }

                                                @Override
                                                public void onRecordStop(final long endTime) {
                                                    isLuyinFlag = false;
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                                                                scoreEntity.setMyRecordMp3(recordPath);
                                                                ScoreEntityDao.add(scoreEntity);
                                                            } catch (ContentException e) {
                                                                e.printStackTrace();
                                                                ScoreEntity scoreEntity = new ScoreEntity();
                                                                scoreEntity.setUserId(userId);
                                                                scoreEntity.setSentence(danjuList.get(position).getSentence());
                                                                scoreEntity.setScoreEntityItemId(danjuList.get(position).getRepeatSentenceItemId());
                                                                scoreEntity.setMyRecordMp3(recordPath);
                                                                ScoreEntityDao.add(scoreEntity);
                                                            }
                                                            holder.btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                            holder.btn_luyin.setText("");
                                                        }
                                                    });
                                                    // Ends the repeating low-volume hint and resets the
                                                    // collected volume samples so the next recording's
                                                    // average starts empty.
                                                    UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                                                    GetVolumeUtil.clearData();

                                                }

                                                @Override
                                                public void onRecordError(final String content) {
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.tv_danju_click_tishi.setText("录音没有得分？你的设备没有联网哦!");
                                                            holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
                                                            holder.ll_score.setVisibility(View.GONE);
                                                            ToastUtil.makeText(UiUtils.getInstance().getContext(), content);
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onRecordEnd(final ScoreEntity scoreEntity) {
                                                    File file = new File(scoreEntity.getMyRecordMp3());
                                                    fileList.clear();
                                                    fileList.add(file);
                                                    Gson gosn = new Gson();
                                                    String scoreJson = gosn.toJson(scoreEntity);
                                                    try {
                                                        // An upload failure thrown as ContentException is
                                                        // only logged; the UI update below runs regardless.
                                                        exeriseDetailActivity.informationPresenter.addScoreResult(practiseId, 0, fileList, scoreJson, position);
                                                    } catch (ContentException e) {
                                                        e.printStackTrace();
                                                    }
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (scoreEntity != null) {
                                                                holder.tv_danju_click_tishi.setText("点击话筒,开始录音!");
                                                                holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                                                try {
                                                                    String originSentence = scoreEntity.getSentence();
                                                                    if (originSentence != null && scoreEntity.getWordsScores() != null) {
                                                                        ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                                                                        SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                                                                        if (colorfulText != null) {
                                                                            holder.tv_sentence1.setText(colorfulText);
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // Here the band drawable is applied to the score
                                                                // label, while binding applies it to the replay
                                                                // button, so the two can look different until the
                                                                // row is rebound.
                                                                if (scoreEntity.getScore() < 50) {
                                                                    holder.tv_huifang.setBackgroundResource(R.drawable.deifen3);
                                                                    holder.tv_huifang.setText("");
                                                                } else if (scoreEntity.getScore() >= 50 && scoreEntity.getScore() < 80) {
                                                                    holder.tv_huifang.setBackgroundResource(R.drawable.deifen2);
                                                                    holder.tv_huifang.setText(scoreEntity.getScore() + "");
                                                                } else {
                                                                    holder.tv_huifang.setBackgroundResource(R.drawable.deifen);
                                                                    holder.tv_huifang.setText(scoreEntity.getScore() + "");
                                                                }
                                                                holder.ll_score.setVisibility(View.VISIBLE);
                                                                holder.tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                                                                holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                                                                holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

                                                            }
                                                        }
                                                    });
                                                }
                                            }, 1, danjuList.get(position).getRepeatSentenceItemId());
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Runnable() {
                                    // Permission denied: flips isLuyinFlag back to false, which
                                    // the tap set before asking.
                                    @Override
                                    public void run() {
                                        isLuyinFlag = !isLuyinFlag;
                                        ToastUtil.makeText(getExeriseDetailActivity(), "请查看录音权限!");
                                    }
                                });
                        } else {
                            // A tap while recording is the manual stop: it clears the flag, stops
                            // the recorder and performs the same hint and volume cleanup as
                            // onRecordStop.
                            isLuyinFlag = !isLuyinFlag;
                            ChiVoice.getInstance().stop();
                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                            GetVolumeUtil.clearData();
                        }
                    }
                });

            }else{
                // Collapsed danju row. If this row's source audio was playing it is stopped, since
                // the controls driving it are hidden.
                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat1.setVisibility(View.VISIBLE);
                holder.ll_repeat2.setVisibility(View.GONE);
                holder.tv_sentence.setText(danjuList.get(position).getSentence());
                // A stored score shows the coloured sentence and the number in rl_danju_weidu;
                // when the lookup throws, that view becomes INVISIBLE so the row keeps its size.
                try {
                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                    try {
                        String originSentence = scoreEntity.getSentence();
                        if (originSentence == null || scoreEntity.getWordsScores() == null) {
                            holder.tv_sentence.setText(originSentence);
                        } else {
                            ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                            SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                            if (colorfulText != null) {
                                holder.tv_sentence.setText(colorfulText);
                            } else {
                                holder.tv_sentence.setText(originSentence);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder.tv_sentence.setText(danjuList.get(position).getSentence());
                    }
                    holder.tv_danju_unclick_score.setText(scoreEntity.getScore() + "");
                    holder.rl_danju_weidu.setVisibility(View.VISIBLE);
                } catch (ContentException e) {

                    holder.rl_danju_weidu.setVisibility(View.INVISIBLE);
                }

                // Tapping a collapsed row makes it the expanded one and rebinds every row, which
                // collapses the previous one; while recording the tap only shows a toast.
                holder.ll_repeat1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isLuyinFlag){
                            lastPosition = position;
                            notifyDataSetChanged();
                        }else{
                            ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音中...");
                        }
                    }
                });
            }
        } else {
            // Zhengduan rows restore their play and record icons from adapter fields, because a
            // recycled holder may still show the state of the row it displayed before.
            if (currentBofangPosition == position && bofangState == 2) {
                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
            } else {
                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
            }
            if (currentLuyinPosition == position && isLuyinFlag) {
                holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin1);
            } else {
                holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);
            }
            holder.ll_introduce_zhengduan.setVisibility(View.VISIBLE);
            holder.ll_top2.setVisibility(View.GONE);
            holder.sentence_curent_num_zhengduan.setText((position + 1) + "");
            holder.sentence_total_num_zhengdaun.setText(zhengduanList.size() + "");
            holder.tv_zhengdaun_click_tishi.setText("点击话筒,开始录音!");
            holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
            holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
            // Caches the stored score on the item as totalScore, so the replay band logic below
            // and in the replay callbacks can read it without another lookup.
            try {
                ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                zhengduanList.get(position).setTotalScore(scoreEntity.getScore());
                holder.ll_score_zhengdaun.setVisibility(View.VISIBLE);
                holder.tv_zhunquedu_zhengduan.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                holder.tv_liulidu_zhengduan.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                holder.tv_wanzhengdu_zhengduan.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                try {
                    String originSentence = scoreEntity.getSentence();
                    // Paragraph colouring uses the entity's child list and processParagraph
                    // instead of word scores; any missing part or JSONException falls back to the
                    // plain text.
                    if (originSentence == null || scoreEntity.getChildList() == null) {
                        holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                    } else {
                        ArrayList<WordsBean> wordsArrayList = GeneralUtils.processParagraph(scoreEntity);
                        SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                        if (colorfulText != null) {
                            holder.tv_zhengduansentence.setText(colorfulText);
                        } else {
                            holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                }
            } catch (ContentException e) {
                e.printStackTrace();
                holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                holder.ll_score_zhengdaun.setVisibility(View.GONE);
                holder.tv_huifang_zhengduan.setText("");
                holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.NO_Defen);
                zhengduanList.get(position).setTotalScore(-1);

            }
            // The holder that started the current replay is now being bound for another row, so
            // that row's position is remembered for the replay progress callback.
            if (holderMap.get(currentHuifangPosition) == holder && currentHuifangPosition != position) {
                huadongPosition = position;
            }
            // The row being replayed shows the Start variant of its band, and the label is left
            // empty in all three bands.
            if (currentHuifangPosition == position && huifangState == 2) {
                if (zhengduanList.get(position).getTotalScore() < 50) {
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                    holder.tv_huifang_zhengduan.setText("");
                } else if (zhengduanList.get(position).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.tv_huifang_zhengduan.setText("");
                } else {
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                    holder.tv_huifang_zhengduan.setText("");
                }
            } else if (zhengduanList.get(position).getTotalScore() != -1) {
                if (zhengduanList.get(position).getTotalScore() < 50) {
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                    holder.tv_huifang_zhengduan.setText("");
                } else if (zhengduanList.get(position).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.tv_huifang_zhengduan.setText(zhengduanList.get(position).getTotalScore() + "");
                } else {
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.tv_huifang_zhengduan.setText(zhengduanList.get(position).getTotalScore() + "");
                }
            } else {
                holder.tv_huifang_zhengduan.setText("");
                holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                holder.btn_progress_huifang_zhengduan.setBackgroundResource(R.drawable.deifen1);
            }

            // Zhengduan play tap. It records the previous play row when a different row is tapped,
            // then toggles source playback for this row, stopping any other audio first.
            holder.btn_progress_bofang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(currentBofangPosition!=position){
                        lastBofangPosition=currentBofangPosition;
                    }
                    if (!isLuyinFlag) {
                        if (bth_progressHuifangFlag) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        bth_progressFlag = !bth_progressFlag;
                        // Unlike danju mode, the running row is identified by
                        // currentBofangPosition, which onStart sets, rather than the player's own
                        // position.
                        if (MediaPlayVoice.getInstance().isHasStart() && currentBofangPosition == position) {
                            MediaPlayVoice.getInstance().stop();
                        } else {
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            try {
                                MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, zhengduanList.get(position).getSourceMp3(), new VoiceBofangListener() {
                                    @Override
                                    public void onStart(long duration) {
                                        bofangState = 2;
                                        currentLuyinPosition = -1;
                                        currentHuifangPosition = -1;
                                        holder.btn_progress_bofang_zhengduan.setProgress(0);
                                        holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                        holder.btn_progress_bofang_zhengduan.setMax(100);
                                        currentBofangPosition = position;
                                        holderMap.put(position, holder);
                                    }

                                    @Override
                                    public void onBofang(long duration, long rest) {
                                        // If the registered holder has scrolled outside the
                                        // visible range it may be showing another row, so its
                                        // button is reset to End at 0 instead of drawing progress;
                                        // otherwise progress uses the same percentage formula,
                                        // e.g. 6000 of 8000 gives 75.
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (holderMap.get(currentBofangPosition) == holder
                                                        && (linearLayoutManager.findFirstVisibleItemPosition() > currentBofangPosition || linearLayoutManager.findLastVisibleItemPosition() < currentBofangPosition)) {
                                                    holder.btn_progress_bofang_zhengduan.setProgress(0);
                                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);

                                                } else {
                                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                                    int curent = (int) (((double)rest/duration)*100);
                                                    holder.btn_progress_bofang_zhengduan.setProgress(curent);
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onEnd() {
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                holderMap.remove(lastBofangPosition);
                                                lastBofangPosition = -1;
                                                bofangState = 4;
                                                bth_progressFlag = false;
                                                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onPause(long rest) {

                                    }

                                    @Override
                                    public void onRestart() {

                                    }
                                });
                            } catch (ContentException e) {
                                if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                                    exeriseDetailActivity.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                                } else {
                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
                                    e.printStackTrace();
                                    ToastUtil.makeText(exeriseDetailActivity, e.getErrorContent());
                                }
                            }
                        }
                    } else {
                        ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音....");
                    }
                }
            });

            // Zhengduan replay tap. It logs the analytics event, records the previous replay row
            // if this is a different row, then toggles replay of the stored recording.
            holder.btn_progress_huifang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    map.put("练习ID的点击次数",practiseId+position);
                    map.put("userId",userId);
                    MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang",map);

                    if(currentHuifangPosition!=position){
                        lastHuifangPosition=currentHuifangPosition;
                    }
                    if (!isLuyinFlag) {
                        luzhiBofangFlag = true;

                        if (bth_progressFlag) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        bth_progressHuifangFlag = !bth_progressHuifangFlag;
                        // A second tap on the row being replayed stops it; otherwise any audio at
                        // all is stopped before this replay starts.
                        if (MediaPlayVoice.getInstance().isHasStart() && currentHuifangPosition == position) {
                            MediaPlayVoice.getInstance().stop();
                        } else {
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            try {
                                // The stored entity gives the recording path and the band; a
                                // lookup that throws skips playback and shows a not-recorded
                                // toast.
                                ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                        holder.tv_huifang_zhengduan.setText("");
                                        if (scoreEntity.getScore() < 50) {
                                            holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                                        } else if (scoreEntity.getScore() < 80) {
                                            holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                                        } else {
                                            holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                                        }
                                    }
                                });
                                holder.btn_progress_huifang_zhengduan.setMax(100);
                                MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, scoreEntity.getMyRecordMp3(), new VoiceBofangListener() {
                                    @Override
                                    public void onStart(long duration) {
                                        huifangState = 2;
                                        currentLuyinPosition = -1;
                                        currentBofangPosition = -1;
                                        currentHuifangPosition = position;
                                        holderMap.put(position, holder);
                                    }

                                    @Override
                                    public void onBofang(long duration, long rest) {
                                        if (huadongPosition != -1 && holderMap.get(currentHuifangPosition) == holder
                                                && (linearLayoutManager.findFirstVisibleItemPosition() > currentHuifangPosition || linearLayoutManager.findLastVisibleItemPosition() < currentHuifangPosition)) {
                                            if (zhengduanList.get(huadongPosition).getTotalScore() < 50) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                                                        holder.tv_huifang_zhengduan.setText("");
                                                    }
                                                });
                                            } else if (zhengduanList.get(huadongPosition).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                                                        holder.tv_huifang_zhengduan.setText(zhengduanList.get(huadongPosition).getTotalScore() + "");
                                                    }
                                                });
                                            } else{
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                                                        holder.tv_huifang_zhengduan.setText(zhengduanList.get(huadongPosition).getTotalScore() + "");
                                                    }
                                                });
                                            }
                                        } else {
                                            if (zhengduanList.get(position).getTotalScore() < 50) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                                                        holder.tv_huifang_zhengduan.setText("");
                                                    }
                                                });
                                            } else if (zhengduanList.get(position).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.tv_huifang_zhengduan.setText("");
                                                    }
                                                });
                                            } else {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.tv_huifang_zhengduan.setText("");
                                                    }
                                                });
                                            }
                                            // Progress is posted separately from the band update
                                            // and only on the non-recycled path, e.g. rest 2000
                                            // and duration 10000 draw 20.
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int curent = (int) (((double)rest/duration)*100);
                                                    holder.btn_progress_huifang_zhengduan.setProgress(curent);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onEnd() {
                                        holderMap.remove(lastHuifangPosition);
                                        lastHuifangPosition = -1;
                                        huifangState = 4;
                                        bth_progressHuifangFlag = false;
                                        if (scoreEntity.getScore() < 50) {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                                                    holder.tv_huifang_zhengduan.setText("");
                                                }
                                            });
                                        } else if (scoreEntity.getScore() >= 50 && scoreEntity.getScore() < 80) {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                                                    holder.tv_huifang_zhengduan.setText(scoreEntity.getScore() + "");
                                                }
                                            });
                                        } else {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                                                    holder.tv_huifang_zhengduan.setText(scoreEntity.getScore() + "");
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onPause(long rest) {

                                    }

                                    @Override
                                    public void onRestart() {

                                    }
                                });
                            } catch (ContentException e) {
                                e.printStackTrace();
                                ToastUtil.makeText(getExeriseDetailActivity(), "未录音!");
                            }
                        }
                    } else {
                        ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音...");
                    }

                }
            });

            // Zhengduan record tap. The first tap stops playback, sets isLuyinFlag and asks for
            // permission; a tap while recording stops it only on the recording row.
            holder.btn_luyin_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isLuyinFlag) {
                        if (MediaPlayVoice.getInstance().isHasStart()) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        isLuyinFlag = !isLuyinFlag;
                        /*判断权限*/
                        getExeriseDetailActivity().requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                            @Override
                            public void run() {

                                holder.tv_zhengdaun_click_tishi.setText("点击话筒,结束录音!");
                                holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                                try {
                                    // Remembers the recording row before the recorder starts, so a
                                    // second tap can be matched against it.
                                    currentZhenduanBofangPosition = position;
                                    ChiVoice.getInstance().start(recordPath, zhengduanList.get(position).getSentence(), new VoiceCallBack() {
                                        long startTime;

                                        @Override
                                        public void onRecordStart(final long startTime) {
                                            this.startTime = startTime;
                                            currentLuyinPosition = position;
                                            currentHuifangPosition = -1;
                                            currentBofangPosition = -1;
                                            holderMap.put(position, holder);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin1);
                                                }
                                            });
                                            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000);
                                        }

                                        double lastVoiceValue;

                                        @Override
                                        public void onRecording(final double voiceValue) {

                                            if (holderMap.get(currentLuyinPosition) == holder
                                                    && (linearLayoutManager.findFirstVisibleItemPosition() > currentLuyinPosition || linearLayoutManager.findLastVisibleItemPosition() < currentLuyinPosition)) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);

                                                    }
                                                });
                                            } else {
                                                lastVoiceValue = voiceValue;
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        processVolume(voiceValue, holder.btn_luyin_zhengduan);
                                                    }
                                                });


                                            }
                                            // Same limit as danju mode, e.g. start 5000 and limit
                                            // 20000 stop at the first sample after 25000; the
                                            // recording row and flag are cleared before stopping.
                                            if ((System.currentTimeMillis() - startTime) > (zhengduanList.get(position).getFloatValue())) {
                                                currentZhenduanBofangPosition = -1;
                                                isLuyinFlag = false;
                                                ChiVoice.getInstance().stop();
                                            }
                                        }

                                        @Override
                                        public void onRecordStop(final long endTime) {
                                            currentZhenduanBofangPosition = -1;
                                            isLuyinFlag = false;

                                            currentLuyinPosition = -1;
                                            holderMap.remove(position);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                                                        scoreEntity.setMyRecordMp3(recordPath);
                                                        ScoreEntityDao.add(scoreEntity);
                                                    } catch (ContentException e) {
                                                        e.printStackTrace();
                                                        ScoreEntity scoreEntity = new ScoreEntity();
                                                        scoreEntity.setUserId(userId);
                                                        scoreEntity.setSentence(zhengduanList.get(position).getSentence());
                                                        scoreEntity.setScoreEntityItemId(zhengduanList.get(position).getRepeatSentenceItemId());
                                                        scoreEntity.setMyRecordMp3(recordPath);
                                                        ScoreEntityDao.add(scoreEntity);

                                                    }
                                                    holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);
                                                    holder.btn_luyin_zhengduan.setText("");
                                                }
                                            });
                                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                                            GetVolumeUtil.clearData();

                                        }

                                        @Override
                                        public void onRecordError(final String content) {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.ll_score_zhengdaun.setVisibility(View.GONE);
                                                    holder.tv_zhengdaun_click_tishi.setText("录音没有得分？你的设备没有联网哦!");
                                                    holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
                                                    ToastUtil.makeText(UiUtils.getInstance().getContext(), content);
                                                }
                                            });

                                        }

                                        @Override
                                        public void onRecordEnd(final ScoreEntity scoreEntity) {
                                            File file = new File(scoreEntity.getMyRecordMp3());
                                            fileList.clear();
                                            fileList.add(file);
                                            Gson gosn = new Gson();
                                            String scoreJson = gosn.toJson(scoreEntity);
                                            try {
                                                exeriseDetailActivity.informationPresenter.addScoreResult(practiseId, 3, fileList, scoreJson, position);
                                            } catch (ContentException e) {
                                                e.printStackTrace();
                                            }
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Updating the cached totalScore keeps later binds
                                                    // and replay bands consistent with the new result
                                                    // without another DAO lookup.
                                                    zhengduanList.get(position).setTotalScore(scoreEntity.getScore());
                                                    holder.tv_zhengdaun_click_tishi.setText("点击话筒,开始录音!");
                                                    holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                                    if (scoreEntity != null) {
                                                        if (scoreEntity.getScore() < 50) {
                                                            holder.tv_huifang_zhengduan.setBackgroundResource(R.drawable.deifen3);
                                                            holder.tv_huifang_zhengduan.setText("");
                                                        } else if (scoreEntity.getScore() >= 50 && scoreEntity.getScore() < 80) {
                                                            holder.tv_huifang_zhengduan.setBackgroundResource(R.drawable.deifen2);
                                                            holder.tv_huifang_zhengduan.setText(scoreEntity.getScore() + "");
                                                        } else {
                                                            holder.tv_huifang_zhengduan.setBackgroundResource(R.drawable.deifen);
                                                            holder.tv_huifang_zhengduan.setText(scoreEntity.getScore() + "");
                                                        }
                                                        holder.ll_score_zhengdaun.setVisibility(View.VISIBLE);
                                                        holder.tv_wanzhengdu_zhengduan.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                                                        holder.tv_zhunquedu_zhengduan.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                                                        holder.tv_liulidu_zhengduan.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                                                        try {
                                                            String originSentence = scoreEntity.getSentence();
                                                            if (originSentence != null && scoreEntity.getChildList() != null) {
                                                                ArrayList<WordsBean> wordsArrayList = GeneralUtils.processParagraph(scoreEntity);
                                                                SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                                                                if (colorfulText != null) {
                                                                    holder.tv_zhengduansentence.setText(colorfulText);
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    }, 2, zhengduanList.get(position).getRepeatSentenceItemId());
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                }
                            }

                        }, new Runnable() {
                            @Override
                            public void run() {
                                isLuyinFlag = !isLuyinFlag;
                                ToastUtil.makeText(getExeriseDetailActivity(), "请查看录音权限!");
                            }
                        });

                    } else {
                        // Reached only while recording: a tap on a row other than the recording
                        // row only shows a toast, while a tap on the recording row clears the
                        // flag, stops the recorder and performs hint and volume cleanup.
                        if (isLuyinFlag && currentZhenduanBofangPosition != position) {
                            ToastUtil.makeText(exeriseDetailActivity, "当前正在录音....");
                        } else {
                            isLuyinFlag = !isLuyinFlag;
                            ChiVoice.getInstance().stop();
                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                            GetVolumeUtil.clearData();
                        }

                    }
                }
            });
        }
    }

    /**
     * Counts the list of the active mode and returns 0 when that list has not been set.
     */
    @Override
    public int getItemCount() {
        int i = 0;
        if (isDanjuGendu) {
            if (danjuList != null) {
                i = danjuList.size();
            }
        } else {
            if (zhengduanList != null) {
                i = zhengduanList.size();
            }
        }

        return i;
    }

    /**
     * Feeds each sample to GetVolumeUtil for the low-volume average, then maps it to one of eleven
     * mic icons.
     */
    private void processVolume(double voiceValue, Button btn_luyin) {
        GetVolumeUtil.setVolume(voiceValue);
        // Subtracts 26 and truncates toward zero, so 29.7 gives 3 (yuyin4) and 36.9 gives 10
        // (yuyin11); 25.5 also gives 0 (yuyin1). Results outside 0 to 10, such as 40 giving 14,
        // match no case and leave the current icon unchanged.
        int tempVolume = (int) (voiceValue - 26);
        switch (tempVolume) {
            case 0:
                btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                break;
            case 1:
                btn_luyin.setBackgroundResource(R.drawable.yuyin2);
                break;
            case 2:
                btn_luyin.setBackgroundResource(R.drawable.yuyin3);
                break;
            case 3:
                btn_luyin.setBackgroundResource(R.drawable.yuyin4);
                break;
            case 4:
                btn_luyin.setBackgroundResource(R.drawable.yuyin5);
                break;
            case 5:
                btn_luyin.setBackgroundResource(R.drawable.yuyin6);
                break;
            case 6:
                btn_luyin.setBackgroundResource(R.drawable.yuyin7);
                break;
            case 7:
                btn_luyin.setBackgroundResource(R.drawable.yuyin8);
                break;
            case 8:
                btn_luyin.setBackgroundResource(R.drawable.yuyin9);
                break;
            case 9:
                btn_luyin.setBackgroundResource(R.drawable.yuyin10);
                break;
            case 10:
                btn_luyin.setBackgroundResource(R.drawable.yuyin11);
                break;
        }
    }

    /**
     * Returns 2 for every row in danju mode and 3 for every row in zhengduan mode, so switching
     * modes separates recycled holders by type.
     */
    @Override
    public int getItemViewType(int position) {
        return isDanjuGendu ? 2 : 3;
    }

    /**
     * Ignores viewType and inflates the same layout for both modes, because each holder carries
     * views for both and binding toggles their visibility; the inflater needs
     * exeriseDetailActivity to be set first.
     */
    @Override
    public PresenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(exeriseDetailActivity).inflate(R.layout.item_read_repeat_introduce_sentence_new, parent, false);
        PresenterViewHolder presenterViewHolder = new PresenterViewHolder(view);
        return presenterViewHolder;
    }

    public ExeriseDetailActivity getExeriseDetailActivity() {
        return exeriseDetailActivity;
    }

    public void setExeriseDetailActivity(ExeriseDetailActivity exeriseDetailActivity) {
        this.exeriseDetailActivity = exeriseDetailActivity;
    }

    /**
     * Looks up every view of the shared layout once, for both modes, so binding only changes text,
     * backgrounds, status and visibility.
     */
    class PresenterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_zhunquedu;
        TextView tv_liulidu;
        LinearLayout ll_gendu_top;
        LinearLayout ll_top2;
        TextView tv_sentence;
        TextView tv_sentence1;
        TextView tv_danju_click_tishi;
        RelativeLayout ll_repeat1;
        RelativeLayout rl_danju_weidu;
        LinearLayout ll_repeat2;
        LinearLayout ll_score;
        Button btn_bofang;
        ButtonCircleProgressBar btn_progress_bofang;
        ButtonCircleProgressBar btn_progress_bofang_zhengduan;
        ButtonCircleHuifangProgressBar btn_progress_huifang;
        ButtonCircleHuifangProgressBar btn_progress_huifang_zhengduan;
        TextView tv_huifang;
        TextView tv_huifang_zhengduan;
        Button btn_luyin;
        Button btn_huifang;
        TextView tv_wanzhengdu;
        TextView tv_danju_unclick_score;
        TextView sentence_curent_num;
        TextView sentence_total_num;
        LinearLayout ll_introduce_zhengduan;
        LinearLayout ll_score_zhengdaun;
        TextView tv_zhengduansentence;
        TextView tv_zhengdaun_click_tishi;
        Button btn_bofang_zhengduan;
        Button btn_luyin_zhengduan;
        Button btn_huifang_zhengduan;
        TextView tv_zhunquedu_zhengduan;
        TextView tv_liulidu_zhengduan;
        TextView tv_wanzhengdu_zhengduan;
        TextView sentence_curent_num_zhengduan;
        TextView sentence_total_num_zhengdaun;
        public PresenterViewHolder(View itemView) {
            super(itemView);
            tv_zhunquedu = (TextView) itemView.findViewById(R.id.tv_zhunquedu);
            tv_liulidu = (TextView) itemView.findViewById(R.id.tv_liulidu);
            ll_gendu_top = (LinearLayout) itemView.findViewById(R.id.ll_gendu_top);
            ll_top2 = (LinearLayout) itemView.findViewById(R.id.ll_top2);
            tv_sentence = (TextView) itemView.findViewById(R.id.tv_sentence);
            tv_sentence1 = (TextView) itemView.findViewById(R.id.tv_sentence1);
            tv_danju_click_tishi = (TextView) itemView.findViewById(R.id.tv_danju_click_tishi);
            ll_repeat1 = (RelativeLayout) itemView.findViewById(R.id.ll_repeat1);
            rl_danju_weidu = (RelativeLayout) itemView.findViewById(R.id.rl_danju_weidu);
            ll_repeat2 = (LinearLayout) itemView.findViewById(R.id.ll_repeat2);
            ll_score = (LinearLayout) itemView.findViewById(R.id.ll_score);
            btn_bofang = (Button) itemView.findViewById(R.id.btn_bofang);
            btn_progress_bofang = (ButtonCircleProgressBar) itemView.findViewById(R.id.btn_progress_bofang);
            btn_progress_bofang_zhengduan = (ButtonCircleProgressBar) itemView.findViewById(R.id.btn_progress_bofang_zhengduan);
            btn_progress_huifang = (ButtonCircleHuifangProgressBar) itemView.findViewById(R.id.btn_progress_huifang);
            btn_progress_huifang_zhengduan = (ButtonCircleHuifangProgressBar) itemView.findViewById(R.id.btn_progress_huifang_zhengduan);
            tv_huifang = (TextView) itemView.findViewById(R.id.tv_huifang);
            tv_huifang_zhengduan = (TextView) itemView.findViewById(R.id.tv_huifang_zhengduan);
            btn_luyin = (Button) itemView.findViewById(R.id.btn_luyin);
            btn_huifang = (Button) itemView.findViewById(R.id.btn_huifang);
            tv_zhunquedu = (TextView) itemView.findViewById(R.id.tv_zhunquedu);
            tv_liulidu = (TextView) itemView.findViewById(R.id.tv_liulidu);
            tv_wanzhengdu = (TextView) itemView.findViewById(R.id.tv_wanzhengdu);
            tv_danju_unclick_score = (TextView) itemView.findViewById(R.id.tv_danju_unclick_score);
            sentence_curent_num = (TextView) itemView.findViewById(R.id.sentence_curent_num);
            sentence_total_num = (TextView) itemView.findViewById(R.id.sentence_total_num);
            ll_introduce_zhengduan = (LinearLayout) itemView.findViewById(R.id.ll_introduce_zhengduan);
            ll_score_zhengdaun = (LinearLayout) itemView.findViewById(R.id.ll_score_zhengdaun);
            tv_zhengduansentence = (TextView) itemView.findViewById(R.id.tv_zhengduansentence);
            tv_zhengdaun_click_tishi = (TextView) itemView.findViewById(R.id.tv_zhengdaun_click_tishi);
            btn_bofang_zhengduan = (Button) itemView.findViewById(R.id.btn_bofang_zhengduan);
            btn_luyin_zhengduan = (Button) itemView.findViewById(R.id.btn_luyin_zhengduan);
            btn_huifang_zhengduan = (Button) itemView.findViewById(R.id.btn_huifang_zhengduan);
            tv_zhunquedu_zhengduan = (TextView) itemView.findViewById(R.id.tv_zhunquedu_zhengduan);
            tv_liulidu_zhengduan = (TextView) itemView.findViewById(R.id.tv_liulidu_zhengduan);
            tv_wanzhengdu_zhengduan = (TextView) itemView.findViewById(R.id.tv_wanzhengdu_zhengduan);
            sentence_curent_num_zhengduan = (TextView) itemView.findViewById(R.id.sentence_curent_num_zhengduan);
            sentence_total_num_zhengdaun = (TextView) itemView.findViewById(R.id.sentence_total_num_zhengdaun);
        }
    }

    public List<RepeatSentenceItem> getDanjuList() {
        return danjuList;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; the caller must trigger a
     * refresh.
     */
    public void setDanjuList(List<RepeatSentenceItem> danjuList) {
        this.danjuList = danjuList;
    }

    public List<RepeatSentenceItem> getZhengduanList() {
        return zhengduanList;
    }

    public void setZhengduanList(List<RepeatSentenceItem> zhengduanList) {
        this.zhengduanList = zhengduanList;
    }

    public boolean isDanjuGendu() {
        return isDanjuGendu;
    }

    /**
     * Switches mode without resetting positions or notifying; the caller decides when to refresh
     * the list.
     */
    public void setDanjuGendu(boolean danjuGendu) {
        isDanjuGendu = danjuGendu;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Setting a position here and rebinding expands that danju row; -1 collapses all rows.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }


    public int getRecylerViewHeight() {
        return recylerViewHeight;
    }

    public void setRecylerViewHeight(int recylerViewHeight) {
        this.recylerViewHeight = recylerViewHeight;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPractiseId() {
        return practiseId;
    }

    public void setPractiseId(String practiseId) {
        this.practiseId = practiseId;
    }

    /**
     * Low-volume reminder tied to recording: it toasts when the average collected volume is below
     * 30 and always reschedules itself, so only the removeCallbacks calls in the stop paths end
     * it.
     */
    private class HintRunnable implements Runnable {

        @Override
        public void run() {
            if (GetVolumeUtil.getValuesAverage() < 30) {
                ToastUtil.makeText(exeriseDetailActivity, "音量太小，快放飞自我吧");
                ToastUtil.destory();
            }
            // Re-posts itself every 4000 ms after the first 2000 ms delay, e.g. checks run at 2 s,
            // 6 s and 10 s into a recording.
            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 4000);
        }
    }

    /**
     * Stops playback and replay, stops the recorder passing through whether a result is still
     * wanted, and clears isLuyinFlag so row taps work again.
     */
    public void onStopCallback(boolean needResult) {
        closeDanjuBofang();
        ChiVoice.getInstance().stop(needResult);
        isLuyinFlag = false;
    }

    /**
     * Stops the shared player if it has started and any replay ChiVoice reports as running.
     */
    public void closeDanjuBofang() {
        if (MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }

        if (ChiVoice.getInstance().isHuifangDonging()) {
            ChiVoice.getInstance().stopHuifang();
        }
    }

    /**
     * Performs the same two stop checks as closeDanjuBofang.
     */
    public void closeZhengduanBofang() {
        if (MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }

        if (ChiVoice.getInstance().isHuifangDonging()) {
            ChiVoice.getInstance().stopHuifang();
        }
    }

    public boolean isLuyinFlag() {
        return isLuyinFlag;
    }

    /**
     * Lets the host change the recording guard directly; while it is true every row tap only shows
     * a toast.
     */
    public void setLuyinFlag(boolean luyinFlag) {
        isLuyinFlag = luyinFlag;
    }
}
