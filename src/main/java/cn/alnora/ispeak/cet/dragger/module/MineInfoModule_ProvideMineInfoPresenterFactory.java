/*
 * Factory that supplies MineInfoPresenter by calling MineInfoModule.provideMineInfoPresenter on
 * every get and rejecting a null result.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MineInfoModule_ProvideMineInfoPresenterFactory
    implements Factory<MineInfoPresenter> {
  private final MineInfoModule module;

  public MineInfoModule_ProvideMineInfoPresenterFactory(MineInfoModule module) {
    // Enforced only with Java assertions enabled; otherwise a null module fails when get first
    // runs.
    assert module != null;
    this.module = module;
  }

  @Override
  public MineInfoPresenter get() {
    // provideMineInfoPresenter builds a new object on each call, so this check never throws for
    // the shown module.
    return Preconditions.checkNotNull(
        module.provideMineInfoPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MineInfoPresenter> create(MineInfoModule module) {
    return new MineInfoModule_ProvideMineInfoPresenterFactory(module);
  }
}
