/*
 * Callback for a tapped message row, given its text view, its arrow, and the current and previous
 * positions.
 */
package cn.alnora.ispeak.cet.modle.adapter;

import android.widget.ImageView;

import cn.alnora.ispeak.cet.ui.view.MoreTextView;

public interface MyItemClickListener {
    void onMyItemTextViewClick(MoreTextView moreTextView, ImageView iv_arrow, int mPosition, int mLastPosition);
}
