/*
 * Fills ForgetPwdActivity's incomePresenter field from a Provider under Dagger's MembersInjector
 * contract; create wraps a provider in a new injector, and each injectMembers call fetches one
 * presenter from it.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgetPwdActivity_MembersInjector implements MembersInjector<ForgetPwdActivity> {
	private final Provider<IncomePresenter> incomePresenterProvider;

	public ForgetPwdActivity_MembersInjector(Provider<IncomePresenter> incomePresenterProvider) {
		// The assert runs only when assertions are enabled; otherwise a null provider fails later,
		// at get.
		assert incomePresenterProvider !=null;
		this.incomePresenterProvider=incomePresenterProvider;
	}

	public static MembersInjector<ForgetPwdActivity> create(Provider<IncomePresenter> incomePresenterProvider) {
		return new ForgetPwdActivity_MembersInjector(incomePresenterProvider);
	}

	@Override
	public void injectMembers(ForgetPwdActivity instance) {

		// A null instance is rejected with a NullPointerException before any field is touched.
		if(instance ==null){
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.incomePresenter =incomePresenterProvider.get();

	}
	/**
	 * Static form that sets the same field from the given provider, without the null check on the
	 * instance.
	 */
	public static void injectIncomePresenter(ForgetPwdActivity instance,Provider<IncomePresenter> incomePresenterProvider){
		instance.incomePresenter =incomePresenterProvider.get();
	}
}
