/*
 * Shows the signed-in user's personal centre, with nickname, portrait and a badge, and opens a
 * sub-screen for each tapped row. Data comes from the local user held by UserDao. initView binds
 * views and listeners once, while onRestart and onResume re-read the user so that edits made in
 * sub-screens show on return. The badge follows the user's stored red-dot flag, which is cleared
 * when the message box is opened. Each lookup catches ContentException and only logs it, so the
 * screen still opens with whatever the fields already hold.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.dao.MsgBoxDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.AboutUsActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FAQActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FeedBackActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FindMoreActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.GrowTrackActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.MsgBoxActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.PersonageActivity;
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.util.BitmapUtil;

import com.umeng.analytics.MobclickAgent;

public class MineActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView iv_portrait;			//头像
	private TextView tv_name;						//姓名
	private TextView tv_userinfo;					//个人信息
	private ImageView iv_growtrack;					//成长轨迹
	private ImageView iv_msgbox;					//消息盒子
	private LinearLayout ll_faq;					//FAQ
	private LinearLayout ll_feedback;				//意见反馈
	private LinearLayout ll_findmore;				//看看周边
	private LinearLayout ll_aboutus;				//关于我们
	private RelativeLayout rl_head;					//头部个人信息区域
	private LinearLayout ll_growtrack;				//成长轨迹区域
	private RelativeLayout rl_msgbox;				//我的消息
	boolean isMsg = true;
	/**
	 * Starts true, so the badge shows when the stored user cannot be read.
	 */
	boolean mineRedDot = true;						//用户个人中心的红点
	private Intent intent_iv_growtrack;
	private Intent intent_iv_msgbox;
	private String nickName;						//用户昵称
	private String userId;							//用户id
	private Button btn_msg_number;					//消息数量
	@Override
	public View getRootView() {
		View view = View.inflate(this, R.layout.activity_mine, null);
		return view;
	}

	@Override
	public void initView() {
		setTitleShow(true);//显示标题栏
		setBlackShow(true);//显示返回键
		setViewtitle("我的");
			try {
				// If no local user can be read, nickName keeps its previous value (null on first
				// entry), and that value is what the name view gets at the end of this method.
				nickName = UserDao.getInstance().getLocalUser().getNickName();
				getMinePortraitImage();
			} catch (ContentException e) {
				e.printStackTrace();
			}
			iv_portrait = (CircleImageView) findViewById(R.id.iv_portrait);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
			iv_growtrack = (ImageView) findViewById(R.id.iv_growtrack);
			iv_msgbox = (ImageView) findViewById(R.id.iv_msgbox);
			btn_msg_number = (Button) findViewById(R.id.btn_msg_number);
			ll_faq = (LinearLayout) findViewById(R.id.ll_faq);
			ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
			ll_findmore = (LinearLayout) findViewById(R.id.ll_findmore);
			ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);	
			rl_head = (RelativeLayout) findViewById(R.id.rl_head);
			ll_growtrack = (LinearLayout) findViewById(R.id.ll_growtrack);
			rl_msgbox = (RelativeLayout) findViewById(R.id.rl_msgbox);
			// Uses btn_msg_number, so it must run after the lookups above.
			processRedPoint();
			// One listener, this activity, serves every clickable row, and onClick tells them
			// apart by view id.
			iv_portrait.setOnClickListener(this);
			ll_faq.setOnClickListener(this);
			ll_feedback.setOnClickListener(this);
			ll_findmore.setOnClickListener(this);
			ll_aboutus.setOnClickListener(this);
			rl_head.setOnClickListener(this);
			ll_growtrack.setOnClickListener(this);
			rl_msgbox.setOnClickListener(this);
			tv_name.setText(nickName);

	}

	/**
	 * Shows or hides the badge from the local user's stored red-dot flag only. isMsg is refreshed
	 * from MsgBoxDao for the same user id. If a read throws, the flags keep their last values.
	 */
	private void processRedPoint() {
		try {
			userId = UserDao.getInstance().getLocalUser().getUserId();
			isMsg = MsgBoxDao.getInstance().getMsgBoxBeanSizeBy(userId);   //登录用户的id
			mineRedDot = UserDao.getInstance().getLocalUser().isMineRedDot();
			
		} catch (ContentException e) {
			e.printStackTrace();
		}
		if(mineRedDot){      // 有红点
			btn_msg_number.setVisibility(View.VISIBLE);
		}else{        //没有红点
			// INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does
			// not shift.
			btn_msg_number.setVisibility(View.INVISIBLE);
		}
	}
	@Override  //从新启动
	protected void onRestart() {
		super.onRestart();
		// Re-reads the name and portrait so that changes made in a sub-screen appear on return.
		// The red-dot check sits outside this try, so it still runs if the name lookup fails.
		try {
			nickName = UserDao.getInstance().getLocalUser().getNickName();
			tv_name.setText(nickName);
			getMinePortraitImage();
		} catch (ContentException e) {
			e.printStackTrace();
		}
		processRedPoint();
	}
	
	@Override  //视图点击
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head:				//用户昵称因个人信息
			Intent intent_tv_userinfo = new Intent(MineActivity.this, PersonageActivity.class);
			startActivity(intent_tv_userinfo);
			break;
		case R.id.ll_growtrack:			//用户成长轨迹
			intent_iv_growtrack = new Intent(MineActivity.this, GrowTrackActivity.class);
			startActivity(intent_iv_growtrack);
			break;
		case R.id.rl_msgbox:				//消息盒子
			// Clears the flag in storage first, so processRedPoint on return keeps the badge
			// hidden. The badge is also hidden now, before the next screen covers this one.
			UserDao.getInstance().updateMineRedDotState(false);
			btn_msg_number.setVisibility(View.INVISIBLE);
			intent_iv_msgbox = new Intent(MineActivity.this, MsgBoxActivity.class);
			startActivity(intent_iv_msgbox);
			break;
		case R.id.ll_faq:				//FAQ
			Intent intent_ll_faq = new Intent(MineActivity.this, FAQActivity.class);
			startActivity(intent_ll_faq);
			break;
		case R.id.ll_feedback:			//意见反馈
			Intent intent_ll_feedback = new Intent(MineActivity.this, FeedBackActivity.class);
			startActivity(intent_ll_feedback);
			break;
		case R.id.ll_findmore:			//看看周边
			Intent intent_ll_findmore = new Intent(MineActivity.this, FindMoreActivity.class);
			startActivity(intent_ll_findmore);
			break;
		case R.id.ll_aboutus:			//关于我们
			Intent intent_ll_aboutus = new Intent(MineActivity.this, AboutUsActivity.class);
			startActivity(intent_ll_aboutus);
			break;

		default:
			break;
		}
	}

	/**获取用户个人头像*/
	public void getMinePortraitImage() {
		try {
			// A ContentException from the user lookup leaves the portrait as it was.
			String nickUrl = UserDao.getInstance().getLocalUser().getNickUrl();			//数据库上的用户头像路径			
			BitmapUtil.getInstance().displayUserPic(iv_portrait, nickUrl);
		} catch (ContentException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reloads nickName and the portrait each time the screen comes to the front.
			nickName = UserDao.getInstance().getLocalUser().getNickName();
			getMinePortraitImage();
		} catch (ContentException e) {
			e.printStackTrace();
		}
		 // Umeng session and page tracking, paired with the calls in onPause under the same page
		 // name.
		 MobclickAgent.onResume(this); 		//umeng上传数据
		 MobclickAgent.onPageStart(getLocalClassName());
	}
	@Override
	protected void onPause() {
		super.onPause();
		 // getLocalClassName yields the same name as in onResume, so each page start has a
		 // matching end.
		 MobclickAgent.onPause(this); 	//umeng上传数据	
		 MobclickAgent.onPageEnd(getLocalClassName());
	}
}
