/*
 * Shows a promotional image for three seconds and then sends the user on to the next screen.
 * HomeActivity is chosen when the XINSHOU_YINDAO preference is true and a local user loads,
 * LoginActivity when that load throws ContentException, and NavigationActivity when the flag is
 * false. The extras newVersion, conpel, appUrl and fixBug are read in initView and forwarded to
 * whichever screen comes next. Tapping the image logs an analytics event and opens
 * AdvertisementWebActivity instead. The skip button runs the timed routing at once.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.SharedPreferencesManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener{
	
	protected static final String tag = "AdvertisementActivity";
	
	private ImageView iv_publicityImage;
	private String imageUrl;
	private String webUrl;
	/**
	 * newVersion and conpel fall back to 1 when the launching Intent lacks them; the string fields
	 * stay null in that case.
	 */
	private int newVersion;
	int conpel;
	private String appUrl;
	private String fixBug;


	@Override
	public View getRootView() {
		
		return  View.inflate(this,R.layout.activity_advertisement,null);	
	}

	@Override
	public void initView() {
		setBlackShow(false);
		setTitleShow(false);
		TextView  btn_jumpnext = (TextView) findViewById(R.id.btn_jumpnext);
		iv_publicityImage = (ImageView) findViewById(R.id.iv_publicityImage);
		
		imageUrl = getIntent().getStringExtra("imageUrl");
		webUrl = getIntent().getStringExtra("webUrl");
		newVersion = getIntent().getIntExtra("newVersion",1);
		conpel = getIntent().getIntExtra("conpel", 1);
		appUrl = getIntent().getStringExtra("appUrl");
		fixBug = getIntent().getStringExtra("fixBug");
		btn_jumpnext.setOnClickListener(this);
		iv_publicityImage.setOnClickListener(this);
		//--加载广告图片.
		getAdvertisementShowImage();
		
		//3秒后跳转下一界面.
		handler.sendEmptyMessageDelayed(0, 3000);
		
	}
	/**
	 * Built during construction, so it binds to the main looper and handleMessage runs on the UI
	 * thread; the message's what value is never checked, so any message routes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//--判断是否已完成新手引导.
			boolean user_guide = (Boolean) SharedPreferencesManager.get(AdvertisementActivity.this, "XINSHOU_YINDAO", false);
			if(user_guide){
				User user;
				try {
					// If getLocalUser throws ContentException, the catch sends the user to
					// LoginActivity with the same update extras but no userId.
					user = UserDao.getInstance().getLocalUser();				
					Intent intentR = new Intent(AdvertisementActivity.this,HomeActivity.class);
					intentR.putExtra("newVersion",newVersion);
					intentR.putExtra("conpel", conpel);
					intentR.putExtra("appUrl", appUrl);
					intentR.putExtra("fixBug", fixBug);
					intentR.putExtra("userId", user.getUserId());
					startActivity(intentR);
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					finish();
				} catch (ContentException e) {
					e.printStackTrace();
					Intent intentR = new Intent(AdvertisementActivity.this,LoginActivity.class);
					intentR.putExtra("newVersion",newVersion);
					intentR.putExtra("conpel", conpel);
					intentR.putExtra("appUrl", appUrl);
					intentR.putExtra("fixBug", fixBug);
					startActivity(intentR);
					finish();
				}				
			}else{			
				Intent intent = new Intent(AdvertisementActivity.this,NavigationActivity.class);
				intent.putExtra("newVersion",newVersion);
				intent.putExtra("conpel", conpel);
				intent.putExtra("appUrl", appUrl);
				intent.putExtra("fixBug", fixBug);
				startActivity(intent);
				finish();			
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicityImage:
			Intent intent2 = new Intent(AdvertisementActivity.this,AdvertisementWebActivity.class);
			intent2.putExtra("webUrl",webUrl);
			intent2.putExtra("newVersion",newVersion);
			intent2.putExtra("conpel", conpel);
			intent2.putExtra("appUrl", appUrl);
			intent2.putExtra("fixBug", fixBug);
			//--友盟统计点击图片事件.
			HashMap<String, String> map = new HashMap<String, String>();
			if(map != null){
				map.clear();
			}
			// The event map is keyed by the image URL itself, with the web URL as its value, plus
			// a fixed userId of "-1".
			map.put(imageUrl, webUrl);
			map.put("userId", "-1");
			MobclickAgent.onEvent(AdvertisementActivity.this, "onClick_adv", map);
			startActivity(intent2);
			// Dropping the pending timer before finishing stops the delayed message from opening a
			// second screen on top of the web page.
			handler.removeMessages(0);
			finish();
			break;
		case R.id.btn_jumpnext:
			// Skipping takes the route that the 3 second message would take, at once.
			handler.removeMessages(0);
			// Calling handleMessage directly runs the routing synchronously in this click; the
			// obtained message is never queued, and the timer was removed first so routing does
			// not also fire after three seconds.
			handler.handleMessage(handler.obtainMessage(0));
			break;

		default:
			break;
		}
	}

	@Override
	public void errorMsg(String msg, String... args) {
		super.errorMsg(msg, args);
	}

	@Override
	public void successMsg(String msg, String... args) {
		super.successMsg(msg, args);
		// A success callback reloads the image from imageUrl.
		getAdvertisementShowImage();
	}

	public  void  getAdvertisementShowImage(){
		BitmapUtil.getInstance().displayUserAdv(iv_publicityImage, imageUrl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计.
		MobclickAgent.onResume(this);
		// onPageStart here is paired with onPageEnd in onPause, so each visible period is recorded
		// once.
		MobclickAgent.onPageStart(getLocalClassName());
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getLocalClassName());
		
	}

	@Override
	protected void onDestroy() {
		// Covers exits that skip both routing paths, such as a Back press, so the handler does not
		// start a screen after this one is gone.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
