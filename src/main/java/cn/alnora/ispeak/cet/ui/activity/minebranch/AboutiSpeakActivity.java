package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.view.View;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于 iSpeak
 */
public class AboutiSpeakActivity extends BaseActivity {

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_text_page, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("关于iSpeak");
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.about_ispeak);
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
