/*
 * Shows an advertisement page in a WebView and, when the user leaves, routes to the same next
 * screen the splash timer would. initView replaces the default address with the "webUrl" extra,
 * then initWebView configures the WebView and loads the page, and links inside the page open in
 * the same WebView. Back walks the WebView history first. The back bar, and Back when there is no
 * history, call intentNextActivity, as does any other key except the volume keys. That method
 * copies all of this Intent's extras onto the next Intent, destroys the WebView and finishes.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.SharedPreferencesManager;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class AdvertisementWebActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar bar;
	/**
	 * Holds the root view made in getRootView, which has to run before initView because initView
	 * looks up rl_back through this reference.
	 */
	private View inflate;
	//从上个界面传进来的广告网页url
	private String URL_AD="http://www.adsite.example/";

	@Override
	public View getRootView() {
		inflate = View.inflate(this, R.layout.activity_advertisement_web, null);
		return inflate;
	}

	@Override
	public void initView() {
		setBlackShow(false);
		setTitleShow(true);
		setViewtitle(" ");
		RelativeLayout black = (RelativeLayout) inflate.findViewById(R.id.rl_back);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentNextActivity();
			}
		});
		
		// Overwrites the default URL with the "webUrl" extra, keeping the default if the extra is
		// missing.
		String webUrl = getIntent().getStringExtra("webUrl");
		if (webUrl != null) {
			URL_AD = webUrl;
		}

		webView = (WebView) findViewById(R.id.webView_adv);
		bar = (ProgressBar) findViewById(R.id.myProgressBar); // 进度条

		initWebView();
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// This cache mode is replaced further down by LOAD_DEFAULT, so the later setting is
			// the one in force.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				AdvertisementWebActivity.this.setTitle("Loading...");
				// Window progress runs from 0 to 10000 while newProgress runs from 0 to 100, so 50
				// becomes 5000.
				AdvertisementWebActivity.this.setProgress(newProgress * 100);
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					// Only an INVISIBLE bar is shown again; once a load reaches 100 and the bar is
					// set GONE, it stays hidden for later loads.
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		webView.setWebViewClient(new myWebViewClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// JS使用

		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);

		webSettings.setSupportZoom(false); // 不支持放大缩小
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8");
		if (URL_AD.indexOf("htt") == -1 && URL_AD.indexOf("Htt") == -1) {
			webView.loadUrl("http://" + URL_AD);
		} else {
			webView.loadUrl(URL_AD);
		}
	}

	/**
	 * Keeps navigation inside this WebView and refuses pages with certificate errors; the page
	 * start and finish hooks do nothing.
	 */
	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url_Turntable) {
			view.loadUrl(url_Turntable);
			// Returning true after loading the URL here tells the WebView the request was handled,
			// so the link is not passed to another app.
			return true;
		}

		/**
		 * Cancelling on any SSL error means such a page is never shown; the user sees no prompt.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书错误时取消加载
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back with WebView history consumes the event and steps back one page instead of leaving.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// Returning false leaves volume keys to the system, so they still change the volume.
			flag = false;
		} else {
			// Any other key, Back without history included, routes away first and then hands the
			// event to the superclass.
			intentNextActivity();
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 通过判断是否是新手去跳转到对应的界面
	 * */
	public void intentNextActivity() {
		// The same routing as the splash timer, passing on the update extras it was given.
		boolean user_guide = (Boolean) SharedPreferencesManager.get(
				this,
				"XINSHOU_YINDAO", false);
		// When the flag is true, a local user loads HomeActivity with a userId, and a
		// ContentException sends the user to LoginActivity instead.
		if (user_guide) {
			User user;
			try {
				user = UserDao.getInstance().getLocalUser();
				Intent  intentR = new Intent(AdvertisementWebActivity.this,HomeActivity.class);
				// putExtras(getIntent()) forwards every extra this screen received, so newVersion,
				// conpel, appUrl and fixBug reach HomeActivity along with webUrl.
				intentR.putExtras(getIntent());
				intentR.putExtra("userId", user.getUserId());
				startActivity(intentR);
				// The WebView is cleared and destroyed before finish so its page stops running
				// once this screen is left.
				if(webView!=null){
					webView.clearHistory();
					webView.destroy();
				}
				finish();
			} catch (ContentException e1) {
				e1.printStackTrace();
				Intent  intentR = new Intent(AdvertisementWebActivity.this,LoginActivity.class);
				intentR.putExtras(getIntent());
				startActivity(intentR);
				if(webView!=null){
					webView.clearHistory();
					webView.destroy();
				}
				finish();
			}		
		} else {
			Intent intent = new Intent(AdvertisementWebActivity.this,NavigationActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			if(webView!=null){
				webView.clearHistory();
				webView.destroy();
			}
			finish();
		}
		if(webView != null){
			webView.destroy();
		}
	}
	
	@Override
	protected void onResume() {
		// Starts the page timing that onPause ends, the same analytics pairing the splash screen
		// uses.
		super.onResume();
		//友盟统计.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getLocalClassName());
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getLocalClassName());
		
	}
}
