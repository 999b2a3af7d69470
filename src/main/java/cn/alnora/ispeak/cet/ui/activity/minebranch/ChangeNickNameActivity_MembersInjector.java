/*
 * Assigns ChangeNickNameActivity's package-private @Inject presenter field from a Provider.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeNickNameActivity_MembersInjector
    implements MembersInjector<ChangeNickNameActivity> {
  private final Provider<IncomePresenter> incomePresenterProvider;

  public ChangeNickNameActivity_MembersInjector(
      Provider<IncomePresenter> incomePresenterProvider) {
    // Checked only when assertions are enabled.
    assert incomePresenterProvider != null;
    this.incomePresenterProvider = incomePresenterProvider;
  }

  public static MembersInjector<ChangeNickNameActivity> create(
      Provider<IncomePresenter> incomePresenterProvider) {
    return new ChangeNickNameActivity_MembersInjector(incomePresenterProvider);
  }

  @Override
  public void injectMembers(ChangeNickNameActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Takes a value from the provider on each injection. Whether it is a new or a shared instance
    // depends on the provider's scope.
    instance.incomePresenter = incomePresenterProvider.get();
  }

  /**
   * A static form that sets only this field, with no null check on instance.
   */
  public static void injectIncomePresenter(
      ChangeNickNameActivity instance, Provider<IncomePresenter> incomePresenterProvider) {
    instance.incomePresenter = incomePresenterProvider.get();
  }
}
