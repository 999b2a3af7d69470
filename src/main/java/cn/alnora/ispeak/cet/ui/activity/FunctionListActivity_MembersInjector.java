/*
 * Sets the activity's presenter field from a Provider, calling get() on each injection.
 * injectMembers rejects a null activity, while the static injectIncomePresenter sets the field
 * without that check. create is a factory for the instance form.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class  FunctionListActivity_MembersInjector
        implements MembersInjector<FunctionListActivity> {
    private final Provider<FunctionListPresenter> incomePresenterProvider;

    public  FunctionListActivity_MembersInjector(
            Provider<FunctionListPresenter> incomePresenterProvider) {
        // This check only runs when assertions are enabled; otherwise a null provider fails later,
        // at get().
        assert incomePresenterProvider != null;
        this.incomePresenterProvider = incomePresenterProvider;
    }

    public static MembersInjector<FunctionListActivity> create(
            Provider<FunctionListPresenter> incomePresenterProvider) {
        return new  FunctionListActivity_MembersInjector(incomePresenterProvider);
    }

    @Override
    public void injectMembers(FunctionListActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection asks the provider again, so the provider's scope decides whether
        // activities share one presenter.
        instance.incomePresenter = incomePresenterProvider.get();
    }

    public static void injectIncomePresenter(
            FunctionListActivity instance, Provider<FunctionListPresenter> incomePresenterProvider) {
        instance.incomePresenter = incomePresenterProvider.get();
    }
}
