/*
 * Shows sentence rows from one of two lists, chosen by isDanjuGendu, and lets the user expand one
 * row at a time. In single-sentence mode, lastPosition marks the expanded row. Tapping a collapsed
 * row stores that position and rebinds every row, so the row expanded before collapses and the
 * tapped row expands. When the expanded row lays out, a one-shot layout listener scrolls the
 * stored RecyclerView so the row's lower controls fit inside recylerViewHeight. The activity,
 * lists, height and RecyclerView must all be supplied before rows are created and bound.
 */
package cn.alnora.ispeak.cet.modle.adapter.read;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;

import java.util.List;

public class InteractionRecylerViewAdapter extends RecyclerView.Adapter<InteractionRecylerViewAdapter.RecylerViewholder>{

    private ExeriseDetailActivity exeriseDetailActivity;

    private List<RepeatSentenceItem> danjuList;
    private List<RepeatSentenceItem> zhengduanList;

    /**
     * Chooses which list getItemCount counts; only the true mode binds any row content.
     */
    boolean isDanjuGendu = true;

    /**
     * The expanded row's position; -1 matches no position, so every row starts collapsed.
     */
    int lastPosition = -1;
    /**
     * Visible height of the list in pixels, supplied by the caller; the scroll calculation treats
     * it as the bottom edge.
     */
    int recylerViewHeight;
    private RecyclerView recyclerView;

    public InteractionRecylerViewAdapter() {
    }

    public InteractionRecylerViewAdapter(ExeriseDetailActivity exeriseDetailActivity, List<RepeatSentenceItem> danjuList, List<RepeatSentenceItem> zhengduanList, boolean isDanjuGendu, int lastPosition, int recylerViewHeight, RecyclerView recyclerView) {
        this.exeriseDetailActivity = exeriseDetailActivity;
        this.danjuList = danjuList;
        this.zhengduanList = zhengduanList;
        this.isDanjuGendu = isDanjuGendu;
        this.lastPosition = lastPosition;
        this.recylerViewHeight = recylerViewHeight;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecylerViewholder holder, final int position) {
        // When false, no view is touched, so a row keeps its inflated layout or whatever state a
        // recycled holder last had.
        if(isDanjuGendu){
            processData(holder, position);
            holder.ll_repeat1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final position captured at bind time is stored, so this click expands
                    // the row that was bound there.
                    lastPosition = position;
                    // The full rebind is needed because the row expanded before must collapse too.
                    // For example, with row 2 expanded, tapping row 5 sets lastPosition to 5, and
                    // the rebind shows row 2 collapsed and row 5 expanded.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list for the active mode must be non-null, or counting throws.
        return isDanjuGendu?danjuList.size():zhengduanList.size();
    }

    @Override
    public RecylerViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecylerViewholder(View.inflate(exeriseDetailActivity, R.layout.item_read_interaction_danju, null));
    }

    /**
     * Switches a row between its collapsed part (ll_repeat1) and its expanded part (ll_repeat2) by
     * comparing the row's position with lastPosition. Sentence text is always read from danjuList.
     */
    private void processData(final RecylerViewholder holder, final int position) {
        if(lastPosition == position){
            holder.ll_repeat1.setVisibility(View.GONE);
            holder.ll_repeat2.setVisibility(View.VISIBLE);

            // Scroll so the expanded item's lower part fits inside the list
            holder.ll_repeat2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run once; otherwise every later layout
                    // pass, including the one scrollBy triggers, would scroll again.
                    holder.ll_repeat2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Overflow = buttons height + ll_top3 height - space left below ll_top2 in the list. E.g.
                    // 120 + 80 - (600 - 450) = 50, so the list scrolls 50 px; zero or less means
                    // it already fits.
                    int dis = (int) ((holder.ll_threeBtn.getMeasuredHeight()+holder.ll_top3.getMeasuredHeight())-(recylerViewHeight-(holder.itemView.getY()+holder.ll_repeat2.getY()+holder.ll_top2.getY())));
                    // A positive dy moves the content up, which brings the lower part of the
                    // expanded row into view.
                    if(dis>0){
                        recyclerView.scrollBy(0, dis);
                    }
                }
            });

            // The expanded part has its own sentence view, separate from the collapsed one.
            holder.tv_sentence1.setText(danjuList.get(position).getSentence());

            holder.btn_bofang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.btn_luyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.btn_huifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            // Both visibilities are set explicitly because a recycled holder may arrive in the
            // expanded state.
            holder.ll_repeat1.setVisibility(View.VISIBLE);
            holder.ll_repeat2.setVisibility(View.GONE);
            holder.tv_sentence.setText(danjuList.get(position).getSentence());

        }
    }

    /**
     * Looks up every child view once, when the row is created, so binding only reads fields.
     */
    class RecylerViewholder extends RecyclerView.ViewHolder{
        LinearLayout ll_repeat1;
        LinearLayout ll_repeat2;
        LinearLayout ll_top2;
        LinearLayout ll_top3;
        TextView tv_sentence;
        TextView tv_sentence1;
        TextView tv_zhunquedu;
        TextView tv_liulidu;
        Button btn_score1;
        LinearLayout ll_threeBtn;
        Button btn_score_copy;
        Button btn_bofang;
        Button btn_luyin;
        Button btn_huifang;
        public RecylerViewholder(View itemView) {
            super(itemView);
            ll_repeat1 = (LinearLayout) itemView.findViewById(R.id.ll_repeat1);
            ll_repeat2 = (LinearLayout) itemView.findViewById(R.id.ll_repeat2);
            ll_top2 = (LinearLayout) itemView.findViewById(R.id.ll_top2);
            ll_top3 = (LinearLayout) itemView.findViewById(R.id.ll_top3);
            tv_sentence = (TextView) itemView.findViewById(R.id.tv_sentence);
            tv_sentence1 = (TextView) itemView.findViewById(R.id.tv_sentence1);
            tv_zhunquedu = (TextView) itemView.findViewById(R.id.tv_zhunquedu);
            tv_liulidu = (TextView) itemView.findViewById(R.id.tv_liulidu);
            btn_score1 = (Button) itemView.findViewById(R.id.btn_score1);
            ll_threeBtn = (LinearLayout) itemView.findViewById(R.id.ll_threeBtn);
            btn_score_copy = (Button) itemView.findViewById(R.id.btn_score_copy);
            btn_bofang = (Button) itemView.findViewById(R.id.btn_bofang);
            btn_luyin = (Button) itemView.findViewById(R.id.btn_luyin);
            btn_huifang = (Button) itemView.findViewById(R.id.btn_huifang);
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

    public void setDanjuGendu(boolean danjuGendu) {
        isDanjuGendu = danjuGendu;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getRecylerViewHeight() {
        return recylerViewHeight;
    }

    /**
     * The height is read only inside the layout listener, so a new value takes effect from the
     * next expansion.
     */
    public void setRecylerViewHeight(int recylerViewHeight) {
        this.recylerViewHeight = recylerViewHeight;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
