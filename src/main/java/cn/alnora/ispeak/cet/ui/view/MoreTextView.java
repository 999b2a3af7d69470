/*
 * A TextView that switches between two lines and unlimited lines. setIsExpand only stores the
 * state; setTextExpandOrBack must be called afterwards to apply it.
 */
package cn.alnora.ispeak.cet.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文字：收起时只显示两行
 */
public class MoreTextView extends TextView {

    private static final int COLLAPSED_LINES = 2;
    private boolean isExpand;

    public MoreTextView(Context context) {
        super(context);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * 按当前的展开状态显示全部或收起
     */
    public void setTextExpandOrBack() {
        setMaxLines(isExpand ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
