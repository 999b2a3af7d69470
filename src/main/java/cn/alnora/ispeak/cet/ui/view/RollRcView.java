/*
 * A RecyclerView subclass that adds only the two standard constructors, so it behaves like a plain
 * RecyclerView.
 */
package cn.alnora.ispeak.cet.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 对话列表，随对话滚动
 */
public class RollRcView extends RecyclerView {

    public RollRcView(Context context) {
        super(context);
    }

    public RollRcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
