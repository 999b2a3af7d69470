/*
 * Dagger component that injects the seven sign-in and account-change screens listed below with
 * bindings from IncomeModule, one in overload per screen.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.ui.activity.ForgetPwdActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.LoginActivity;
import cn.alnora.ispeak.cet.ui.activity.RegisterUserActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangeNickNameActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity;

import dagger.Component;

/**
 * Each in call fills the passed screen's injectable fields from the IncomeModule instance the
 * component was built with, whose only provision is an IncomePresenter, so a screen must be passed
 * in before it reads those fields.
 */
@Component(modules = IncomeModule.class)
public interface IncomeComponent {

  void in(RegisterUserActivity mRegisterUserActivity);
  void in(ChangePwdActivity mChangePwdActivity);
  void in(ChangePhoneActivity mChangePhoneActivity);
  void in(LoginActivity mLoginActivity);
  void in(ForgetPwdActivity mForgetPwdActivity);
  void in(KeyActivity mKeyActivity);
  void in(ChangeNickNameActivity mChangeNickNameActivity);
}
