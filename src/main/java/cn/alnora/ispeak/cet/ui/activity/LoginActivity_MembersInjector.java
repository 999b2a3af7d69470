/*
 * Sets a LoginActivity's incomePresenter field from an IncomePresenter Provider. It works either
 * through an injector built by create or through the static helper, which takes its own Provider.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<IncomePresenter> incomePresenterProvider;

  public LoginActivity_MembersInjector(Provider<IncomePresenter> incomePresenterProvider) {
    // This check runs only when JVM assertions are enabled.
    assert incomePresenterProvider != null;
    this.incomePresenterProvider = incomePresenterProvider;
  }

  public static MembersInjector<LoginActivity> create(
          Provider<IncomePresenter> incomePresenterProvider) {
    return new LoginActivity_MembersInjector(incomePresenterProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so the provider decides whether activities share one
    // presenter.
    instance.incomePresenter = incomePresenterProvider.get();
  }

  public static void injectIncomePresenter(
      LoginActivity instance, Provider<IncomePresenter> incomePresenterProvider) {
    // Unlike injectMembers, this helper does not check instance for null first.
    instance.incomePresenter = incomePresenterProvider.get();
  }
}
