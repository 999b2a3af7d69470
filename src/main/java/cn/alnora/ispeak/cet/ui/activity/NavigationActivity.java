/*
 * Runs the first-time guide: four pages in a ViewPager, a row of four dots marking the current
 * page, and two buttons that leave the guide. Update details received in the launching intent are
 * kept in fields and handed on unchanged to whichever screen comes next. Leaving goes to the home
 * screen when the local user lookup succeeds, or to login when it throws ContentException. The
 * guide-seen preference is written as soon as the pages are set up, not when the user leaves.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.adapter.NavigationViewPagerAdapter;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.SharedPreferencesManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 新手指引页面 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {

	// 小圆点
	private ArrayList<View> dots;
	// 记录上个位置图片
	private int oldPosition = 0;
	//用来记录是否有更新
	private int newVersion;
	//升级是否强制
	private int conpel;
	//升级下载地址url
	private String appUrl;
	private String fixBug;

	@Override
	public View getRootView() {
		View view = View.inflate(this, R.layout.activity_navigation, null);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		setBlackShow(false);//隐藏返回键
		setTitleShow(false);  //隐藏标题栏
		//新手指引页面四张图
		ViewPager navigation = (ViewPager) findViewById(R.id.navigation);
		TextView btn_jumpnext = (TextView) findViewById(R.id.btn_jumpnext);   //跳过按钮
		//获取版本更新的状态
		newVersion = getIntent().getIntExtra("newVersion", 1);
		conpel = getIntent().getIntExtra("conpel", 1);
		appUrl = getIntent().getStringExtra("appUrl");
		fixBug = getIntent().getStringExtra("fixBug");
		
		// Index i of dots matches page i of viewList, which onPageSelected relies on.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		dots.add(findViewById(R.id.dot_4));

		
		LayoutInflater inflater = getLayoutInflater();  //新手指引页面图片的引用
		View view1 = inflater.inflate(R.layout.viewpager_navigation1, null);
		View view2 = inflater.inflate(R.layout.viewpager_navigation2, null);
		View view3 = inflater.inflate(R.layout.viewpager_navigation3, null);
		View view4 = inflater.inflate(R.layout.viewpager_navigation4, null);

		List<View> viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		//新手指引第四页的开始按钮
		Button start_experience = (Button) view4
				.findViewById(R.id.start_experience); 
		// The start button lives inside the fourth page's layout, so it is looked up on view4 and
		// not on the activity.
		start_experience.setOnClickListener(this);
		btn_jumpnext.setOnClickListener(this);

		NavigationViewPagerAdapter adapter = new NavigationViewPagerAdapter(
				viewList, this);  //新手指引页面按钮跳转
		navigation.setAdapter(adapter);

		//默认进来时第一个选中
		dots.get(0).setBackgroundResource(R.drawable.dian);
		navigation.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Example: jumping from page 0 to page 2 sets dot 0 back to dian1 and dot 2 to
				// dian, then stores 2 for the next change.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dian1);
				dots.get(position).setBackgroundResource(R.drawable.dian);
				// 把当前点的位置赋值给上个点
				oldPosition = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		// Written during setup, so the guide counts as seen even if the activity is closed without
		// tapping either button.
		SharedPreferencesManager.put(this, "XINSHOU_YINDAO", true); //把是否新手已读设置为true
		
		
	}

	@Override
	public void onClick(View v) {  //新手指引页面跳转
		switch (v.getId()) {
		case R.id.start_experience:
			try {
				// If getLocalUser returns null without throwing, neither branch runs and the guide
				// stays on screen.
				if( UserDao.getInstance().getLocalUser()!= null){
						Intent intentR = new Intent(NavigationActivity.this, HomeActivity.class);
						intentR.putExtra("newVersion", newVersion);
						intentR.putExtra("conpel", conpel);
						intentR.putExtra("appUrl", appUrl);
						intentR.putExtra("fixBug", fixBug);
						startActivity(intentR);
						// finish removes the guide from the back stack, so Back from the home
						// screen does not return here.
						finish();
				}
			} catch (ContentException e) {
				e.printStackTrace();
				// Reached only when reading the local user throws, and carries the same update
				// extras to login.
				Intent intentL = new Intent(NavigationActivity.this, LoginActivity.class);
				intentL.putExtra("newVersion", newVersion);
				intentL.putExtra("conpel", conpel);
				intentL.putExtra("appUrl", appUrl);
				intentL.putExtra("fixBug", fixBug);
				startActivity(intentL);
				finish();
			}
			break;
		case R.id.btn_jumpnext:
			try {
				// Skip follows the same rules as the start button.
				if( UserDao.getInstance().getLocalUser()!= null){
				Intent intentR = new Intent(NavigationActivity.this, HomeActivity.class);
				intentR.putExtra("newVersion", newVersion);
				intentR.putExtra("conpel", conpel);
				intentR.putExtra("appUrl", appUrl);
				intentR.putExtra("fixBug", fixBug);
				startActivity(intentR);
				finish();
				}
			} catch (ContentException e) {
				e.printStackTrace();
				Intent intentR = new Intent(NavigationActivity.this, LoginActivity.class);
				intentR.putExtra("newVersion", newVersion);
				intentR.putExtra("conpel", conpel);
				intentR.putExtra("appUrl", appUrl);
				intentR.putExtra("fixBug", fixBug);
				startActivity(intentR);
				finish();
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		/**------------------------umeng上传数据------------------------*/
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
