/*
 * Dagger MembersInjector that sets HomeActivity's package-visible @Inject mineInfoPresenter field
 * from a Provider; create wraps the provider, and injectMembers rejects a null target with a
 * NullPointerException.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<MineInfoPresenter> mineInfoPresenterProvider;

  public HomeActivity_MembersInjector(Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    // This check only runs when the JVM has assertions enabled.
    assert mineInfoPresenterProvider != null;
    this.mineInfoPresenterProvider = mineInfoPresenterProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    return new HomeActivity_MembersInjector(mineInfoPresenterProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so each instance receives whatever the provider returns
    // at that moment.
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }

  public static void injectMineInfoPresenter(
      HomeActivity instance, Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }
}
