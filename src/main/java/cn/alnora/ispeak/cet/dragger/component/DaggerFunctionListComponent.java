/*
 * Lets one FunctionListModule supply presenters to three activity types. The builder takes the
 * module, build() runs the private constructor, and initialize() turns the module into a single
 * presenter provider and passes it to one injector per activity type. Callers then hand an
 * activity to the matching in overload, which fills its injectable members from that shared
 * provider. The module must be set before build(), and every field is assigned once in
 * initialize() and never changed afterwards.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.FunctionListModule;
import cn.alnora.ispeak.cet.dragger.module.FunctionListModule_ProvideFunctionListPresenterFactory;
import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;
import cn.alnora.ispeak.cet.ui.activity.FunctionListActivity;
import cn.alnora.ispeak.cet.ui.activity.FunctionListActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.SectionFunctionActivity;
import cn.alnora.ispeak.cet.ui.activity.SectionFunctionActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.TrueSimulationActivity;
import cn.alnora.ispeak.cet.ui.activity.TrueSimulationActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFunctionListComponent implements FunctionListComponent {
    /**
     * The one source of FunctionListPresenter values for all three injectors below; nothing here
     * wraps it in a cache, so each request goes through the module's factory.
     */
    private Provider<FunctionListPresenter> provideFunctionListPresenterProvider;

    private MembersInjector<FunctionListActivity> functionListActivityMembersInjector;

    private MembersInjector<SectionFunctionActivity> sectionFunctionActivityMembersInjector;

    private MembersInjector<TrueSimulationActivity> trueSimulationActivityMembersInjector;

    private DaggerFunctionListComponent(Builder builder) {
        // This check runs only when assertions are enabled; build() already makes sure the builder
        // exists and holds a module.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // This provider must be created first, because each injector below captures it when
        // created and would otherwise receive null.
        this.provideFunctionListPresenterProvider =
                FunctionListModule_ProvideFunctionListPresenterFactory.create(builder.functionListModule);

        this.functionListActivityMembersInjector =
                FunctionListActivity_MembersInjector.create(provideFunctionListPresenterProvider);

        this.sectionFunctionActivityMembersInjector =
                SectionFunctionActivity_MembersInjector.create(provideFunctionListPresenterProvider);

        this.trueSimulationActivityMembersInjector =
                TrueSimulationActivity_MembersInjector.create(provideFunctionListPresenterProvider);
    }

    @Override
    public void in(FunctionListActivity baseActivity) {
        functionListActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public void in(SectionFunctionActivity baseActivity) {
        sectionFunctionActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public void in(TrueSimulationActivity baseActivity) {
        trueSimulationActivityMembersInjector.injectMembers(baseActivity);
    }

    public static final class Builder {
        private FunctionListModule functionListModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException naming the module class if functionListModule() was never
         * called; calling build() again returns a new component that reuses the same module
         * object.
         */
        public FunctionListComponent build() {
            if (functionListModule == null) {
                throw new IllegalStateException(FunctionListModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerFunctionListComponent(this);
        }

        public Builder functionListModule(FunctionListModule functionListModule) {
            // A null module is rejected here with a NullPointerException, so build() can fail only
            // when this setter was never called.
            this.functionListModule = Preconditions.checkNotNull(functionListModule);
            return this;
        }
    }
}
