/*
 * Fills StartActivity's injected presenter field from a Provider; the instance method rejects a
 * null target, while the static helper assigns without that check.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartActivity_MembersInjector
    implements MembersInjector<StartActivity> {
  private final Provider<MineInfoPresenter> mineInfoPresenterProvider;

  public StartActivity_MembersInjector(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    // The assert runs only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, at get().
    assert mineInfoPresenterProvider != null;
    this.mineInfoPresenterProvider = mineInfoPresenterProvider;
  }

  public static MembersInjector<StartActivity> create(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    return new StartActivity_MembersInjector(mineInfoPresenterProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each injection, so whether instances are shared depends on the provider's
    // scope.
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }

  public static void injectMineInfoPresenter(
      StartActivity instance, Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }
}
