/*
 * Factory that supplies InformationPresenter by calling
 * InformationModule.provideInteractionPresenter on every get and rejecting a null result.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.InformationPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InformationModule_ProvideInteractionPresenterFactory
    implements Factory<InformationPresenter> {
  private final InformationModule module;

  public InformationModule_ProvideInteractionPresenterFactory(InformationModule module) {
    // Only checked when Java assertions are enabled; without them a null module fails with a
    // NullPointerException at get.
    assert module != null;
    this.module = module;
  }

  @Override
  public InformationPresenter get() {
    // Because the module builds a new presenter each time, separate get calls never share an
    // instance.
    return Preconditions.checkNotNull(
        module.provideInteractionPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InformationPresenter> create(InformationModule module) {
    return new InformationModule_ProvideInteractionPresenterFactory(module);
  }
}
