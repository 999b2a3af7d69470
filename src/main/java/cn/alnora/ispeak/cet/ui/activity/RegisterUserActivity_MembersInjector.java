/*
 * Copies an IncomePresenter from a provider into a RegisterUserActivity's incomePresenter field.
 * injectMembers does this and rejects a null activity; the static helper does the same.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterUserActivity_MembersInjector implements MembersInjector<RegisterUserActivity> {
  private final Provider<IncomePresenter> incomePresenterProvider;

  public RegisterUserActivity_MembersInjector(Provider<IncomePresenter> incomePresenterProvider) {  
    // This check runs only when Java assertions are enabled.
    assert incomePresenterProvider != null;
    this.incomePresenterProvider = incomePresenterProvider;
  }

  public static MembersInjector<RegisterUserActivity> create(Provider<IncomePresenter> incomePresenterProvider) {  
      return new RegisterUserActivity_MembersInjector(incomePresenterProvider);
  }

  @Override
  public void injectMembers(RegisterUserActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection; whether instances share one presenter depends on the
    // provider.
    instance.incomePresenter = incomePresenterProvider.get();
  }

  public static void injectIncomePresenter(RegisterUserActivity instance, Provider<IncomePresenter> incomePresenterProvider) {  
    instance.incomePresenter = incomePresenterProvider.get();
  }
}
