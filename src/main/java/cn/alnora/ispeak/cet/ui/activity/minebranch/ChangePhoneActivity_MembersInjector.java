/*
 * Fills a ChangePhoneActivity's incomePresenter field from a Provider, either through the
 * MembersInjector interface or through the static injectIncomePresenter helper.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePhoneActivity_MembersInjector
    implements MembersInjector<ChangePhoneActivity> {
  private final Provider<IncomePresenter> incomePresenterProvider;

  public ChangePhoneActivity_MembersInjector(Provider<IncomePresenter> incomePresenterProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, at
    // get().
    assert incomePresenterProvider != null;
    this.incomePresenterProvider = incomePresenterProvider;
  }

  public static MembersInjector<ChangePhoneActivity> create(
      Provider<IncomePresenter> incomePresenterProvider) {
    return new ChangePhoneActivity_MembersInjector(incomePresenterProvider);
  }

  @Override
  public void injectMembers(ChangePhoneActivity instance) {
    // Rejects a null activity up front; the static helper below has no such check and throws
    // NullPointerException at the field write instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so whether each activity gets its own presenter depends
    // on the provider.
    instance.incomePresenter = incomePresenterProvider.get();
  }

  public static void injectIncomePresenter(
      ChangePhoneActivity instance, Provider<IncomePresenter> incomePresenterProvider) {
    instance.incomePresenter = incomePresenterProvider.get();
  }
}
