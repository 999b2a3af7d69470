/*
 * Fills PersonageActivity's mineInfoPresenter field from a Provider, so the field must stay
 * non-private and in the same package. injectMembers throws NullPointerException for a null
 * activity and otherwise assigns the result of the provider's get() on each call.
 * injectMineInfoPresenter makes the same assignment with no null check. The constructor's assert
 * on the provider only takes effect when Java assertions are enabled.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonageActivity_MembersInjector implements MembersInjector<PersonageActivity> {
  private final Provider<MineInfoPresenter> mineInfoPresenterProvider;

  public PersonageActivity_MembersInjector(Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    assert mineInfoPresenterProvider != null;
    this.mineInfoPresenterProvider = mineInfoPresenterProvider;
  }

  public static MembersInjector<PersonageActivity> create(
      Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    return new PersonageActivity_MembersInjector(mineInfoPresenterProvider);
  }

  @Override
  public void injectMembers(PersonageActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }

  public static void injectMineInfoPresenter(
      PersonageActivity instance, Provider<MineInfoPresenter> mineInfoPresenterProvider) {
    instance.mineInfoPresenter = mineInfoPresenterProvider.get();
  }
}
