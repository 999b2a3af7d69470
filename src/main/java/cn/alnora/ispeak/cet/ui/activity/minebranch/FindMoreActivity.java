/*
 * Text page titled 看看周边, whose body is the find_more string resource.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.TextPageActivity;

/**
 * 看看周边：更多学习资源
 */
public class FindMoreActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "看看周边";
    }

    @Override
    protected CharSequence pageText() {
        // getText keeps any styling markup in the resource, unlike getString.
        return getText(R.string.find_more);
    }
}
