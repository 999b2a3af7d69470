/*
 * Sets PresenterCombatActivity's siJiPresenter field from a Provider. injectMembers rejects a null
 * activity with a NullPointerException, then assigns siJiPresenterProvider.get(); the static
 * injectSiJiPresenter does the same assignment with any provider and has no null check.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem;

import cn.alnora.ispeak.cet.presenter.SiJiPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PresenterCombatActivity_MembersInjector implements MembersInjector<PresenterCombatActivity> {
  private final Provider<SiJiPresenter> siJiPresenterProvider;

  public PresenterCombatActivity_MembersInjector(Provider<SiJiPresenter> siJiPresenterProvider) {
    // This check only runs when Java assertions are enabled; otherwise a null provider fails later
    // on the first get().
    assert siJiPresenterProvider != null;
    this.siJiPresenterProvider = siJiPresenterProvider;
  }

  public static MembersInjector<PresenterCombatActivity> create(
      Provider<SiJiPresenter> siJiPresenterProvider) {
    return new PresenterCombatActivity_MembersInjector(siJiPresenterProvider);
  }

  @Override
  public void injectMembers(PresenterCombatActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.siJiPresenter = siJiPresenterProvider.get();
  }

  public static void injectSiJiPresenter(
      PresenterCombatActivity instance, Provider<SiJiPresenter> siJiPresenterProvider) {
    instance.siJiPresenter = siJiPresenterProvider.get();
  }
}
