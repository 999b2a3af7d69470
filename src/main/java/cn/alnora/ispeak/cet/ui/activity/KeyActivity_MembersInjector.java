/*
 * Dagger MembersInjector that sets KeyActivity's package-visible @Inject incomePresenter field
 * from a Provider; create wraps the provider, and injectMembers rejects a null target with a
 * NullPointerException.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeyActivity_MembersInjector implements MembersInjector<KeyActivity> {
  private final Provider<IncomePresenter> incomePresenterProvider;

  public KeyActivity_MembersInjector(Provider<IncomePresenter> incomePresenterProvider) {
    // This check only runs when the JVM has assertions enabled.
    assert incomePresenterProvider != null;
    this.incomePresenterProvider = incomePresenterProvider;
  }

  public static MembersInjector<KeyActivity> create(
      Provider<IncomePresenter> incomePresenterProvider) {
    return new KeyActivity_MembersInjector(incomePresenterProvider);
  }

  @Override
  public void injectMembers(KeyActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.incomePresenter = incomePresenterProvider.get();
  }

  /**
   * Static form that assigns the field without checking the instance for null.
   */
  public static void injectIncomePresenter(
      KeyActivity instance, Provider<IncomePresenter> incomePresenterProvider) {
    instance.incomePresenter = incomePresenterProvider.get();
  }
}
