/*
 * Lists practice items from one of two lists and lets the user play an item's source audio, record
 * and score their own reading through ChiVoice, and replay that recording through MediaPlayVoice.
 * isDanjuGendu picks the list: in danjuList mode only the row at lastPosition is expanded with
 * controls, and tapping a collapsed row moves the expansion; in zhengduanList mode every row
 * carries its own controls. Scores are read from ScoreEntityDao by userId and item id, and each
 * finished recording is saved there and handed to the activity's informationPresenter. Shared
 * fields such as isLuyinFlag, the current playing, replaying and recording positions and holderMap
 * are written by the row listeners and read back when rows rebind, so a recycled holder can redraw
 * or reset the state of the item it now shows. The volume hint and the per-recording time limit
 * run through UiUtils' handler.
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
 * Item count, visible layout sections and attached listeners all follow isDanjuGendu, and every
 * row uses the same layout. Most state lives in package-private fields that the listeners change
 * and that onBindViewHolder reads back. A change to one playback or recording path therefore
 * usually needs a matching change in the rebinding code, or recycled rows will show stale icons
 * and badges.
 */
public class IntroduceRecylerViewAdapter extends RecyclerView.Adapter<IntroduceRecylerViewAdapter.RecylerViewholder> {
    /**
     * Used in two places: joined with the row position as the analytics value on replay taps, and
     * passed with every finished recording to informationPresenter.addScoreResult. It is only
     * assigned through setPractiseId, so that setter has to run before the user can record or
     * replay.
     */
    String practiseId;
    int practiseType;
    private String userId;
    /**
     * Mode switch read by getItemViewType, getItemCount and onBindViewHolder. True selects
     * danjuList with one expanded row; false selects zhengduanList with controls on every row.
     * Changing it through setDanjuGendu does not notify the RecyclerView, so the owner has to
     * trigger the rebind.
     */
    boolean isDanjuGendu = true;
    public ExeriseDetailActivity exeriseDetailActivity;
    private List<RepeatSentenceItem> danjuList;
    private List<RepeatSentenceItem> zhengduanList;
    /**
     * Position of the one expanded row in danjuList mode. No position equals -1, so with -1 every
     * row binds collapsed. A tap on a collapsed row stores that row's position here and calls
     * notifyDataSetChanged, which rebinds both the old and the new expanded rows.
     */
    int lastPosition = -1;
    /**
     * The zhengduanList playback, replay and recording callbacks read the first and last visible
     * positions from this manager. It is only assigned through setLinearLayoutManager, so that
     * setter must be called before any zhengduanList row starts audio. Otherwise those callbacks
     * dereference null.
     */
    LinearLayoutManager linearLayoutManager;
    int recylerViewHeight;
    private RecyclerView recyclerView;
    SpannableStringBuilder colorfulText;
    /**
     * Reused upload list. Each onRecordEnd clears it and adds the one new recording file before
     * calling addScoreResult, so at the moment of every call it holds exactly one file.
     */
    List<File> fileList = new ArrayList<>();
    /**
     * Parameters for the replay-tap analytics event. The same map instance is reused, and both
     * keys are overwritten on every tap before MobclickAgent.onEvent is called.
     */
    HashMap<String, String> map = new HashMap<>();
    /**
     * Flips on every source-play tap and is cleared in the source listener's onEnd. A replay tap
     * checks it and stops MediaPlayVoice first when it is set.
     */
    boolean bth_progressFlag = false;
    /**
     * Counterpart of bth_progressFlag for replay taps. It flips on each replay tap, is cleared in
     * the replay listener's onEnd, and is checked by source-play taps, which stop MediaPlayVoice
     * before starting the source.
     */
    boolean bth_progressHuifangFlag = false;
    boolean luzhiBofangFlag = false;
    /**
     * Set as soon as a record tap is accepted, before permission is granted. It is cleared on
     * stop, on the time limit, on a manual stop or on a denied permission. While it is set, play
     * and replay taps only toast, the danjuList row-expand tap is refused, and a microphone tap
     * means stop.
     */
    boolean isLuyinFlag = false;
    int clickPosition = -1;
    int currentZhenduanBofangPosition = -1;// 当前段落录音的position
    /**
     * A single instance, so removeCallbacks in onRecordStop and in the manual stop paths cancels
     * exactly the chain that onRecordStart posted.
     */
    private HintRunnable hintRunnable = new HintRunnable();
    int currentLuyinPosition = -1;//记录的是当前正在录音的list的position
    int currentBofangPosition = -1;//记录的是当前正在播放的list的position
    /**
     * Position that was playing source audio before a tap moved playback to another row. The next
     * source onEnd removes that position's holderMap entry and resets this field to -1.
     */
    int lastBofangPosition = -1;
    int lastHuifangPosition = -1;// 记录上一个播放回放的是哪个item
    int currentHuifangPosition = -1;// 记录当前播放回放的是哪个item
    int huadongPosition = -1;//回放中滑动后复用该holder的position
    int bofangState = 0;// 2是播放中，4是播放结束
    int huifangState = 0;// 2是播放中，4是播放结束
    /**
     * Maps a position to the holder whose zhengduanList source play, replay or recording started.
     * Callbacks compare the entry for the active position with their own holder and with the
     * visible range. That tells them the holder has scrolled away and been reused, so they reset
     * its views instead of drawing progress onto another item. Entries are only put under
     * positions of zero or more, so removing key -1 finds nothing.
     */
    Map<Integer, IntroduceRecylerViewAdapter.RecylerViewholder> holderMap = new HashMap<>();
    /**
     * Stops any source or replay playback first, then stops the ChiVoice recording with needResult
     * passed through. It then clears isLuyinFlag, so the row buttons accept play and replay taps
     * again.
     */
    public void onStopCallback(boolean needResult) {
        closeDanjuBofang();
        ChiVoice.getInstance().stop(needResult);
        isLuyinFlag = false;
    }
    /**
     * Stops MediaPlayVoice only when it reports a started playback, and stops ChiVoice's replay
     * only when one is running. Calling it with nothing playing therefore does nothing.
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
     * Runs the same two guarded stops as closeDanjuBofang. Neither of them touches isLuyinFlag or
     * the recording.
     */
    public void closeZhengduanBofang() {
        if (MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }
        if (ChiVoice.getInstance().isHuifangDonging()) {
            ChiVoice.getInstance().stopHuifang();
        }
    }
    /**
     * Leaves the lists, the activity and the RecyclerView null, so they must be supplied through
     * the setters before the adapter is attached. onCreateViewHolder inflates with
     * exeriseDetailActivity, and getItemCount returns 0 while the active list is null. Both
     * constructors call GetVolumeUtil.setNumber(20).
     */
    public IntroduceRecylerViewAdapter() {
        GetVolumeUtil.setNumber(20);
    }

    /**
     * Takes both lists, so the mode can later be switched with setDanjuGendu without supplying the
     * data again. lastPosition chooses the initially expanded danjuList row, or none with -1.
     * userId, practiseId and the layout manager still have to be set through their setters.
     */
    public IntroduceRecylerViewAdapter(ExeriseDetailActivity exeriseDetailActivity, List<RepeatSentenceItem> danjuList, List<RepeatSentenceItem> zhengduanList, boolean isDanjuGendu, int lastPosition, int recylerViewHeight, RecyclerView recyclerView) {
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
     * Returns 2 in danjuList mode and 3 otherwise, so every position in one mode shares a type.
     * onCreateViewHolder inflates the same layout for both types.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 2;
        if (isDanjuGendu) {
            type = 2;
        } else {
            type = 3;
        }
        return type;
    }

    /**
     * One layout holds both the danjuList and the zhengduanList sections. onBindViewHolder shows
     * one set and hides the other on every bind, so a holder stays usable after the mode changes.
     */
    @Override
    public RecylerViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(exeriseDetailActivity).inflate(R.layout.item_read_repeat_introduce_sentence_new, parent, false);
        RecylerViewholder viewholder = new RecylerViewholder(view, viewType);
        return viewholder;
    }


    /**
     * Binds one row according to the mode. Because holders are recycled, every branch resets the
     * views it owns (visibility, text, status and icons) and reattaches listeners that capture
     * this holder and position. Those listeners write shared adapter fields, so an action on one
     * row can change what other rows draw the next time they bind.
     */
    @Override
    public void onBindViewHolder(final IntroduceRecylerViewAdapter.RecylerViewholder holder, final int position) {
        // danjuList mode hides the zhengduanList section and shows the top area. Only the row
        // whose position equals lastPosition gets the expanded controls.
        if (isDanjuGendu) {
            holder.ll_introduce_zhengduan.setVisibility(View.GONE);
            holder.ll_top2.setVisibility(View.VISIBLE);
            if (lastPosition == position) {
                // Binding the expanded row stops any MediaPlayVoice playback, whichever row
                // started it. Moving the expansion with notifyDataSetChanged therefore ends any
                // running source or replay audio.
                if (MediaPlayVoice.getInstance().isHasStart()) {
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat2.setVisibility(View.VISIBLE);
                holder.ll_repeat1.setVisibility(View.GONE);
                holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                // The counter is one-based over the whole list. For example, the third item of a
                // 12-item list shows 3 and 12.
                holder.sentence_curent_num.setText(position + 1 + "");
                holder.sentence_total_num.setText(danjuList.size() + "");
                holder.tv_danju_click_tishi.setText("点击话筒,开始录音!");
                holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                try {
                    // A ContentException from this lookup means there is no stored score for this
                    // user and item. The outer catch handles it by drawing the unscored state.
                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                    try {
                        String originSentence = scoreEntity.getSentence();
                        // Words are coloured only when both the sentence and the word scores are
                        // stored. A JSONException while parsing, or a null result from
                        // changeColor, falls back to the plain sentence text.
                        if (originSentence != null && scoreEntity.getWordsScores() != null) {
                            ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                            colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                            if (colorfulText != null) {
                                holder.tv_sentence1.setText(colorfulText);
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
                    // GeneralUtils.getScore is called with 2, 1 and 0 for the three sub-score
                    // labels. The same pairing is used wherever these labels are filled in this
                    // class.
                    holder.ll_score.setVisibility(View.VISIBLE);
                    holder.tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                    holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                    holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                    // Badge bands by total score: below 50 shows an empty label, while 50 to 79
                    // and 80 or more show the number. For example, 49 gives LowerEnd with no text,
                    // 65 gives MiddleEnd with "65", and 80 gives HighEnd with "80".
                    if (scoreEntity.getScore() < 50) {
                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText("");
                    } else if (scoreEntity.getScore() < 80) {
                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.MiddleEnd);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText(scoreEntity.getScore() + "");
                    } else {
                        holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.HighEnd);
                        holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                        holder.tv_huifang.setText(scoreEntity.getScore() + "");
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                    holder.tv_sentence1.setText(danjuList.get(position).getSentence());
                    holder.ll_score.setVisibility(View.GONE);
                    holder.tv_huifang.setText("");
                    holder.tv_huifang.setBackgroundColor(Color.TRANSPARENT);
                    holder.btn_progress_huifang.setStatus(ButtonCircleHuifangProgressBar.Status.NO_Defen);
                }
                holder.btn_progress_bofang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Source playback is refused while recording. Tapping this row's play
                        // button while MediaPlayVoice reports this row's source as playing stops
                        // it, so the button acts as a toggle.
                        if (!isLuyinFlag) {
                            clickPosition = position;
                            // A running replay is stopped before the source starts. The decision
                            // uses the replay flag rather than asking MediaPlayVoice what it is
                            // playing.
                            if (bth_progressHuifangFlag) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            bth_progressFlag = !bth_progressFlag;
                            if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                                MediaPlayVoice.getInstance().stop();
                            } else {
                                // If MediaPlayVoice is replaying this same row, that replay is
                                // stopped before the source is started.
                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {
                                    MediaPlayVoice.getInstance().stop();
                                }
                                holder.btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.Starting);
                                holder.btn_progress_bofang.setMax(100);
                                try {
                                    // The row position is passed to MediaPlayVoice together with
                                    // the source file. The checks above compare MediaPlayVoice's
                                    // current positions against this row's. start throws
                                    // ContentException when it cannot play the file.
                                    MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, danjuList.get(position).getSourceMp3(), new VoiceBofangListener() {
                                        @Override
                                        public void onBofang(long total, long current) {
                                            // Playback percentage. For example, current 3000 of
                                            // total 12000 gives 0.25 times 100, which casts to 25.
                                            // With a total of 0 the double division is not finite:
                                            // 0/0 casts to 0, and a positive current casts to
                                            // Integer.MAX_VALUE.
                                            int curent = (int) ((double) current / (double) total * 100);
                                            holder.btn_progress_bofang.setProgress(curent);
                                        }

                                        @Override
                                        public void onStart(long total) {
                                        }

                                        // onEnd clears the play flag, so the next tap on a play
                                        // button flips it on again, and sets the button back to
                                        // End.
                                        @Override
                                        public void onEnd() {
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
                                    // The damaged-package message opens the activity's dialog. Any
                                    // other error resets the play button to End and toasts the
                                    // exception's message.
                                    if (("资源包已经损坏,请重新下载!").equals(e.getErrorContent())) {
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
                // Replay of the user's stored recording for this row. The analytics event is sent
                // on every tap, including taps made while recording.
                holder.btn_progress_huifang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The value is the id and the position joined as strings. For example,
                        // practiseId "p7" with position 3 sends "p73".
                        map.put("练习ID的点击次数", practiseId + position);
                        map.put("userId", userId);
                        MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang", map);
                        if (!isLuyinFlag) {
                            luzhiBofangFlag = true;
                            // A running source playback is stopped before the replay, based on the
                            // play flag. The replay flag then flips, so a second tap on this row's
                            // replay stops it through the branch below.
                            if (bth_progressFlag) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            bth_progressHuifangFlag = !bth_progressHuifangFlag;
                            if (MediaPlayVoice.getInstance().isHasStart()
                                    && MediaPlayVoice.getInstance().getCurrentHuifangPosition() == position) {
                                MediaPlayVoice.getInstance().stop();
                            } else {
                                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                                    MediaPlayVoice.getInstance().stop();
                                }
                                try {
                                    // The lookup throws ContentException when nothing is stored.
                                    // That lands in the catch, which resets the badge to NO_Defen
                                    // and shows a not-recorded toast. The entity is final so that
                                    // the listener below can read its score when playback ends.
                                    final ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                                    // Through UiUtils' handler, switches the badge to the Start
                                    // variant of its score band with an empty label: LowerStart
                                    // below 50, MiddleStart below 80, otherwise HighStart.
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
                                    holder.btn_progress_huifang.setMax(100);
                                    // huifangStart is given the recording path stored in the score
                                    // entity. onRecordStop writes that path after each recording.
                                    MediaPlayVoice.getInstance().huifangStart(getExeriseDetailActivity(), position, scoreEntity.getMyRecordMp3(), new VoiceBofangListener() {
                                        @Override
                                        public void onBofang(long total, long current) {
                                            int curent = (int) ((double) current / (double) total * 100);
                                            holder.btn_progress_huifang.setProgress(curent);

                                        }

                                        @Override
                                        public void onStart(long total) {

                                        }

                                        // On end the replay flag is cleared and the badge returns
                                        // to its End variant, showing the number from 50 up. This
                                        // matches what onBindViewHolder draws for a stored score,
                                        // so the row looks the same whether or not it is rebound
                                        // later.
                                        @Override
                                        public void onEnd() {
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
                // The microphone button both starts and stops recording. A tap while isLuyinFlag
                // is clear starts a new recording; a tap while it is set stops whatever recording
                // is running.
                holder.btn_luyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLuyinFlag) {
                            // Any playback is stopped and isLuyinFlag is set before the permission
                            // request. Taps on the other buttons are therefore refused while the
                            // request is pending, and the denied runnable flips the flag back.
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            isLuyinFlag = !isLuyinFlag;
                            exeriseDetailActivity.requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                                @Override
                                public void run() {
                                    holder.tv_danju_click_tishi.setText("点击话筒,结束录音!");
                                    holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                    // Each recording gets a new file in SDCardUtil's record
                                    // directory, named by the current time in milliseconds plus
                                    // ".wav". Recordings started in different milliseconds
                                    // therefore never share a file.
                                    final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                                    try {
                                        // ChiVoice.start receives the output path, the item's
                                        // sentence, this callback, the value 1 and the item id.
                                        // The zhengduanList path passes 2 in place of 1.
                                        ChiVoice.getInstance().start(recordPath, danjuList.get(position).getSentence(), new VoiceCallBack() {
                                            // startTime is set in onRecordStart and read by
                                            // onRecording for the time limit. onRecordStart
                                            // therefore has to arrive before the first
                                            // onRecording, or the limit is measured from zero.
                                            double lastVoiceValue;
                                            long startTime;

                                            @Override
                                            public void onRecording(final double voiceValue) {
                                                lastVoiceValue = voiceValue;
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        processVolume(voiceValue, holder.btn_luyin);
                                                    }
                                                });
                                                // Time limit: once more milliseconds than the item's
                                                // getFloatValue have passed since the start,
                                                // recording stops. With a limit of 8000 and a start
                                                // at time t, the first sample after t + 8000 clears
                                                // the flag and calls ChiVoice.stop. If startTime
                                                // were still 0, the difference would be the whole
                                                // clock value and recording would stop at once.
                                                if ((System.currentTimeMillis() - startTime) > danjuList.get(position).getFloatValue()) {
                                                    isLuyinFlag = false;
                                                    ChiVoice.getInstance().stop();
                                                }
                                            }

                                            // Uploads the scored recording as a one-file list,
                                            // with the entity serialised by Gson and 0 as the
                                            // second argument. Then, through the handler, it
                                            // resets the prompt, picks the badge drawable by the
                                            // 50 and 80 bands, colours the sentence when word
                                            // scores exist, and fills the sub-scores. Upload
                                            // errors are only printed.
                                            @Override
                                            public void onRecordEnd(final ScoreEntity scoreEntity) {
                                                File file = new File(scoreEntity.getMyRecordMp3());
                                                fileList.clear();
                                                fileList.add(file);
                                                Gson gosn = new Gson();
                                                String scoreJson = gosn.toJson(scoreEntity);
                                                try {
                                                    exeriseDetailActivity.informationPresenter.addScoreResult(practiseId, 0, fileList, scoreJson, position);
                                                } catch (ContentException e) {
                                                    e.printStackTrace();
                                                }
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.tv_danju_click_tishi.setText("点击话筒,开始录音!");
                                                        holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                                        if (scoreEntity != null) {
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
                                                            try {
                                                                String originSentence = scoreEntity.getSentence();
                                                                if (originSentence != null && scoreEntity.getWordsScores() != null) {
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
                                                            holder.tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                                                            holder.tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                                                            holder.tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                                                        }
                                                    }
                                                });
                                            }

                                            // Stores the start time for the limit and switches the
                                            // microphone to its first volume drawable. It also
                                            // schedules the volume hint to run for the first time
                                            // 2000 ms later.
                                            @Override
                                            public void onRecordStart(long startTime) {
                                                this.startTime = startTime;
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                                                    }
                                                });
                                                //提示语音音量大小的Runnable
                                                UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000);
                                            }

                                            // Clears the recording flag at once, so the other
                                            // buttons respond again. Then, through the handler, it
                                            // stores the new file path: the existing score entity
                                            // for this user and item gets the path, or a new
                                            // entity is created with the user, sentence, item id
                                            // and path. Finally it cancels the hint chain and
                                            // resets GetVolumeUtil.
                                            @Override
                                            public void onRecordStop(long endTime) {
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
                                                //取消提示音量大小的Runnable
                                                UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                                                GetVolumeUtil.clearData();
                                            }

                                            // Scoring failure: hides the sub-scores, shows the
                                            // prompt in red, and toasts the message ChiVoice
                                            // supplied.
                                            @Override
                                            public void onRecordError(final String content) {
                                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.ll_score.setVisibility(View.GONE);
                                                        holder.tv_danju_click_tishi.setText("录音没有得分？你的设备没有联网哦!");
                                                        holder.tv_danju_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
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
                                // Permission denied: undoes the flag set before the request and
                                // toasts a prompt to check the recording permission.
                                @Override
                                public void run() {
                                    isLuyinFlag = !isLuyinFlag;
                                    ToastUtil.makeText(getExeriseDetailActivity(), "请查看录音权限!");
                                }
                            });
                        } else {
                            // Manual stop: clears the flag, stops ChiVoice with no argument,
                            // cancels the hint chain and resets the volume data that processVolume
                            // fed and HintRunnable reads.
                            isLuyinFlag = !isLuyinFlag;
                            ChiVoice.getInstance().stop();
                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                            GetVolumeUtil.clearData();
                        }
                    }
                });
            } else {
                // Collapsed row: only this row's own source playback is stopped. Audio started by
                // the expanded row keeps running while other rows bind.
                if (MediaPlayVoice.getInstance().isHasStart()
                        && MediaPlayVoice.getInstance().getCurrentBofangPosition() == position) {
                    MediaPlayVoice.getInstance().stop();
                }
                holder.ll_repeat1.setVisibility(View.VISIBLE);
                holder.ll_repeat2.setVisibility(View.GONE);
                holder.tv_sentence.setText(danjuList.get(position).getSentence());
                try {
                    // Collapsed rows show the coloured sentence and the total score when a score
                    // is stored. With no stored score, the score area becomes INVISIBLE, so it
                    // keeps its space in the layout.
                    ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, danjuList.get(position).getRepeatSentenceItemId());
                    try {
                        String originSentence = scoreEntity.getSentence();
                        if (originSentence != null && scoreEntity.getWordsScores() != null) {
                            ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntity);
                            SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                            if (colorfulText != null) {
                                holder.tv_sentence.setText(colorfulText);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    holder.tv_danju_unclick_score.setText(scoreEntity.getScore() + "");
                    holder.rl_danju_weidu.setVisibility(View.VISIBLE);
                } catch (ContentException e1) {
                    holder.rl_danju_weidu.setVisibility(View.INVISIBLE);
                }
                // Tapping a collapsed row expands it by moving lastPosition and rebinding the
                // whole list. The tap is refused with a toast while a recording runs.
                holder.ll_repeat1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLuyinFlag) {
                            lastPosition = position;
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.makeText(getExeriseDetailActivity(), "当前正在录音中...");
                        }
                    }
                });
            }
        } else {
            // zhengduanList rows restore their play and recording indicators from the shared
            // fields, since the holder may last have shown a different item. Play shows Starting
            // only when this position is the playing one and bofangState is 2. The microphone
            // shows its active drawable only for the recording position while the flag is set.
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
            holder.tv_zhengdaun_click_tishi.setText("点击话筒,开始录音!");
            holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));

            holder.ll_introduce_zhengduan.setVisibility(View.VISIBLE);
            holder.ll_top2.setVisibility(View.GONE);
            holder.sentence_curent_num_zhengduan.setText((position + 1) + "");
            holder.sentence_total_num_zhengdaun.setText(zhengduanList.size() + "");
            // Caches the stored total score on the list item, or -1 when there is none. The badge
            // code below and the replay callbacks read this value without another lookup.
            try {
                ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, zhengduanList.get(position).getRepeatSentenceItemId());
                zhengduanList.get(position).setTotalScore(scoreEntity.getScore());
                holder.ll_score_zhengdaun.setVisibility(View.VISIBLE);
                holder.tv_zhunquedu_zhengduan.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
                holder.tv_liulidu_zhengduan.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));
                holder.tv_wanzhengdu_zhengduan.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
                try {
                    String originSentence = scoreEntity.getSentence();
                    // Paragraph colouring uses the entity's child list through processParagraph,
                    // unlike the word-score colouring in danjuList mode. On missing data, a null
                    // result or a JSONException, the plain text stays.
                    if (originSentence != null && scoreEntity.getChildList() != null) {
                        ArrayList<WordsBean> wordsArrayList = GeneralUtils.processParagraph(scoreEntity);
                        colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                        if (colorfulText != null) {
                            holder.tv_zhengduansentence.setText(colorfulText);
                        } else {
                            holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                        }
                    } else {
                        holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                }
            } catch (ContentException e) {
                e.printStackTrace();
                zhengduanList.get(position).setTotalScore(-1);
                holder.tv_zhengduansentence.setText(zhengduanList.get(position).getSentence());
                holder.ll_score_zhengdaun.setVisibility(View.GONE);
                holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.NO_Defen);
                holder.tv_huifang_zhengduan.setText("");
            }
            // Detects a reused holder. If the holder registered for the replaying position now
            // binds a different position, that new position is kept in huadongPosition, so the
            // replay's onBofang can draw the new item's ended badge. For example, a replay at 2
            // whose holder is rebound to 9 gives huadongPosition 9.
            if (holderMap.get(currentHuifangPosition) == holder && currentHuifangPosition != position) {
                huadongPosition = position;
            }
            // Badge priority: a replay running for this position shows the Start variant with
            // empty text. Otherwise a cached score shows the End variant, numbered from 50 up.
            // Otherwise the label is cleared and the button gets the deifen1 background.
            if (currentHuifangPosition == position && huifangState == 2) {
                if (zhengduanList.get(position).getTotalScore() < 50) {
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
            // Source-play tap in zhengduanList mode. The previously playing position is saved
            // first, so its holderMap entry can be removed when this playback ends.
            holder.btn_progress_bofang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentBofangPosition != position) {
                        lastBofangPosition = currentBofangPosition;
                    }
                    if (!isLuyinFlag) {
                        if (bth_progressHuifangFlag) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        bth_progressFlag = !bth_progressFlag;
                        // Uses the adapter's own currentBofangPosition, set in onStart, to decide
                        // whether this tap stops the current row. Any other playback, including a
                        // replay, is stopped before this row's source starts.
                        if (MediaPlayVoice.getInstance().isHasStart() && currentBofangPosition == position) {
                            MediaPlayVoice.getInstance().stop();
                        } else {
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            try {
                                MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, zhengduanList.get(position).getSourceMp3(), new VoiceBofangListener() {
                                    @Override
                                    public void onBofang(final long total, final long current) {
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If this holder is the one registered for the
                                                // playing position and that position is outside the
                                                // visible range, the holder has been recycled onto
                                                // another item. In that case its button is reset to
                                                // End with progress 0. Otherwise progress is a
                                                // percentage as in danjuList mode, for example 1500
                                                // of 6000 gives 25.
                                                if ((holderMap.get(currentBofangPosition) == holder &&
                                                        (linearLayoutManager.findFirstVisibleItemPosition() > currentBofangPosition || linearLayoutManager.findLastVisibleItemPosition() < currentBofangPosition))) {
                                                    holder.btn_progress_bofang_zhengduan.setProgress(0);
                                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.End);
                                                } else {
                                                    holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                                    int curent = (int) ((double) current / (double) total * 100);
                                                    holder.btn_progress_bofang_zhengduan.setProgress(curent);
                                                }
                                            }
                                        });
                                    }

                                    // Marks this row as the playing one and clears the replay and
                                    // recording positions. It registers the holder and starts
                                    // progress at 0 out of 100.
                                    @Override
                                    public void onStart(long total) {
                                        bofangState = 2;
                                        holder.btn_progress_bofang_zhengduan.setProgress(0);
                                        holder.btn_progress_bofang_zhengduan.setStatus(ButtonCircleProgressBar.Status.Starting);
                                        holder.btn_progress_bofang_zhengduan.setMax(100);
                                        currentBofangPosition = position;
                                        currentHuifangPosition = -1;
                                        currentLuyinPosition = -1;
                                        holderMap.put(position, holder);
                                    }

                                    // Posted to the handler: drops the previous row's holderMap
                                    // entry, resets lastBofangPosition, sets bofangState to 4 and
                                    // clears the play flag. currentBofangPosition keeps its value,
                                    // but with state 4 a rebind shows End.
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
                                    public void onPause(long pauseTime) {

                                    }

                                    @Override
                                    public void onRestart() {

                                    }
                                });
                            } catch (ContentException e) {
                                e.printStackTrace();
                                if (("资源包已经损坏,请重新下载!").equals(e.getErrorContent())) {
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
            // Replay tap in zhengduanList mode. It follows the play tap's pattern with
            // lastHuifangPosition and currentHuifangPosition, and plays the stored recording path
            // through MediaPlayVoice.start.
            holder.btn_progress_huifang_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.put("练习ID的点击次数", practiseId + position);
                    map.put("userId", userId);
                    MobclickAgent.onEvent(exeriseDetailActivity, "onClick_huifang", map);
                    if (currentHuifangPosition != position) {
                        lastHuifangPosition = currentHuifangPosition;
                    }
                    if (!isLuyinFlag) {
                        luzhiBofangFlag = true;
                        if (bth_progressFlag) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        bth_progressHuifangFlag = !bth_progressHuifangFlag;
                        // Stops the running replay when it belongs to this row. Otherwise it stops
                        // whatever MediaPlayVoice is playing and starts this row's recording.
                        if (MediaPlayVoice.getInstance().isHasStart() && currentHuifangPosition == position) {
                            MediaPlayVoice.getInstance().stop();
                        } else {
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                MediaPlayVoice.getInstance().stop();
                            }
                            try {
                                // No stored entity means nothing has been recorded, and the catch
                                // shows a not-recorded toast. Before playback begins, the badge is
                                // switched to the Start variant of its band.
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
                                MediaPlayVoice.getInstance().start(getExeriseDetailActivity(), position, scoreEntity.getMyRecordMp3(), new VoiceBofangListener() {
                                    @Override
                                    public void onBofang(long total, long current) {
                                        // Reused-holder case: when huadongPosition is set and the
                                        // registered holder's replay position has scrolled out of
                                        // view, the badge shows the End variant for the item at
                                        // huadongPosition, which is the row the holder now
                                        // displays. Otherwise it shows this row's Start variant
                                        // and posts the progress percentage.
                                        if ((huadongPosition != -1 && holderMap.get(currentHuifangPosition) == holder &&
                                                (linearLayoutManager.findFirstVisibleItemPosition() > currentHuifangPosition || linearLayoutManager.findLastVisibleItemPosition() < currentHuifangPosition))) {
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
                                                    int curent = (int) ((double) current / (double) total * 100);
                                                    holder.btn_progress_huifang_zhengduan.setProgress(curent);
                                                }
                                            });
                                        }

                                    }

                                    // Marks the replay as running for this position, clears the
                                    // playing and recording positions and registers the holder.
                                    // Rebinding and onBofang rely on these values to find the
                                    // replaying row.
                                    @Override
                                    public void onStart(long total) {
                                        huifangState = 2;
                                        currentBofangPosition = -1;
                                        currentLuyinPosition = -1;
                                        currentHuifangPosition = position;
                                        holderMap.put(position, holder);
                                    }

                                    // Drops the previous replay row's holderMap entry, sets
                                    // huifangState to 4 and clears the replay flag. It then sets
                                    // this row's badge to the End variant for the entity's score
                                    // band, numbered from 50 up.
                                    @Override
                                    public void onEnd() {
                                        holderMap.remove(lastHuifangPosition);
                                        lastHuifangPosition = -1;
                                        huifangState = 4;
                                        bth_progressHuifangFlag = false;
                                        if (scoreEntity.getScore() < 50) {
                                            holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
                                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.btn_progress_huifang_zhengduan.setStatus(ButtonCircleHuifangProgressBar.Status.LowerEnd);
                                                    holder.tv_huifang_zhengduan.setBackgroundColor(Color.TRANSPARENT);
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
            // Recording in zhengduanList mode. Unlike danjuList mode, a tap during a recording
            // stops it only on the row stored in currentZhenduanBofangPosition; taps on other rows
            // show a toast instead.
            holder.btn_luyin_zhengduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLuyinFlag) {
                        if (MediaPlayVoice.getInstance().isHasStart()) {
                            MediaPlayVoice.getInstance().stop();
                        }
                        // As in danjuList mode, the flag is set before the permission request, and
                        // the denied runnable flips it back.
                        isLuyinFlag = !isLuyinFlag;
                        exeriseDetailActivity.requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
                            @Override
                            public void run() {
                                holder.tv_zhengdaun_click_tishi.setText("点击话筒,结束录音!");
                                holder.tv_zhengdaun_click_tishi.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                final String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                                try {
                                    // Set before ChiVoice.start, so this row can later stop its
                                    // own recording. It is cleared when the time limit is reached
                                    // and in onRecordStop.
                                    currentZhenduanBofangPosition = position;
                                    ChiVoice.getInstance().start(recordPath, zhengduanList.get(position).getSentence(), new VoiceCallBack() {
                                        double lastVoiceValue;
                                        long startTime;

                                        @Override
                                        public void onRecording(final double voiceValue) {
                                            // Recycled-holder check as in playback: if this holder
                                            // is registered for the recording position and that
                                            // position is off screen, the microphone gets the idle
                                            // drawable instead of the volume drawables.
                                            if (holderMap.get(currentLuyinPosition) == holder && (linearLayoutManager.findFirstVisibleItemPosition() > currentLuyinPosition
                                                    || linearLayoutManager.findLastVisibleItemPosition() < currentLuyinPosition)) {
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
                                            // Same time limit as in danjuList mode. It also clears
                                            // the tracked recording row, so a later tap on any row
                                            // can start a new recording.
                                            if ((System.currentTimeMillis() - startTime) > zhengduanList.get(position).getFloatValue()) {
                                                currentZhenduanBofangPosition = -1;
                                                isLuyinFlag = false;
                                                ChiVoice.getInstance().stop();
                                            }
                                        }

                                        // Uploads with 3 as the second argument and the entity's
                                        // Gson form. Then, through the handler, it caches the new
                                        // total on the item, so a rebind draws the new badge. It
                                        // also picks the badge drawable by the 50 and 80 bands,
                                        // shows the sub-scores and colours the paragraph.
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

                                        // Stores the start time for the limit, makes this row the
                                        // recording one, clears the playing and replay positions
                                        // and registers the holder. It then shows the first volume
                                        // drawable and schedules the volume hint 2000 ms later.
                                        @Override
                                        public void onRecordStart(long startTime) {
                                            this.startTime = startTime;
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
                                            //提示语音音量大小的Runnable
                                            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000);
                                        }

                                        // Clears the recording state and this row's holderMap
                                        // entry. It then saves the new file path on the stored
                                        // entity or on a new one, restores the idle microphone,
                                        // cancels the hint chain and resets GetVolumeUtil.
                                        @Override
                                        public void onRecordStop(long endTime) {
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
                                            //取消提示音量大小的Runnable
                                            UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                                            GetVolumeUtil.clearData();
                                        }

                                        // Shows the same failure display as danjuList mode, on
                                        // this row's score panel and prompt.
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
                    } else if (isLuyinFlag && currentZhenduanBofangPosition != position) {
                        // A recording is running on another row, so the tap is refused.
                        ToastUtil.makeText(exeriseDetailActivity, "当前正在录音....");
                    } else {
                        // This row's own recording: stops it manually, cancels the hint chain and
                        // resets the volume data.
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
     * Feeds the level to GetVolumeUtil for the hint's average and picks one of eleven microphone
     * drawables. It subtracts 26 and truncates toward zero, so levels above 25 and below 37 map to
     * cases 0 to 10. For example, 29.7 gives 3 and yuyin4, while 25.5 gives -0.5, which truncates
     * to 0 and yuyin1. Any other level leaves the background unchanged.
     */
    private void processVolume(double voiceValue, Button button) {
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
     * Counts the active list, and a null list counts as 0, so an adapter without data shows no
     * rows. Each call prints the size or the null state to standard output.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (isDanjuGendu) {
            if (danjuList != null) {
                System.out.println("ReadExeriseDetailFragment introduceRecylerViewAdapter getItemCount danjuList !=null size:" + danjuList.size());
                count = danjuList.size();
            } else {
                System.out.println("ReadExeriseDetailFragment introduceRecylerViewAdapter getItemCount danjuList is null");
            }
        } else {
            if (zhengduanList != null) {
                System.out.println("ReadExeriseDetailFragment introduceRecylerViewAdapter getItemCount zhengduanList !=null size:" + zhengduanList.size());
                count = zhengduanList.size();
            } else {
                System.out.println("ReadExeriseDetailFragment introduceRecylerViewAdapter getItemCount zhengduanList is null");
            }

        }
        return count;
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
     * Only stores the mode. getItemCount and binding use it on the next layout pass or notify call
     * made by the owner.
     */
    public void setDanjuGendu(boolean danjuGendu) {
        isDanjuGendu = danjuGendu;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Sets the expanded danjuList row without rebinding. A value of -1 leaves every row collapsed
     * on the next bind.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Holds every view of the shared item layout, from both the danjuList and the zhengduanList
     * sections. They are found by id once, so binding only toggles visibility and content.
     */
    class RecylerViewholder extends RecyclerView.ViewHolder {
        LinearLayout ll_gendu_top;
        LinearLayout ll_top2;
        TextView tv_sentence, tv_sentence1, tv_danju_click_tishi;
        RelativeLayout ll_repeat1, rl_danju_weidu;
        LinearLayout ll_repeat2, ll_score;
        Button btn_bofang;
        ButtonCircleProgressBar btn_progress_bofang;
        ButtonCircleHuifangProgressBar btn_progress_huifang;
        ButtonCircleProgressBar btn_progress_bofang_zhengduan;
        ButtonCircleHuifangProgressBar btn_progress_huifang_zhengduan;
        TextView tv_huifang;
        TextView tv_huifang_zhengduan;
        Button btn_luyin, btn_huifang;
        TextView tv_zhunquedu, tv_liulidu, tv_wanzhengdu, tv_danju_unclick_score;

        TextView sentence_curent_num, sentence_total_num;
        LinearLayout ll_introduce_zhengduan, ll_score_zhengdaun;
        TextView tv_zhengduansentence;
        Button btn_bofang_zhengduan, btn_luyin_zhengduan, btn_huifang_zhengduan;
        TextView tv_zhunquedu_zhengduan, tv_zhengdaun_click_tishi, tv_liulidu_zhengduan, tv_wanzhengdu_zhengduan;
        TextView sentence_curent_num_zhengduan, sentence_total_num_zhengdaun;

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
            btn_progress_huifang = (ButtonCircleHuifangProgressBar) itemView.findViewById(R.id.btn_progress_huifang);
            btn_progress_bofang_zhengduan = (ButtonCircleProgressBar) itemView.findViewById(R.id.btn_progress_bofang_zhengduan);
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
            btn_bofang_zhengduan = (Button) itemView.findViewById(R.id.btn_bofang_zhengduan);
            btn_luyin_zhengduan = (Button) itemView.findViewById(R.id.btn_luyin_zhengduan);
            btn_huifang_zhengduan = (Button) itemView.findViewById(R.id.btn_huifang_zhengduan);
            tv_zhunquedu_zhengduan = (TextView) itemView.findViewById(R.id.tv_zhunquedu_zhengduan);
            tv_zhengdaun_click_tishi = (TextView) itemView.findViewById(R.id.tv_zhengdaun_click_tishi);
            tv_liulidu_zhengduan = (TextView) itemView.findViewById(R.id.tv_liulidu_zhengduan);
            tv_wanzhengdu_zhengduan = (TextView) itemView.findViewById(R.id.tv_wanzhengdu_zhengduan);
            sentence_curent_num_zhengduan = (TextView) itemView.findViewById(R.id.sentence_curent_num_zhengduan);
            sentence_total_num_zhengdaun = (TextView) itemView.findViewById(R.id.sentence_total_num_zhengdaun);
        }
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
     * Key for every ScoreEntityDao lookup and every new entity, and one of the analytics values.
     * It has to be set before rows bind; otherwise the lookups are made with null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLuyinFlag() {
        return isLuyinFlag;
    }

    /**
     * Lets the owner set the gate that blocks play, replay and row expansion, and that decides
     * whether a microphone tap starts or stops a recording.
     */
    public void setLuyinFlag(boolean luyinFlag) {
        isLuyinFlag = luyinFlag;
    }

    /**
     * Volume hint loop. Each run shows a prompt when GetVolumeUtil's average is below 30.0, then
     * reposts itself 4000 ms later. Since it starts 2000 ms after a recording begins, it checks at
     * 2, 6 and 10 seconds and so on, until onRecordStop or a manual stop removes it.
     */
    private class HintRunnable implements Runnable {

        @Override
        public void run() {
            //判断音量大小
            if (GetVolumeUtil.getValuesAverage() < 30.0) {
                ToastUtil.makeText(exeriseDetailActivity, "音量太小，快放飞自我吧");
                ToastUtil.destory();
            }
            // Reposts the shared field, which is this same instance, so that
            // removeCallbacks(hintRunnable) cancels the pending run.
            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 4000);
        }
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    /**
     * Must be set before zhengduanList audio starts. Its first and last visible positions drive
     * the recycled-holder checks in the playback, replay and recording callbacks.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }



    public int getPractiseType() {
        return practiseType;
    }

    public void setPractiseType(int practiseType) {
        this.practiseType = practiseType;
    }

    public String getPractiseId() {
        return practiseId;
    }

    /**
     * Also used to build the replay analytics value and passed to addScoreResult with each upload.
     */
    public void setPractiseId(String practiseId) {
        this.practiseId = practiseId;
    }

}
