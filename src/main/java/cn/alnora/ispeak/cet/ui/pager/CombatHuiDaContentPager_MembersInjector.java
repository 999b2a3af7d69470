/*
 * Dagger members injector that sets CombatHuiDaContentPager's informationPresenter field from a
 * Provider, calling get() on every injection.
 */
package cn.alnora.ispeak.cet.ui.pager;

import cn.alnora.ispeak.cet.presenter.InformationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CombatHuiDaContentPager_MembersInjector
    implements MembersInjector<CombatHuiDaContentPager> {
  private final Provider<InformationPresenter> informationPresenterProvider;

  public CombatHuiDaContentPager_MembersInjector(
      Provider<InformationPresenter> informationPresenterProvider) {
    // This check runs only when the JVM has assertions enabled.
    assert informationPresenterProvider != null;
    this.informationPresenterProvider = informationPresenterProvider;
  }

  public static MembersInjector<CombatHuiDaContentPager> create(
      Provider<InformationPresenter> informationPresenterProvider) {
    return new CombatHuiDaContentPager_MembersInjector(informationPresenterProvider);
  }

  @Override
  public void injectMembers(CombatHuiDaContentPager instance) {
    // injectMembers rejects a null target, while the static injectInformationPresenter below
    // performs no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.informationPresenter = informationPresenterProvider.get();
  }

  public static void injectInformationPresenter(CombatHuiDaContentPager instance,
      Provider<InformationPresenter> informationPresenterProvider) {
    instance.informationPresenter = informationPresenterProvider.get();
  }
}
