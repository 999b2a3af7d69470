/*
 * Gives a GroupInteractionCombatActivity its SiJiPresenter by asking a stored Provider for one and
 * assigning it to the activity's field. injectMembers uses the injector's own Provider. The static
 * injectSiJiPresenter does the same assignment with a Provider the caller passes in.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem;

import cn.alnora.ispeak.cet.presenter.SiJiPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class GroupInteractionCombatActivity_MembersInjector
    implements MembersInjector<GroupInteractionCombatActivity> {
  private final Provider<SiJiPresenter> siJiPresenterProvider;

  public GroupInteractionCombatActivity_MembersInjector(
      Provider<SiJiPresenter> siJiPresenterProvider) {
    assert siJiPresenterProvider != null;
    this.siJiPresenterProvider = siJiPresenterProvider;
  }

  public static MembersInjector<GroupInteractionCombatActivity> create(
      Provider<SiJiPresenter> siJiPresenterProvider) {
    return new GroupInteractionCombatActivity_MembersInjector(siJiPresenterProvider);
  }

  @Override
  public void injectMembers(GroupInteractionCombatActivity instance) {
    // A null target is refused with a message here, while the static variant at the bottom has no
    // such guard.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() happens on every call, so presenter sharing is decided by the provider's
    // scope, not by this class.
    instance.siJiPresenter = siJiPresenterProvider.get();
  }

  public static void injectSiJiPresenter(GroupInteractionCombatActivity instance,
      Provider<SiJiPresenter> siJiPresenterProvider) {
    instance.siJiPresenter = siJiPresenterProvider.get();
  }
}
