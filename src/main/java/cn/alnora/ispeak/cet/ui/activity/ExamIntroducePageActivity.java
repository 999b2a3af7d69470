/*
 * Text page for the exam introduction: the title is fixed and the body text is chosen from an
 * intent extra.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.TextPageActivity;

/**
 * 考试介绍：typeUrl 为 "0" 时是四级口语，否则是六级口语
 */
public class ExamIntroducePageActivity extends TextPageActivity {

    @Override
    protected String pageTitle() {
        return "考试介绍";
    }

    @Override
    protected CharSequence pageText() {
        // Any other value, including a missing extra, selects the band six text.
        return getText("0".equals(getIntent().getStringExtra("typeUrl"))
                ? R.string.exam_introduce_cet4 : R.string.exam_introduce_cet6);
    }
}
