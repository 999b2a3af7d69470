/*
 * Fills a FeedBackActivity's mineInfoPresenter field from a Provider, either through the
 * MembersInjector interface or through the static injectMineInfoPresenter helper.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBackActivity_MembersInjector
    implements MembersInjector<FeedBackActivity> {
  private final Provider<MineInfoPresenter> mineInfoPresenterProvider;

  public FeedBackActivity_MembersInjector(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, at
    // get().
    assert mineInfoPresenterProvider != null;
    this.mineInfoPresenterProvider = mineInfoPresenterProvider;
  }

  public static MembersInjector<FeedBackActivity> create(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    return new FeedBackActivity_MembersInjector(mineInfoPresenterProvider);
  }

  @Override
  public void injectMembers(FeedBackActivity instance) {
    // Rejects a null activity with a clear message before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so whether each activity gets its own presenter depends
    // on the provider.
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }

  /**
   * Static variant that writes only this field, without the null-activity check, so a null
   * instance throws NullPointerException at the assignment.
   */
  public static void injectMineInfoPresenter(
      FeedBackActivity instance, Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }
}
