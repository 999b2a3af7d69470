/*
 * Shows one exam item's question page in a WebView. The page's file path comes from the database
 * through HtmlEntityDao, looked up with the question-page type. The host must be
 * ExeriseDetailActivity, and setExamItemId must be called before the view is created, because
 * onCreateView runs showWebView at once. The page loads only in the first Runnable passed to the
 * activity's storage-permission request; the second Runnable shows a toast and closes the
 * activity. Each resume and pause reports the page to analytics, and each pause also reloads the
 * page.
 */
package cn.alnora.ispeak.cet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.dao.HtmlEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 读题：显示资源包里这道题的题目页面（HtmlEntity 的 TIMU 类型）
 */
public class TopicExeriseDetailFragment extends Fragment {

    private WebView webView;
    private String examItemId;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_exerise_detail, null);
        webView = (WebView) view.findViewById(R.id.webView);
        // JavaScript is enabled, and a plain WebViewClient is set so that pages and links load
        // inside this WebView instead of handing the URL to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        showWebView();
        return view;
    }

    public void showWebView() {
        // Returns early when another activity hosts the fragment, or when this is called before
        // onCreateView has created the WebView.
        if (!(getActivity() instanceof ExeriseDetailActivity) || webView == null) {
            return;
        }
        final ExeriseDetailActivity activity = (ExeriseDetailActivity) getActivity();
        activity.requestPermission(Constants.READ_EXTERNAL_STORAGE, "android.permission.READ_EXTERNAL_STORAGE",
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // When no row exists for this item and type, the lookup throws
                            // ContentException; it is only printed below, and the WebView stays
                            // empty.
                            String htmlDir = HtmlEntityDao.getHtmlEntity(examItemId, Constants.HTML_TIMU_TYPE).getHtmlDir();
                            // The path names a file from the unzipped package. If that file is
                            // gone, the activity shows its missing-file dialog instead of loading.
                            if (!new File(htmlDir).exists()) {
                                activity.alertFileNotExistDialog(Constants.ZIP_CONTENT_ERROR);
                            } else {
                                webView.loadUrl("file://" + htmlDir);
                            }
                        } catch (ContentException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.makeText(activity, "请打开sd卡权限!");
                        activity.finish();
                    }
                });
    }

    public void setExamItemId(String examItemId) {
        this.examItemId = examItemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void reLoadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must be the same string in onResume and onPause so that the analytics
        // start and end calls pair up. It is built from title, which is set through setTitle.
        MobclickAgent.onPageStart(title + "题目（读题）");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title + "题目（读题）");
        // Reloading on every pause restarts the page, so the user sees it from its initial state
        // on return.
        reLoadWebView();
    }
}
