package cn.alnora.ispeak.cet.ui.activity;

import android.view.View;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 考试介绍：typeUrl 为 "0" 时是四级口语，否则是六级口语
 */
public class ExamIntroducePageActivity extends BaseActivity {

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_text_page, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("考试介绍");
        ((TextView) findViewById(R.id.tv_content)).setText("0".equals(getIntent().getStringExtra("typeUrl"))
                ? R.string.exam_introduce_cet4 : R.string.exam_introduce_cet6);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }
}
