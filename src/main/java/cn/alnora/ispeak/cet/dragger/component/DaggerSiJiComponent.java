/*
 * Builds a component that hands SiJiPresenter values from one SiJiModule to activity types through
 * eight in overloads. The Builder must receive the module, then build() constructs the component,
 * whose initialize() creates one presenter provider and seven injectors wrapped around it. Seven
 * overloads delegate to their own injector. The ReallyTestSimulationActivity overload uses a no-op
 * injector and leaves that activity untouched. Fields are set only during construction, and every
 * injector reads from the same provider.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.SiJiModule;
import cn.alnora.ispeak.cet.dragger.module.SiJiModule_ProvideSiJiPresenterFactory;
import cn.alnora.ispeak.cet.presenter.SiJiPresenter;
import cn.alnora.ispeak.cet.ui.activity.ReallyTestSimulationActivity;
import cn.alnora.ispeak.cet.ui.activity.ResultMoniActivity;
import cn.alnora.ispeak.cet.ui.activity.ResultMoniActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ArticleReaderCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ArticleReaderCombatActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.SiJiQuestionAnswerCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.SiJiQuestionAnswerCombatActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSiJiComponent implements SiJiComponent {
    /**
     * All seven injectors read SiJiPresenter values from this one provider; nothing here caches
     * it, so each request reaches the module's factory.
     */
    private Provider<SiJiPresenter> provideSiJiPresenterProvider;

    private MembersInjector<IntroductionCombatActivity> introductionCombatActivityMembersInjector;

    private MembersInjector<PresenterCombatActivity> presenterCombatActivityMembersInjector;

    private MembersInjector<ArticleReaderCombatActivity> articleReaderCombatActivityMembersInjector;

    private MembersInjector<GroupInteractionCombatActivity> groupInteractionCombatActivityMembersInjector;

    private MembersInjector<SiJiQuestionAnswerCombatActivity> siJiQuestionAnswerCombatActivityMembersInjector;

    private MembersInjector<ResultCombatActivity> resultCombatActivityMembersInjector;

    private MembersInjector<ResultMoniActivity> resultMoniActivityMembersInjector;

    /**
     * Private, so the only way in is Builder.build(), which has already ensured a non-null module.
     */
    private DaggerSiJiComponent(Builder builder) {
        // Checked only when the JVM runs with assertions enabled; with them off, a null builder
        // would fail inside initialize() instead.
        assert builder != null;
        initialize(builder);
    }

    /**
     * A new Builder starts with no module, and build() on it fails until siJiModule() has been
     * called.
     */
    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // The provider is assigned before the injectors because each create call captures its
        // value, and a later assignment would leave them with null.
        this.provideSiJiPresenterProvider =
                SiJiModule_ProvideSiJiPresenterFactory.create(builder.siJiModule);

        // The seven injector assignments are independent of one another, and reordering them is
        // harmless as long as the provider line stays first.
        this.introductionCombatActivityMembersInjector =
                IntroductionCombatActivity_MembersInjector.create(provideSiJiPresenterProvider);

        this.presenterCombatActivityMembersInjector =
                PresenterCombatActivity_MembersInjector.create(provideSiJiPresenterProvider);

        this.articleReaderCombatActivityMembersInjector =
                ArticleReaderCombatActivity_MembersInjector.create(provideSiJiPresenterProvider);

        this.groupInteractionCombatActivityMembersInjector =
                GroupInteractionCombatActivity_MembersInjector.create(provideSiJiPresenterProvider);

        this.siJiQuestionAnswerCombatActivityMembersInjector =
                SiJiQuestionAnswerCombatActivity_MembersInjector.create(provideSiJiPresenterProvider);

        this.resultCombatActivityMembersInjector =
                ResultCombatActivity_MembersInjector.create(provideSiJiPresenterProvider);

        this.resultMoniActivityMembersInjector =
                ResultMoniActivity_MembersInjector.create(provideSiJiPresenterProvider);
    }

    /**
     * Fills the members of an existing activity from the shared provider; the argument's
     * compile-time type selects this overload among the eight.
     */
    @Override
    public void in(IntroductionCombatActivity introductionCombatActivity) {
        introductionCombatActivityMembersInjector.injectMembers(introductionCombatActivity);
    }

    @Override
    public void in(PresenterCombatActivity presenterCombatActivity) {
        presenterCombatActivityMembersInjector.injectMembers(presenterCombatActivity);
    }

    @Override
    public void in(ArticleReaderCombatActivity articleReaderCombatActivity) {
        articleReaderCombatActivityMembersInjector.injectMembers(articleReaderCombatActivity);
    }

    @Override
    public void in(GroupInteractionCombatActivity groupInteractionCombatActivity) {
        groupInteractionCombatActivityMembersInjector.injectMembers(groupInteractionCombatActivity);
    }

    @Override
    public void in(SiJiQuestionAnswerCombatActivity siJiQuestionAnswerCombatActivity) {
        siJiQuestionAnswerCombatActivityMembersInjector.injectMembers(siJiQuestionAnswerCombatActivity);
    }

    @Override
    public void in(ResultCombatActivity resultCombatActivity) {
        resultCombatActivityMembersInjector.injectMembers(resultCombatActivity);
    }

    /**
     * ReallyTestSimulationActivity has no injector field, so this overload leaves the activity
     * unchanged.
     */
    @Override
    public void in(ReallyTestSimulationActivity reallyTestSimulationActivity) {
        MembersInjectors.noOp().injectMembers(reallyTestSimulationActivity);
    }

    /**
     * Uses the same provider as the combat activities, so the results screen draws its presenter
     * from the same module.
     */
    @Override
    public void in(ResultMoniActivity resultMoniActivity) {
        resultMoniActivityMembersInjector.injectMembers(resultMoniActivity);
    }

    public static final class Builder {
        private SiJiModule siJiModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException naming SiJiModule if the setter was skipped; otherwise it
         * creates a new component each time, all sharing the one module.
         */
        public SiJiComponent build() {
            if (siJiModule == null) {
                throw new IllegalStateException(SiJiModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerSiJiComponent(this);
        }

        public Builder siJiModule(SiJiModule siJiModule) {
            // Null is refused right away with a NullPointerException, so the module stored here is
            // never null.
            this.siJiModule = Preconditions.checkNotNull(siJiModule);
            return this;
        }
    }
}
