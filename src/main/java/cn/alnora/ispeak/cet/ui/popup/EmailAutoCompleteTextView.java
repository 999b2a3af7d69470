/*
 * A login-name input that keeps a clear icon in the right compound-drawable slot. The icon is
 * shown or hidden when focus changes, and a touch released over the right padding clears the text
 * while the icon is present.
 */
package cn.alnora.ispeak.cet.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 登录名输入框：有焦点且有内容时右侧显示清除图标，点击图标清空输入
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private boolean hasFoucs;
    private Drawable clearIcon;

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The bounds are half the icon's natural size. setCompoundDrawables draws each drawable at
        // the bounds it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2, clearIcon.getIntrinsicHeight() / 2);
        setClearIcoVisible(false);
    }

    public boolean isHasFoucs() {
        return hasFoucs;
    }

    public void setClearIcoVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFoucs = focused;
        // The icon appears on gaining focus only if text is already present, and losing focus
        // always hides it.
        setClearIcoVisible(focused && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right drawable's width, so the hit area is the icon
        // plus the padding beside it. The event is consumed, so the normal touch handling does not
        // run.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
