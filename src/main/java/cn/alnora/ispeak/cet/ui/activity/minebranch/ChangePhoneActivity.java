/*
 * Lets a user move their account to a new phone number. initView finds the inputs, injects an
 * IncomePresenter through the income component and installs focus listeners that reset a row's
 * background on focus and flag it with a toast when the phone, code or password looks wrong on
 * losing focus. The code button asks the presenter to send a code and starts a 60-second countdown
 * held in a static field, so every instance shares it. The commit button sends the trimmed phone,
 * password and code. Results come back through the errorMsg and successMsg overrides, which reset
 * the timer, flag rows or close the screen.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerIncomeComponent;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.RegisterUserActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.PwdCheckUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

/**
 * 修改手机号码页面
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	IncomeModule incomeModule;
	/**
	 * Filled by the component's in(this) call in initView, before either click listener is
	 * attached, so onClick never runs with it null.
	 */
	@Inject
	IncomePresenter incomePresenter;
	/**
	 * Static and shared with the countdown timer; initView points it at the current screen's
	 * button, which the timer's onTick and onFinish then update.
	 */
	static Button btn_checkingCode;//验证码按钮
	private Button btn_commit;//提交按钮
	private EditText et_new_phone;//新手机号
	private EditText et_checkingCode;//验证码
	private EditText et_pwd; //密码
	/**
	 * newPhone, code and pwd hold the last trimmed values read from the inputs; onClick and the
	 * focus listeners refresh them, not every keystroke.
	 */
	private String newPhone;
	private String code;
	private String pwd;
	/**
	 * Shared by all instances and created only once (60 s total, 1 s ticks); later screens reuse
	 * the same timer instead of building a new one.
	 */
	static MyCountDownTimer cpCountDownTimer;
	private LinearLayout ll_cp_phone;
	private LinearLayout ll_cp_code;
	private LinearLayout ll_cp_pwd;
	
	@Override
	public View getRootView() {
		return View.inflate(this, R.layout.activity_change_phone, null);
	}
	
	@Override
	@SuppressWarnings("static-access")
	public void initView() {
		setTitleShow(true);
		setBlackShow(true);
		setViewtitle("修改手机号");
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		et_checkingCode = (EditText) findViewById(R.id.et_checkingCode);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		ll_cp_phone = (LinearLayout) findViewById(R.id.ll_CP_phone);
		ll_cp_code = (LinearLayout) findViewById(R.id.ll_CP_code);
		ll_cp_pwd = (LinearLayout) findViewById(R.id.ll_CP_pwd);
		btn_checkingCode = (Button) findViewById(R.id.btn_checkingCode);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		
		
		//注入presenter
		incomeModule = new IncomeModule(this);
		// The module is bound to this activity before the component is built; injection must come
		// before the listeners below, since onClick calls the presenter.
		DaggerIncomeComponent daggerIncomeComponent =(DaggerIncomeComponent) DaggerIncomeComponent.builder().
				incomeModule(incomeModule).build();
		daggerIncomeComponent.in(this);
		
		btn_checkingCode.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		// Double-checked creation: the outer test skips the lock once the timer exists, and the
		// inner test stops two callers from both creating it.
		if (cpCountDownTimer == null) {
			synchronized (RegisterUserActivity.class) {
				if (cpCountDownTimer == null) {
					cpCountDownTimer = new MyCountDownTimer(60000, 1000);
					btn_checkingCode = (Button) findViewById(R.id.btn_checkingCode);
				}
			}
		}
		// Must run after the views above are found, because the listeners read those fields.
		ceckAllMsgIsRight();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit: // 提交
			// All three values are trimmed, so surrounding spaces never reach the presenter; only
			// the phone number is validated before sending.
			newPhone = et_new_phone.getText().toString().trim();
			pwd = et_pwd.getText().toString().trim();
			code = et_checkingCode.getText().toString().trim();
			 boolean isNum = PwdCheckUtil.checkPhoneNum(newPhone);
			 if (isNum) {
				 try {
					 incomePresenter.changePhone(newPhone,pwd,code,1);
				} catch (ContentException e) {
					e.printStackTrace();
				}
			}else {
				// The mistake background stays until the phone field gains focus again, when its
				// focus listener restores the normal one.
				ll_cp_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
				ToastUtil.makeTextCenter(this, "请输入正确的手机号!");
			}
			
			break;
		case R.id.et_new_phone: //点击手机号重新获取焦点
			et_new_phone.setFocusable(true);
			et_new_phone.setFocusableInTouchMode(true);
			et_new_phone.requestFocus();
			et_new_phone.findFocus();
			break;
		case R.id.btn_checkingCode: //获取验证码
			newPhone = et_new_phone.getText().toString().trim();
			 boolean isNumT = PwdCheckUtil.checkPhoneNum(newPhone);
			 if (isNumT) {
				 // The timer starts as soon as the request is made, without waiting for a reply;
				 // errorMsg stops it when sending fails.
				 incomePresenter.sendValidateNum(0, newPhone);
				 cpCountDownTimer.start();
			}else {
				ll_cp_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
				ToastUtil.makeTextCenter(this, "请输入正确的手机号!");
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void errorMsg(String msg, String... result) {
		super.errorMsg(msg, result);
		// Send failure needs exactly two result entries with the marker second, e.g. {"x",
		// "SEND_CODE_YEWU_FAILURE"}; onFinish is called directly to restore the label and
		// re-enable the button at once, and cancel stops further ticks.
		if (result!=null && result.length>0 && result.length==2 && result[1].equals("SEND_CODE_YEWU_FAILURE")) {
			cpCountDownTimer.onFinish();
			cpCountDownTimer.cancel();
			ToastUtil.makeTextCenter(this,msg);
		}else if(result!=null && result.length>0){
			if (result[0].equals("0001")) {
				outLoginState(this, msg);
			}else if (result[0].equals("1103")) {
				ll_cp_phone.setBackgroundResource(R.drawable.background_list_mistake_item);//设置错误提示灯
				ToastUtil.makeText(this,msg);
			}
			ToastUtil.makeText(this,msg);
		}else{
			ToastUtil.makeText(this,msg);
		}
	}
	
	@Override
	public void successMsg(String msg, String... result) {
		super.successMsg(msg, result);
		// Any result entries close the screen; the message is toasted either way.
		if (result!=null && result.length>0) {
			ToastUtil.makeTextCenter(this,msg);
			finish();
		}
		ToastUtil.makeTextCenter(this,msg);
		
	}
	
	/**
	 * 监听焦点时候验证相关信息的正确性
	 */
	public void ceckAllMsgIsRight(){
		//手机号输入监听
		et_new_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Read on every focus change, gained or lost, so newPhone follows the field even
				// before any button is pressed.
				newPhone = et_new_phone.getText().toString().trim();
				 if (hasFocus) { //获取焦点设置背景
					 ll_cp_phone.setBackgroundResource(R.drawable.background_list_item);
				 }else if(!hasFocus){ //失去焦点判断手机号正确性
					 boolean isNum = PwdCheckUtil.checkPhoneNum(newPhone);
					 if (!isNum) {
						 ll_cp_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
						 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity.this, "请输入正确的手机号");
					}
				}
			}
		});
		
		//验证码输入监听
		et_checkingCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				code = et_checkingCode.getText().toString().trim();
				 if (hasFocus) { //获取焦点设置背景
					 ll_cp_code.setBackgroundResource(R.drawable.background_list_item);
				 }else if(!hasFocus){ //失去焦点判断验证码是否合格
					 // A code of 1 to 3 characters is called malformed, an empty one missing; 4 or
					 // more characters pass, with no upper limit checked here.
					 if (code.length() > 0 && code.length() < 4) {
						 ll_cp_code.setBackgroundResource(R.drawable.background_list_mistake_item);
						 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity.this, "验证码格式不对");
					}else if (code.length() <= 0) {
						ll_cp_code.setBackgroundResource(R.drawable.background_list_mistake_item);
						 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity.this, "验证码不能为空!");
					}
				}
			}
		});
		
		//密码输入监听
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pwd = et_pwd.getText().toString().trim();
				 if (hasFocus) { //获取焦点设置背景
					 ll_cp_pwd.setBackgroundResource(R.drawable.background_list_item);
				 }else if(!hasFocus){ //失去焦点判断密码是否正确
					 // Unlike the code field there is no separate empty message; every rejection
					 // from isLetterDigit gets the same 6-16 letters-and-digits toast.
					 boolean isRight = PwdCheckUtil.isLetterDigit(pwd);
					 if (!isRight) {
						 ll_cp_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
						 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity.this, "密码必须是6-16位数字字母组合");
					}
				}
			}
		});
		
	}
	
	/**
	 * Locks the code button while counting: each tick disables it and shows the whole seconds
	 * left, and onFinish restores the label and enables it.
	 */
	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_checkingCode.setEnabled(false);
			// Integer division drops the fraction: 45,300 ms left shows as 45s.
			btn_checkingCode.setText(millisUntilFinished / 1000 + "s重新获取验证码");
		}

		@Override
		public void onFinish() {
			btn_checkingCode.setText( "获取验证码");
			btn_checkingCode.setEnabled(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and page start to the analytics agent; onPause makes the matching end
		// calls so each page visit is paired.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getLocalClassName());
	}@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getLocalClassName());
	}
	

}
