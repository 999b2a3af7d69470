/*
 * Factory that supplies FunctionListPresenter by calling
 * FunctionListModule.provideFunctionListPresenter on every get and rejecting a null result.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FunctionListModule_ProvideFunctionListPresenterFactory
    implements Factory<FunctionListPresenter> {
  private final FunctionListModule module;

  public FunctionListModule_ProvideFunctionListPresenterFactory(FunctionListModule module) {
    // This check only runs when Java assertions are enabled; otherwise a null module fails with a
    // NullPointerException inside get.
    assert module != null;
    this.module = module;
  }

  @Override
  public FunctionListPresenter get() {
    // The module builds a new presenter each time, so two get calls return two different
    // instances.
    return Preconditions.checkNotNull(
        module.provideFunctionListPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FunctionListPresenter> create(FunctionListModule module) {
    return new FunctionListModule_ProvideFunctionListPresenterFactory(module);
  }
}
