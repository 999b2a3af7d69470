/*
 * Shows practice rows in a RecyclerView in one of two modes, chosen by isDanjuGendu. When it is
 * true, rows come from danjuList and only the row at lastPosition is expanded with play, replay
 * and record controls; when it is false, rows come from zhengduanList and every row shows its
 * controls. Row clicks drive the shared MediaPlayVoice player, for the item's getSourceMp3 file or
 * the user's saved recording, and the shared ChiVoice recorder. The recorder's callbacks store the
 * recording path in ScoreEntityDao, upload the result through the activity's informationPresenter
 * and redraw the score colours. Adapter fields (isLuyinFlag, the current and last position
 * indexes, the 2/4 state codes and holderMap) tie these operations together, so clicks are refused
 * while recording and a rebound row can restore its playback or recording visuals.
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

public class QuestionRecylerViewAdapter extends RecyclerView.Adapter<QuestionRecylerViewAdapter.RecylerViewholder> {

    /**
     * Host activity, used for inflating rows, toasts, the microphone permission request, the
     * damaged-package dialog and, through its informationPresenter field, for uploading each
     * scored recording.
     */
    private ExeriseDetailActivity exeriseDetailActivity;

    /**
     * Items shown when isDanjuGendu is true, with adapter position used directly as the list
     * index. Consecutive items share a questionOrder until a new question starts, which drives the
     * header logic in onBindViewHolder.
     */
    private List<RepeatSentenceItem> danjuList;
    /**
     * Holds the most recent coloured sentence that GeneralUtils.changeColor built for an expanded
     * row or a paragraph row. Each such bind overwrites it, while the collapsed-row path and the
     * paragraph onRecordEnd path build their own local of the same name instead.
     */
    SpannableStringBuilder colorfulText;
    /**
     * Items shown when isDanjuGendu is false. Binding writes each item's totalScore (the stored
     * score, or -1 when none exists), and the replay callbacks later read those cached values to
     * choose which end state to draw.
     */
    private List<RepeatSentenceItem> zhengduanList ;
    /**
     * Paragraph-mode progress and recording callbacks call findFirstVisibleItemPosition and
     * findLastVisibleItemPosition on this field. It must be supplied through
     * setLinearLayoutManager before any of those callbacks fire.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Selects the list used by getItemCount, the value getItemViewType returns and the branch
     * taken in onBindViewHolder. It defaults to true, which matters when the no-argument
     * constructor is used.
     */
    boolean isDanjuGendu = true;
    /**
     * Position of the one expanded row in the mode where isDanjuGendu is true, or -1 when no row
     * is expanded. A click on a collapsed row stores that row's position here and calls
     * notifyDataSetChanged, which rebinds every row with the new expansion.
     */
    int lastPosition = -1;
    /**
     * Practice identifier sent with every addScoreResult upload and concatenated with the row
     * position into the analytics map on replay clicks.
     */
    String practiseId;
    /**
     * Shared upload list that each onRecordEnd clears and refills with exactly one file. Because
     * of this, an upload carries only the latest recording and never leftovers from an earlier
     * one.
     */
    List<File> fileList = new ArrayList<>();
    /**
     * The same map instance is reused for every replay click, so entries from earlier clicks stay
     * in it. The paragraph-mode listener keys it by practiseId plus position, which adds one entry
     * for each distinct row clicked.
     */
    HashMap<String, String> map = new HashMap<>();//友盟添加的字段,用于保存集合
    /**
     * A single shared instance is posted on start and removed on stop, so
     * removeCallbacks(hintRunnable) cancels whichever volume check is currently pending, whichever
     * row started it.
     */
    private HintRunnable hintRunnable = new HintRunnable(); // 检查音量
    int recylerViewHeight;
    private RecyclerView recyclerView;
    private String userId;
    /**
     * Flips on every source-play click and is cleared when playback ends. While it is true, a
     * replay click first stops the player so that the two sounds never overlap.
     */
    boolean bth_progressFlag = false;
    /**
     * Flips on every replay click and is cleared when replay ends. While it is true, a source-play
     * click first stops the player.
     */
    boolean bth_progressHuifangFlag = false;
    boolean luzhiBofangFlag = false;
    /**
     * True from a record click until the recording stops. It is set before the permission result
     * arrives and flipped back if permission is denied. While it is true, play, replay and expand
     * clicks only show a toast.
     */
    boolean  isLuyinFlag=false;
    int clickPosition=-1;//单句点击播放原音时的Position
    /**
     * In paragraph mode, only the row whose position matches this value may stop an ongoing
     * recording. Clicks on any other row's microphone get the recording-in-progress toast instead.
     */
    int currentZhenduanBofangPosition = -1;//用于点击录音时判断整端是否在录音中,如果为-1,无则表示没有录音

    int currentLuyinPosition = -1;//现在录音的Item的位置,如果为-1,则表示是空闲状态
    /**
     * Set in the paragraph play onStart callback and reset to -1 when a replay or recording
     * starts. Binding combines it with bofangState to decide whether a row shows its play button
     * as Starting.
     */
    int currentBofangPosition = -1; //现在播放的Item的位置,如果为-1,则表示是空闲状态
    int lastBofangPosition = -1; //用于停止整端朗读回调后释放上次操作的按钮
    int lastHuifangPosition = -1;//用于停止整端录音回调后释放上次操作的按钮
    int currentHuifangPosition = -1;//现在回放录音的Item的位置,如果为-1,则表示是空闲状态
    /**
     * Set during paragraph binding when the holder stored for currentHuifangPosition is now bound
     * to a different position. The replay progress callback then reads that row's totalScore to
     * draw the correct finished state on the reused holder.
     */
    int huadongPosition = -1;
    /**
     * Paragraph playback state code: 0 before any playback, 2 from onStart and 4 after onEnd.
     * Binding treats only the value 2 as playing.
     */
    int bofangState = 0;
    /**
     * Paragraph replay state code, following the same scheme as bofangState: 2 is set by the
     * replay onStart callback and 4 by its onEnd callback.
     */
    int huifangState = 0;

    /**
     * Maps a paragraph position to the holder that started playback, replay or recording there.
     * The callbacks compare the stored holder with their own captured holder, combined with the
     * visible range, to tell whether that holder has scrolled away and may now be showing another
     * row.
     */
    Map<Integer, RecylerViewholder> holderMap = new HashMap<>();

    /**
     * Leaves both lists null, so getItemCount returns 0 until setDanjuList or setZhengduanList is
     * called. Like the full constructor, it passes 20 to GetVolumeUtil.setNumber before any
     * recording starts.
     */
    public QuestionRecylerViewAdapter() {
        GetVolumeUtil.setNumber(20);
    }

    /**
     * Takes the host activity, both lists, the initial mode and expanded row, a height and the
     * RecyclerView. The linear layout manager, userId and practiseId still have to be supplied
     * through their setters.
     */
    public QuestionRecylerViewAdapter(ExeriseDetailActivity exeriseDetailActivity, List<RepeatSentenceItem> danjuList, List<RepeatSentenceItem> zhengduanList, boolean isDanjuGendu, int lastPosition, int recylerViewHeight, RecyclerView recyclerView) {
        this.exeriseDetailActivity = exeriseDetailActivity;
        this.danjuList = danjuList;
        this.zhengduanList = zhengduanList;
        this.isDanjuGendu = isDanjuGendu;
        this.lastPosition = lastPosition;
        this.recylerViewHeight = recylerViewHeight;
        this.recyclerView = recyclerView;
        GetVolumeUtil.setNumber(20);
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    /**
     * Must be called with the RecyclerView's manager before paragraph-mode playback or recording
     * begins, because those callbacks query its visible item range on every progress tick.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    /**
     * Fills one row for the current mode and attaches fresh click listeners that capture this
     * position and holder. Rows are rebound on scrolling and after notifyDataSetChanged, so every
     * visual that a running playback or recording changes is set again here from the shared state
     * fields, and listeners from an earlier bind are replaced.
     */
    @Override
    public void onBindViewHolder(final RecylerViewholder holder, final int position) {

        // Both modes inflate the same layout, so each branch below hides the other mode's
        // container and sets every view it shows; a reused holder may carry leftovers from any
        // earlier row.
        if (isDanjuGendu) {
            // The question header appears on the first row and wherever questionOrder rises
            // compared with the previous row. For example, orders [1, 1, 2] show headers at
            // positions 0 and 2 and hide the header at 1.
            if (position == 0) {
                holder.question_linearlayout_top.setVisibility(View.VISIBLE);
                holder.tv_question_number.setText(GeneralUtils.getQuestionNumber(danjuList.get(position).getQuestionOrder()));
                holder.tv_sentence_3.setText(danjuList.get(position).getQuestionDes());
            } else if (danjuList.get(position).getQuestionOrder() > danjuList.get(position - 1).getQuestionOrder()) {
                holder.question_linearlayout_top.setVisibility(View.VISIBLE);
                holder.tv_question_number.setText(GeneralUtils.getQuestionNumber(danjuList.get(position).getQuestionOrder()));
                holder.tv_sentence_3.setText(danjuList.get(position).getQuestionDes());

            } else {
                holder.question_linearlayout_top.setVisibility(View.GONE);
            }

            //若是单句模式隐藏整端介绍布局
            holder.ll_introduce_zhengduan.setVisibility(View.GONE);
            //显示单旧模式布局
            holder.ll_top2.setVisibility(View.VISIBLE);
            //判断是否展开,展开了就显示具体内容,否则显示简要内容
            if (lastPosition == position) {
                if (MediaPlayVoice.getInstance().isHasStart()) {
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat2.setVisibility(View.VISIBLE);
                holder.ll_repeat1.setVisibility(View.GONE);

                holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                holder.tv_danju_click_tishi.setText("点击话筒,结束录音!");
                holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                // Java evaluates this left to right, so the int addition happens before the string
                // concatenation: position 0 gives 0 + 1 = 1, then "1", which is the 1-based
                // counter shown next to the list size.
                holder.sentence_curent_num.setText(position + 1 + "");
                holder.sentence_total_num.setText(danjuList.size() + "");

                //获取当前句子的评分对象
                try {
                    // A ContentException from this lookup is treated by the outer catch as "no
                    // stored score", which shows the plain sentence, hides ll_score and uses the
                    // deifen1 background.
                    final ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                    try {
                        String originSentence = scoreEntity.getSentence();
                        if (originSentence != null) {//做一个判断,如果本地评分的数据里还有单词的分数数组
                            if (scoreEntity.getWordsScores() != null) {
                                // When both the sentence and the word-score array exist, the words
                                // are parsed and the sentence is coloured by them. A JSONException
                                // during parsing, or a null result from changeColor, falls back to
                                // the plain sentence text.
                                ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                                colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                                if (colorfulText != null) {//做一个判断,因为有的句子可以没有之前的单词
                                    holder.tv_sentence1.setText(colorfulText);
                                } else {
                                    holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                                }
                            } else {
                                holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                            }

                        } else {
                            holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                    }


                    holder.ll_score.setVisibility(View.VISIBLE);
                    // The codes 2, 1 and 0 are passed to GeneralUtils.getScore alongside the three
                    // sub-scores that fill the three score views.
                    holder.tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                    holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                    holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

                    // Score bands: below 50 uses deifen3 with no number, 50 to 79 uses deifen2
                    // with the number, and 80 or above uses deifen with the number. For example, a
                    // score of 65 picks deifen2 and shows "65".
                    if (scoreEntity.getScore() < 50) {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen3);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText("");
                    } else if (scoreEntity.getScore() < 80) {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen2);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText(scoreEntity.getScore() + "");
                    } else {
                        holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText(scoreEntity.getScore() + "");
                    }


                } catch (ContentException e) {
                    e.printStackTrace();
                    holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                    holder.ll_score.setVisibility(View.GONE);
                    holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                    holder.tv_huifang.setText("");
                    holder.btn_progress_huifang.setBackgroundResource(R.drawable.deifen1);

                }


                // Source-play button of the expanded row. One click starts the item's getSourceMp3
                // file; a second click while it plays the same position stops it. The click is
                // refused while recording.
                holder.btn_progress_bofang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (isLuyinFlag == false) {
                            clickPosition=position;
                            // A replay may still be sounding, so it is stopped first to keep one
                            // MediaPlayVoice stream at a time.
                            if (bth_progressHuifangFlag) {//如果当前处于回放状态,则停止回放
                                MediaPlayVoice.getInstance().stop();
                            }
                            bth_progressFlag = !bth_progressFlag;
                            if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {//如果当前正在播放
                                MediaPlayVoice.getInstance().stop();
                            } else {//如果没有播放时,需要先停止播放上次的录音
                                // If the player is busy replaying this same row's recording, it is
                                // stopped before the source starts.
                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {
                                    MediaPlayVoice.getInstance().stop();
                                }
                                // Sets the progress ring to Starting with a maximum of 100,
                                // because onBofang reports percentages.
                                holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.Starting);
                                holder.btn_progress_bofang.setMax(100);
                                //播放方法,更新进度ui
                                try {
                                    MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, danjuList.get(position).getSourceMp3(), new VoiceBofangListener() {
                                        @Override
                                        public void onStart(long jieshuTime) {
                                        }

                                        @Override
                                        public void onPause(long jieshuTime) {
                                        }

                                        @Override
                                        public void onRestart() {
                                        }

                                        @Override
                                        public void onEnd() {
                                            // Clearing the flag and ending the ring lets the next
                                            // click start playback again instead of being read as
                                            // a stop.
                                            bth_progressFlag = false;
                                            holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.End);
                                        }

                                        @Override
                                        public void onBofang(long totleTime, long jidu) {
                                            // The double arithmetic turns elapsed and total time
                                            // into a percentage: jidu 1500 and totleTime 6000 give
                                            // 0.25 × 100, so 25. A totleTime of 0 yields Infinity,
                                            // which casts to Integer.MAX_VALUE, or NaN when jidu
                                            // is also 0, which casts to 0.
                                            int curent = (int) (jidu * 1.0 / totleTime * 100);
                                            holder.btn_progress_bofang.setProgress(curent);
                                        }
                                    });
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    // Only this exact error text opens the activity's
                                    // damaged-package dialog. Any other message ends the ring and
                                    // shows the message as a toast.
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
                //回放监听
                holder.btn_progress_huifang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        map.put("练习ID的点击次数", practiseId + position);
                        map.put("userId", userId);
                        MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang", map);
                        if (isLuyinFlag == false) {
                            luzhiBofangFlag = true;
                            // Stops any source playback still running, so the replay does not
                            // overlap it.
                            if (bth_progressFlag) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            bth_progressHuifangFlag = bth_progressHuifangFlag ? false : true;

                            // A click while this row's replay is running acts as stop. Otherwise
                            // any source playback of this row is stopped and the replay is
                            // started.
                            if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {//如果当前正在播放
                                MediaPlayVoice.getInstance().stop();
                            } else {//如果没有播放时,需要先停止播放上次的录音
                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                                    MediaPlayVoice.getInstance().stop();
                                }
                                try {
                                    // No stored ScoreEntity means nothing has been recorded yet.
                                    // The catch then resets the ring to NO_Defen and shows the
                                    // not-recorded toast instead of playing.
                                    final ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                                    // Clears the score text and picks the playing status from the
                                    // same 50 and 80 bands used for the finished status, so the
                                    // ring colour stays the same while it plays.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            //还原背景
                                            holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                            holder.tv_huifang.setText("");
                                            if (scoreEntity.getScore() < 50) {//播放状态
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                                            } else if (scoreEntity.getScore() < 80) {
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                                            } else {
                                                holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                                            }
                                        }
                                    });
                                    holder.btn_progress_huifang.setMax(100);
                                    // Plays the stored path getMyRecordMp3 of the entity found
                                    // above. Its bands also drive the end-state drawing in onEnd.
                                    MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, scoreEntity.getMyRecordMp3(), new VoiceBofangListener() {
                                        @Override
                                        public void onStart(long jieshuTime) {
                                        }

                                        @Override
                                        public void onPause(long jieshuTime) {
                                        }

                                        @Override
                                        public void onRestart() {
                                        }

                                        // Posts the finished status by score band: LowerEnd with
                                        // no number below 50, MiddleEnd with the number from 50 to
                                        // 79, HighEnd with the number from 80. For example, 85
                                        // shows HighEnd and "85".
                                        @Override
                                        public void onEnd() {
                                            bth_progressHuifangFlag = false;
                                            if (scoreEntity.getScore() < 50) {//停止播放状态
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
                                                        holder.tv_huifang.setText(scoreEntity.getScore() + "");
                                                    }
                                                });
                                            } else {

                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                                                        holder.tv_huifang.setText(scoreEntity.getScore() + "");
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onBofang(long totleTime, long jidu) {
                                            int curent = (int) (jidu * 1.0 / totleTime * 100);
                                            holder.btn_progress_huifang.setProgress(curent);
                                        }
                                    });
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                    //还原背景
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
                //录音监听
                holder.btn_luyin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isLuyinFlag == false) {
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            // The lock is set before the permission answer arrives, so a second
                            // tap during the dialog goes to the stop branch rather than starting
                            // another recording. The denial runnable flips it back.
                            isLuyinFlag = isLuyinFlag ? false : true;
                            //权限监听
                            getExeriseDetailActivity().requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                                @Override
                                public void run() {
                                    //设置状态样式
                                    holder.tv_danju_click_tishi.setText("点击话筒,结束录音!");
                                    holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                    // Names each recording by the current time in milliseconds
                                    // inside SDCardUtil's record folder, so a new take does not
                                    // overwrite the previous file; the saved entity is later
                                    // pointed at the newest path.
                                    final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                                    try {
                                        // Starts the recorder with the file path, the sentence
                                        // text, the callbacks below, the code 1 and the item id. A
                                        // ContentException from start is only printed, so in that
                                        // case isLuyinFlag stays set until the user taps again.
                                        ChiVoice.getInstance().start(recordPath, danjuList.get(position).getSentence(), new VoiceCallBack() {
                                            long startTime;
                                            double lastVoiceValue;
                                            @Override
                                            public void onRecordStart(long startTime) {
                                                // Keeps the start time so that onRecording can
                                                // measure elapsed time. The first volume check runs
                                                // 2000 ms later, and HintRunnable then keeps
                                                // rescheduling itself until onRecordStop removes it.
                                                this.startTime = startTime;
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                                                    }
                                                });
                                                UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000); // 开始定时检查音量
                                            }

                                            @Override
                                            public void onRecording(final double voiceValue) {
                                                this.lastVoiceValue=voiceValue;
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // processVolume also feeds the value to
                                                        // GetVolumeUtil, whose running average HintRunnable
                                                        // checks.
                                                        processVolume(voiceValue, holder.btn_luyin);
                                                    }
                                                });
                                                // Auto-stop: once the time since startTime exceeds
                                                // the item's getFloatValue(), recording ends. For
                                                // example, with startTime 10,000 and a value of
                                                // 8,000, the first callback after 18,000 stops
                                                // ChiVoice, which leads to onRecordStop.
                                                if ((System.currentTimeMillis() - startTime) > danjuList.get(position).getFloatValue()) {
                                                    isLuyinFlag = false;
                                                    ChiVoice.getInstance().stop();
                                                }
                                            }

                                            @Override
                                            public void onRecordStop(long jieshuTime) {
                                                // Unlocks the other buttons right away. The database
                                                // write and button reset are posted, the volume
                                                // check is cancelled and GetVolumeUtil's collected
                                                // samples are cleared for the next take.
                                                isLuyinFlag = false;
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //录音停止后,保存录音路径到本地 ScoreEntityDao
                                                        try {
                                                            // Upsert: an existing entity only gets the new path.
                                                            // Without one, a new entity is built from the
                                                            // userId, the sentence and the item id and then
                                                            // added, so replay can find the file even before a
                                                            // score arrives.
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
                                                        //还原UI
                                                        holder.btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                        holder.btn_luyin.setText("");
                                                    }
                                                });
                                                UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable); //移除音量检测
                                                GetVolumeUtil.clearData();
                                            }

                                            @Override
                                            public void onRecordEnd(final ScoreEntity scoreEntity) {

                                                // Receives the scored entity. The new file is
                                                // wrapped as the sole entry of fileList, and the
                                                // entity is serialised with Gson as the result
                                                // payload. Upload failures are only printed, so the
                                                // local UI still updates.
                                                File file = new File(scoreEntity.getMyRecordMp3());
                                                fileList.clear();
                                                fileList.add(file);
                                                Gson gosn = new Gson();
                                                String result = gosn.toJson(scoreEntity);
                                                try {
                                                    // The code 0 and this row's position go to
                                                    // addScoreResult along with practiseId, the single
                                                    // file and the JSON.
                                                    exeriseDetailActivity.informationPresenter.addScoreResult(practiseId, 0, fileList, result,position);
                                                } catch (ContentException e) {
                                                    e.printStackTrace();
                                                }

                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Restores the start-recording hint and then redraws
                                                        // the score badge, the coloured sentence and the
                                                        // three sub-scores from the new entity.
                                                        holder.tv_danju_click_tishi.setText("点击话筒,开始录音!");
                                                        holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                                        if (scoreEntity != null) {

                                                            // Uses the same 50 and 80 bands, applied here to
                                                            // tv_huifang's background, so the badge matches the
                                                            // replay button's band.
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

                                                            //判断是否有分词数组
                                                            try {
                                                                String originSentence = scoreEntity.getSentence();
                                                                if (originSentence != null) {//做一个判断,如果本地评分的数据里还有单词的分数数组
                                                                    // Colouring is applied only when the entity has both
                                                                    // a sentence and word scores. Otherwise the text
                                                                    // from binding stays.
                                                                    if (scoreEntity.getWordsScores() != null) {
                                                                        ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                                                                        colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                                                                        holder.tv_sentence1.setText(colorfulText);
                                                                    }
                                                                }

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            //显示评分数据
                                                            holder.ll_score.setVisibility(View.VISIBLE);
                                                            holder.tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                                                            holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                                                            holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

                                                        }
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onRecordError(final String content) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //隐藏评分去取报错的信息
                                                        holder.tv_danju_click_tishi.setText("录音没有得分？你的设备没有联网哦!");
                                                        holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
                                                        holder.ll_score.setVisibility(View.GONE);
                                                        ToastUtil.makeText(UiUtils.getInstance().getContext(), content);
                                                    }
                                                });
                                            }

                                        }, 1, danjuList.get(position).getRepeatSentenceItemId());
                                    } catch (ContentException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // Reverses the lock taken before the permission request, so
                                    // the buttons work again after a denial.
                                    isLuyinFlag = !isLuyinFlag;
                                    ToastUtil.makeText(getExeriseDetailActivity(), "请查看录音权限!");
                                }
                            });

                        } else {
                            // Stop branch: flips the lock off, stops ChiVoice, cancels the pending
                            // volume check and clears volume samples, mirroring the cleanup in
                            // onRecordStop.
                            isLuyinFlag = isLuyinFlag ? false : true;
                            ChiVoice.getInstance().stop();
                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable); //移除音量检测
                            GetVolumeUtil.clearData();
                        }

                    }
                });
            } else {
                //如果当前模式不是具体模式,则停止播放
                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {//如果当前正在播放
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat1.setVisibility(View.VISIBLE);
                holder.ll_repeat2.setVisibility(View.GONE);
                holder.tv_sentence.setText(danjuList.get(position).getSentence());

                // With a stored entity the sentence may be coloured and the score appears in
                // rl_danju_weidu. Without one the catch makes that view INVISIBLE, which keeps its
                // space so collapsed rows stay the same height.
                try {
                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                    try {
                        String originSentence = scoreEntity.getSentence();
                        if (originSentence != null) {//做一个判断,如果本地评分的数据里还有单词的分数数组
                            if (scoreEntity.getWordsScores() != null) {
                                ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                                SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                                if (colorfulText != null) {//做一个判断,因为有的句子可以没有之前的单词
                                    holder.tv_sentence.setText(colorfulText);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    holder.tv_danju_unclick_score.setText(scoreEntity.getScore() + "");
                    holder.rl_danju_weidu.setVisibility(View.VISIBLE);

                } catch (ContentException e) {
                    holder.rl_danju_weidu.setVisibility(View.INVISIBLE);
                }
                // Expands this row by moving lastPosition here and rebinding all rows, which
                // collapses the previously expanded one. This is refused while recording so the
                // recording row keeps its controls.
                holder.ll_repeat1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isLuyinFlag == false) {
                            lastPosition = position;
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音中...");
                        }

                    }
                });
            }

        } else {//如果为整端朗读模式
            if (position == 0) {//第一句的时候,需要显示题目
                holder.question_linearlayout_top.setVisibility(View.VISIBLE);
                holder.tv_question_number.setText(GeneralUtils.getQuestionNumber(zhengduanList.get(position).getQuestionOrder()));
                holder.tv_sentence_3.setText(zhengduanList.get(position).getQuestionDes());
            } else if (zhengduanList.get(position).getQuestionOrder() > zhengduanList.get(position - 1).getQuestionOrder()) {//从第二句开始,只有到达新的题目时才显示题目
                holder.question_linearlayout_top.setVisibility(View.VISIBLE);
                holder.tv_question_number.setText(GeneralUtils.getQuestionNumber(zhengduanList.get(position).getQuestionOrder()));
                holder.tv_sentence_3.setText(zhengduanList.get(position).getQuestionDes());

            } else {
                holder.question_linearlayout_top.setVisibility(View.GONE);
            }
            // Only the row at currentBofangPosition, while bofangState is 2, shows Starting. A
            // reused holder bound elsewhere is reset to End so it does not show another row's
            // playback.
            if (currentBofangPosition == position && bofangState == 2) {//如果当前位置正在播放,则显示播放状态
                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
            } else {
                holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
            }

            // The recording icon is shown only for the row recording now. Other rows get the idle
            // icon back, even if their holder was the recording one before scrolling.
            if (currentLuyinPosition == position && isLuyinFlag == true) {
                holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin1);
            } else {
                holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);
            }

            //还原整端状态
            holder.tv_zhengdaun_click_tishi.setText("点击话筒,开始录音!");
            holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
            //展示整端布局
            holder.ll_introduce_zhengduan.setVisibility(View.VISIBLE);
            //隐藏单个布局
            holder.ll_top2.setVisibility(View.GONE);
            //设置进度
            holder.sentence_curent_num_zhengduan.setText(position + 1 + "");
            holder.sentence_total_num_zhengdaun.setText(zhengduanList.size() + "");
            //获取段落信息,如果有之前存在的评分信息,则显示评分信息
            try {
                // Caches the stored score in the item's totalScore, or -1 from the catch when none
                // exists, so the replay callbacks can choose band states without another database
                // lookup.
                final ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                zhengduanList.get(position).setTotalScore(scoreEntity.getScore());
                holder.ll_score_zhengdaun.setVisibility(View.VISIBLE);
                holder.tv_zhunquedu_zhengduan.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                holder.tv_liulidu_zhengduan.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                holder.tv_wanzhengdu_zhengduan.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                try {
                    String originSentence = scoreEntity.getSentence();
                    if (originSentence != null) {
                        // Paragraph entities are coloured from getChildList through
                        // processParagraph instead of word scores. On a JSONException the plain
                        // paragraph text is shown.
                        if (scoreEntity.getChildList() != null) {
                            ArrayList<WordsBean> wordsArrayList = GeneralUtils.processParagraph(scoreEntity);
                            colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                            if (colorfulText != null) {//做一个判断,因为有的句子可以没有之前的单词
                                holder.tv_zhengduansentence.setText(colorfulText);
                            } else {
                                holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());

                }
                // Same bands as the other mode: below 50 deifen3 with no number, below 80 deifen2
                // with the number, otherwise deifen with the number.
                if (scoreEntity.getScore() < 50) {
                    holder.btn_progress_huifang_zhengduan.setBackgroundResource(R.drawable.deifen3);
                    holder.tv_huifang_zhengduan.setText("");
                } else if (scoreEntity.getScore() < 80) {
                    holder.btn_progress_huifang_zhengduan.setBackgroundResource(R.drawable.deifen2);
                    holder.tv_huifang_zhengduan.setText(scoreEntity.getScore() + "");
                } else {
                    holder.btn_progress_huifang_zhengduan.setBackgroundResource(R.drawable.deifen);
                    holder.tv_huifang_zhengduan.setText(scoreEntity.getScore() + "");
                }
            } catch (ContentException e) {
                e.printStackTrace();
                //如果没有,则显示基本的段落句子
                zhengduanList.get(position).setTotalScore(-1);
                holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                holder.ll_score_zhengdaun.setVisibility(View.GONE);
                holder.tv_huifang_zhengduan.setText("");
                holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                // With no stored entity, the replay ring goes to NO_Defen and the sub-score block
                // is hidden.
                holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.NO_Defen);
            }

            // Example: replay started at position 2 put its holder in holderMap; after scrolling,
            // that holder is bound to position 9, so huadongPosition becomes 9 and the replay
            // callback draws position 9's score state instead of progress.
            if (holderMap.get(currentHuifangPosition) == holder && currentHuifangPosition != position) {//正在回放的holder被复用到其他位置时,记录新的位置
                huadongPosition = position;
            }

            // The replaying row's ring is restored to its banded playing status with no number,
            // while huifangState is 2.
            if (currentHuifangPosition == position && huifangState == 2) {//如果当前回放进度正在播放,则显示进度
                if (zhengduanList.get(position).getTotalScore() < 50) {//播放状态
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                    holder.tv_huifang_zhengduan.setText("");
                } else if (zhengduanList.get(position).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                    holder.tv_huifang_zhengduan.setText("");
                } else {
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                    holder.tv_huifang_zhengduan.setText("");
                }

            } else { //如果没有进度的时候,显示分数
                // A totalScore of -1 marks "no stored score". That case clears the text and uses
                // the deifen1 background instead of a banded end status.
                if (zhengduanList.get(position).getTotalScore() != -1) {
                    if (zhengduanList.get(position).getTotalScore() < 50) {
                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                        holder.tv_huifang_zhengduan.setText("");
                    } else if (zhengduanList.get(position).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                        holder.tv_huifang_zhengduan.setText(zhengduanList.get(position).getTotalScore() + "");
                    } else {
                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                        holder.tv_huifang_zhengduan.setText(zhengduanList.get(position).getTotalScore() + "");
                    }
                } else {
                    holder.tv_huifang_zhengduan.setText("");
                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang_zhengduan.setBackgroundResource(R.drawable.deifen1);
                }
            }
            //播放点击事件
            holder.btn_progress_bofang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching to another row keeps the old position in lastBofangPosition so
                    // onEnd can drop its holderMap entry. For example, playing 2 and then clicking
                    // 5 records 2.
                    if (currentBofangPosition != position) {//如果当前播放的位置跟按钮的位置不一致,则记录上次播放的位置
                        lastBofangPosition = currentBofangPosition;
                    }

                    if (isLuyinFlag == false) {
                        if (bth_progressHuifangFlag == true) {// 如果当前正在播放录音,则点击播放原声按钮,停止播放录音
                            MediaPlayVoice.getInstance().stop();
                        }
                        bth_progressFlag = !bth_progressFlag;
                        //如果当前段落正在播放,则停止
                        if (MediaPlayVoice.getInstance().isHasStart() && currentBofangPosition == position) {
                            MediaPlayVoice.getInstance().stop();
                        } else {
                            //如果当前没有播放,则播放当前段落原音
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            try {
                                MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, zhengduanList.get(position).getSourceMp3(), new VoiceBofangListener() {
                                    @Override
                                    public void onStart(long jieshuTime) {
                                        // Playback start takes ownership: replay and recording
                                        // positions are cleared, bofangState becomes 2, the ring
                                        // restarts at 0 of 100 and this holder is registered for
                                        // the visibility checks.
                                        currentHuifangPosition = -1;
                                        currentLuyinPosition = -1;
                                        bofangState = 2;

                                        holder.btn_progress_bofang_zhengduan.setProgress(0);
                                        holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                        holder.btn_progress_bofang_zhengduan.setMax(100);
                                        currentBofangPosition = position;
                                        holderMap.put(position, holder);
                                    }

                                    @Override
                                    public void onPause(long jieshuTime) {
                                    }

                                    @Override
                                    public void onRestart() {
                                    }

                                    @Override
                                    public void onEnd() {
                                        // Posted so the cleanup runs on UiUtils' handler. It drops
                                        // the previous position's holder, marks playback finished
                                        // with 4 and ends the ring.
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
                                    public void onBofang(final long totleTime, final long jidu) {
                                        // Each tick is posted to UiUtils' handler. If this holder
                                        // is still registered for the playing position but that
                                        // position lies outside the visible range, the holder may
                                        // now be showing another row, so it is reset to 0 and End.
                                        // Example: playing position 3 with the first visible item
                                        // at 6 resets the holder; otherwise the percentage is
                                        // drawn.
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int curent = (int) (jidu * 1.0 / totleTime * 100);
                                                if (holderMap.get(currentBofangPosition) == holder
                                                        && (linearLayoutManager.findFirstVisibleItemPosition() > currentBofangPosition ||
                                                        linearLayoutManager.findLastVisibleItemPosition() < currentBofangPosition)) {
                                                    holder.btn_progress_bofang_zhengduan.setProgress(0);
                                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);

                                                } else {
                                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                                    holder.btn_progress_bofang_zhengduan.setProgress(curent);
                                                }
                                            }
                                        });


                                    }
                                });
                            } catch (ContentException e) {
                                e.printStackTrace();
                                // The damaged-package text opens the activity dialog. Other errors
                                // end the ring and toast the message.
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

            //回放录音点击事件
            holder.btn_progress_huifang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    map.put(practiseId + position, "练习ID的点击次数");
                    map.put("userId", userId);
                    MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang", map);
                    // Keeps the previous replay position so that onEnd can remove its holder from
                    // holderMap.
                    if (currentHuifangPosition != position) {
                        lastHuifangPosition = currentHuifangPosition;
                    }
                    if (isLuyinFlag == false) {
                        luzhiBofangFlag = true;
                        if (bth_progressFlag) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        bth_progressHuifangFlag = bth_progressHuifangFlag ? false : true;

                        // A click on the row already replaying stops it. Otherwise any other sound
                        // is stopped first.
                        if (MediaPlayVoice.getInstance().isHasStart() && currentHuifangPosition == position) {
                            MediaPlayVoice.getInstance().stop();
                        } else {
                            //如果当前没有播放,则播放当前段落录音
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            try {
                                // Without a stored entity the catch shows the not-recorded toast
                                // and nothing starts.
                                final ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //还原背景
                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                        holder.tv_huifang_zhengduan.setText("");
                                        if (scoreEntity.getScore() < 50) {//播放状态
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
                                    // Replay start takes ownership: the playing and recording
                                    // positions are cleared, huifangState becomes 2 and this
                                    // holder is registered under its position.
                                    @Override
                                    public void onStart(long jieshuTime) {
                                        currentBofangPosition = -1;
                                        currentLuyinPosition = -1;
                                        huifangState = 2;
                                        currentHuifangPosition = position;
                                        holderMap.put(position, holder);
                                    }

                                    @Override
                                    public void onPause(long jieshuTime) {
                                    }

                                    @Override
                                    public void onRestart() {
                                    }

                                    // Runs the bookkeeping immediately and posts only the view
                                    // updates, choosing LowerEnd, MiddleEnd or HighEnd by score
                                    // band and showing the number from 50 up.
                                    @Override
                                    public void onEnd() {
                                        holderMap.remove(lastHuifangPosition);
                                        lastHuifangPosition = -1;
                                        huifangState = 4;
                                        bth_progressHuifangFlag = false;
                                        if (scoreEntity.getScore() < 50) {//停止播放状态,
                                            holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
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
                                    public void onBofang(final long totleTime, final long jidu) {
                                        // The holder still belongs to the replaying position but
                                        // that position is off-screen and the holder was rebound
                                        // (huadongPosition set). The holder then shows the rebound
                                        // row's finished band from its cached totalScore instead
                                        // of progress.
                                        if (holderMap.get(currentHuifangPosition) == holder && huadongPosition != -1
                                                && (linearLayoutManager.findFirstVisibleItemPosition() > currentHuifangPosition ||
                                                linearLayoutManager.findLastVisibleItemPosition() < currentHuifangPosition)) {
                                            // huadongPosition is only set by the binding check
                                            // above. Until that check has run it stays -1 and
                                            // this branch is skipped, since at -1 the list lookup
                                            // would be out of range.
                                            if (zhengduanList.get(huadongPosition).getTotalScore() < 50) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                                                        holder.tv_huifang_zhengduan.setText("");
                                                    }
                                                });
                                            } else if (zhengduanList.get(huadongPosition).getTotalScore() >= 50 && zhengduanList.get(huadongPosition).getTotalScore() < 80) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                        holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                                                        holder.tv_huifang_zhengduan.setText(zhengduanList.get(huadongPosition).getTotalScore() + "");
                                                    }
                                                });
                                            } else {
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
                                            // Visible case: the banded playing status is posted
                                            // only when the ring is not already in it, so repeated
                                            // ticks do not repost the same status, and then the
                                            // progress percentage is posted.
                                            if (zhengduanList.get(position).getTotalScore() < 50) {//播放状态
                                                if (holder.btn_progress_huifang_zhengduan.getStatus() != ButtonCircleHuifangProgressBar.Status.LowerStart) {
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                            holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerStart);
                                                            holder.tv_huifang_zhengduan.setText("");
                                                        }
                                                    });
                                                }
                                            } else if (zhengduanList.get(position).getTotalScore() >= 50 && zhengduanList.get(position).getTotalScore() < 80) {
                                                if (holder.btn_progress_huifang_zhengduan.getStatus() != ButtonCircleHuifangProgressBar.Status.MiddleStart) {
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                            holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleStart);
                                                            holder.tv_huifang_zhengduan.setText("");
                                                        }
                                                    });
                                                }
                                            } else {
                                                if (holder.btn_progress_huifang_zhengduan.getStatus() != ButtonCircleHuifangProgressBar.Status.HighStart) {
                                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                                            holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.HighStart);
                                                            holder.tv_huifang_zhengduan.setText("");
                                                        }
                                                    });
                                                }
                                            }
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Same percentage formula as the other progress
                                                    // callbacks, for example 3000 of 12000 gives 25.
                                                    int curent = (int) (jidu * 1.0 / totleTime * 100);
                                                    holder.btn_progress_huifang_zhengduan.setProgress(curent);
                                                }
                                            });
                                        }
                                    }
                                });
                            } catch (ContentException e) {
                                e.printStackTrace();

                                // No stored entity means there is no recording to replay for this
                                // row.
                                ToastUtil.makeText(getExeriseDetailActivity(), "未录音!");
                            }
                        }

                    } else {
                        ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音...");
                    }
                }
            });

            //录音监听
            holder.btn_luyin_zhengduan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    if (isLuyinFlag == false) {
                        //如果当前正在播放,则停止播放
                        if (MediaPlayVoice.getInstance().isHasStart()) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        // The lock is set before the permission answer; the denial runnable below
                        // reverts it.
                        isLuyinFlag = isLuyinFlag ? false : true;
                        //权限监听
                        getExeriseDetailActivity().requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                            @Override
                            public void run() {
                                //设置状态样式
                                holder.tv_zhengdaun_click_tishi.setText("点击话筒,结束录音!");
                                holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator
                                        + System.currentTimeMillis() + ".wav";
                                try {
                                    // Set before start so that a second tap on this same row is
                                    // recognised as a stop request.
                                    currentZhenduanBofangPosition = position;
                                    ChiVoice.getInstance().start(recordPath, zhengduanList.get(position).getSentence(), new VoiceCallBack() {
                                        long startTime;
                                        double lastVoiceValue;
                                        @Override
                                        public void onRecordStart(long startTime) {
                                            this.startTime = startTime;
                                            // Takes ownership for rebinds: this row becomes the
                                            // recording position, playback and replay positions
                                            // are cleared and the holder is registered. The volume
                                            // check starts after 2000 ms.
                                            currentLuyinPosition = position;
                                            currentBofangPosition = -1;
                                            currentHuifangPosition = -1;
                                            holderMap.put(position, holder);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin1);
                                                }
                                            });
                                            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000); // 开始定时检查音量
                                        }

                                        @Override
                                        public void onRecording(final double voiceValue) {
                                            // If the recording row has scrolled out of view while
                                            // this holder is still registered for it, the idle
                                            // icon is posted so the reused holder does not keep
                                            // animating. Otherwise the volume icon is updated.
                                            if (holderMap.get(currentLuyinPosition) == holder
                                                    && (linearLayoutManager.findFirstVisibleItemPosition() > currentLuyinPosition ||
                                                    linearLayoutManager.findLastVisibleItemPosition() < currentLuyinPosition)) {

                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);
                                                    }
                                                });
                                                //防止下次跳回录音按钮的时候,还显示的是录音状态
                                            } else {
                                                this.lastVoiceValue=voiceValue;
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        processVolume(voiceValue, holder.btn_luyin_zhengduan);
                                                    }
                                                });

                                            }

                                            // The same time limit as the other mode: recording is
                                            // stopped once the elapsed time exceeds
                                            // getFloatValue(), and the pin to this row is
                                            // released.
                                            if ((System.currentTimeMillis() - startTime) > zhengduanList.get(position).getFloatValue()) {
                                                currentZhenduanBofangPosition = -1;
                                                isLuyinFlag = false;
                                                ChiVoice.getInstance().stop();
                                            }
                                        }

                                        @Override
                                        public void onRecordStop(long jieshuTime) {
                                            // Clears the pin, the lock, the recording position and
                                            // this row's holderMap entry before posting the save.
                                            // Otherwise the same upsert of the record path as the
                                            // other mode follows.
                                            currentZhenduanBofangPosition = -1;
                                            isLuyinFlag = false;
                                            currentLuyinPosition = -1;
                                            holderMap.remove(position);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //录音停止后,保存录音路径到本地 ScoreEntityDao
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

                                                    //还原按钮
                                                    holder.btn_luyin_zhengduan.setBackgroundResource(R.drawable.yuyin);
                                                    holder.btn_luyin_zhengduan.setText("");

                                                }
                                            });
                                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable); //移除音量检测
                                            GetVolumeUtil.clearData();
                                        }

                                        @Override
                                        public void onRecordEnd(final ScoreEntity scoreEntity) {

                                            File file = new File(scoreEntity.getMyRecordMp3());
                                            fileList.clear();
                                            fileList.add(file);
                                            Gson gosn = new Gson();
                                            String result = gosn.toJson(scoreEntity);
                                            try {
                                                exeriseDetailActivity.informationPresenter.addScoreResult(practiseId, 3, fileList, result, position);
                                            } catch (ContentException e) {
                                                e.printStackTrace();
                                            }
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Updating the cached totalScore keeps later binds
                                                    // and replay callbacks consistent with the new score
                                                    // without another database read.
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
                                                        //显示评分数据
                                                        holder.ll_score_zhengdaun.setVisibility(View.VISIBLE);
                                                        holder.tv_wanzhengdu_zhengduan.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                                                        holder.tv_zhunquedu_zhengduan.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                                                        holder.tv_liulidu_zhengduan.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

                                                        //判断是否有分词数组
                                                        try {
                                                            String originSentence = scoreEntity.getSentence();
                                                            if (originSentence != null) {//做一个判断,如果本地评分的数据里还有单词的分数数组
                                                                if (scoreEntity.getChildList() != null) {
                                                                    ArrayList<WordsBean> wordsArrayList = GeneralUtils.processParagraph(scoreEntity);
                                                                    SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                                                                    if (colorfulText != null) {//做一个判断,因为有的句子可以没有之前的单词
                                                                        holder.tv_zhengduansentence.setText(colorfulText);
                                                                    }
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
                                        public void onRecordError(final String content) {
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //隐藏评分去取报错的信息
                                                    holder.ll_score_zhengdaun.setVisibility(View.GONE);
                                                    holder.tv_zhengdaun_click_tishi.setText("录音没有得分？你的设备没有联网哦!");
                                                    holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
                                                    ToastUtil.makeText(UiUtils.getInstance().getContext(), content);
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

                    } else if (isLuyinFlag == true && currentZhenduanBofangPosition != position) {
                        ToastUtil.makeText(exeriseDetailActivity, "当前正在录音....");
                    } else {
                        isLuyinFlag = isLuyinFlag ? false : true;
                        ChiVoice.getInstance().stop();
                        UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable); //移除音量检测
                        GetVolumeUtil.clearData();
                    }

                }
            });
        }
    }


    /**
     * Periodic volume check: it is first posted 2000 ms after recording starts and then reposts
     * itself every 4000 ms until onRecordStop or a manual stop removes it.
     */
    private class HintRunnable implements Runnable {
        @Override
        public void run() {
            // When the average of the collected samples is below 30, a hint toast is shown and
            // ToastUtil.destory is then called.
            if (GetVolumeUtil.getValuesAverage() < 30) { // 音量太小
                ToastUtil.makeText(exeriseDetailActivity, "音量太小，快放飞自我吧");
                ToastUtil.destory();
            }
            // 4秒后再次检查
            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 4000);
        }
    }


    /**
     * Records the volume sample for HintRunnable's average and maps it to one of eleven microphone
     * images. Subtracting 26 and truncating toward zero gives the image index: 29.7 becomes 3.7,
     * then 3, so yuyin4. Values from about 25 up to below 37 map to yuyin1 through yuyin11;
     * anything else leaves the background unchanged.
     */
    private void processVolume(double voiceValue, Button button) {
        // amplitude处理
        GetVolumeUtil.setVolume(voiceValue);
        // The int cast truncates toward zero, so 25.5 gives -0.5, which becomes 0 and still
        // selects yuyin1.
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

    /**
     * Returns 2 in one mode and 3 in the other. The value reaches onCreateViewHolder, which
     * inflates the same layout for both.
     */
    @Override
    public int getItemViewType(int position) {

        return isDanjuGendu ? 2 : 3;
    }

    /**
     * Counts the list of the current mode and returns 0 when that list is null, so an adapter
     * built without lists shows nothing.
     */
    @Override
    public int getItemCount() {
        int value = 0;
        if (isDanjuGendu) {
            if (danjuList != null) {
                value = danjuList.size();
            }
        } else {
            if (zhengduanList != null) {
                value = zhengduanList.size();
            }
        }
        return value;
    }

    /**
     * Every row uses the same layout containing both modes' views. onBindViewHolder decides which
     * containers are visible.
     */
    @Override
    public RecylerViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(exeriseDetailActivity).inflate(R.layout.item_read_repeat_introduce_sentence_new, parent, false);
        return new RecylerViewholder(view, viewType);
    }

    /**
     * Caches every view of the shared row layout for both modes and the question header, so
     * binding can switch modes on a reused holder without further lookups.
     */
    class RecylerViewholder extends RecyclerView.ViewHolder {

        LinearLayout ll_gendu_top, ll_top2;
        TextView tv_sentence, tv_sentence1, tv_danju_click_tishi, sentence_curent_num, sentence_total_num;
        RelativeLayout ll_repeat1, rl_danju_weidu;
        LinearLayout ll_repeat2, ll_score;
        Button btn_bofang;
        ButtonCircleProgressBar btn_progress_bofang, btn_progress_bofang_zhengduan;
        ButtonCircleHuifangProgressBar btn_progress_huifang, btn_progress_huifang_zhengduan;
        TextView tv_huifang, tv_huifang_zhengduan;
        Button btn_luyin, btn_huifang;
        TextView tv_zhunquedu, tv_liulidu, tv_wanzhengdu, tv_danju_unclick_score;

        LinearLayout ll_introduce_zhengduan, ll_score_zhengdaun;
        TextView tv_zhengduansentence;
        Button btn_bofang_zhengduan, btn_luyin_zhengduan, btn_huifang_zhengduan;
        TextView tv_zhunquedu_zhengduan, tv_liulidu_zhengduan, tv_wanzhengdu_zhengduan, tv_zhengdaun_click_tishi, sentence_curent_num_zhengduan, sentence_total_num_zhengdaun;

        LinearLayout question_linearlayout_top;
        TextView tv_question_number, tv_sentence_3;

        /**
         * Looks up all views by id once per holder. The itemType passed in is not needed for these
         * lookups.
         */
        public RecylerViewholder(View itemView, int itemType) {
            super(itemView);
            ll_gendu_top = itemView.findViewById(R.id.ll_gendu_top);
            ll_top2 = itemView.findViewById(R.id.ll_top2);
            tv_sentence = itemView.findViewById(R.id.tv_sentence);
            tv_sentence1 = itemView.findViewById(R.id.tv_sentence1);
            tv_danju_click_tishi = itemView.findViewById(R.id.tv_danju_click_tishi);
            ll_repeat1 = itemView.findViewById(R.id.ll_repeat1);
            rl_danju_weidu = itemView.findViewById(R.id.rl_danju_weidu);
            ll_repeat2 = itemView.findViewById(R.id.ll_repeat2);
            ll_score = itemView.findViewById(R.id.ll_score);
            btn_bofang = itemView.findViewById(R.id.btn_bofang);
            btn_progress_bofang = itemView.findViewById(R.id.btn_progress_bofang);
            btn_progress_bofang_zhengduan = itemView.findViewById(R.id.btn_progress_bofang_zhengduan);
            btn_progress_huifang = itemView.findViewById(R.id.btn_progress_huifang);
            btn_progress_huifang_zhengduan = itemView.findViewById(R.id.btn_progress_huifang_zhengduan);
            tv_huifang = itemView.findViewById(R.id.tv_huifang);
            tv_huifang_zhengduan = itemView.findViewById(R.id.tv_huifang_zhengduan);
            btn_luyin = itemView.findViewById(R.id.btn_luyin);
            btn_huifang = itemView.findViewById(R.id.btn_huifang);
            tv_zhunquedu = itemView.findViewById(R.id.tv_zhunquedu);
            tv_liulidu = itemView.findViewById(R.id.tv_liulidu);
            tv_wanzhengdu = itemView.findViewById(R.id.tv_wanzhengdu);
            tv_danju_unclick_score = itemView.findViewById(R.id.tv_danju_unclick_score);
            sentence_curent_num = itemView.findViewById(R.id.sentence_curent_num);
            sentence_total_num = itemView.findViewById(R.id.sentence_total_num);


            ll_introduce_zhengduan = itemView.findViewById(R.id.ll_introduce_zhengduan);
            ll_score_zhengdaun = itemView.findViewById(R.id.ll_score_zhengdaun);
            tv_zhengduansentence = itemView.findViewById(R.id.tv_zhengduansentence);
            btn_bofang_zhengduan = itemView.findViewById(R.id.btn_bofang_zhengduan);
            btn_luyin_zhengduan = itemView.findViewById(R.id.btn_luyin_zhengduan);
            btn_huifang_zhengduan = itemView.findViewById(R.id.btn_huifang_zhengduan);
            tv_zhunquedu_zhengduan = itemView.findViewById(R.id.tv_zhunquedu_zhengduan);
            tv_liulidu_zhengduan = itemView.findViewById(R.id.tv_liulidu_zhengduan);
            tv_wanzhengdu_zhengduan = itemView.findViewById(R.id.tv_wanzhengdu_zhengduan);
            tv_zhengdaun_click_tishi = itemView.findViewById(R.id.tv_zhengdaun_click_tishi);
            sentence_curent_num_zhengduan = itemView.findViewById(R.id.sentence_curent_num_zhengduan);
            sentence_total_num_zhengdaun = itemView.findViewById(R.id.sentence_total_num_zhengdaun);

            question_linearlayout_top = itemView.findViewById(R.id.question_linearlayout_top);
            tv_question_number = itemView.findViewById(R.id.tv_question_number);
            tv_sentence_3 = itemView.findViewById(R.id.tv_sentence_3);
        }
    }

    public ExeriseDetailActivity getExeriseDetailActivity() {
        return exeriseDetailActivity;
    }

    public void setExeriseDetailActivity(ExeriseDetailActivity exeriseDetailActivity) {
        this.exeriseDetailActivity = exeriseDetailActivity;
    }

    public String getPractiseId() {
        return practiseId;
    }

    public void setPractiseId(String practiseId) {
        this.practiseId = practiseId;
    }

    public List<RepeatSentenceItem> getDanjuList() {
        return danjuList;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller has to call
     * notifyDataSetChanged for the rows to change.
     */
    public void setDanjuList(List<RepeatSentenceItem> danjuList) {
        this.danjuList = danjuList;
    }

    public List<RepeatSentenceItem> getZhengduanList() {
        return zhengduanList;
    }

    /**
     * Like setDanjuList, this does not notify the adapter. Binding writes totalScore into the
     * items of the list passed here.
     */
    public void setZhengduanList(List<RepeatSentenceItem> zhengduanList) {
        this.zhengduanList = zhengduanList;
    }

    public boolean isDanjuGendu() {
        return isDanjuGendu;
    }

    /**
     * Switches the list, view type and bind branch, but only takes effect after the caller
     * notifies the adapter.
     */
    public void setDanjuGendu(boolean danjuGendu) {
        isDanjuGendu = danjuGendu;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Moves the expanded row without rebinding. -1 leaves every row collapsed once the adapter is
     * notified.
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
     * The score lookups and saves use this id, so it should be set before rows are bound or
     * recordings finish.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 在activity关闭时，取消播放回放录音和评测
     */
    public void onStopCallback(boolean needResult) {
        // Stops playback and replay through closeDanjuBofang, stops the recorder and passes
        // needResult to ChiVoice.stop, then clears the recording lock so the buttons are usable
        // again.
        closeDanjuBofang();
        ChiVoice.getInstance().stop(needResult);
        isLuyinFlag = false;
    }

    /**
     * Activity中某些方法分句的
     */
    public void closeDanjuBofang() {
        // Stops MediaPlayVoice if it has started and ChiVoice's own replay if it is running.
        // closeZhengduanBofang performs the same two steps.
        if (MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }
        if (ChiVoice.getInstance().isHuifangDonging()) {
            ChiVoice.getInstance().stopHuifang();
        }
    }

    /**
     * Activity中某些方法整端的
     */
    public void closeZhengduanBofang() {
        // Same two guarded stops as closeDanjuBofang: the shared player first, then ChiVoice's
        // replay.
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
     * Overrides the recording lock directly. Clearing it does not stop ChiVoice or cancel the
     * pending volume check.
     */
    public void setLuyinFlag(boolean luyinFlag) {
        isLuyinFlag = luyinFlag;
    }
}
