/*
 * Dagger members injector that fills the informationPresenter field of a GroupCombatPairPager by
 * calling get() on a Provider each time it injects.
 */
package cn.alnora.ispeak.cet.ui.pager;

import cn.alnora.ispeak.cet.presenter.InformationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupCombatPairPager_MembersInjector implements MembersInjector<GroupCombatPairPager> {
    private final Provider<InformationPresenter> informationPresenterProvider;

    /**
     * The assert only runs when assertions are enabled. Otherwise a null provider is stored and
     * fails at the first injection.
     */
    public GroupCombatPairPager_MembersInjector(Provider<InformationPresenter> informationPresenterProvider) {
        assert informationPresenterProvider != null;
        this.informationPresenterProvider = informationPresenterProvider;
    }

    public static MembersInjector<GroupCombatPairPager> create(Provider<InformationPresenter> informationPresenterProvider) {
        return new GroupCombatPairPager_MembersInjector(informationPresenterProvider);
    }

    @Override
    public void injectMembers(GroupCombatPairPager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.informationPresenter = informationPresenterProvider.get();
        }
    }

    /**
     * Static single-field variant. It has no null check, so a null instance fails on the field
     * write.
     */
    public static void injectInformationPresenter(GroupCombatPairPager instance, Provider<InformationPresenter> informationPresenterProvider) {
        instance.informationPresenter = informationPresenterProvider.get();
    }
}
