/*
 * Sets the presenter field of ResultMoniActivity from a Provider, so each injection takes a fresh
 * get() from that provider. It can be used as an instance through create and injectMembers, or
 * through the static injectSiJiPresenter.
 */
package cn.alnora.ispeak.cet.ui.activity;

import cn.alnora.ispeak.cet.presenter.SiJiPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResultMoniActivity_MembersInjector implements MembersInjector<ResultMoniActivity> {
  private final Provider<SiJiPresenter> siJiPresenterProvider;

  public ResultMoniActivity_MembersInjector(Provider<SiJiPresenter> siJiPresenterProvider) {
    // The non-null check runs only when Java assertions are enabled.
    assert siJiPresenterProvider != null;
    this.siJiPresenterProvider = siJiPresenterProvider;
  }

  public static MembersInjector<ResultMoniActivity> create(
      Provider<SiJiPresenter> siJiPresenterProvider) {
    return new ResultMoniActivity_MembersInjector(siJiPresenterProvider);
  }

  @Override
  public void injectMembers(ResultMoniActivity instance) {
    // A null activity is rejected with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.siJiPresenter = siJiPresenterProvider.get();
  }

  /**
   * Same field assignment as injectMembers, but without the null check.
   */
  public static void injectSiJiPresenter(
      ResultMoniActivity instance, Provider<SiJiPresenter> siJiPresenterProvider) {
    instance.siJiPresenter = siJiPresenterProvider.get();
  }
}
