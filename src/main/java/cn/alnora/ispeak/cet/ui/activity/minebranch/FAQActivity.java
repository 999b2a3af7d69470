/*
 * Text page titled 常见问题, whose body is the faq string resource.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.TextPageActivity;

/**
 * 常见问题
 */
public class FAQActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "常见问题";
    }

    @Override
    protected CharSequence pageText() {
        // getText keeps any styling markup in the resource, unlike getString.
        return getText(R.string.faq);
    }
}
