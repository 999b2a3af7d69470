/*
 * Supplies InformationPresenter values from one InformationModule to one activity type and three
 * pager types. Builder collects the module, build() checks it and constructs the component, and
 * initialize() makes one provider that all four injectors share. Each in overload forwards its
 * argument to the injector for that exact type, so pagers and the activity are filled the same
 * way. The module setter must be called before build().
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.InformationModule;
import cn.alnora.ispeak.cet.dragger.module.InformationModule_ProvideInteractionPresenterFactory;
import cn.alnora.ispeak.cet.presenter.InformationPresenter;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaContentPager;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaContentPager_MembersInjector;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager_MembersInjector;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatStartPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatStartPager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInformationComponent implements InformationComponent {
  /**
   * The field and factory say Interaction, but what they yield is InformationPresenter; the four
   * injectors all read from this single provider.
   */
  private Provider<InformationPresenter> provideInteractionPresenterProvider;

  private MembersInjector<ExeriseDetailActivity> exeriseDetailActivityMembersInjector;

  private MembersInjector<GroupCombatPairPager> groupCombatPairPagerMembersInjector;

  private MembersInjector<CombatHuiDaContentPager> combatHuiDaContentPagerMembersInjector;

  private MembersInjector<GroupCombatStartPager> groupCombatStartPagerMembersInjector;

  private DaggerInformationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // This comes first because every injector created below captures the provider when it is made.
    this.provideInteractionPresenterProvider =
        InformationModule_ProvideInteractionPresenterFactory.create(builder.informationModule);

    this.exeriseDetailActivityMembersInjector =
        ExeriseDetailActivity_MembersInjector.create(provideInteractionPresenterProvider);

    this.groupCombatPairPagerMembersInjector =
        GroupCombatPairPager_MembersInjector.create(provideInteractionPresenterProvider);

    this.combatHuiDaContentPagerMembersInjector =
        CombatHuiDaContentPager_MembersInjector.create(provideInteractionPresenterProvider);

    this.groupCombatStartPagerMembersInjector =
        GroupCombatStartPager_MembersInjector.create(provideInteractionPresenterProvider);
  }

  /**
   * The overloads differ only by parameter type, so the static type of the argument chooses which
   * injector fills its members.
   */
  @Override
  public void in(ExeriseDetailActivity exeriseDetailActivity) {
    exeriseDetailActivityMembersInjector.injectMembers(exeriseDetailActivity);
  }

  @Override
  public void in(GroupCombatPairPager groupCombatPairPager) {
    groupCombatPairPagerMembersInjector.injectMembers(groupCombatPairPager);
  }

  @Override
  public void in(CombatHuiDaContentPager combatHuiDaContentPager) {
    combatHuiDaContentPagerMembersInjector.injectMembers(combatHuiDaContentPager);
  }

  @Override
  public void in(GroupCombatStartPager combatStartPager) {
    groupCombatStartPagerMembersInjector.injectMembers(combatStartPager);
  }

  public static final class Builder {
    private InformationModule informationModule;

    private Builder() {}

    /**
     * Throws IllegalStateException naming InformationModule when the setter was never called;
     * otherwise each call yields a new component sharing the same module.
     */
    public InformationComponent build() {
      if (informationModule == null) {
        throw new IllegalStateException(
            InformationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerInformationComponent(this);
    }

    public Builder informationModule(InformationModule informationModule) {
      // Rejects null at once with a NullPointerException, so the later null check in build() only
      // catches a skipped setter.
      this.informationModule = Preconditions.checkNotNull(informationModule);
      return this;
    }
  }
}
