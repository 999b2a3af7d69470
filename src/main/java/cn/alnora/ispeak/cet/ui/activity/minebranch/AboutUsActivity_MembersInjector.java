/*
 * Assigns AboutUsActivity's @Inject presenter field from a Provider. The field is package-private,
 * so this class in the same package can set it directly.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutUsActivity_MembersInjector
    implements MembersInjector<AboutUsActivity> {
  private final Provider<MineInfoPresenter> mineInfoPresenterProvider;

  public AboutUsActivity_MembersInjector(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    // Runs only when assertions are enabled; otherwise a null provider fails later, in get().
    assert mineInfoPresenterProvider != null;
    this.mineInfoPresenterProvider = mineInfoPresenterProvider;
  }

  public static MembersInjector<AboutUsActivity> create(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    return new AboutUsActivity_MembersInjector(mineInfoPresenterProvider);
  }

  @Override
  public void injectMembers(AboutUsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again. Whether this gives a new or a shared presenter depends on
    // the provider's scope.
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }

  /**
   * A static form that sets only this field and skips the null check on instance.
   */
  public static void injectMineInfoPresenter(
      AboutUsActivity instance, Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }
}
