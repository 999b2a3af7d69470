/*
 * Fills the activity's siJiPresenter field from a Provider held since construction. Each injection
 * calls get() once, so whether the presenter is shared depends on that provider.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem;

import cn.alnora.ispeak.cet.presenter.SiJiPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SiJiQuestionAnswerCombatActivity_MembersInjector
    implements MembersInjector<SiJiQuestionAnswerCombatActivity> {
  private final Provider<SiJiPresenter> siJiPresenterProvider;

  public SiJiQuestionAnswerCombatActivity_MembersInjector(
      Provider<SiJiPresenter> siJiPresenterProvider) {
    assert siJiPresenterProvider != null;
    this.siJiPresenterProvider = siJiPresenterProvider;
  }

  public static MembersInjector<SiJiQuestionAnswerCombatActivity> create(
      Provider<SiJiPresenter> siJiPresenterProvider) {
    return new SiJiQuestionAnswerCombatActivity_MembersInjector(siJiPresenterProvider);
  }

  @Override
  public void injectMembers(SiJiQuestionAnswerCombatActivity instance) {
    // A null target is rejected before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.siJiPresenter = siJiPresenterProvider.get();
  }

  /**
   * Static variant that takes a provider on each call instead of the stored one.
   */
  public static void injectSiJiPresenter(
      SiJiQuestionAnswerCombatActivity instance, Provider<SiJiPresenter> siJiPresenterProvider) {
    instance.siJiPresenter = siJiPresenterProvider.get();
  }
}
