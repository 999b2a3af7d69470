/*
 * Password change screen. initView finds the three password inputs, injects an IncomePresenter and
 * installs focus listeners that reset a row's background on focus and flag it with a toast when
 * the old, new or confirm password fails on losing focus. Commit trims all three values, lets
 * PwdCheckUtil.changePwd judge them together and, only if it approves, sends the old and new
 * passwords to the presenter. Replies come back through errorMsg, which maps result codes to the
 * row to flag, and successMsg, which closes the screen.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerIncomeComponent;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.PwdCheckUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

//修改密码界面
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	IncomeModule incomeModule;
	/**
	 * Filled by in(this) in initView before btn_commit gets its listener, so onClick never sees it
	 * null.
	 */
	@Inject
	IncomePresenter incomePresenter;
	
	private EditText et_oldpwd; //旧密码
	private EditText et_newpwd; //新密码
	private EditText et_checkPassword; 
	/**
	 * checkPassword, oldpwd and newpwd hold the latest trimmed inputs, refreshed on commit and by
	 * the focus listeners.
	 */
	private String checkPassword;
	private Button btn_commit;
	private String oldpwd;
	private String newpwd;
	private LinearLayout ll_cPwd_pwd;
	private LinearLayout ll_cPwd_newpwd;
	private LinearLayout ll_cPwd_check_newpwd;
	
	@Override
	public View getRootView() {
		return  View.inflate(this, R.layout.activity_change_pwd, null);
	}

	@Override
	public void initView() {
		setTitleShow(true);
		setBlackShow(true);
		setViewtitle("修改密码");
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_checkPassword = (EditText) findViewById(R.id.et_checkPassword);
		ll_cPwd_pwd = (LinearLayout) findViewById(R.id.ll_CPwd_pwd);
		ll_cPwd_newpwd = (LinearLayout) findViewById(R.id.ll_CPwd_newpwd);
		ll_cPwd_check_newpwd = (LinearLayout) findViewById(R.id.ll_CPwd_check_newpwd);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		//注入presenter
		incomeModule = new IncomeModule(this);
		// Injection must happen before the click listener is set, since onClick uses
		// incomePresenter.
		DaggerIncomeComponent daggerIncomeComponent =(DaggerIncomeComponent) DaggerIncomeComponent.builder().
				incomeModule(incomeModule).build();
		daggerIncomeComponent.in(this);
		
		btn_commit.setOnClickListener(this);
		// Runs last because the listeners use the views found above.
		ceckAllMsgIsRight(); //监听验证信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			oldpwd = et_oldpwd.getText().toString().trim();
			newpwd = et_newpwd.getText().toString().trim();
			checkPassword = et_checkPassword.getText().toString().trim();
			//验证信息是否合格, 合格上传
			boolean isRight = PwdCheckUtil.changePwd(oldpwd,newpwd,checkPassword,this);
			if (isRight) {
				try {
					// Only the old and new passwords are sent; the confirm value is used only in
					// the local check. A ContentException is just printed.
					incomePresenter.changePwd(oldpwd,newpwd,3);
				} catch (ContentException e) {
					e.printStackTrace();
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void errorMsg(String msg, String... result) {
		super.errorMsg(msg, result);
		// With result codes, the first entry picks the row to flag: 0001 goes to outLoginState,
		// and any code other than 0001, 1204 or 1203 gets no toast from this method. Without
		// codes, the message is toasted.
		if (result!=null && result.length>0) {
			if (result[0].equals("0001")) {
				outLoginState(this, msg);
			}else if(result[0].equals("1204")){ //旧密码错误
				ll_cPwd_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
				ToastUtil.makeText(this, msg);
			}else if (result[0].equals("1203")) { //新密码非法
				ll_cPwd_newpwd.setBackgroundResource(R.drawable.background_list_mistake_item);
				ToastUtil.makeText(this, msg);
			}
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
		//旧密码输入监听
		et_oldpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				oldpwd = et_oldpwd.getText().toString().trim();
				 if (hasFocus) { //获取焦点设置背景
					 ll_cPwd_pwd.setBackgroundResource(R.drawable.background_list_item);
				 }else if(!hasFocus){ //失去焦点判断密码是否正确
					 boolean isRight = PwdCheckUtil.isLetterDigit(oldpwd);
					 if (!isRight) { //字符串不足6位格式错误 || 空白为空
						 // Splits isLetterDigit rejections by length: an empty value gets the
						 // cannot-be-empty toast, anything else the format toast.
						 if (oldpwd.length()< 1) {
							 ll_cPwd_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
							 ToastUtil.makeTextCenter(ChangePwdActivity.this, "旧密码不能为空");
						}else {
							 ll_cPwd_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
							 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity.this, "旧密码必须是6-16位数字字母组合");
						}
					}
				}
			}
		});
		
		//新密码输入监听
		et_newpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				newpwd = et_newpwd.getText().toString().trim();
				 if (hasFocus) { //获取焦点设置背景
					 ll_cPwd_newpwd.setBackgroundResource(R.drawable.background_list_item);
				 }else if(!hasFocus){ //失去焦点判断密码是否正确
					 boolean isRight = PwdCheckUtil.isLetterDigit(newpwd);
					 if (!isRight) { //字符串不足6位格式错误 || 空白为空
						 // Same split as the old-password field, applied to the new password.
						 if (newpwd.length()< 1) {
							 ll_cPwd_newpwd.setBackgroundResource(R.drawable.background_list_mistake_item);
							 ToastUtil.makeTextCenter(ChangePwdActivity.this, "新密码不能为空");
						}else {
							 ll_cPwd_newpwd.setBackgroundResource(R.drawable.background_list_mistake_item);
							 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity.this, "新密码必须是6-16位数字字母组合");
						}
					}
				}
			}
		});
		
		//输入确认验证密码监听
		et_checkPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Re-reads the new password as well, so the comparison uses its current text even
				// if that field never lost focus.
				newpwd = et_newpwd.getText().toString().trim();
				checkPassword = et_checkPassword.getText().toString().trim();
				 if (hasFocus) { //获取焦点设置背景
					 ll_cPwd_check_newpwd.setBackgroundResource(R.drawable.background_list_item);
				 }else if(!hasFocus){ //失去焦点判断密码是否正确
					 // Mismatch is checked first: new "abc123" with confirm "abc124" gives the
					 // mismatch toast; only a matching pair is then format-checked, so matching
					 // but malformed values get the format message.
					 if (!checkPassword.equals(newpwd)) {
						 ll_cPwd_check_newpwd.setBackgroundResource(R.drawable.background_list_mistake_item);
						 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity.this, "确认密码与输入的密码不相同");
					}else if (!PwdCheckUtil.isLetterDigit(checkPassword)) {
						 ll_cPwd_check_newpwd.setBackgroundResource(R.drawable.background_list_mistake_item);
						 ToastUtil.makeTextCenter(cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity.this, "确认密码必须是6-16位数字字母组合");
					}
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics start calls, paired with the end calls in onPause so each page visit is
		// closed.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getLocalClassName());
	}@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getLocalClassName());
	}
}
