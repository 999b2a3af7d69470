/*
 * Shows the example answers for one exam item as a vertical list, each row with a name,
 * collapsible script text and a player for its recording. initData takes the item's id, loads the
 * examples through CompatExampleDao, and then either wires a new adapter and layout manager on the
 * first call or refreshes the existing adapter. Rows share the pager's expand state (mPosition,
 * mLastPosition, clickNum) and the adapter's playback state (currentBofangPosition, bofangState,
 * holderMap). Playback goes through the single MediaPlayVoice instance, whose callbacks post row
 * updates to the UI handler, and exist stops that player when the page is left.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatExample;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.dao.CompatExampleDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ResultMoniActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseResultPager;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombatResultExamplePager extends BaseResultPager implements View.OnClickListener{
    BaseActivity context;
    String userId;
    View contentView;
    String compatEntityId;
    private Drawable upDrawable;
    private Drawable downDrawable;
    /**
     * Position of the row whose script toggle was tapped last, or -1 before any tap; on each bind,
     * every other row is collapsed.
     */
    private int mPosition = -1;
    /**
     * Value of mPosition before the latest tap, so the click handler can tell a tap on a new row
     * from a repeat tap on the same row.
     */
    private int mLastPosition = -1;
    private boolean isFirst = true;

    /**
     * Tap counter for the expanded row. A tap on a different row resets it to 1 and expands that
     * row; each repeat tap adds one, with odd meaning expanded and even collapsed. For example,
     * tapping row 3 gives 1 (open), tapping it again gives 2 (closed), and a third tap gives 3
     * (open).
     */
    private int clickNum = 1;
    /**
     * Replaced by each successful initData call and read directly by the adapter, so it must be
     * set before the adapter is notified.
     */
    List<CompatExample> compatExampleList;
    RecyclerView recylerView;
    CombatNoScoreRecylerViewAdpater combatNoScoreRecylerViewAdpater;
    LinearLayoutManager linearLayoutManager;

    int type;

    /**
     * Views are built at construction, so getContentView returns a usable view before initData
     * runs.
     */
    public CombatResultExamplePager(BaseActivity context) {
        this.context = context;
        initView();
    }


    @Override
    public void initView() {
        contentView = View.inflate(context, R.layout.item_actual_combat_result_example_title, null);

        recylerView = (RecyclerView) contentView.findViewById(R.id.combatRecylerView);

        // Bounds are set from the minimum size because setCompoundDrawables uses a drawable's own
        // bounds, and a drawable without bounds would not show.
        downDrawable=context.getResources().getDrawable(R.drawable.arrow_down);
        downDrawable.setBounds(0,0,downDrawable.getMinimumWidth(),downDrawable.getMinimumHeight());

        upDrawable=context.getResources().getDrawable(R.drawable.arrow_up);
        upDrawable.setBounds(0,0,upDrawable.getMinimumWidth(),upDrawable.getMinimumHeight());


    }
    @Override
    public View getContentView() {
        return contentView;
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void initData(String userid, CompatEntity compatEntity,int type) {
        this.userId = userid;
        compatEntityId = compatEntity.getCompatId();
        this.type =type;
        try {
            compatExampleList = CompatExampleDao.getCompatExampleBy(compatEntityId);
            // The first call creates the adapter and a vertical LinearLayoutManager and attaches
            // them. Later calls only refresh, because the adapter reads the reassigned
            // compatExampleList field directly.
            if(combatNoScoreRecylerViewAdpater==null) {
                combatNoScoreRecylerViewAdpater = new CombatNoScoreRecylerViewAdpater();
                linearLayoutManager=new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recylerView.setLayoutManager(linearLayoutManager);
                recylerView.setAdapter(combatNoScoreRecylerViewAdpater);

            }else{
                combatNoScoreRecylerViewAdpater.notifyDataSetChanged();
            }
        }catch (ContentException e){
            e.printStackTrace();
        }
    }

    @Override
    public void initData(String userid, TrueSimulationEntity compatEntity, int type) {
        this.userId = userid;
        compatEntityId = compatEntity.getExamItemId();
        this.type =type;
        try {
            compatExampleList = CompatExampleDao.getCompatExampleBy(compatEntityId);
            if(combatNoScoreRecylerViewAdpater==null) {
                combatNoScoreRecylerViewAdpater = new CombatNoScoreRecylerViewAdpater();
                linearLayoutManager=new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recylerView.setLayoutManager(linearLayoutManager);
                recylerView.setAdapter(combatNoScoreRecylerViewAdpater);

            }else{
                combatNoScoreRecylerViewAdpater.notifyDataSetChanged();
            }
        }catch (ContentException e){
            e.printStackTrace();
        }
    }


    @Override
    public void exist() {
        if(MediaPlayVoice.getInstance().isHasStart()){
            MediaPlayVoice.getInstance().stop();
        }

    }

    @Override
    public void resultPageInit(Object trainsEntity) {

    }

    /**
     * Playback state for all rows. bofangState is 0 before any play, 2 while playing, 3 while
     * paused and 4 after the end. currentBofangPosition is the row last started, and holderMap
     * maps a started position to the holder that started it.
     */
    class CombatNoScoreRecylerViewAdpater extends RecyclerView.Adapter<CombatNoScoreViewHolder> {
        int everyCount = 0;
        int currentBofangPosition = -1;
        int lastBofangPosition = -1;
        int huadongPosition = -1;
        long myRecordTime;
        double rate;
        int bofangState = 0;
        Map<Integer, CombatNoScoreViewHolder> holderMap = new HashMap<>();

        @Override
        public CombatNoScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            everyCount++;
            return new CombatNoScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_actual_combat_result_reference_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CombatNoScoreViewHolder holder, final int position) {
            // Records the position bound most recently.
            huadongPosition = position;
            // Total time comes from the stored mp3 length, and current time is reset because a
            // recycled holder may still show another row's progress.
            holder.tv_totalTime.setText(GeneralUtils.getTimeString(compatExampleList.get(position).getMp3Length()));
            holder.tv_currentTime.setText(GeneralUtils.getTimeString(0));
            //记录如果更换了现在的position是否是正在播放position
            if (currentBofangPosition == position && bofangState == 2) {
                // Only the playing row keeps the zanting background. Every other row, including a
                // recycled holder that showed playback before, gets zanting1 and a zeroed seek
                // bar.
                holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
            } else {
                holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                holder.seekBar.setProgress(0);
            }

            holder.actual_combat_re_text.setText(compatExampleList.get(position).getExampleContent());
            holder.tv_name.setText(compatExampleList.get(position).getExampleName());


            //展开/收起
            final TextView textView=holder.actual_combat_re_text;
            // The full text height is measured on each bind and stored on the item; the click
            // handler measures it again, since a row bound before its first layout has no width yet.
            int height = getCurrTextViewHeight(textView);
            compatExampleList.get(position).setHeight(height);
            // The expanded row is left as it is, keeping the height its animation set with
            // fillAfter. Any other row is animated with the negated height to collapse it.
            if (mPosition != position) {//未点击
                holder.tv_jiaoben.setCompoundDrawables(null, null, downDrawable, null);//设置向下箭头
                startAnimation(textView, -compatExampleList.get(position).getHeight());
            }

            holder.tv_jiaoben.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous position is saved before mPosition is overwritten, so the
                    // comparison below can see whether the tapped row changed.
                    mLastPosition = mPosition;
                    mPosition = position;
                    isFirst = false;
                    compatExampleList.get(position).setHeight(getCurrTextViewHeight(textView));


                    if(mPosition != mLastPosition){//点击了不同条目
                        // notifyDataSetChanged makes the previously expanded row rebind and
                        // collapse. This row also rebinds, but it now equals mPosition, so the
                        // rebind leaves the expansion started here alone.
                        notifyDataSetChanged();
                        clickNum=1;
                        holder.tv_jiaoben.setCompoundDrawables(null, null, upDrawable, null);//设置向上箭头
                        startAnimation(textView, compatExampleList.get(position).getHeight());

                    }else if(mPosition == mLastPosition){//点击相同条目
                        // Parity of clickNum picks the direction. It is 1 right after a new row
                        // opens, so the first repeat tap makes it 2 and collapses the row.
                        clickNum+=1;
                        if(clickNum%2==1){//上箭头
                            holder.tv_jiaoben.setCompoundDrawables(null, null, upDrawable, null);//设置向上箭头
                            startAnimation(textView, compatExampleList.get(position).getHeight());

                        }else{//下箭头
                            holder.tv_jiaoben.setCompoundDrawables(null, null, downDrawable, null);//设置向下箭头
                            startAnimation(textView, -compatExampleList.get(position).getHeight());

                        }
                    }

                }
            });

            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is a percentage out of the max of 100 set in onStart, so it is
                    // scaled back by the mp3 length. For example, progress 50 with a length of
                    // 60000 seeks to 30000.
                    MediaPlayVoice.getInstance().seekTo((int) (seekBar.getProgress() * compatExampleList.get(position).getMp3Length() / 100));
                }
            });
            holder.btn_play_pause_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the playing row, state 0 or 4 starts the file again from the start, 3
                    // resumes and 2 pauses.
                    if (currentBofangPosition == position) {
                        if (bofangState == 0 || bofangState == 4) {
                            bofangState = 2;
                            bofang();
                        } else if (bofangState == 3) {
                            bofangState = 2;
                            holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
                            MediaPlayVoice.getInstance().resumePlay();
                        } else if (bofangState == 2) {
                            bofangState = 3;
                            MediaPlayVoice.getInstance().pause();
                        }
                    } else {

                        // For a different row, any started playback is stopped first. Its position
                        // is kept in lastBofangPosition so that onEnd can drop it from holderMap
                        // and reset it to -1.
                        if (MediaPlayVoice.getInstance().isHasStart()) {
                            lastBofangPosition = currentBofangPosition;
                            MediaPlayVoice.getInstance().stop();

                        }
                        bofang();
                    }
                }

                // Starts this row's mp3 on the shared player. Every callback below captures this
                // row's holder and position.
                private void bofang() {
                    try {
                        MediaPlayVoice.getInstance().start(context, -1, compatExampleList.get(position).getMp3Path(), new VoiceBofangListener() {
                            long totalTime;

                            @Override
                            public void onBofang(final long total, final long current) {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If this holder started the current playback but that
                                        // position has scrolled outside the visible range, the
                                        // holder may now show another row, so it is reset to zero
                                        // instead of showing progress.
                                        if (holderMap.get(currentBofangPosition) == holder && (linearLayoutManager.findFirstVisibleItemPosition() > currentBofangPosition || linearLayoutManager.findLastVisibleItemPosition() < currentBofangPosition)) {
                                            holder.tv_currentTime.setText(GeneralUtils.getTimeString(0));
                                            holder.seekBar.setProgress(0);
                                        } else {
                                            totalTime = total;
                                            // rate is stored on the adapter as total divided by
                                            // current. The seek bar takes a percentage, so 15000
                                            // of 60000 gives a rate of 4.0 and a progress of 25.
                                            rate = (double) total / current;
                                            int curentTime = (int) (((double) current / total) * 100);

                                            holder.tv_currentTime.setText(GeneralUtils.getTimeString(current));
                                            holder.seekBar.setProgress(curentTime);


                                        }
                                    }
                                });
                            }

                            @Override
                            public void onEnd() {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.tv_currentTime.setText(GeneralUtils.getTimeString(0));
                                        holder.seekBar.setProgress(0);
                                        holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                                        holderMap.remove(lastBofangPosition);
                                        lastBofangPosition = -1;
                                        bofangState = 4;
                                    }
                                });
                            }

                            @Override
                            public void onStart(final long total) {
                                // The max of 100 matches the percentage computed in onBofang. The
                                // state and holderMap are updated on the callback's own thread,
                                // and only the icon and text changes are posted.
                                holder.seekBar.setMax(100);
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
                    } catch (final ContentException e) {
                        e.printStackTrace();
                        // The damaged-package message opens the missing-file dialog of whichever
                        // of the two result activities hosts the pager. Any other message is shown
                        // as a toast.
                        if("资源包已经损坏,请重新下载!".equals(e.getErrorContent())){
                            if(context instanceof ResultCombatActivity){
                                ((ResultCombatActivity)context).alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                            }else if(context instanceof ResultMoniActivity){
                                ((ResultMoniActivity)context).alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                            }
                        }else{
                            ToastUtil.makeText(context, e.getErrorContent());
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, for example after a first load that threw, shows no rows.
            return compatExampleList != null ? compatExampleList.size() : 0;
        }

    }

    class CombatNoScoreViewHolder extends RecyclerView.ViewHolder {
        SeekBar seekBar;
        Button btn_play_pause_record;
        TextView tv_currentTime;
        TextView tv_totalTime;
        TextView actual_combat_re_text;
        TextView tv_name;
        TextView tv_jiaoben;


        public CombatNoScoreViewHolder() {
            super(null);
        }

        /**
         * Row views are looked up once here and reused on every bind of this holder.
         */
        public CombatNoScoreViewHolder(View itemView) {
            super(itemView);
            seekBar = (SeekBar) this.itemView.findViewById(R.id.seekBar);
            btn_play_pause_record = (Button) this.itemView.findViewById(R.id.btn_play_pause_record);
            tv_currentTime = (TextView) this.itemView.findViewById(R.id.tv_currentTime);
            tv_totalTime = (TextView) this.itemView.findViewById(R.id.tv_totalTime);
            actual_combat_re_text = (TextView) this.itemView.findViewById(R.id.actual_combat_re_text);
            tv_name = (TextView) this.itemView.findViewById(R.id.tv_name);
            tv_jiaoben = (TextView) this.itemView.findViewById(R.id.tv_jiaoben);

        }

        public TextView getContentTextView() {
            return actual_combat_re_text;
        }

        public void setContentTextView(TextView contentTextView) {
            this.actual_combat_re_text=contentTextView;
        }
    }

    /**
     * 测量指定条目内容的显示高度
     *
     * @param position 条目下标
     */
    public int getCurrTextViewHeight(int position) {
        // Builds a detached TextView with 15sp text, a line-spacing multiplier of 1.25 and 24px
        // padding on each side, and gives it the item's content. It then measures the view with an
        // exact width equal to its own measured width and an unspecified height, and returns the
        // resulting height.
        TextView longTextView = new TextView(UiUtils.getInstance().getContext());
        longTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        longTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        longTextView.setLineSpacing(0f, 1.25f);
        longTextView.setPadding(24,24,24,24);
        longTextView.setText(compatExampleList.get(position).getExampleContent());



        int w = View.MeasureSpec.makeMeasureSpec(longTextView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(longTextView.getMeasuredHeight(),
                View.MeasureSpec.UNSPECIFIED);
        // 重新测量
        longTextView.measure(w, h);
        return longTextView.getMeasuredHeight();
    }
    /**
     * Animates the view's height from 0 toward the given value over 300 ms by calling setHeight on
     * each frame. A negative value is passed to collapse. clearAnimation first cancels any running
     * animation, and fillAfter keeps the final frame. For example, a height of 400 at interpolated
     * time 0.5 sets 200.
     */
    public void startAnimation(final TextView textView, final int height) {
        textView.clearAnimation();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                textView.setHeight((int) (height*interpolatedTime));
            }
        };

        animation.setDuration(300);

        animation.setFillAfter(true);
        textView.startAnimation(animation);
    }

    public int getCurrTextViewHeight(TextView textView){
        // Lifts the line limit and sets wrap_content height on the view itself, so the measurement
        // below covers the full text. This also changes the view's real layout params.
        textView.setMaxLines(Integer.MAX_VALUE);
        int width = textView.getMeasuredWidth();

        textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Measures at the current measured width, exact, and up to 20000px high, and returns the
        // height the full text needs within that width.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST);
        textView.measure(widthMeasureSpec, heightMeasureSpec);

        return  textView.getMeasuredHeight();

    }

}
