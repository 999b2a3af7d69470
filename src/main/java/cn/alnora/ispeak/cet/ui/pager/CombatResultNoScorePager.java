/*
 * Shows a vertical list of a user's recorded MP3 entries for one exercise or exam item, where each
 * row has a play/pause button, a seek bar and current/total time labels. The rows are loaded from
 * Mp3EntityDao in initData and read straight from the mp3EntityList field by the inner adapter.
 * All rows share the MediaPlayVoice singleton, and the adapter's fields (current position, play
 * state, holder map) track which row owns playback. Player callbacks post every UI change to the
 * handler from UiUtils. The constructor runs initView, so the RecyclerView exists before initData,
 * and exist() stops any started playback.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseResultPager;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombatResultNoScorePager extends BaseResultPager implements View.OnClickListener {

    /**
     * Inflated once in initView; it is the view returned by getContentView, with the RecyclerView
     * inside it.
     */
    View contentView;

    LinearLayoutManager linearLayoutManager;

    /**
     * Created on the first successful initData. Later calls only refresh it, because it reads the
     * replaced mp3EntityList field directly.
     */
    CombatNoScoreRecylerViewAdpater combatNoScoreRecylerViewAdpater;

    String userId;

    String exeriseItemId;

    int type;

    /**
     * Null until a DAO load succeeds, and getItemCount then reports 0. If a later load throws
     * ContentException, the previous list stays in place.
     */
    List<Mp3Entity> mp3EntityList;

    RecyclerView recylerView;

    BaseActivity context;

    /**
     * initView must run here because both initData overloads use recylerView without checking it.
     */
    public CombatResultNoScorePager(BaseActivity context) {
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Java runs field initializers after super(itemView) returns, so the view lookups below
     * already see a valid itemView.
     */
    class CombatNoScoreViewHolder extends RecyclerView.ViewHolder {//自定义viewHolder 继承 RecyclerView.ViewHolder


        public CombatNoScoreViewHolder(View itemView) {
            super(itemView);
        }


        SeekBar seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
        Button btn_play_pause_record = (Button) itemView.findViewById(R.id.btn_play_pause_record);
        TextView tv_currentTime = (TextView) itemView.findViewById(R.id.tv_currentTime);
        TextView tv_totalTime = (TextView) itemView.findViewById(R.id.tv_totalTime);

    }


    @Override
    public void initView() {
        // Inflated with no parent, so the host decides where the content view is attached.
        contentView = View.inflate(context, R.layout.item_actual_combat_result_my_item_title, null);
        recylerView = (RecyclerView) contentView.findViewById(R.id.combatRecylerView);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * Keys the DAO query on the compat entity's exercise item id. The TrueSimulationEntity
     * overload below does the same thing with the exam item id.
     */
    @Override
    public void initData(String userid, CompatEntity compatEntity, int type) {//初始化 RecyclerView
        this.userId = userid;
        this.exeriseItemId = compatEntity.getExeriseItemId();
        this.type = type;
        try {
            mp3EntityList = Mp3EntityDao.getMp3EntityList(userid, this.exeriseItemId, type);
            // The layout manager is kept in a field because the playback callbacks use it to test
            // whether the playing row is still visible.
            if (combatNoScoreRecylerViewAdpater == null) {
                combatNoScoreRecylerViewAdpater = new CombatNoScoreRecylerViewAdpater();
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recylerView.setLayoutManager(linearLayoutManager);
                recylerView.setAdapter(combatNoScoreRecylerViewAdpater);
            } else {
                combatNoScoreRecylerViewAdpater.notifyDataSetChanged();
            }
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resultPageInit(Object trainsEntity) {

    }

    /**
     * Has the same flow as the CompatEntity overload; only the id source differs.
     */
    @Override
    public void initData(String userid, TrueSimulationEntity compatEntity, int type) {//初始化 RecyclerView
        this.userId = userid;
        this.exeriseItemId = compatEntity.getExamItemId();
        this.type = type;
        try {
            mp3EntityList = Mp3EntityDao.getMp3EntityList(userid, this.exeriseItemId, type);

            if (mp3EntityList.size()>0){

            }
            if (combatNoScoreRecylerViewAdpater == null) {
                combatNoScoreRecylerViewAdpater = new CombatNoScoreRecylerViewAdpater();
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recylerView.setLayoutManager(linearLayoutManager);
                recylerView.setAdapter(combatNoScoreRecylerViewAdpater);
            } else {
                combatNoScoreRecylerViewAdpater.notifyDataSetChanged();
            }
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops the shared player when it reports a started session.
     */
    @Override
    public void exist() {
        if (MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }
    }

    /**
     * Keeps one playback state for the whole list rather than per row, because the click handler
     * stops any started playback before starting another row.
     */
    class CombatNoScoreRecylerViewAdpater extends RecyclerView.Adapter<CombatNoScoreViewHolder> {

        /**
         * Counts onCreateViewHolder calls, that is, how many holders were inflated.
         */
        int everyCount = 0;

        /**
         * Stays at -1 until a player onStart callback sets it to the row that began playing.
         */
        int currentBofangPosition = -1;

        /**
         * Holds the row that was playing when the user switched rows, so the next onEnd can drop
         * that row's entry from holderMap and reset this field to -1.
         */
        int lastBofangPosition = -1;

        /**
         * Records the position of the most recent bind.
         */
        int huadongPosition = -1;

        // 播放状态：0 未播放，2 播放中，3 暂停，4 播放结束
        int bofangState = 0;

        long myRecordTime;

        /**
         * Holds total divided by current from the latest progress tick, for example 60000/15000 =
         * 4.0. Double division by a zero current gives Infinity instead of throwing.
         */
        double rate;

        /**
         * Maps a playing position to the holder that started it. A recycled holder can then be
         * matched against the row it now shows.
         */
        Map<Integer, CombatNoScoreViewHolder> holderMap = new HashMap<>();

        @Override
        public CombatNoScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            everyCount++;
            return new CombatNoScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_actual_combat_result_luyin, parent, false));
        }


        @Override
        public void onBindViewHolder(final CombatNoScoreViewHolder holder, final int position) {//对holder 中的控件进行初始化
            // Every bind resets the time label, because a recycled holder may still show another
            // row's progress.
            huadongPosition = position;
            // The total time comes from the stored MP3 length until onStart replaces it with the
            // player's reported total.
            holder.tv_totalTime.setText(GeneralUtils.getTimeString(mp3EntityList.get(position).getMp3Length()));
            holder.tv_currentTime.setText(GeneralUtils.getTimeString(0));//当前时间改为00：00

            if (currentBofangPosition == position && bofangState == 2) {//若正在播放 保持原状态
                holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
            } else {//否则背景改为播放，进度条复原
                holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                holder.seekBar.setProgress(0);
            }

            // The listener captures this bind's position and holder. It starts a fresh track for
            // new or finished rows, resumes paused ones and pauses playing ones.
            holder.btn_play_pause_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击事件
                    if (currentBofangPosition == position) {

                        // bofang sets the state again when the player's onStart fires.
                        if (bofangState == 0 || bofangState == 4) {//未播放或播放结束
                            bofangState = 2;
                            //播放
                            bofang();
                        } else {
                            if (bofangState == 3) {//若已暂停，则改变状态，切换背景，恢复播放
                                bofangState = 2;//复原播放标志位
                                holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);//按钮背景切换
                                MediaPlayVoice.getInstance().resumePlay();//恢复播放
                            } else if (bofangState == 2) {//若是播放中,则点击后暂停并记录状态
                                bofangState = 3;//记录当前状态
                                MediaPlayVoice.getInstance().pause();//点击后暂停
                            }
                        }
                    } else {//若不是点的同一个位置,
//                        因为 播放器只支持单个播放
//                        所以需要先停止播放
                        if (MediaPlayVoice.getInstance().isHasStart()) {
                            // Stops the other row first because one shared player serves every
                            // row. A row that was never started goes straight to bofang.
                            lastBofangPosition = currentBofangPosition;//记录当前位置，如果滑动后；进行标识
                            MediaPlayVoice.getInstance().stop();//播放停止
                        }
                        bofang();
                    }
                }

                // Starts this row's MP3 file from mp3Dir on the shared player. A ContentException
                // is shown to the user as a toast instead of changing any state.
                private void bofang() {
                    try {

                        MediaPlayVoice.getInstance().start(context, -1, mp3EntityList.get(position).getMp3Dir(), new VoiceBofangListener() {

                            // Stored on each progress tick but not read elsewhere.
                            long totalTime;

                            // Turns a progress tick into a percentage. For example, total 60000
                            // and current 15000 give (int)(0.25*100) = 25 on the seek bar, and the
                            // label shows the string for 15000.
                            @Override
                            public void onBofang(final long total, final long current) {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 正在播放的条目滑出可见范围时，复原该holder的进度显示

                                        if (holderMap.get(currentBofangPosition) == holder && (linearLayoutManager.findFirstVisibleItemPosition() > currentBofangPosition || linearLayoutManager.findLastVisibleItemPosition() < currentBofangPosition)) {
                                            holder.tv_currentTime.setText(GeneralUtils.getTimeString(0));
                                            holder.seekBar.setProgress(0);
                                        } else {
                                            totalTime = total;
                                            rate = (double) total / current;
                                            int curentTime = (int) ((double) current / total * 100);
                                            holder.tv_currentTime.setText(GeneralUtils.getTimeString(current));
                                            holder.seekBar.setProgress(curentTime);
                                        }

                                        // The listener is attached again on every tick, so it
                                        // always captures the latest total.
                                        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {

                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {
                                                // Converts percent back to a player position in long
                                                // arithmetic: progress 50 with total 60000 seeks to
                                                // 30000.
                                                MediaPlayVoice.getInstance().seekTo((int) ((seekBar.getProgress() * total) / 100));
                                            }
                                        });
                                    }
                                });
                            }


                            @Override
                            public void onEnd() {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.seekBar.setProgress(0);
                                        holder.tv_currentTime.setText(GeneralUtils.getTimeString(0));
                                        holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                                        holderMap.remove(lastBofangPosition);
                                        lastBofangPosition = -1;
                                        bofangState = 4;
                                    }
                                });
                            }

                            @Override
                            public void onStart(long total) {
                                currentBofangPosition = position;
                                bofangState = 2;
                                holderMap.put(position, holder);
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
                                        holder.tv_totalTime.setText(GeneralUtils.getTimeString(total));
                                    }
                                });
                            }

                            @Override
                            public void onPause(final long pauseTime) {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bofangState = 3;
                                        holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                                    }
                                });
                            }

                            @Override
                            public void onRestart() {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bofangState = 2;
                                        holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
                                    }
                                });
                            }
                        });
                    } catch (ContentException e) {
                        e.printStackTrace();
                        ToastUtil.makeText(context, e.getErrorContent());
                    }

                }

            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so an adapter set before any data shows an empty list
            // instead of throwing.
            return mp3EntityList != null ? mp3EntityList.size() : 0;
        }
    }


}
