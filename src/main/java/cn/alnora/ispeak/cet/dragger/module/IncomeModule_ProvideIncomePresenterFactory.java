/*
 * Factory that supplies IncomePresenter by calling IncomeModule.provideIncomePresenter on every
 * get and rejecting a null result.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.IncomePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IncomeModule_ProvideIncomePresenterFactory
    implements Factory<IncomePresenter> {
  private final IncomeModule module;

  public IncomeModule_ProvideIncomePresenterFactory(IncomeModule module) {
    // Runs only when Java assertions are enabled; otherwise a null module first fails inside get.
    assert module != null;
    this.module = module;
  }

  @Override
  public IncomePresenter get() {
    // provideIncomePresenter always returns a new object, so this null check does not throw for
    // the shown module.
    return Preconditions.checkNotNull(
        module.provideIncomePresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IncomePresenter> create(IncomeModule module) {
    return new IncomeModule_ProvideIncomePresenterFactory(module);
  }
}
