/*
 * Binds sentence rows from one of two lists, chosen by isDanjuGendu, with two row layouts selected
 * by view type. Type 0 uses a question layout that only shows text. Every other type uses a
 * sentence layout with a collapsed part and an expanded part. In single-sentence mode,
 * lastPosition marks the one expanded row, and clicks rebind the whole list. After an expansion, a
 * one-shot layout listener scrolls the list so the expanded controls fit within recylerViewHeight.
 * In the other mode, every sentence row is shown expanded with its three buttons, using text from
 * zhengduanList. Each holder looks up only the views that its type's layout contains.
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

public class WendaRecylerViewAdapter extends RecyclerView.Adapter<WendaRecylerViewAdapter.RecylerViewholder>{

    private ExeriseDetailActivity exeriseDetailActivity;
    private List<RepeatSentenceItem> danjuList;
    private List<RepeatSentenceItem> zhengduanList;
    /**
     * Selects both the list that is counted and the list the text is read from.
     */
    boolean isDanjuGendu = true;
    /**
     * -1 matches no position, so in single-sentence mode every row starts collapsed.
     */
    int lastPosition = -1;
    int recylerViewHeight;
    private RecyclerView recyclerView;

    public WendaRecylerViewAdapter() {
    }

    public WendaRecylerViewAdapter(ExeriseDetailActivity exeriseDetailActivity, List<RepeatSentenceItem> danjuList, List<RepeatSentenceItem> zhengduanList, boolean isDanjuGendu, int lastPosition, int recylerViewHeight, RecyclerView recyclerView) {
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
        // The view type must match the one used in onCreateViewHolder, because a holder of the
        // other type has null fields for these views.
        if(getItemViewType(position)==0){

            if(isDanjuGendu){
                // The text comes from the same list that getItemCount counts in each mode, so the
                // positions line up.
                holder.tv_sentence_3.setText(danjuList.get(position).getSentence());
            }else{
                holder.tv_sentence_3.setText(zhengduanList.get(position).getSentence());
            }
        }else{
            if(isDanjuGendu){
                processData(holder, position);
                holder.ll_repeat1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the captured position and rebinding everything collapses the row
                        // expanded before and expands this one.
                        lastPosition = position;
                        notifyDataSetChanged();
                    }
                });
                // A tap on the already expanded part sets the same position again, so the rebind
                // leaves that row expanded.
                holder.ll_repeat2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastPosition = position;
                        notifyDataSetChanged();
                    }
                });
            }else{
                // All three visibilities are set, because a recycled holder may still be in the
                // collapsed state from single-sentence mode.
                holder.ll_repeat1.setVisibility(View.GONE);
                holder.ll_repeat2.setVisibility(View.VISIBLE);
                holder.ll_threeBtn.setVisibility(View.VISIBLE);
                holder.tv_sentence1.setText(zhengduanList.get(position).getSentence());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for every position, which both onCreateViewHolder and onBindViewHolder treat
        // as the sentence row type.
        return -1;
    }

    @Override
    public int getItemCount() {
        // The list for the active mode must be non-null when counting.
        return isDanjuGendu?danjuList.size():zhengduanList.size();
    }

    @Override
    public RecylerViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed to the holder so that it looks up only the ids present in the
        // layout it inflated.
        return viewType==0?new RecylerViewholder(View.inflate(exeriseDetailActivity, R.layout.item_read_repeat_wenda_question, null), viewType):
                new RecylerViewholder(View.inflate(exeriseDetailActivity, R.layout.item_read_repeat_wenda_sentence, null), viewType);
    }

    /**
     * Used only in single-sentence mode: it expands the row whose position equals lastPosition and
     * collapses every other row. Text is read from danjuList at that position.
     */
    private void processData(final RecylerViewholder holder, final int position) {
        if(lastPosition == position){
            holder.ll_repeat1.setVisibility(View.GONE);
            holder.ll_repeat2.setVisibility(View.VISIBLE);

            // Scroll so the expanded item's lower part fits inside the list
            holder.ll_repeat2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener makes it one-shot; left in place, it would fire again
                    // on the layout that scrollBy causes and keep scrolling.
                    holder.ll_repeat2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // E.g. buttons 120 px + ll_top3 80 px = 200 px needed; with a 600 px list and
                    // ll_top2 at y 450 in the list there are 150 px left, so it scrolls 50 px.
                    int dis = (int) ((holder.ll_threeBtn.getMeasuredHeight()+holder.ll_top3.getMeasuredHeight())-(recylerViewHeight-(holder.itemView.getY()+holder.ll_repeat2.getY()+holder.ll_top2.getY())));
                    // Zero or a negative value means the controls already fit, so nothing scrolls.
                    if(dis>0){
                        recyclerView.scrollBy(0, dis);
                    }
                }
            });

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
            // Both visibilities are reset, because a recycled holder may still be expanded.
            holder.ll_repeat1.setVisibility(View.VISIBLE);
            holder.ll_repeat2.setVisibility(View.GONE);
            holder.tv_sentence.setText(danjuList.get(position).getSentence());

        }
    }

    class RecylerViewholder extends RecyclerView.ViewHolder{
        LinearLayout ll_repeat1;
        LinearLayout ll_repeat2;
        LinearLayout ll_top2;
        LinearLayout ll_top3;
        TextView tv_sentence_3;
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

        /**
         * Only the fields for the given type are assigned; the rest stay null, so binding code
         * must check the type before using them.
         */
        public RecylerViewholder(View itemView, int viewType) {
            super(itemView);
            if(viewType==0){
                tv_sentence_3 = (TextView) itemView.findViewById(R.id.tv_sentence_3);
            }else{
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

    /**
     * The list is not re-read here; the caller must trigger a rebind for the change to show.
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
     * Changing the mode alters both the row count and the binding path, so a full data-set change
     * notification must follow.
     */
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
