/*
 * Builds a component that injects IncomePresenter values into seven activity types from a single
 * IncomeModule. The static builder() returns a Builder that must receive the module before
 * build(). build() runs the private constructor, whose initialize() step creates one presenter
 * provider from the module and then one injector per activity type around that provider. Each in
 * overload delegates to the injector for its parameter type, so the compile-time type of the
 * argument decides which injector runs.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule_ProvideIncomePresenterFactory;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.ForgetPwdActivity;
import cn.alnora.ispeak.cet.ui.activity.ForgetPwdActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.LoginActivity;
import cn.alnora.ispeak.cet.ui.activity.LoginActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.RegisterUserActivity;
import cn.alnora.ispeak.cet.ui.activity.RegisterUserActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangeNickNameActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangeNickNameActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePhoneActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.ChangePwdActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerIncomeComponent implements IncomeComponent {
    /**
     * This provider is shared by all seven injectors, so every activity draws its presenter from
     * the same module; no caching is added here.
     */
    private Provider<IncomePresenter> provideIncomePresenterProvider;

    private MembersInjector<LoginActivity> loginActivityMembersInjector;

    private MembersInjector<RegisterUserActivity> registerUserActivityMembersInjector;

    private MembersInjector<ForgetPwdActivity> forgetPwdActivityMembersInjector;

    private MembersInjector<ChangePhoneActivity> changePhoneActivityMembersInjector;

    private MembersInjector<ChangeNickNameActivity> changeNickNameActivityMembersInjector;

    private MembersInjector<ChangePwdActivity> changePwdActivityMembersInjector;

    private MembersInjector<KeyActivity> keyActivityMembersInjector;

    /**
     * The constructor is private, so an instance can only come from Builder.build(), which has
     * already checked that the module is set.
     */
    private DaggerIncomeComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // This provider is built before any injector because each create call below captures its
        // current value, and a later assignment would leave them holding null.
        this.provideIncomePresenterProvider =
                IncomeModule_ProvideIncomePresenterFactory.create(builder.incomeModule);

        // The seven injectors do not depend on one another, so their order does not matter,
        // provided the provider above already exists.
        this.loginActivityMembersInjector =
                LoginActivity_MembersInjector.create(provideIncomePresenterProvider);

        this.registerUserActivityMembersInjector =
                RegisterUserActivity_MembersInjector.create(provideIncomePresenterProvider);

        this.forgetPwdActivityMembersInjector =
                ForgetPwdActivity_MembersInjector.create(provideIncomePresenterProvider);

        this.changePhoneActivityMembersInjector =
                ChangePhoneActivity_MembersInjector.create(provideIncomePresenterProvider);

        this.changeNickNameActivityMembersInjector =
                ChangeNickNameActivity_MembersInjector.create(provideIncomePresenterProvider);

        this.changePwdActivityMembersInjector =
                ChangePwdActivity_MembersInjector.create(provideIncomePresenterProvider);

        this.keyActivityMembersInjector =
                KeyActivity_MembersInjector.create(provideIncomePresenterProvider);
    }

    /**
     * Fills the injectable members of an activity that already exists without creating it; a
     * subclass passed in still gets this LoginActivity injector because overloads are chosen by
     * static type.
     */
    @Override
    public void in(LoginActivity baseActivity) {
        loginActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public void in(RegisterUserActivity registerUserActivity) {
        registerUserActivityMembersInjector.injectMembers(registerUserActivity);
    }

    @Override
    public void in(ForgetPwdActivity forgetPwdActivity) {
        forgetPwdActivityMembersInjector.injectMembers(forgetPwdActivity);
    }

    @Override
    public void in(ChangePhoneActivity changePhoneActivity) {
        changePhoneActivityMembersInjector.injectMembers(changePhoneActivity);
    }

    @Override
    public void in(ChangeNickNameActivity changeNickNameActivity) {
        changeNickNameActivityMembersInjector.injectMembers(changeNickNameActivity);
    }

    @Override
    public void in(ChangePwdActivity changePwdActivity) {
        changePwdActivityMembersInjector.injectMembers(changePwdActivity);
    }

    @Override
    public void in(KeyActivity keyActivity) {
        keyActivityMembersInjector.injectMembers(keyActivity);
    }

    public static final class Builder {
        private IncomeModule incomeModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException with the module's canonical name when incomeModule() was
         * skipped; repeated calls each build a fresh component around the same module.
         */
        public IncomeComponent build() {
            if (incomeModule == null) {
                throw new IllegalStateException(IncomeModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerIncomeComponent(this);
        }

        public Builder incomeModule(IncomeModule incomeModule) {
            // Null is refused immediately with a NullPointerException rather than being stored and
            // reported later by build().
            this.incomeModule = Preconditions.checkNotNull(incomeModule);
            return this;
        }
    }
}
