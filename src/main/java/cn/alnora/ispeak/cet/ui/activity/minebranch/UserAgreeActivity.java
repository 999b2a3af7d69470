/*
 * Text page titled 用户协议, whose body is the user_agreement string resource.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.TextPageActivity;

/**
 * 用户协议
 */
public class UserAgreeActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "用户协议";
    }

    @Override
    protected CharSequence pageText() {
        // getText keeps any styling markup in the resource, unlike getString.
        return getText(R.string.user_agreement);
    }
}
