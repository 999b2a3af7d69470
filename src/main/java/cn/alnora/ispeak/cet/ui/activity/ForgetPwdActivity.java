/*
 * Resets a forgotten password on one screen: the user enters a phone number, requests a
 * verification code, then types and confirms a new password. initView binds the views, injects
 * incomePresenter through a Dagger component built around an IncomeModule for this activity, and
 * installs focus listeners that mark a row when focus leaves an invalid field. Clicks read the
 * fields, validate them with PwdCheckUtil and pass requests to the presenter. Results arrive
 * through errorMsg and successMsg, and success opens LoginActivity with the launch extras. A
 * static countdown timer disables the code button for 60 seconds after each code request.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerIncomeComponent;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.PwdCheckUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built in initView with this activity as its argument; it configures the component that fills
	 * incomePresenter.
	 */
	IncomeModule incomeModule;

	/**
	 * Set when the component's in(this) call runs in initView; it stays null until then, so
	 * onClick depends on initView having run first.
	 */
	@Inject
	IncomePresenter incomePresenter;
	private EditText et_forgetpwd_phone;
	private EditText et_checkingCode;
	private EditText et_password;
	private EditText et_passwordCheck;
	/**
	 * 验证码按钮的定时器
	 */
	static MyCountDownTimer fpCountDownTimer;
	/**
	 * 填写手机号控件
	 */
	private LinearLayout ll_forgetpwd_phone;
	/**
	 * 填写验证码控件
	 */
	private LinearLayout ll_forgetpwd_code;
	/***
	 * 填写密码控件
	 */
	private LinearLayout ll_forgetpwd_pwd;
	/**
	 * 填写确定密码控件
	 */
	private LinearLayout ll_forgetpwd_pwdcheck;
	/**
	 * Latest trimmed field texts, refreshed together by getAllEditTextStatus and one at a time by
	 * the focus listeners, so they can lag behind the views until one of those runs.
	 */
	private String phoneNum;
	private String checkingCode;
	private String password;
	private String passwordCheck;
	/**
	 * Launch extras read in initView; newVersion, conpel and appUrl are passed on to LoginActivity
	 * after a successful reset.
	 */
	private int newVersion;
	private int conpel;
	private String appUrl;
	private String fixBug;
	private Button btn_commit;
	/**
	 * 获取验证码的按钮
	 */
	static Button btn_checkingCode;

	/**
	 * Supplies the activity's layout, inflated without a parent view.
	 */
	@Override
	public View getRootView() {
		setBlackShow(true);
		return View.inflate(this, R.layout.activity_forget_pwd, null);
	}

	/**
	 * Binds views and listeners, injects the presenter and reads the launch extras; the injection
	 * must finish before a click reaches onClick, which uses incomePresenter.
	 */
	@Override
	public void initView() {
		setBlackShow(true);
		setTitleShow(true);
		setViewtitle("忘记密码");
		et_forgetpwd_phone = (EditText) findViewById(R.id.et_forgetpwd_phone);
		et_checkingCode = (EditText) findViewById(R.id.et_checkingCode);
		et_password = (EditText) findViewById(R.id.et_password);
		et_passwordCheck = (EditText) findViewById(R.id.et_passwordCheck);
		ll_forgetpwd_phone = (LinearLayout) findViewById(R.id.ll_forgetpwd_phone);
		ll_forgetpwd_code = (LinearLayout) findViewById(R.id.ll_forgetpwd_code);
		ll_forgetpwd_pwd = (LinearLayout) findViewById(R.id.ll_forgetpwd_pwd);
		ll_forgetpwd_pwdcheck = (LinearLayout) findViewById(R.id.ll_forgetpwd_pwdcheck);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_checkingCode = (Button) findViewById(R.id.btn_checkingCode);
		// The built component's in(this) sets incomePresenter on this activity.
		incomeModule = new IncomeModule(this);
		DaggerIncomeComponent daggerIncomeComponent = (DaggerIncomeComponent) DaggerIncomeComponent.builder()
				.incomeModule(incomeModule).build();
		daggerIncomeComponent.in(this);
		// Missing int extras default to 1; missing string extras are null.
		newVersion = getIntent().getIntExtra("newVersion", 1);
		conpel = getIntent().getIntExtra("conpel", 1);
		appUrl = getIntent().getStringExtra("appUrl");
		fixBug = getIntent().getStringExtra("fixBug");
		btn_checkingCode.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		et_forgetpwd_phone.setOnClickListener(this);
		// The timer is static, so only the first initView creates it and later instances reuse the
		// same 60000 ms timer ticking every 1000 ms; the inner check stops a second timer from
		// being created when two threads pass the outer check together.
		if (fpCountDownTimer == null) {
			synchronized (RegisterUserActivity.class) {
				if (fpCountDownTimer == null) {
					fpCountDownTimer = new MyCountDownTimer(60000, 1000);
					btn_checkingCode = (Button) findViewById(R.id.btn_checkingCode);
				}
			}
		}
		// Takes an initial snapshot of the fields and installs the focus-loss validators.
		ceckAllMsgIsRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Snapshots every field, then PwdCheckUtil.checkForgetPwd validates the phone and both
		// passwords; the code is sent but not checked here. This call and sendValidateNum both
		// pass the constant 2.
		case R.id.btn_commit:
			getAllEditTextStatus();
			if (PwdCheckUtil.checkForgetPwd(phoneNum, password, passwordCheck, this)) {
				incomePresenter.forgetPwd(phoneNum, password, checkingCode, 2);
				ToastUtil.makeTextCenter(this, "正在修改，请耐心等待…");
			}
			break;
		case R.id.btn_checkingCode:
			// The phone is read directly because no snapshot has run; if the field had focus,
			// clearFocus fires its focus listener, which shows its own warning for a bad number.
			phoneNum = et_forgetpwd_phone.getText().toString().trim();
			et_forgetpwd_phone.clearFocus();
			if (PwdCheckUtil.checkPhoneNum(phoneNum)) {
				incomePresenter.sendValidateNum(2, phoneNum);
				// The countdown starts as soon as the request is handed over, without waiting for
				// a reply; errorMsg stops it if the send fails.
				fpCountDownTimer.start();
			} else {
				ll_forgetpwd_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
				ToastUtil.makeTextCenter(this, "请输入正确的手机号!");
			}
			break;
		case R.id.et_forgetpwd_phone:
			et_forgetpwd_phone.setFocusable(true);
			et_forgetpwd_phone.setFocusableInTouchMode(true);
			et_forgetpwd_phone.requestFocus();
			et_forgetpwd_phone.findFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after BaseActivity's handling. A second param equal to SEND_CODE_YEWU_FAILURE marks a
	 * failed code send; otherwise params[0] picks which row to mark.
	 */
	@Override
	public void errorMsg(String msg, String... params) {
		super.errorMsg(msg, params);
		if (params != null && params.length > 0) {
			if (params.length == 2 && params[1].equals("SEND_CODE_YEWU_FAILURE")) {
				// onFinish is called by hand to restore the button text and enable it, then cancel
				// stops further ticks; cancel alone would leave the button disabled and showing
				// the last count.
				fpCountDownTimer.onFinish();
				fpCountDownTimer.cancel();
				ToastUtil.makeTextCenter(this, msg);
			} else {
				// 1502 marks the verification-code row and 1203 marks the password row; any other
				// value only shows the message.
				if (params[0].equals("1502")) {
					ll_forgetpwd_code.setBackgroundResource(R.drawable.background_list_mistake_item);
				} else if (params[0].equals("1203")) {
					ll_forgetpwd_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
				}
				ToastUtil.makeTextCenter(this, msg);
			}
		}
	}

	@Override
	public void successMsg(String msg, String... params) {
		super.successMsg(msg, params);
		// Any non-empty params count as success and replace this screen with LoginActivity.
		if (params != null && params.length > 0) {
			// 跳回登录界面
			ToastUtil.makeTextCenter(this, msg);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("newVersion", newVersion);
			intent.putExtra("conpel", conpel);
			intent.putExtra("appUrl", appUrl);
			this.startActivity(intent);
			// Enter animation only, applied right after startActivity; finish removes this screen
			// so Back does not return to it.
			this.overridePendingTransition(R.anim.anim_activity, 0);
			this.finish();
		}
		ToastUtil.makeTextCenter(this, msg);
	}

	/**
	 * Each listener re-reads its own field on every focus change, restores the normal row
	 * background on focus gain, and on focus loss marks the row and shows a toast if the value
	 * fails its check.
	 */
	public void ceckAllMsgIsRight() {
		getAllEditTextStatus();
		et_forgetpwd_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				phoneNum = et_forgetpwd_phone.getText().toString().trim();
				// 获得焦点
				if (hasFocus) {
					ll_forgetpwd_phone.setBackgroundResource(R.drawable.background_list_item);
				} else {
					if (!PwdCheckUtil.checkPhoneNum(phoneNum)) {
						ll_forgetpwd_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
						ToastUtil.makeTextCenter(ForgetPwdActivity.this, "请输入正确的手机号");
					}
				}
			}
		});
		et_checkingCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkingCode = et_checkingCode.getText().toString().trim();
				if (hasFocus) {
					ll_forgetpwd_code.setBackgroundResource(R.drawable.background_list_item);
				} else {
					// Only length is checked: '' fails as empty, '123' fails as bad format, and
					// '1234' or longer passes.
					if (checkingCode.length() > 0 && checkingCode.length() < 4) {
						ll_forgetpwd_code.setBackgroundResource(R.drawable.background_list_mistake_item);
						ToastUtil.makeTextCenter(ForgetPwdActivity.this, "验证码格式不对");
					} else if (checkingCode.length() <= 0) {
						ll_forgetpwd_code.setBackgroundResource(R.drawable.background_list_mistake_item);
						ToastUtil.makeTextCenter(ForgetPwdActivity.this, "验证码不能为空!");
					}
				}
			}
		});
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				password = et_password.getText().toString().trim();
				if (hasFocus) {
					ll_forgetpwd_pwd.setBackgroundResource(R.drawable.background_list_item);
				} else {
					if (!PwdCheckUtil.isLetterDigit(password)) {
						ll_forgetpwd_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
						ToastUtil.makeTextCenter(ForgetPwdActivity.this, "密码必须是6-16位数字字母组合");
					}
				}
			}
		});
		et_passwordCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				passwordCheck = et_passwordCheck.getText().toString().trim();
				// The first password is re-read here too, so the comparison uses its current text
				// even if its own listener has not fired.
				password = et_password.getText().toString().trim();
				if (hasFocus) {
					ll_forgetpwd_pwdcheck.setBackgroundResource(R.drawable.background_list_item);
				} else {
					// Mismatch is checked first, so only a matching pair reaches the isLetterDigit
					// check.
					if (!passwordCheck.equals(password)) {
						ll_forgetpwd_pwdcheck.setBackgroundResource(R.drawable.background_list_mistake_item);
						ToastUtil.makeTextCenter(ForgetPwdActivity.this, "确认密码与输入的密码不相用");
					} else if (!PwdCheckUtil.isLetterDigit(passwordCheck)) {
						ll_forgetpwd_pwdcheck.setBackgroundResource(R.drawable.background_list_mistake_item);
						ToastUtil.makeTextCenter(ForgetPwdActivity.this, "密码必须是6-16位数字字母组合");
					}
				}
			}
		});
	}

	/**
	 * Trims all four fields into the string fields, so the submit path validates the current text
	 * rather than values last stored by the focus listeners.
	 */
	private void getAllEditTextStatus() {
		phoneNum = et_forgetpwd_phone.getText().toString().trim();
		checkingCode = et_checkingCode.getText().toString().trim();
		password = et_password.getText().toString().trim();
		passwordCheck = et_passwordCheck.getText().toString().trim();
	}

	/**
	 * Inner timer that writes to the static btn_checkingCode, so its ticks update whichever
	 * activity bound that button last.
	 */
	public class MyCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            倒计时的总时长，以毫秒为单位
		 *
		 * @param countDownInterval
		 *            调用 onTick() 的间隔，以毫秒为单位
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 倒计时期间按间隔反复调用，禁用按钮并显示剩余秒数
		 *
		 * @param millisUntilFinished
		 *            表示倒计时结束还有多长时间，参数是以毫秒为单位的
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			btn_checkingCode.setEnabled(false);
			// Integer division truncates, so 59999 ms left shows 59s.
			btn_checkingCode.setText(millisUntilFinished / 1000 + "s重新获取验证码");
		}

		/**
		 * 倒计时结束时恢复按钮
		 */
		@Override
		public void onFinish() {
			btn_checkingCode.setText("获取验证码");
			btn_checkingCode.setEnabled(true);
		}

	}

	/**
	 * Reports session resume and page start to MobclickAgent under the local class name; onPause
	 * sends the matching pause and page end.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getLocalClassName());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getLocalClassName());
	}
}
