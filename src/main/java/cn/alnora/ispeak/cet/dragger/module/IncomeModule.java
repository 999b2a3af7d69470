/*
 * Module that holds the one account screen it was built for and creates an IncomePresenter tied to
 * it. Each constructor fills exactly one of the seven screen fields; the setters can fill more
 * afterwards. provideIncomePresenter scans the fields in a fixed priority order and passes the
 * first non-null screen to a new presenter, so which screen wins depends on which fields are set
 * at call time, not on the constructor used. The module is mutable and keeps strong references to
 * whatever screens it has been given.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.ForgetPwdActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.LoginActivity;
import cn.alnora.ispeak.cet.ui.activity.RegisterUserActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangeNickNameActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity;

import dagger.Provides;

@dagger.Module
public class IncomeModule {


    /**
     * Returns a new presenter on every call; nothing is cached between calls.
     */
    @Provides
    public IncomePresenter provideIncomePresenter() {
        // Priority order: registerUserActivity, loginActivity, forgetPwdActivity,
        // changePhoneActivity, changeNickNameActivity, changePwdActivity, keyActivity. Example:
        // built with a ChangePwdActivity and then given setLoginActivity(l), the result is bound
        // to l. If all seven are null, the last branch passes loginActivity, which is null at that
        // point.
        return registerUserActivity != null ? new IncomePresenter(registerUserActivity) : loginActivity !=null ?
                new IncomePresenter(loginActivity) : forgetPwdActivity != null ? new IncomePresenter(forgetPwdActivity) :
                changePhoneActivity !=null ? new IncomePresenter(changePhoneActivity) :
                   changeNickNameActivity != null? new IncomePresenter(changeNickNameActivity) :
                        changePwdActivity != null?new IncomePresenter(changePwdActivity):
                        keyActivity != null?new IncomePresenter(keyActivity):
                                new IncomePresenter(loginActivity) ;
    }
    /**
     * The screen fields are package-private, so code in this package can set them directly as well
     * as through the setters, with the same effect on the choice above.
     */
    KeyActivity keyActivity;
    /**
     * No constructor takes zero arguments, so the component's builder must be given an instance;
     * each one leaves the other six fields null.
     */
    public IncomeModule(KeyActivity keyActivity) {
        this.keyActivity = keyActivity;
    }
    public IncomeModule(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
    LoginActivity loginActivity;
    RegisterUserActivity registerUserActivity;
    public IncomeModule(RegisterUserActivity registerUserActivity) {
        this.registerUserActivity = registerUserActivity;
    }

    public IncomeModule(ForgetPwdActivity forgetPwdActivity) {
        this.forgetPwdActivity = forgetPwdActivity;
    }

    ForgetPwdActivity forgetPwdActivity;
    public IncomeModule(ChangeNickNameActivity mChangeNickNameActivity) {
        changeNickNameActivity = mChangeNickNameActivity;
    }

    public KeyActivity getKeyActivity() {
        return keyActivity;
    }

    /**
     * Setting a field with higher priority than the constructor's screen changes which screen
     * later presenters are bound to; setting it back to null restores the lower-priority choice.
     */
    public void setKeyActivity(KeyActivity keyActivity) {
        this.keyActivity = keyActivity;
    }

    public ChangeNickNameActivity getChangeNickNameActivity() {
        return changeNickNameActivity;
    }

    public void setChangeNickNameActivity(ChangeNickNameActivity changeNickNameActivity) {
        this.changeNickNameActivity = changeNickNameActivity;
    }
    ChangeNickNameActivity changeNickNameActivity;
    public IncomeModule(ChangePwdActivity mChangePwdActivity) {
        changePwdActivity = mChangePwdActivity;
    }
    ChangePwdActivity changePwdActivity;

    public ChangePwdActivity getChangePwdActivity() {
        return changePwdActivity;
    }

    public void setChangePwdActivity(ChangePwdActivity changePwdActivity) {
        this.changePwdActivity = changePwdActivity;
    }

    public LoginActivity getLoginActivity() {
        return loginActivity;
    }

    public RegisterUserActivity getRegisterUserActivity() {
        return registerUserActivity;
    }

    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void setRegisterUserActivity(RegisterUserActivity registerUserActivity) {
        this.registerUserActivity = registerUserActivity;
    }

    public ForgetPwdActivity getForgetPwdActivity() {
        return forgetPwdActivity;
    }

    public void setForgetPwdActivity(ForgetPwdActivity forgetPwdActivity) {
        this.forgetPwdActivity = forgetPwdActivity;
    }


    ChangePhoneActivity changePhoneActivity;

  public IncomeModule(ChangePhoneActivity mChangePhoneActivity) {
    changePhoneActivity = mChangePhoneActivity;
  }

    public ChangePhoneActivity getChangePhoneActivity() {
        return changePhoneActivity;
    }

    public void setChangePhoneActivity(ChangePhoneActivity changePhoneActivity) {
        this.changePhoneActivity = changePhoneActivity;
    }
}
