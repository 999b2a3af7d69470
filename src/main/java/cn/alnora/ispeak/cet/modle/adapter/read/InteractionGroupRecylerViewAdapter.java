/*
 * Binds a RecyclerView of practice items in two modes chosen by isDanjuGendu. In one mode only the
 * row at lastPosition is expanded with play, playback and record controls, and the other rows show
 * a compact summary; in the other mode every row of zhengduanList shows those controls. The
 * controls drive two shared singletons: MediaPlayVoice plays either the item's source MP3 or the
 * user's stored recording, and ChiVoice records to a new WAV file and reports volume, a score and
 * errors through VoiceCallBack. Scores are read from and written to ScoreEntityDao by user id and
 * item id, uploaded through the activity's informationPresenter, and shown as colored text, three
 * sub-scores and a badge picked by the thresholds 50 and 80. Fields such as isLuyinFlag, the
 * current and last positions, the state codes and holderMap are shared by all rows, so a click in
 * one row stops audio started from another, and a recycled holder restores its button state from
 * them when it is rebound.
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
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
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
 * One adapter instance holds all playback and recording state for the list. The view holders only
 * hold view references, so any state that must survive recycling lives in the fields below.
 */
public class InteractionGroupRecylerViewAdapter extends RecyclerView.Adapter<InteractionGroupRecylerViewAdapter.RecylerViewholder> {
    /**
     * Read on every bind, item count and view-type call, so a change made through setDanjuGendu
     * only shows once the adapter is notified. True uses danjuList and the sentence sections;
     * false uses zhengduanList and the paragraph sections.
     */
    boolean isDanjuGendu = true;
    /**
     * Position of the one expanded row in isDanjuGendu mode. The default -1 matches no position,
     * so every row starts collapsed unless the constructor passes another value. A click on a
     * collapsed row stores its position here and rebinds the whole list.
     */
    int lastPosition = -1;
    /**
     * A single shared instance, because removeCallbacks only cancels posts of this same object;
     * the hint loop is started with postDelayed and stopped with removeCallbacks on this one
     * instance.
     */
    private HintRunnable hintRunnable = new HintRunnable();
    /**
     * Flipped on every play click and cleared in the player's onEnd; a later playback click reads
     * it to decide whether to stop the player first.
     */
    boolean bth_progressFlag = false;//标识播放按钮的点击状态
    /**
     * Flipped on every playback click and cleared in onEnd; a later play click reads it to decide
     * whether to stop the player first.
     */
    boolean bth_progressHuifangFlag = false;//标识回放按钮的点击状态
    boolean luzhiBofangFlag = false;//标识当前回放按钮的点击状态

    /**
     * Shared by every row: while it is set, the play, playback and expand clicks of all rows only
     * show a toast, and the record buttons only stop the recording or show a toast.
     */
    boolean isLuyinFlag = false;//标识是否正在录音
    int clickPosition = -1;
    /**
     * Set just before ChiVoice.start in paragraph mode and reset on timeout, stop or error; while
     * recording, a click on another row's record button only shows a toast.
     */
    int currentZhenduanBofangPosition = -1;//标识整段跟读正在录音的位置
    int currentLuyinPosition=-1;//标识正在进行录音的位置
    int currentBofangPosition=-1;//标识整段跟读当前播放的条目位置
    int lastBofangPosition = -1;//标识整段跟读上一次播放的条目位置
    int lastHuifangPosition = -1;//标识整段跟读上一次回放的条目位置
    /**
     * Row whose stored recording is being played in paragraph mode, or -1. It is set in the
     * player's onStart and reset when a play or a recording starts elsewhere.
     */
    int currentHuifangPosition=-1;
    /**
     * Set during binding when the holder registered for currentHuifangPosition is bound to a
     * different position, meaning its views were reused for another row. The playback progress
     * callback then shows the end state for this position's cached score on that holder.
     */
    int huadongPosition=-1;

    /**
     * One map reused for every playback click; both keys are overwritten each time, so each
     * analytics event carries only the latest practice id, position and user id.
     */
    HashMap<String, String> map = new HashMap<>();//回放点击统计的参数

    /**
     * Play state in paragraph mode: 0 before any play, 2 from the player's onStart, 4 after onEnd.
     * Binding only tests for 2. huifangState below uses the same codes for playback of the user's
     * recording.
     */
    int bofangState = 0;
    int huifangState = 0;

    /**
     * Holds the file passed to addScoreResult. It is cleared before each add, so every finished
     * recording is uploaded as a list of exactly one file.
     */
    List<File> fileList = new ArrayList<>();
    /**
     * Maps a position to the holder that started play, playback or recording there. Because
     * RecyclerView reuses holders, comparing holderMap.get(pos) with the holder a callback
     * captured, together with the visible range, tells whether that holder still shows the row.
     */
    Map<Integer, RecylerViewholder> holderMap = new HashMap<>();

    private String userId;//用户id
    private ExeriseDetailActivity exeriseDetailActivity;
    /**
     * Items for isDanjuGendu mode. Each one supplies the sentence, the source MP3, the item id
     * used as the score key, and getFloatValue, which is compared with elapsed milliseconds as the
     * recording time limit.
     */
    private List<RepeatSentenceItem> danjuList;
    /**
     * Items for paragraph mode. Binding also writes each item's total score into it, or -1 when
     * none is stored, and later binds and playback callbacks read that cached value instead of
     * querying the DAO again.
     */
    private List<RepeatSentenceItem> zhengduanList;
    int recylerViewHeight;
    private RecyclerView recyclerView;
    String practiseId;//当前练习的id

    String userNickUrl;
    /**
     * Must be set before paragraph play, playback or recording callbacks run, since they query its
     * first and last visible positions without a null check.
     */
    LinearLayoutManager  linearLayoutManager;//整段跟读界面的布局


    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    /**
     * Leaves the activity and both lists null, so getItemCount returns 0 until the lists are set.
     * The activity, lists and ids must be supplied through the setters before rows are created and
     * bound. Both constructors set GetVolumeUtil's number to 20 before any recording.
     */
    public InteractionGroupRecylerViewAdapter() {
        GetVolumeUtil.setNumber(20);
    }

    /**
     * The activity is used for inflation, permission requests, dialogs, toasts, analytics and the
     * presenter upload. lastPosition picks the row that is expanded at start in isDanjuGendu mode.
     */
    public InteractionGroupRecylerViewAdapter(ExeriseDetailActivity exeriseDetailActivity, List<RepeatSentenceItem> danjuList, List<RepeatSentenceItem> zhengduanList, boolean isDanjuGendu, int lastPosition, int recylerViewHeight, RecyclerView recyclerView) {
        this.exeriseDetailActivity = exeriseDetailActivity;
        this.danjuList = danjuList;
        this.zhengduanList = zhengduanList;
        this.isDanjuGendu = isDanjuGendu;
        this.lastPosition = lastPosition;
        this.recylerViewHeight = recylerViewHeight;
        this.recyclerView = recyclerView;
        GetVolumeUtil.setNumber(20);
    }
    /**
     * Shared by binds and callbacks and overwritten by each new coloring. Several blocks below
     * declare a local of the same name, which hides this field inside those blocks.
     */
    SpannableStringBuilder colorfulText;//有颜色的spnnerableStringBuilder
    /**
     * Rebuilds a row entirely from the lists, the DAO and the adapter fields, because the holder
     * may have shown another position before. Click listeners are set anew on every bind and
     * capture this position and holder, so a callback that finishes after the holder was reused
     * still writes into the same views; the paragraph branch checks holderMap and the visible
     * range to handle that case.
     */
    @Override
    public void onBindViewHolder(final InteractionGroupRecylerViewAdapter.RecylerViewholder holder, final int position) {
        // Both modes share one layout; this branch hides the paragraph section and shows the
        // sentence section.
        if (isDanjuGendu) {//单句整句切换

            holder.ll_introduce_zhengduan.setVisibility(View.GONE);
            holder.ll_top2.setVisibility(View.VISIBLE);
            // Expanded row. Binding it stops the player whenever it has started, so expanding a
            // row, or any notifyDataSetChanged while a row is expanded, silences audio started
            // from any row.
            if (lastPosition == position) {


                if (MediaPlayVoice.getInstance().isHasStart()) {//停止播放
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat2.setVisibility(View.VISIBLE);
                holder.ll_repeat1.setVisibility(View.GONE);


                // Plain text first; it is replaced below by colored text when a scored recording
                // with per-word scores exists.
                holder.tv_sentence1.setText(danjuList.get(position).getSentence());

                holder.iv_circle_pic.setVisibility(View.VISIBLE);
                BitmapUtil.getInstance().displayUserPic(holder.iv_circle_pic,userNickUrl);
                // Shown as a 1-based count; for example, position 0 in a list of 12 items reads 1
                // of 12.
                holder.sentence_curent_num.setText(""+(position+1));
                holder.sentence_total_num.setText(""+danjuList.size());

                holder.tv_danju_click_tishi.setText("点击话筒,开始录音!");
                holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                try {

                    // The DAO reports "no stored score for this user and item" with a
                    // ContentException; the outer catch then shows the unscored layout.
                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                    /**
                     * 判断是否是录过音
                     * 决定是否在底部显示评分详情
                     */
                    try {
                        // Coloring needs both the scored sentence and the per-word scores.
                        // processWordsScore turns the entity into WordsBean entries and
                        // changeColor applies them to the sentence. A null result or a
                        // JSONException falls back to the plain sentence.
                        String originSentence = scoreEntity.getSentence();
                        boolean isLuyinFlagFlag = originSentence!=null;
                        boolean isWordsScores = scoreEntity.getWordsScores() !=null;
                        isLuyinFlagFlag &=isWordsScores;
                        if (isLuyinFlagFlag) {
                            ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                            colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                            if (colorfulText != null) {
                                holder.tv_sentence1.setText(colorfulText);
                            }else{
                                holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                            }
                        }
                        else{
                            holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                    }

                    // The three sub-scores are formatted by GeneralUtils.getScore with the first
                    // arguments 2, 1 and 0 for the wanzhengdu, zhunquedu and liulidu fields.
                    holder.ll_score.setVisibility(View.VISIBLE);
                    holder.tv_wanzhengdu.setText( GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                    holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                    holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

                    // Badge by total score. Below 50 uses deifen3 with no number, 50 to 79 uses
                    // deifen2 with the number, and 80 and above uses deifen with the number. For
                    // example, 49 shows only deifen3, 65 shows deifen2 with "65", and 80 shows
                    // deifen with "80".
                    if (scoreEntity.getScore() < 50) {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen3);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText("");
                    } else if (scoreEntity.getScore() < 80) {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen2);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText( "" + scoreEntity.getScore());
                    } else {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText(""  + scoreEntity.getScore());
                    }
                } catch (ContentException e) {
                    // No stored entity: the row shows the plain sentence, hides the sub-scores,
                    // empties the badge text and sets the NO_Defen state.
                    e.printStackTrace();
                    holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                    holder.ll_score.setVisibility(View.GONE);
                    holder.tv_huifang.setText("");
                    holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.NO_Defen);
                }

                // Plays the item's source MP3 with a circular progress bar. A second click while
                // the player reports this row as its current play position stops it. Otherwise any
                // playback of this row's recording is stopped first, and play starts from the
                // source file.
                holder.btn_progress_bofang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The audio buttons do nothing but show a toast while isLuyinFlag is set,
                        // so playback cannot overlap a recording.
                        if (!isLuyinFlag) {//判断是否正在录音
                            clickPosition = position;
                            //关闭回放
                            if (bth_progressHuifangFlag) {
                                MediaPlayVoice.getInstance().stop();
                            }

                            bth_progressFlag = !bth_progressFlag;//标识播放按钮点击的不同状态
                            if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                                //停止停止播放录音
                                MediaPlayVoice.getInstance().stop();

                            } else {
                                //开始播放录音

                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {
                                    //当前回放进度条是跑动的,需要停止
                                    MediaPlayVoice.getInstance().stop();
                                }
                                // The bar is switched to Starting with a maximum of 100 before
                                // start, so the percentages sent by onBofang fit its range.
                                holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.Starting);
                                holder.btn_progress_bofang.setMax(100);
                                try {
                                    MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, danjuList.get(position).getSourceMp3(), new VoiceBofangListener() {

                                        @Override
                                        public void onBofang(long total, long current) {
                                            // Percent of the track played, truncated. For example,
                                            // current 1500 of total 6000 gives 0.25 × 100 = 25.
                                            int curent = (int) (((double) current / total) * 100);
                                            holder.btn_progress_bofang.setProgress(curent);

                                        }

                                        @Override
                                        public void onStart(long total) {

                                        }

                                        @Override
                                        public void onEnd() {
                                            // Resets the play flag so that the next playback click
                                            // does not stop the player for a track that has
                                            // already ended.
                                            bth_progressFlag = false;
                                            holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.End);
                                        }

                                        @Override
                                        public void onPause(long pauseTime) {

                                        }

                                        @Override
                                        public void onRestart() {

                                        }
                                    });
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    // The resource-damaged message opens the activity's dialog
                                    // instead of a toast; any other error resets the bar to End
                                    // and shows the error text.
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

                holder.btn_progress_huifang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Every playback click is logged to the analytics event before the
                        // recording check, so clicks made during recording are counted too. The
                        // value is practiseId with the position appended; for example, practiseId
                        // "A" and position 3 give "A3".
                        map.put("练习ID的点击次数", practiseId + (position));
                        map.put("userId", userId);
                        MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang", map);

                        if (!isLuyinFlag) {//判断是否正在录音
                            luzhiBofangFlag = true;
                            //关闭播放
                            if (bth_progressFlag) {
                                // A running source play is stopped before the recording is played
                                // back, since both go through the single MediaPlayVoice instance.
                                MediaPlayVoice.getInstance().stop();
                            }
                            bth_progressHuifangFlag = !bth_progressHuifangFlag;//标识回放按钮点击的不同状态

                            // A second click on the same row's playback stops it. The player
                            // tracks the row that started a playback separately from the row that
                            // started a source play.
                            if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {
                                MediaPlayVoice.getInstance().stop();
                                //停止停止回放录音
                            } else {

                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                                    //播放进度条正在播放中,需要停止
                                    MediaPlayVoice.getInstance().stop();

                                }
                                try {
                                    // Playback needs the stored entity for both the file path and
                                    // the score. If none exists, the catch resets the badge to
                                    // NO_Defen and shows a "not recorded" toast.
                                    final ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                                    // The Start status is chosen by the same 50 and 80 thresholds
                                    // as the badge, and the score text is cleared while playing.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);

                                            holder.tv_huifang.setText("");

                                            if (scoreEntity.getScore() < 50) {
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                                            } else if (scoreEntity.getScore() < 80) {
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                                            } else {
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                                            }

                                        }
                                    });
                                    // Maximum set to 100 before start, matching the percent
                                    // computed in onBofang.
                                    holder.btn_progress_huifang.setMax(100);
                                    //开始播放回放
                                    MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, scoreEntity.getMyRecordMp3(), new VoiceBofangListener() {

                                        @Override
                                        public void onBofang(long total, long current) {
                                            int curent = (int) (((double) current / total) * 100);
                                            holder.btn_progress_huifang.setProgress(curent);
                                        }

                                        @Override
                                        public void onStart(long total) {

                                        }

                                        @Override
                                        public void onEnd() {
                                            // On end, the Start status is swapped for the matching
                                            // End status and the score text comes back, except
                                            // below 50, where the text stays empty. For example,
                                            // 72 ends as MiddleEnd showing "72".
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

                                            } else if (scoreEntity.getScore() >= 50 && scoreEntity.getScore() < 80) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                                                        holder.tv_huifang.setText("" + scoreEntity.getScore());
                                                    }
                                                });

                                            } else {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                                                        holder.tv_huifang.setText("" + scoreEntity.getScore());
                                                    }
                                                });

                                            }

                                        }

                                        @Override
                                        public void onPause(long pauseTime) {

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

                // Toggles recording. The first click stops any audio, sets isLuyinFlag and asks
                // for the RECORD_AUDIO permission. A click while recording stops ChiVoice and the
                // low-volume hints.
                holder.btn_luyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLuyinFlag) {

                            if (MediaPlayVoice.getInstance().isHasStart()) {//停止播放
                                MediaPlayVoice.getInstance().stop();
                            }
                            // Set before the permission request so that further clicks take the
                            // stop branch; the refusal runnable flips it back.
                            isLuyinFlag = !isLuyinFlag;

                            // The first runnable runs when the permission is granted and the
                            // second when it is refused; 100 is passed as the request code.
                            getExeriseDetailActivity().requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                                @Override
                                public void run() {
                                    /**
                                     * 开始录音步骤
                                     * 点击录音按钮,按钮和下面"点击话筒,录音"文本变色
                                     * 更换成不同音量动画
                                     */
                                    holder.tv_danju_click_tishi.setText("点击话筒,结束录音!");
                                    holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                    // A new WAV path under the record directory, named by the
                                    // current time in milliseconds so that each recording gets its
                                    // own file.
                                    final String luyinUrl = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                                    try {
                                        // Records against this item's sentence. Mode 1 and the
                                        // item id are passed to ChiVoice, which reports back
                                        // through the callback below.
                                        ChiVoice.getInstance().start(luyinUrl,danjuList.get(position).getSentence(),new VoiceCallBack(){
                                            double lastVoiceValue;

                                            // Set by onRecordStart and read by onRecording to
                                            // enforce the time limit.
                                            long startTime;

                                            @Override
                                            public void onRecording(final double voiceValue) {
                                                lastVoiceValue = voiceValue;

                                                // Volume frames are posted to the UI handler because
                                                // the button background is changed from inside a
                                                // recording callback.
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //换成不同的音量动画
                                                        processVolume(voiceValue, holder.btn_luyin);
                                                    }
                                                });

                                                // Time limit: once more than getFloatValue
                                                // milliseconds have passed since onRecordStart, the
                                                // recording is stopped here. For a limit of 8000, a
                                                // callback arriving 8001 ms after the start stops
                                                // it. This relies on onRecordStart having set
                                                // startTime before the first onRecording, since the
                                                // field starts at 0.
                                                if ((System.currentTimeMillis() - startTime) > danjuList.get(position).getFloatValue()) {
                                                    isLuyinFlag = false;
                                                    ChiVoice.getInstance().stop();
                                                }
                                            }

                                            @Override
                                            public void onRecordEnd(final ScoreEntity scoreEntity) {

                                                // The scored entity carries the path of the recorded
                                                // file, which is uploaded together with the score
                                                // serialized to JSON by Gson.
                                                final File file = new File(scoreEntity.getMyRecordMp3());

                                                fileList.clear();
                                                fileList.add(file);
                                                Gson gosn = new Gson();
                                                String scoreJson = gosn.toJson(scoreEntity);

                                                try {
                                                    // Uploads the score with type 0 for this mode. A
                                                    // ContentException here is only printed, and the
                                                    // on-screen result below is still shown.
                                                    exeriseDetailActivity.informationPresenter.addScoreResult(practiseId, 0, fileList,scoreJson,position);
                                                } catch (ContentException e) {
                                                    e.printStackTrace();
                                                }

                                                // The UI reset and the result display run on the
                                                // handler: the prompt returns to the start text, the
                                                // badge is picked by the 50 and 80 thresholds, and
                                                // the colored sentence and the three sub-scores are
                                                // shown.
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //更换回原来的背景

                                                        holder.tv_danju_click_tishi.setText("点击话筒,开始录音!");
                                                        holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));

                                                        if (scoreEntity != null) {

                                                            if (scoreEntity.getScore() < 50) {
                                                                holder.tv_huifang.setBackgroundResource(R.drawable.deifen3);
                                                                holder.tv_huifang.setText("");
                                                            } else if (scoreEntity.getScore() >= 50 && scoreEntity.getScore() < 80) {
                                                                holder.tv_huifang.setBackgroundResource(R.drawable.deifen2);
                                                                holder.tv_huifang.setText(""  + scoreEntity.getScore());
                                                            } else {
                                                                holder.tv_huifang.setBackgroundResource(R.drawable.deifen);
                                                                holder.tv_huifang.setText("" + scoreEntity.getScore());
                                                            }

                                                            try {
                                                                String originSentence = scoreEntity.getSentence();
                                                                // This local hides the adapter's isLuyinFlag inside
                                                                // this block, so assigning to it does not change the
                                                                // recording state.
                                                                boolean isLuyinFlag = originSentence!=null;
                                                                boolean isWordsScores = scoreEntity.getWordsScores() !=null;
                                                                isLuyinFlag &=isWordsScores;
                                                                if (isLuyinFlag) {
                                                                    ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);

                                                                    colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                                                                    if (colorfulText != null) {
                                                                        holder.tv_sentence1.setText(colorfulText);
                                                                    }

                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            holder.ll_score.setVisibility(View.VISIBLE);
                                                            holder.tv_wanzhengdu.setText( GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                                                            holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                                                            holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                                                        }

                                                    }
                                                });
                                                /**
                                                 * 录音结束步骤
                                                 * 请求录音结束接口
                                                 * 录音结束按钮和下面文本变色
                                                 */
                                            }

                                            // Stores the start time, shows the first volume frame
                                            // and starts the repeating low-volume check 2000 ms
                                            // later.
                                            @Override
                                            public void onRecordStart(long startTime) {
                                                this.startTime = startTime;
                                                /**
                                                 * 录音开始 并点击
                                                 * 开始显示音量
                                                 */
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                                                    }
                                                });
                                                UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000);
                                            }

                                            @Override
                                            public void onRecordStop(long endTime) {

                                                // Reset on stop, whether the stop came from the
                                                // timeout, a click or ChiVoice itself, so the
                                                // buttons respond again.
                                                isLuyinFlag = false;

                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Stores the new WAV path on the user's entity for
                                                            // this item, creating one with the user id, sentence
                                                            // and item id when the lookup throws, so the
                                                            // playback button's lookup can find a path.
                                                            ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                                                            scoreEntity.setMyRecordMp3(luyinUrl);
                                                            ScoreEntityDao.add(scoreEntity);
                                                        } catch (ContentException e) {
                                                            e.printStackTrace();
                                                            ScoreEntity scoreEntity = new ScoreEntity();
                                                            scoreEntity.setUserId(userId);
                                                            scoreEntity.setSentence(danjuList.get(position).getSentence());
                                                            scoreEntity.setScoreEntityItemId(danjuList.get(position).getRepeatSentenceItemId());
                                                            scoreEntity.setMyRecordMp3(luyinUrl);
                                                            ScoreEntityDao.add(scoreEntity);
                                                        }
                                                        holder.btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                        holder.btn_luyin.setText("");

                                                    }
                                                });

                                                // Stops the repeating hint and calls
                                                // GetVolumeUtil.clearData, paired with the setVolume
                                                // calls made while recording.
                                                UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                                                GetVolumeUtil.clearData();
                                            }

                                            @Override
                                            public void onRecordError(final String errorContent) {

                                                // A scoring error shows a red prompt, hides the
                                                // sub-scores and toasts the error text; isLuyinFlag
                                                // is not touched here.
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_danju_click_tishi.setText("录音没有得分？你的设备没有联网哦!");
                                                        holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
                                                        holder.ll_score.setVisibility(View.GONE);
                                                        ToastUtil.makeText(UiUtils.getInstance().getContext(), errorContent);
                                                    }
                                                });
                                            }

                                        },1,danjuList.get(position).getRepeatSentenceItemId());

                                    } catch (ContentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    //拒绝录音权限
                                    isLuyinFlag = !isLuyinFlag;
                                    // Refused: the flag set before the request is flipped back, so
                                    // the row accepts a new attempt.
                                    ToastUtil.makeText(getExeriseDetailActivity(), "请查看录音权限!");
                                }
                            });

                        } else {
                            //录音结束
                            isLuyinFlag = !isLuyinFlag;
                            // Manual stop: the flag is flipped first, then ChiVoice is stopped and
                            // the hint loop is cancelled; onRecordStop later sets the flag false
                            // again.
                            ChiVoice.getInstance().stop();
                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                            GetVolumeUtil.clearData();
                        }
                    }
                });
            } else {
                // Collapsed row: only a source play started from this row is stopped, so audio
                // from the expanded row keeps playing while other rows rebind.
                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat1.setVisibility(View.VISIBLE);
                holder.ll_repeat2.setVisibility(View.GONE);


                // The compact view shows the sentence, colored when the scored entity has per-word
                // scores, plus the total score.
                holder.tv_sentence.setText(danjuList.get(position).getSentence());

                try {

                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());

                    try {
                        String originSentence = scoreEntity.getSentence();
                        boolean isLuyinFlag = originSentence!=null;
                        boolean isWordsScores = scoreEntity.getWordsScores() !=null;
                        isLuyinFlag &=isWordsScores;

                        if (isLuyinFlag) {
                            ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);

                            SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                            if (colorfulText != null) {
                                holder.tv_sentence.setText(colorfulText);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    holder.tv_danju_unclick_score.setText(""  + scoreEntity.getScore());
                    holder.rl_danju_weidu.setVisibility(View.VISIBLE);
                } catch (ContentException e) {
                    // No stored score: the score area is made INVISIBLE rather than GONE, so it
                    // keeps its space in the row.
                    holder.rl_danju_weidu.setVisibility(View.INVISIBLE);
                }


                // Expanding is refused while recording. Otherwise this row becomes lastPosition
                // and the whole list is rebound, which collapses the previous row and, through the
                // expanded-row bind, stops any playing audio.
                holder.ll_repeat1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isLuyinFlag) {
                            lastPosition = position;

                            InteractionGroupRecylerViewAdapter.this.notifyDataSetChanged();
                        } else {
                            ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音中...");
                        }
                    }
                });
            }


        } else {
            // Restores the play button. Only the row registered as currentBofangPosition shows
            // Starting, and only while bofangState is 2, so a recycled holder does not keep
            // another row's running state. For example, if row 3 is playing and row 9 is bound
            // into its old holder, the button shows End.
            if(currentBofangPosition==position&&bofangState==2){
                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
            }
            else{
                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
            }
            // The same rule for the record button: the active frame appears only on the row
            // registered in currentLuyinPosition while recording.
            if(currentLuyinPosition==position&&isLuyinFlag){
                holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin1);
            }
            else{
                holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);
            }
            holder.ll_introduce_zhengduan.setVisibility(View.VISIBLE);
            holder.ll_top2.setVisibility(View.GONE);
            // 1-based position over the paragraph list size.
            holder.sentence_curent_num_zhengduan.setText(""+(position+1));
            holder.sentence_total_num_zhengdaun.setText(""+zhengduanList.size());

            holder.tv_zhengdaun_click_tishi.setText("点击话筒,开始录音!");
            holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));

            try {
                // The total score is cached on the item, or -1 when none is stored; later binds
                // and playback callbacks pick badge states from it.
                ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                zhengduanList.get(position).setTotalScore(scoreEntity.getScore());
                holder.ll_score_zhengdaun.setVisibility(View.VISIBLE);
                holder.tv_zhunquedu_zhengduan.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                holder.tv_liulidu_zhengduan.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                holder.tv_wanzhengdu_zhengduan.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                try {
                    String originSentence = scoreEntity.getSentence();
                    boolean isLuyinFlag = originSentence!=null;
                    // Paragraph coloring needs the entity's child list rather than per-word scores
                    // and uses processParagraph; a null result falls back to the plain sentence.
                    boolean isWordsScores = scoreEntity.getChildList() !=null;
                    isLuyinFlag &= isWordsScores;
                    if (isLuyinFlag ) {
                        ArrayList<WordsBean> wordsArrayList = GeneralUtils.processParagraph(scoreEntity);


                        colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                        if (colorfulText != null) {
                            holder.tv_zhengduansentence.setText(colorfulText);
                        }
                        else{
                            holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                }

            } catch (ContentException e) {

                /**
                 * 添加是未录音状态下的信息
                 * 准确度,流利度,完整度,都没有
                 * 分数没有
                 * 文字不标绿
                 */


                e.printStackTrace();
                // -1 marks "not evaluated" for the badge code below, which shows the deifen1
                // background for it.
                zhengduanList.get(position).setTotalScore(-1);//没有评测的



                holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                holder.ll_score_zhengdaun.setVisibility(View.GONE);
                holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.NO_Defen);
                holder.tv_huifang_zhengduan.setText("");

            }
            // If the holder that started the current playback is now bound to another position,
            // its views have been reused; that position is remembered so the playback progress
            // callback can show the reused row's end state instead of a running bar.
            if(holderMap.get(currentHuifangPosition)==holder&&currentHuifangPosition!=position){
                huadongPosition=position;
            }
            // Playback row while huifangState is 2: Start status by cached score, with empty text.
            // Other rows: End status by cached score, with the score as text from 50 up, or the
            // deifen1 background when the score is -1.
            if(currentHuifangPosition==position&&huifangState==2){
                if(zhengduanList.get(position).getTotalScore()<50){

                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                    holder.tv_huifang_zhengduan.setText("");
                }
                else if (zhengduanList.get(position).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                    holder.tv_huifang_zhengduan.setText("");
                }
                else{
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                    holder.tv_huifang_zhengduan.setText("");
                }
            }
            else{

                if(zhengduanList.get(position).getTotalScore()!=-1) {

                    if (zhengduanList.get(position).getTotalScore() < 50) {
                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                        holder.tv_huifang_zhengduan.setText("");
                    } else if (zhengduanList.get(position).getTotalScore() >= 50 &&  zhengduanList.get(position).getTotalScore() < 80) {
                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                        holder.tv_huifang_zhengduan.setText("" +  zhengduanList.get(position).getTotalScore());
                    } else {
                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                        holder.tv_huifang_zhengduan.setText("" +  zhengduanList.get(position).getTotalScore());
                    }
                }
                else {
                    holder.tv_huifang_zhengduan.setText("");
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setBackgroundResource(R.drawable.deifen1);
                }
            }

            // Paragraph play works like the sentence version, but the row, state and holder are
            // tracked in adapter fields so recycled holders can be corrected, and any playing
            // audio is stopped before a new start.
            holder.btn_progress_bofang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the previous play row when a different row is clicked, so onEnd
                    // can drop that row's holderMap entry.
                    if(currentBofangPosition!=position){
                        lastBofangPosition=currentBofangPosition;
                    }

                    if (!isLuyinFlag) {//判断是否正在录音

                        //关闭回放
                        if (bth_progressHuifangFlag) {
                            MediaPlayVoice.getInstance().stop();
                        }

                        bth_progressFlag = !bth_progressFlag;//标识播放按钮点击的不同状态
                        // The stop-on-second-click test uses currentBofangPosition from onStart,
                        // not the player's own record of the position.
                        if (MediaPlayVoice.getInstance().isHasStart() && currentBofangPosition == position) {
                            //停止停止播放录音
                            MediaPlayVoice.getInstance().stop();

                        } else {
                            if (MediaPlayVoice.getInstance().isHasStart() ) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            //开始播放录音
                            try {
                                MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, zhengduanList.get(position).getSourceMp3(), new VoiceBofangListener() {

                                    @Override
                                    public void onBofang(final long total, final long current) {
                                        // Progress is posted to the handler. If this holder is
                                        // registered for the playing row and that row is outside
                                        // the visible range, the bar is reset to 0 and End instead
                                        // of advancing; in every other case the bar shows Starting
                                        // and the current/total percent.
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(holderMap.get(currentBofangPosition)==holder){
                                                    //这个条目在进度条跑动的时候,被滑动到屏幕之外了
                                                    if(linearLayoutManager.findFirstVisibleItemPosition()>currentBofangPosition||linearLayoutManager.findLastVisibleItemPosition()<currentBofangPosition) {
                                                        holder.btn_progress_bofang_zhengduan.setProgress(0);
                                                        holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
                                                    }
                                                    else{
                                                        holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                                        int curent = (int) (((double) current / total) * 100);
                                                        holder.btn_progress_bofang_zhengduan.setProgress(curent);
                                                    }
                                                }
                                                else{
                                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                                    int curent = (int) (((double) current / total) * 100);
                                                    holder.btn_progress_bofang_zhengduan.setProgress(curent);
                                                }
                                            }
                                        });

                                    }

                                    // Only one audio action is active at a time, so starting play
                                    // clears the playback and recording rows, sets bofangState to
                                    // 2, prepares the bar and registers this row and holder.
                                    @Override
                                    public void onStart(long total) {
                                        //播放录音的时候,任何地方的录音都只有一个,
                                        currentHuifangPosition=-1;
                                        currentLuyinPosition=-1;
                                        bofangState = 2;
                                        holder.btn_progress_bofang_zhengduan.setProgress(0);
                                        holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                        holder.btn_progress_bofang_zhengduan.setMax(100);

                                        currentBofangPosition=position;
                                        holderMap.put(position,holder);
                                    }

                                    @Override
                                    public void onEnd() {
                                        // Posted to the handler: drops the holder entry of the
                                        // previous play row, sets state 4, resets the play flag
                                        // and sets this holder's bar to End. The entry for the row
                                        // that just finished stays in holderMap.
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {

                                                holderMap.remove(lastBofangPosition);
                                                lastBofangPosition=-1;
                                                bofangState = 4;

                                                bth_progressFlag = false;
                                                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onPause(long pauseTime) {

                                    }

                                    @Override
                                    public void onRestart() {

                                    }
                                });
                            } catch (ContentException e) {
                                e.printStackTrace();
                                // The resource-damaged message opens the activity's dialog; other
                                // errors show a toast and reset the bar to End.
                                if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                                    exeriseDetailActivity.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                                } else {
                                    ToastUtil.makeText(exeriseDetailActivity, e.getErrorContent());
                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
                                }
                            }
                        }
                    } else {
                        ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音....");
                    }
                }
            });

            // Paragraph playback of the user's stored recording, logged to analytics like the
            // sentence version; its row and holder are tracked so a reused holder can be corrected
            // while it plays.
            holder.btn_progress_huifang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    map.put("练习ID的点击次数", practiseId + (position));
                    map.put("userId", userId);
                    MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang", map);

                    // Remembers the previous playback row when a different row is clicked, so
                    // onEnd can remove its holderMap entry.
                    if(currentHuifangPosition!=position){
                        lastHuifangPosition=currentHuifangPosition;
                    }
                    if (!isLuyinFlag) {//判断是否正在录音
                        luzhiBofangFlag = true;
                        //关闭播放
                        if (bth_progressFlag) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        bth_progressHuifangFlag = !bth_progressHuifangFlag;//标识回放按钮点击的不同状态

                        // A second click on the row registered as currentHuifangPosition stops
                        // playback; otherwise any running audio is stopped before the new start.
                        if (MediaPlayVoice.getInstance().isHasStart() && currentHuifangPosition == position) {
                            MediaPlayVoice.getInstance().stop();
                            //停止停止回放录音
                        } else {
                            if (MediaPlayVoice.getInstance().isHasStart() ) {
                                //有音频正在播放中,需要停止
                                MediaPlayVoice.getInstance().stop();

                            }
                            try {
                                // Looked up at click time; the entity provides the recording path
                                // and the score for the Start and End statuses, and its absence is
                                // reported as "not recorded".
                                final ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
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
                                //开始播放回放
                                MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, scoreEntity.getMyRecordMp3(), new VoiceBofangListener() {

                                    // When the holder registered for the playback row has been
                                    // reused (huadongPosition set) and that row is off screen, the
                                    // reused holder shows the End status for the score cached at
                                    // huadongPosition. Otherwise the Start status for this row's
                                    // cached score and the progress percent are posted.
                                    @Override
                                    public void onBofang(final long total, final long current) {

                                        //这个条目在进度条跑动的时候,被滑动到屏幕之外了
                                        if(holderMap.get(currentHuifangPosition)==holder&&huadongPosition!=-1&&(linearLayoutManager.findFirstVisibleItemPosition()>currentHuifangPosition||linearLayoutManager.findLastVisibleItemPosition()<currentHuifangPosition)) {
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
                                                        holder.tv_huifang_zhengduan.setText("" + zhengduanList.get(huadongPosition).getTotalScore());
                                                    }
                                                });

                                            } else {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                                                        holder.tv_huifang_zhengduan.setText("" + zhengduanList.get(huadongPosition).getTotalScore());
                                                    }
                                                });

                                            }
                                        }
                                        else{
                                            if(zhengduanList.get(position).getTotalScore() < 50){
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
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                                                        holder.tv_huifang_zhengduan.setText("");
                                                    }
                                                });

                                            } else {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                                                        holder.tv_huifang_zhengduan.setText("");
                                                    }
                                                });

                                            }
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int curent = (int) (((double) current / total) * 100);
                                                    holder.btn_progress_huifang_zhengduan.setProgress(curent);
                                                }
                                            });
                                        }

                                    }

                                    // Takes over the single active slot for playback: clears the
                                    // play and recording rows, sets huifangState to 2 and
                                    // registers this row and holder.
                                    @Override
                                    public void onStart(long total) {
                                        currentBofangPosition=-1;
                                        currentLuyinPosition=-1;
                                        huifangState = 2;
                                        currentHuifangPosition=position;
                                        holderMap.put(position,holder);
                                    }

                                    @Override
                                    public void onEnd() {
                                        // Runs directly in the callback, not posted: drops the
                                        // previous playback row's holder entry, sets state 4,
                                        // resets the playback flag, then posts the End status
                                        // chosen by the entity's score.
                                        holderMap.remove(lastHuifangPosition);
                                        lastHuifangPosition=-1;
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
                                                    holder.tv_huifang_zhengduan.setText("" + scoreEntity.getScore());
                                                }
                                            });

                                        } else {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                                                    holder.tv_huifang_zhengduan.setText("" + scoreEntity.getScore());
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onPause(long pauseTime) {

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

            // Paragraph recording. It adds a third branch to the sentence version, so that while
            // recording only the row that started it can stop it.
            holder.btn_luyin_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isLuyinFlag) {

                        if (MediaPlayVoice.getInstance().isHasStart() ) {//停止播放
                            MediaPlayVoice.getInstance().stop();
                        }
                        // Set before the permission request so that further clicks take the stop
                        // or toast branch; the refusal runnable flips it back.
                        isLuyinFlag = !isLuyinFlag;
                        getExeriseDetailActivity().requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                            @Override
                            public void run() {
                                holder.tv_zhengdaun_click_tishi.setText("点击话筒,结束录音!");
                                holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                final String luyinUrl = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                                try {
                                    // Marks this row as the one recording, so the else-if branch
                                    // below lets only this row's button stop it; it is reset on
                                    // timeout, stop or error.
                                    currentZhenduanBofangPosition = position;
                                    ChiVoice.getInstance().start(luyinUrl,zhengduanList.get(position).getSentence(),new VoiceCallBack() {
                                        double lastVoiceValue;
                                        long startTime;
                                        @Override
                                        public void onRecording(final double voiceValue) {
                                            // While recording, if this holder is registered for
                                            // currentLuyinPosition and that row is off screen, the
                                            // static icon is posted instead of volume frames;
                                            // otherwise the volume frame is posted as in sentence
                                            // mode.
                                            if(holderMap.get(currentLuyinPosition)==holder&&(linearLayoutManager.findFirstVisibleItemPosition()>currentLuyinPosition||linearLayoutManager.findLastVisibleItemPosition()<currentLuyinPosition)){
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);
                                                    }
                                                });

                                            }
                                            else{
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        processVolume(voiceValue,holder.btn_luyin_zhengduan);
                                                    }
                                                });
                                            }

                                            // The same time limit as in sentence mode, which here
                                            // also resets the recording row marker.
                                            if ((System.currentTimeMillis() - startTime) > zhengduanList.get(position).getFloatValue()) {
                                                currentZhenduanBofangPosition = -1;
                                                isLuyinFlag = false;
                                                ChiVoice.getInstance().stop();
                                            }
                                        }

                                        @Override
                                        public void onRecordEnd(final ScoreEntity scoreEntity) {
                                            final File file = new File(scoreEntity.getMyRecordMp3());
                                            fileList.clear();
                                            fileList.add(file);

                                            Gson gosn = new Gson();
                                            String scoreJson = gosn.toJson(scoreEntity);

                                            try {
                                                // Uploads the score with type 3 for this mode; an
                                                // exception is only printed.
                                                exeriseDetailActivity.informationPresenter.addScoreResult(practiseId, 3, fileList,scoreJson,position);
                                            } catch (ContentException e) {
                                                e.printStackTrace();
                                            }

                                            UiUtils.getInstance().getHandler().post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The new score is cached on the item right away, so
                                                    // later binds and playback of this row use it
                                                    // without another DAO read.
                                                    zhengduanList.get(position).setTotalScore(scoreEntity.getScore());
                                                    holder.tv_zhengdaun_click_tishi.setText("点击话筒,开始录音!");
                                                    holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                                    if (scoreEntity != null) {

                                                        if (scoreEntity.getScore() < 50) {
                                                            holder.tv_huifang_zhengduan.setBackgroundResource(R.drawable.deifen3);
                                                            holder.tv_huifang_zhengduan.setText("");
                                                        } else if (scoreEntity.getScore() >= 50 && scoreEntity.getScore() < 80) {
                                                            holder.tv_huifang_zhengduan.setBackgroundResource(R.drawable.deifen2);
                                                            holder.tv_huifang_zhengduan.setText(""  + scoreEntity.getScore());
                                                        } else {
                                                            holder.tv_huifang_zhengduan.setBackgroundResource(R.drawable.deifen);
                                                            holder.tv_huifang_zhengduan.setText("" + scoreEntity.getScore());
                                                        }


                                                        holder.ll_score_zhengdaun.setVisibility(View.VISIBLE);
                                                        holder.tv_wanzhengdu_zhengduan.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                                                        holder.tv_zhunquedu_zhengduan.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                                                        holder.tv_liulidu_zhengduan.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

                                                        try {
                                                            String originSentence = scoreEntity.getSentence();
                                                            boolean isLuyinFlagFlag = originSentence!=null;
                                                            boolean isWordsScores = scoreEntity.getChildList() !=null;
                                                            isLuyinFlagFlag &= isWordsScores;
                                                            if (isLuyinFlagFlag ) {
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

                                        @Override
                                        public void onRecordStart(long startTime) {
                                            // Takes over the single active slot: the play and
                                            // playback rows are cleared, this row and holder are
                                            // registered for the off-screen check in onRecording,
                                            // the first frame is shown and the 2000 ms hint
                                            // starts.
                                            this.startTime = startTime;

                                            currentBofangPosition=-1;
                                            currentHuifangPosition=-1;
                                            currentLuyinPosition=position;
                                            holderMap.put(position,holder);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin1);
                                                }
                                            });

                                            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000);
                                        }

                                        @Override
                                        public void onRecordStop(long endTime) {
                                            // Resets the recording flag and markers and this row's
                                            // holder entry, then saves the WAV path on the handler
                                            // as in sentence mode.
                                            currentZhenduanBofangPosition = -1;
                                            isLuyinFlag = false;
                                            currentLuyinPosition=-1;
                                            holderMap.remove(position);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                                                        scoreEntity.setMyRecordMp3(luyinUrl);
                                                        ScoreEntityDao.add(scoreEntity);
                                                    } catch (ContentException e) {
                                                        e.printStackTrace();
                                                        ScoreEntity scoreEntity = new ScoreEntity();
                                                        scoreEntity.setUserId(userId);
                                                        scoreEntity.setSentence(zhengduanList.get(position).getSentence());
                                                        scoreEntity.setScoreEntityItemId(zhengduanList.get(position).getRepeatSentenceItemId());
                                                        scoreEntity.setMyRecordMp3(luyinUrl);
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
                                            // Resets the recording row marker, then shows the red
                                            // prompt, hides the sub-scores and toasts the error
                                            // text.
                                            currentZhenduanBofangPosition = -1;
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.ll_score_zhengdaun.setVisibility(View.GONE);
                                                    holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
                                                    holder.tv_zhengdaun_click_tishi.setText("录音没有得分？你的设备没有联网哦!");
                                                    ToastUtil.makeText(UiUtils.getInstance().getContext(), content);
                                                }
                                            });
                                        }

                                    },2,zhengduanList.get(position).getRepeatSentenceItemId());

                                } catch (ContentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Runnable() {
                            // Refused: the flag is flipped back so another attempt can start.
                            @Override
                            public void run() {
                                //拒绝录音权限
                                isLuyinFlag = !isLuyinFlag;
                                ToastUtil.makeText(getExeriseDetailActivity(), "请查看录音权限!");
                            }
                        });
                    } else if (isLuyinFlag&& currentZhenduanBofangPosition != position) {
                        ToastUtil.makeText(exeriseDetailActivity, "当前正在录音....");
                    } else {
                        //录音结束
                        isLuyinFlag = !isLuyinFlag;
                        ChiVoice.getInstance().stop();
                        UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                        GetVolumeUtil.clearData();
                    }

                }
            });


        }


    }
    /**
     * 录音音量动画的变化
     *
     * @param voiceValue
     * @param button
     */
    private void processVolume(double voiceValue, Button button) {
        // Passes the value to GetVolumeUtil for the low-volume average, then maps the part above
        // 26 to one of eleven frames: (int)(29.7 - 26) = 3 gives yuyin4. Values from 26 up to just
        // below 37 select yuyin1 to yuyin11. Because the cast truncates toward zero, 25.5 also
        // gives 0 and yuyin1, while lower or higher values leave the background as it is.
        GetVolumeUtil.setVolume(voiceValue);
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

    /**
     * The two modes return different type codes, 2 and 3, so RecyclerView keeps separate holder
     * pools for them; onCreateViewHolder inflates the same layout for both.
     */
    @Override
    public int getItemViewType(int position) {
        if (isDanjuGendu) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty in both modes.
        if (isDanjuGendu) {

            return danjuList == null ? 0 : danjuList.size();
        }
        return zhengduanList == null ? 0 : zhengduanList.size();
    }

    @Override
    public RecylerViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, as RecyclerView requires; the activity
        // supplies the inflater.
        View view= LayoutInflater.from(exeriseDetailActivity).inflate(R.layout.item_read_repeat_introduce_sentence_new,parent,false);
        return new RecylerViewholder(view,viewType);
    }

    /**
     * Holds references to both modes' views from the single layout; binding toggles which sections
     * are visible.
     */
    class RecylerViewholder extends RecyclerView.ViewHolder {
        LinearLayout ll_gendu_top;
        LinearLayout ll_top2;

        TextView tv_sentence, tv_sentence1;
        TextView tv_danju_click_tishi;
        RelativeLayout ll_repeat1, rl_danju_weidu;
        LinearLayout ll_repeat2;
        LinearLayout ll_score;
        Button btn_bofang;
        /**
         * 自定义的回放播放圆圈进度条
         */
        ButtonCircleProgressBar btn_progress_bofang;
        ButtonCircleProgressBar btn_progress_bofang_zhengduan;
        ButtonCircleHuifangProgressBar btn_progress_huifang;
        ButtonCircleHuifangProgressBar btn_progress_huifang_zhengduan;
        TextView tv_huifang;
        TextView tv_huifang_zhengduan;
        Button btn_luyin;
        Button btn_huifang;
        CircleImageView iv_circle_pic;
        TextView tv_zhunquedu, tv_liulidu, tv_wanzhengdu;
        TextView tv_danju_unclick_score;
        TextView sentence_curent_num;
        TextView sentence_total_num;

        LinearLayout ll_introduce_zhengduan;
        LinearLayout ll_score_zhengdaun;
        TextView tv_zhengduansentence;
        TextView tv_zhengdaun_click_tishi;
        Button btn_bofang_zhengduan, btn_luyin_zhengduan, btn_huifang_zhengduan;
        TextView tv_zhunquedu_zhengduan, tv_liulidu_zhengduan, tv_wanzhengdu_zhengduan;
        TextView sentence_curent_num_zhengduan;
        TextView sentence_total_num_zhengdaun;

        /**
         * Looks up every view once per holder; itemType is passed in but not used in the lookups.
         */
        public RecylerViewholder(View itemView, int itemType) {
            super(itemView);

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
            iv_circle_pic = (CircleImageView) itemView.findViewById(R.id.iv_circle_pic);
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

    public ExeriseDetailActivity getExeriseDetailActivity() {
        return exeriseDetailActivity;
    }

    public void setExeriseDetailActivity(ExeriseDetailActivity exeriseDetailActivity) {
        this.exeriseDetailActivity = exeriseDetailActivity;
    }

    public List<RepeatSentenceItem> getDanjuList() {
        return danjuList;
    }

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
     * Only stores the flag; rows, count and view type reflect it after the adapter is notified.
     */
    public void setDanjuGendu(boolean danjuGendu) {
        isDanjuGendu = danjuGendu;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Picks the expanded row; it takes effect on the next bind.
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

    /**
     * userId keys every ScoreEntityDao lookup and the analytics map, so it should be set before
     * rows are bound.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPractiseId() {
        return practiseId;
    }

    /**
     * Sent with every score upload and appended to the analytics value.
     */
    public void setPractiseId(String practiseId) {
        this.practiseId = practiseId;
    }

    /**
     * Stops the player and any ChiVoice playback through closeDanjuBofang, then stops recording
     * with needResult passed to ChiVoice, and resets isLuyinFlag directly instead of waiting for
     * onRecordStop.
     */
    public void onStopCallback(boolean needResult) {
        closeDanjuBofang();
        ChiVoice.getInstance().stop(needResult);
        isLuyinFlag = false;
    }

    /**
     * Stops MediaPlayVoice if it has started, and ChiVoice's own playback when isHuifangDonging
     * reports one; closeZhengduanBofang has the same body.
     */
    public void closeDanjuBofang() {

        if (MediaPlayVoice.getInstance().isHasStart() ) {
            MediaPlayVoice.getInstance().stop();
        }
        if (ChiVoice.getInstance().isHuifangDonging()) {
            ChiVoice.getInstance().stopHuifang();
        }
    }

    public void closeZhengduanBofang() {

        if (MediaPlayVoice.getInstance().isHasStart() ) {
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
     * Lets the caller override the shared recording flag, which the clicks of every row read.
     */
    public void setLuyinFlag(boolean luyinFlag) {
        isLuyinFlag = luyinFlag;
    }

    /**
     * First runs 2000 ms after a recording starts. Each run shows the low-volume toast when
     * GetVolumeUtil's average is under 30, calls ToastUtil.destory, and reschedules itself 4000 ms
     * later.
     */
    private class HintRunnable implements Runnable {
        @Override
        public void run() {
            if (GetVolumeUtil.getValuesAverage() < 30) {
                ToastUtil.makeText(exeriseDetailActivity, "音量太小，快放飞自我吧");
                ToastUtil.destory();
            }
            // Reposts itself unconditionally, so only removeCallbacks in onRecordStop or a stop
            // click ends the loop.
            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 4000);
        }
    }
}
