/*
 * Template for static text pages. Subclasses supply a title and body; initView shows the title bar
 * with a back arrow and puts the body into tv_content. Resume and pause report page views to Umeng
 * analytics under the subclass's own class name.
 */
package cn.alnora.ispeak.cet.ui.activity.inner;

import android.view.View;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 只显示一段文字的页面：标题栏加正文，子类给出标题和正文
 */
public abstract class TextPageActivity extends BaseActivity {

    protected abstract String pageTitle();

    protected abstract CharSequence pageText();

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_text_page, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        // pageTitle and pageText are each called once, when the screen is created, so later
        // changes to their sources do not refresh the page.
        setViewtitle(pageTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(pageText());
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
