package cn.alnora.ispeak.cet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.dao.HtmlEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ExplainExeriseDetailFragment extends Fragment {
    WebView webView;
    String path = "file:///android_asset/aaa.html";
    private String examItemId;
    String title;

    View fragment_topic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_topic = inflater.inflate(R.layout.fragment_explain_exerise_detail, null);
        webView = (WebView) fragment_topic.findViewById(R.id.webView);
        showWebView();
        return fragment_topic;
    }

    public void showWebView() {
        System.out.println("ExeriseDetailActivity ExplainExeriseDetailFragment ....showWebView ..."
                + "examItemId:" + examItemId + " ......... fragmentHashcode:" + this.hashCode());
        // Under any other host activity, no permission request is made and nothing is loaded.
        if(getActivity() instanceof ExeriseDetailActivity) {
            ((ExeriseDetailActivity) getActivity()).requestPermission(102,
                    "android.permission.READ_EXTERNAL_STORAGE", new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If getHtmlEntity throws ContentException, the catch below only
                                // prints it and the WebView stays empty.
                                String htmlJianjieDir = HtmlEntityDao.getHtmlEntity(examItemId, "JIANGJIE").getHtmlDir();
                                File file = new File(htmlJianjieDir);
                                // A stored directory that no longer exists is reported as a
                                // damaged resource package that should be downloaded again.
                                if (!file.exists()) {
                                    ((ExeriseDetailActivity)getActivity()).alertFileNotExistDialog("资源包已经损坏,请重新下载!");

                                }else{
                                    path = "file://" + HtmlEntityDao.getHtmlEntity(examItemId, "JIANGJIE").getHtmlDir();

                                    webView.loadUrl(path);
                                    webView.setWebViewClient(new WebViewClient() {
                                        // Loading the link in the same view and returning true
                                        // keeps navigation inside this WebView.
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            view.loadUrl(url);
                                            return true;
                                        }
                                    });
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    // The single-column layout together with overview mode fits
                                    // the page content to the view width.
                                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    webView.getSettings().setLoadWithOverviewMode(true);
                                    webView.setWebChromeClient(new WebChromeClient() {
                                        public void onProgressChanged(WebView view, int newProgress) {
                                        }
                                    });
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // On denial, the toast asks the user to enable SD card permission, and
                            // the host activity is closed.
                            ToastUtil.makeText(getActivity(), "请打开sd卡权限!");
                            getActivity().finish();
                        }
                    });
        }
    }

    public String getExamItemId() {
        return examItemId;
    }

    public void setExamItemId(String examItemId) {
        this.examItemId = examItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The null check covers calls made before onCreateView has created the WebView.
     */
    public void reLoadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the title plus a fixed suffix; a null title yields "null" followed by
        // the suffix, by Java string concatenation.
        MobclickAgent.onPageStart(title + "讲解（破题）");

    }

    @Override
    public void onPause() {
        super.onPause();
        // The name must match the one passed to onPageStart so the tracked page view is closed.
        MobclickAgent.onPageEnd(title + "讲解（破题）");
        // Reloading the current URL on every pause resets the page state each time the fragment
        // stops being active.
        reLoadWebView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
