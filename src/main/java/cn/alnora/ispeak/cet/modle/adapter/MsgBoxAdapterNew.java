/*
 * Binds message-box entries to swipeable list rows and tracks which row's text is expanded. On
 * bind, each row shows the title, a formatted time and the message text, and an unread marker
 * appears only when the entry is unread. Tapping the text marks the entry read in memory and in
 * the database. It then passes the expand/collapse work to the listener along with the new and
 * previous positions, and logs an analytics event. The delete button closes the swipe menu and
 * removes the entry from the database and the list.
 */
package cn.alnora.ispeak.cet.modle.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.adapter.common.CommonAdapter;
import cn.alnora.ispeak.cet.modle.adapter.common.ViewHolder;
import cn.alnora.ispeak.cet.modle.bean.MsgBoxBean;
import cn.alnora.ispeak.cet.modle.dao.MsgBoxDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.minebranch.MsgBoxActivity;
import cn.alnora.ispeak.cet.ui.view.MoreTextView;
import cn.alnora.ispeak.cet.ui.view.SwipeMenuLayout;
import cn.alnora.ispeak.cet.util.DateUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MsgBoxAdapterNew extends CommonAdapter<MsgBoxBean> {
    private DisplayMetrics mDisplayMetrics;
    private int mPosition = -1;  //当前展开条目的位置
    private int mLastPosition = -1; //前一个条目的位置
    private int clickNum = 1;
    MsgBoxActivity msgBoxActivity;
    String tempTitle;
    private MyItemClickListener listener;

    public MsgBoxAdapterNew(Context context, List<MsgBoxBean> datas, int layoutId, MyItemClickListener listener) {
        super(context, datas, layoutId);
        this.listener = listener;
        // The cast throws ClassCastException unless the adapter is created with a MsgBoxActivity
        // as its context.
        msgBoxActivity = (MsgBoxActivity) context;
    }

    @Override
    public void convert(final ViewHolder holder, final MsgBoxBean swipeBean, final int position, View convertView) {
        final String msgId = swipeBean.getMsgId();
        final String userId = swipeBean.getUserId();
        holder.setMoreText(R.id.content, swipeBean.getMsg());
        if (swipeBean.isRead()) {
            holder.setVisible(R.id.iv_isRead, false);
        } else {
            holder.setVisible(R.id.iv_isRead, true);
        }
        final MoreTextView moreTextView = (MoreTextView) holder.getView(R.id.content);
        final ImageView iv_arrow = (ImageView) holder.getView(R.id.iv_arrow);


        // Rows are recycled, so every row other than the expanded one is reset to collapsed text
        // and a down arrow. The expanded row is left as the listener last set it.
        if (position != mPosition) {
            moreTextView.setIsExpand(false);
            moreTextView.setTextExpandOrBack();
            holder.setImageResource(R.id.iv_arrow, R.drawable.arrow_down);
        }
        holder.setText(R.id.msg_box_title, swipeBean.getTitle());
        holder.setText(R.id.msg_box_date, "" + DateUtils.processAutoStateItemType(swipeBean.getMsgtime()));

        holder.setOnClickListener(R.id.content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old position is saved before it is overwritten so the listener gets both.
                // For example, if row 2 is open and row 5 is tapped, the listener gets 5 and 2.
                mLastPosition = mPosition;
                mPosition = position;
                // The unread marker updates only when the row is next bound.
                mDatas.get(position).setRead(true);
                listener.onMyItemTextViewClick(moreTextView, iv_arrow, mPosition, mLastPosition);
                try {
                    MsgBoxDao.getInstance().updateMsgBoxBeanBy(swipeBean.getMsgId(), swipeBean.getUserId());
                } catch (ContentException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                // The event map uses the message title as a key for its body.
                map.put(mDatas.get(position).getTitle(), mDatas.get(position).getMsg());
                map.put("userId", userId);
                MobclickAgent.onEvent(msgBoxActivity, "onClick_MsgBox_item", map);
            }
        });

        holder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.getConvertView()).quickClose();
                deleteFromDataBase(msgId, userId);
                // The position comes from bind time. notifyDataSetChanged rebinds the rows so the
                // later rows get their shifted positions.
                mDatas.remove(position);
                notifyDataSetChanged();
            }
        });
    }


    /**
     * A failed delete is only printed, and the caller still removes the entry from the list.
     */
    private void deleteFromDataBase(String msgId, String userId) {
        try {
            MsgBoxDao.getInstance().deleteByUserIdMsgId(msgId, userId);
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MsgBoxBean> getDatas() {
        return mDatas;
    }
}
