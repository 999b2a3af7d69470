package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.view.View;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 看看周边：更多学习资源
 */
public class FindMoreActivity extends BaseActivity {

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_text_page, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("看看周边");
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.find_more);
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
