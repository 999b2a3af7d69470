/*
 * Wraps SiJiModule.provideSiJiPresenter as a Dagger Factory: every get() calls the module method
 * again and throws a NullPointerException with the given message if it returns null.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.SiJiPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SiJiModule_ProvideSiJiPresenterFactory implements Factory<SiJiPresenter> {
    private final SiJiModule module;

    public SiJiModule_ProvideSiJiPresenterFactory(SiJiModule module) {
        // Checked only when the JVM runs with assertions enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public SiJiPresenter get() {
        return Preconditions.checkNotNull(
                module.provideSiJiPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SiJiPresenter> create(SiJiModule module) {
        return new SiJiModule_ProvideSiJiPresenterFactory(module);
    }
}
