/*
 * Sets informationPresenter on an ExeriseDetailActivity by calling the provider's get() on every
 * injectMembers call. The provider is checked for null only when assertions are enabled, and a
 * null activity throws NullPointerException.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.InformationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExeriseDetailActivity_MembersInjector implements MembersInjector<ExeriseDetailActivity> {
  private final Provider<InformationPresenter> informationPresenterProvider;

  public ExeriseDetailActivity_MembersInjector(Provider<InformationPresenter> informationPresenterProvider) {
    assert informationPresenterProvider != null;
    this.informationPresenterProvider = informationPresenterProvider;
  }

  public static MembersInjector<ExeriseDetailActivity> create(Provider<InformationPresenter> informationPresenterProvider) {
    return new ExeriseDetailActivity_MembersInjector(informationPresenterProvider);
  }

  @Override
  public void injectMembers(ExeriseDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.informationPresenter = informationPresenterProvider.get();
  }
}
