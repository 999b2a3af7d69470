/*
 * Dagger members injector that fills the informationPresenter field of a GroupCombatStartPager by
 * calling get() on a Provider each time it injects.
 */
package cn.alnora.ispeak.cet.ui.pager;

import cn.alnora.ispeak.cet.presenter.InformationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupCombatStartPager_MembersInjector implements MembersInjector<GroupCombatStartPager> {
    private final Provider<InformationPresenter> informationPresenterProvider;

    /**
     * The assert only runs when assertions are enabled. Otherwise a null provider is stored and
     * fails at the first injection.
     */
    public GroupCombatStartPager_MembersInjector(Provider<InformationPresenter> informationPresenterProvider) {
        assert informationPresenterProvider != null;
        this.informationPresenterProvider = informationPresenterProvider;
    }

    public static MembersInjector<GroupCombatStartPager> create(Provider<InformationPresenter> informationPresenterProvider) {
        return new GroupCombatStartPager_MembersInjector(informationPresenterProvider);
    }

    @Override
    public void injectMembers(GroupCombatStartPager instance) {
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
    public static void injectInformationPresenter(GroupCombatStartPager instance, Provider<InformationPresenter> informationPresenterProvider) {
        instance.informationPresenter = informationPresenterProvider.get();
    }
}
