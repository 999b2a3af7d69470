/*
 * Drives the phone-number sign-up screen. initView binds the form, injects the presenter through
 * the Dagger component, and attaches text, check and focus listeners. Each edit or agreement tick
 * re-reads all five fields into the string fields, and the register button is enabled only when
 * every field is non-empty and the agreement box is checked. Leaving a field runs format checks
 * that mark its row with the mistake background. Clicks request a checking code or submit
 * registration through the presenter, which reports back through errorMsg or successMsg. A static
 * countdown timer, shared across instances, throttles code requests by writing to the static
 * button.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerIncomeComponent;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.UserAgreeActivity;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.util.PwdCheckUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public class RegisterUserActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_phone, et_checkingCode, et_petNname, et_password, et_passwordCheck;
    private LinearLayout ll_phone, ll_checkingCode, ll_nickname, ll_pwd, ll_check_pwd;
    private Button btn_register;
    private CheckBox checkbox_eye_pwd, checkbox_eye_checkpwd, cb_userAgreement;
    private TextView tv_userAgreement;
    /**
     * Static, so every instance of this screen shares one countdown. It is created lazily in
     * initView and started after each valid code request.
     */
    static MyCountDownTimer ruCountDownTimer;

    /**
     * A spinner that cannot be cancelled, shown while a registration request is in flight.
     * errorMsg or successMsg dismiss it when the presenter reports back with arguments.
     */
    private KProgressHUD hud2;
    /**
     * Trimmed snapshots of the five inputs, refreshed by getAllEditTextStatus and by the focus
     * listeners. allMsgIsFill and the register click read them, so they must be refreshed before
     * use.
     */
    private String username, checkingCode, nickName, pwd, pwdCheck;
    /**
     * Static because the static nested timer class writes its label here. initView rebinds it to
     * the current screen's button, and onDestroy clears it only if it still belongs to the screen
     * being destroyed.
     */
    static Button btn_checkingCode;
    IncomeModule incomeModule;
    @Inject
    IncomePresenter incomePresenter;
    /**
     * Read from the launching intent, with 1 as the default for both, and forwarded to
     * HomeActivity after a successful registration.
     */
    private int newVersion, conpel;
    /**
     * appUrl is forwarded to HomeActivity along with the two ints; fixBug is only stored from the
     * intent here.
     */
    private String appUrl, fixBug;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_register_user,null);
    }

    @Override
    public void initView() {
        setBlackShow(true);
        setTitleShow(true);
        setViewtitle("\u6ce8\u518c");
        // 60s countdown before the checking code can be requested again
        if (null == ruCountDownTimer) {
            synchronized (RegisterUserActivity.class) {
                if (null == ruCountDownTimer) {
                    ruCountDownTimer = new MyCountDownTimer(60000, 1000);
                }
            }
        }

        // ini component
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_checkingCode = (EditText) findViewById(R.id.et_checkingCode);
        et_petNname = (EditText) findViewById(R.id.et_petNname);
        et_password = (EditText) findViewById(R.id.et_password);
        et_passwordCheck = (EditText) findViewById(R.id.et_passwordCheck);

        ll_phone = (LinearLayout) findViewById(R.id.ll_reg_phone);
        ll_checkingCode = (LinearLayout) findViewById(R.id.ll_reg_checkingCode);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_reg_nickname);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_reg_pwd);
        ll_check_pwd = (LinearLayout) findViewById(R.id.ll_reg_check_pwd);

        cb_userAgreement = (CheckBox) findViewById(R.id.cb_userAgreement);
        tv_userAgreement = (TextView) findViewById(R.id.tv_userAgreement);
        tv_userAgreement.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);

        checkbox_eye_pwd = (CheckBox) findViewById(R.id.checkbox_eye_pwd);
        checkbox_eye_checkpwd = (CheckBox) findViewById(R.id.checkbox_eye_checkpwd);
        btn_checkingCode = (Button) findViewById(R.id.btn_checkingCode);

        //dragger
        incomeModule = new IncomeModule(this);
        // The build must complete and in(this) must run before any click, because the click
        // handlers call incomePresenter, which is filled through its @Inject field.
        DaggerIncomeComponent daggerIncomeComponent = (DaggerIncomeComponent) DaggerIncomeComponent.builder()
                .incomeModule(incomeModule)
                .build();
        daggerIncomeComponent.in(this);

        newVersion = getIntent().getIntExtra("newVersion", 1);
        conpel = getIntent().getIntExtra("conpel", 1);
        appUrl = getIntent().getStringExtra("appUrl");
        fixBug = getIntent().getStringExtra("fixBug");

        btn_checkingCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        checkbox_eye_pwd.setOnClickListener(this);
        checkbox_eye_checkpwd.setOnClickListener(this);
        et_phone.setOnClickListener(this);

        // add al listener
        allMsgStatusListener();
        ceckAllMsgIsRight();

        /** 旋转view */
        hud2 = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("\u52a0\u8f7d\u4e2d...")
                .setCancellable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkingCode: {
                String phoneNum = et_phone.getText().toString().trim();
                // Clearing focus fires the phone field's focus listener if the field had focus,
                // which runs that listener's own validation.
                et_phone.clearFocus();
                // The code is only requested for a number that passes the check. The timer then
                // starts, and its ticks keep the button disabled until onFinish.
                if (PwdCheckUtil.checkPhoneNum(phoneNum)) {
                    incomePresenter.sendValidateNum(0, phoneNum);
                    ruCountDownTimer.start();
                } else {
                    ll_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
                    ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7!");
                }
                break;
            }
            case R.id.et_phone: {
                et_phone.setFocusable(true);//设置输入框可聚集
                et_phone.setFocusableInTouchMode(true);//设置触摸聚焦
                et_phone.requestFocus();//请求焦点
                et_phone.findFocus();//获取焦点
                break;
            }
            case R.id.checkbox_eye_pwd:
                // The checkbox state after the click decides the result: checked shows plain text,
                // and unchecked masks the text again.
                if (checkbox_eye_pwd.isChecked()) {
                    //显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.checkbox_eye_checkpwd:
                if (checkbox_eye_checkpwd.isChecked()) {
                    //显示密码
                    et_passwordCheck.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_passwordCheck.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.tv_userAgreement:
                Intent intent_tv_userAgreement = new Intent(RegisterUserActivity.this, UserAgreeActivity.class);
                startActivity(intent_tv_userAgreement);
                break;

            case R.id.btn_register:
                // Refreshes the snapshots so checkRegister sees the current text. On a pass, the
                // button stays disabled and the spinner shown until errorMsg or successMsg
                // re-enables it.
                getAllEditTextStatus();
                if (PwdCheckUtil.checkRegister(username, checkingCode, nickName, pwd, pwdCheck, cb_userAgreement, this)) {
                    incomePresenter.register(username, pwd, nickName, checkingCode, 0, username);
                    ToastUtil.makeTextCenter(this, "\u6b63\u5728\u6ce8\u518c\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u2026");
                    btn_register.setEnabled(false);
                    hud2.show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        // A two-argument report whose second element is SEND_CODE_YEWU_FAILURE ends the code
        // countdown early. onFinish restores the label and enables the button, then cancel stops
        // further ticks. Any other report with arguments re-enables registration and hides the
        // spinner.
        if (args != null && args.length > 0 && args.length == 2 && args[1].equals("SEND_CODE_YEWU_FAILURE")) {
            ruCountDownTimer.onFinish();
            ruCountDownTimer.cancel();
        } else if (args != null && args.length > 0) {
            btn_register.setEnabled(true);
            hud2.dismiss();
            // args[0] is matched as a string code. 1103 and 1104 replace msg with the same text.
            // 1108 replaces msg and marks the checking-code row. 1002 keeps msg but marks the
            // phone row.
            if (args[0].equals("1103")) {
                msg = "\u8be5\u624b\u673a\u53f7\u5df2\u6ce8\u518c\u8fc7\u5624\u5624\u5624";
            } else if (args[0].equals("1104")) {
                msg = "\u8be5\u624b\u673a\u53f7\u5df2\u6ce8\u518c\u8fc7\u5624\u5624\u5624";
            } else if (args[0].equals("1108")) {
                msg = "\u9a8c\u8bc1\u7801\u9519\u8bef\uff0ctry again";
                ll_checkingCode.setBackgroundResource(R.drawable.background_list_mistake_item);
            } else if (args[0].equals("1002")) {
                ll_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
            }
        }
        // Runs for every report, including those with no arguments, and shows msg as it stands
        // after any replacement above.
        ToastUtil.makeTextCenter(this, msg);
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        // Only a report with arguments counts as a completed registration. It hides the spinner,
        // opens HomeActivity with the update extras, and finishes this screen so that back does
        // not return to the form.
        if (args != null && args.length > 0) {
            btn_register.setEnabled(true);
            hud2.dismiss();
            ToastUtil.makeTextCenter(this, msg);
            Intent intent_Res = new Intent(RegisterUserActivity.this, HomeActivity.class);
            intent_Res.putExtra("newVersion",newVersion);
            intent_Res.putExtra("conpel",conpel);
            intent_Res.putExtra("appUrl",appUrl);
            startActivity(intent_Res);
            finish();
        }
        ToastUtil.makeTextCenter(this, msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An edit in any of the five watched fields re-snapshots all of them, so the button state
        // reflects the whole form and not only the edited field.
        getAllEditTextStatus();
        allMsgIsFill();
    }

    /**
     * Registers this activity as the watcher of all five fields and adds a listener on the
     * agreement box, so both typing and ticking re-run allMsgIsFill.
     */
    public void allMsgStatusListener() {
        getAllEditTextStatus();
        et_phone.addTextChangedListener(this);
        et_checkingCode.addTextChangedListener(this);
        et_petNname.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_passwordCheck.addTextChangedListener(this);
        cb_userAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getAllEditTextStatus();
                allMsgIsFill();
            }
        });
    }

    /**
     * Checks only emptiness and the agreement tick. For example, with every field filled but the
     * box unticked, the button stays disabled. Format rules are left to the focus listeners and
     * checkRegister.
     */
    public void allMsgIsFill() {
        if (username.length() > 0 && checkingCode.length() > 0 && nickName.length() > 0
                && pwd.length() > 0 && pwdCheck.length() > 0 && cb_userAgreement.isChecked()) {
            btn_register.setEnabled(true);
        } else {
            btn_register.setEnabled(false);
        }
    }

    /**
     * Trims each value, so a field holding only spaces counts as empty in allMsgIsFill.
     */
    public void getAllEditTextStatus() {
        username = et_phone.getText().toString().trim();
        checkingCode = et_checkingCode.getText().toString().trim();
        nickName = et_petNname.getText().toString().trim();
        pwd = et_password.getText().toString().trim();
        pwdCheck = et_passwordCheck.getText().toString().trim();
    }

    /**
     * Gaining focus resets a row to the normal background. Losing focus validates only that field
     * and shows the mistake background plus a toast. Each listener refreshes its own snapshot
     * first.
     */
    public void ceckAllMsgIsRight() {
        getAllEditTextStatus();
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                username = et_phone.getText().toString().trim();
                if (hasFocus) {
                    ll_phone.setBackgroundResource(R.drawable.background_list_item);
                } else {
                    if (!PwdCheckUtil.checkPhoneNum(username)) {
                        ll_phone.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    }
                }
            }
        });
        et_checkingCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                checkingCode = et_checkingCode.getText().toString().trim();
                if (hasFocus) {
                    ll_checkingCode.setBackgroundResource(R.drawable.background_list_item);
                } else {
                    // A non-empty code shorter than 4 characters and an empty code get different
                    // messages. Any code of 4 or more characters passes, with no check on its
                    // content.
                    if (checkingCode.length() > 0 && checkingCode.length() < 4) {
                        ll_checkingCode.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u9a8c\u8bc1\u7801\u683c\u5f0f\u4e0d\u5bf9");
                    } else if (checkingCode.length() <= 0) {
                        ll_checkingCode.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
                    }
                }
            }
        });

        et_petNname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                nickName = et_petNname.getText().toString().trim();
                if (hasFocus) {
                    ll_nickname.setBackgroundResource(R.drawable.background_list_item);
                } else {
                    // A nickname that passes the phone-number check is rejected first. Otherwise
                    // its trimmed length must be 2 to 16, so a length of 1 or 17 fails.
                    if (PwdCheckUtil.checkPhoneNum(nickName)) {
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u6635\u79f0\u4e0d\u80fd\u4e3a\u624b\u673a\u53f7\u54e6\uff01");
                        ll_nickname.setBackgroundResource(R.drawable.background_list_mistake_item);
                    } else if (nickName.length() <= 1 || nickName.length() >= 17) {
                        ll_nickname.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u6635\u79f0\u4e3a2-16\u4f4d\u5b57\u7b26\u4e32\u54e6\uff01");
                    }
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                pwd = et_password.getText().toString().trim();
                if (hasFocus) {
                    ll_pwd.setBackgroundResource(R.drawable.background_list_item);
                } else {
                    if (!PwdCheckUtil.isLetterDigit(pwd)) {
                        ll_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u5bc6\u7801\u5fc5\u987b\u662f6-16\u4f4d\u6570\u5b57\u5b57\u6bcd\u7ec4\u5408");
                    }
                }
            }
        });
        et_passwordCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                pwdCheck = et_passwordCheck.getText().toString().trim();
                // Both fields are re-read because the password may have changed since its own
                // listener ran. A mismatch is reported before the format check.
                pwd = et_password.getText().toString().trim();
                if (hasFocus) {
                    ll_check_pwd.setBackgroundResource(R.drawable.background_list_item);
                } else {
                    if (!pwdCheck.equals(pwd)) {
                        ll_check_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u786e\u8ba4\u5bc6\u7801\u4e0e\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u76f8\u7528");
                    } else if (!PwdCheckUtil.isLetterDigit(pwdCheck)) {
                        ll_check_pwd.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(RegisterUserActivity.this, "\u5bc6\u7801\u5fc5\u987b\u662f6-16\u4f4d\u6570\u5b57\u5b57\u6bcd\u7ec4\u5408");
                    }
                }
            }
        });
    }

    /**
     * Sets the button state directly from t, outside the allMsgIsFill rule, until the next edit or
     * tick re-evaluates it.
     */
    public void registerBtnCan(Boolean t) {
        if (t) {
            btn_register.setEnabled(true);
        } else {
            btn_register.setEnabled(false);
        }
    }

    /**
     * Shows the eye toggle only while the password field has text. INVISIBLE keeps the toggle's
     * layout space, so the row does not shift.
     */
    public void passwordListener() {
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_password.getText().length() > 0) {
                    checkbox_eye_pwd.setVisibility(View.VISIBLE);
                } else {
                    checkbox_eye_pwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Applies the same visibility rule to the confirmation field's eye toggle.
     */
    public void passwordCheckListener() {
        et_passwordCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_passwordCheck.getText().length() > 0) {
                    checkbox_eye_checkpwd.setVisibility(View.VISIBLE);
                } else {
                    checkbox_eye_checkpwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Each tick disables the button and shows the remaining whole seconds. For example, 42500 ms
     * left gives 42 through integer division.
     */
    public static class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_checkingCode.setEnabled(false);
            btn_checkingCode.setText(millisUntilFinished / 1000 + "s\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
        }

        @Override
        public void onFinish() {
            btn_checkingCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            btn_checkingCode.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so the analytics library records each visible period
        // under this screen's local class name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared timer so it stops writing to the button. The static reference is
        // cleared only if it still points to this activity's view, which keeps a newer instance's
        // binding intact.
        ruCountDownTimer.cancel();
        if (btn_checkingCode != null && btn_checkingCode.getContext() == this) {
            btn_checkingCode = null;
        }
    }
}
