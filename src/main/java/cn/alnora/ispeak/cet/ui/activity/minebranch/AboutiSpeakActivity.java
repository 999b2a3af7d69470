/*
 * Text page titled 关于iSpeak, whose body is the about_ispeak string resource.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.TextPageActivity;

/**
 * 关于 iSpeak
 */
public class AboutiSpeakActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "关于iSpeak";
    }

    @Override
    protected CharSequence pageText() {
        // getText keeps any styling markup in the resource, which getString would drop.
        return getText(R.string.about_ispeak);
    }
}
