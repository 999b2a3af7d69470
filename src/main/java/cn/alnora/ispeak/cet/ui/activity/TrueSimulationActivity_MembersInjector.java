/*
 * Injects dependencies into TrueSimulationActivity. It holds a provider of FunctionListPresenter,
 * and injectMembers assigns a presenter from it to the activity's package-visible incomePresenter
 * field. A null activity is rejected with NullPointerException.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrueSimulationActivity_MembersInjector
    implements MembersInjector<TrueSimulationActivity> {
  private final Provider<FunctionListPresenter> incomePresenterProvider;

  public TrueSimulationActivity_MembersInjector(
      Provider<FunctionListPresenter> incomePresenterProvider) {
    assert incomePresenterProvider != null;
    this.incomePresenterProvider = incomePresenterProvider;
  }

  public static MembersInjector<TrueSimulationActivity> create(
      Provider<FunctionListPresenter> incomePresenterProvider) {
    return new TrueSimulationActivity_MembersInjector(incomePresenterProvider);
  }

  @Override
  public void injectMembers(TrueSimulationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.incomePresenter = incomePresenterProvider.get();
  }

  /**
   * Static variant that sets only incomePresenter and, unlike injectMembers, does not check
   * instance for null.
   */
  public static void injectIncomePresenter(
      TrueSimulationActivity instance, Provider<FunctionListPresenter> incomePresenterProvider) {
    instance.incomePresenter = incomePresenterProvider.get();
  }
}
