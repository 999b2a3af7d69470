/*
 * Fills the activity's incomePresenter field from a Provider, either for a whole instance through
 * injectMembers or through the static single-field injectIncomePresenter. The provider is asked
 * for a value on every injection, so whether instances are shared depends entirely on the
 * provider.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SectionFunctionActivity_MembersInjector
    implements MembersInjector<SectionFunctionActivity> {
  private final Provider<FunctionListPresenter> incomePresenterProvider;

  public SectionFunctionActivity_MembersInjector(
      Provider<FunctionListPresenter> incomePresenterProvider) {
    assert incomePresenterProvider != null;
    this.incomePresenterProvider = incomePresenterProvider;
  }

  public static MembersInjector<SectionFunctionActivity> create(
      Provider<FunctionListPresenter> incomePresenterProvider) {
    return new SectionFunctionActivity_MembersInjector(incomePresenterProvider);
  }

  @Override
  public void injectMembers(SectionFunctionActivity instance) {
    // A null target is rejected explicitly, while the constructor's assert runs only when
    // assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.incomePresenter = incomePresenterProvider.get();
  }

  public static void injectIncomePresenter(
      SectionFunctionActivity instance, Provider<FunctionListPresenter> incomePresenterProvider) {
    instance.incomePresenter = incomePresenterProvider.get();
  }
}
