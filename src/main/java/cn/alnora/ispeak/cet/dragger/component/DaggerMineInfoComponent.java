/*
 * Injects MineInfoPresenter values from one MineInfoModule into activity types through seven in
 * overloads. build() requires the module and then runs initialize(), which makes one presenter
 * provider and six per-type injectors that all use it. Six overloads forward their argument to the
 * matching injector. The AdvertisementActivity overload has no injector field and uses a no-op
 * injector, so an activity passed there gets no members filled. Each field is assigned once,
 * during construction.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.dragger.module.MineInfoModule_ProvideMineInfoPresenterFactory;
import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.AdvertisementActivity;
import cn.alnora.ispeak.cet.ui.activity.HomeActivity;
import cn.alnora.ispeak.cet.ui.activity.HomeActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.StartActivity;
import cn.alnora.ispeak.cet.ui.activity.StartActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.minebranch.AboutUsActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.AboutUsActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FeedBackActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FeedBackActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.minebranch.MsgBoxActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.MsgBoxActivity_MembersInjector;
import cn.alnora.ispeak.cet.ui.activity.minebranch.PersonageActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.PersonageActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMineInfoComponent implements MineInfoComponent {
    /**
     * The one provider behind all six injectors; each activity's presenter comes from the same
     * module, with no caching added in this class.
     */
    private Provider<MineInfoPresenter> provideMineInfoPresenterProvider;

    private MembersInjector<FeedBackActivity> feedBackActivityMembersInjector;

    private MembersInjector<PersonageActivity> personageActivityMembersInjector;

    private MembersInjector<HomeActivity> homeActivityMembersInjector;

    private MembersInjector<MsgBoxActivity> msgBoxActivityMembersInjector;

    private MembersInjector<StartActivity> startActivityMembersInjector;

    private MembersInjector<AboutUsActivity> aboutUsActivityMembersInjector;

    /**
     * The constructor can run only through Builder.build(), so initialize() always sees a builder
     * whose module is non-null.
     */
    private DaggerMineInfoComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // The provider has to exist before the injectors below, because each captures it at
        // creation and would otherwise hold null.
        this.provideMineInfoPresenterProvider =
                MineInfoModule_ProvideMineInfoPresenterFactory.create(builder.mineInfoModule);

        this.feedBackActivityMembersInjector =
                FeedBackActivity_MembersInjector.create(provideMineInfoPresenterProvider);

        this.personageActivityMembersInjector =
                PersonageActivity_MembersInjector.create(provideMineInfoPresenterProvider);

        this.homeActivityMembersInjector =
                HomeActivity_MembersInjector.create(provideMineInfoPresenterProvider);

        this.msgBoxActivityMembersInjector =
                MsgBoxActivity_MembersInjector.create(provideMineInfoPresenterProvider);

        this.startActivityMembersInjector =
                StartActivity_MembersInjector.create(provideMineInfoPresenterProvider);

        this.aboutUsActivityMembersInjector =
                AboutUsActivity_MembersInjector.create(provideMineInfoPresenterProvider);
    }

    @Override
    public void in(FeedBackActivity feedBackActivity) {
        feedBackActivityMembersInjector.injectMembers(feedBackActivity);
    }

    @Override
    public void in(PersonageActivity personageActivity) {
        personageActivityMembersInjector.injectMembers(personageActivity);
    }

    @Override
    public void in(HomeActivity homeActivity) {
        homeActivityMembersInjector.injectMembers(homeActivity);
    }

    /**
     * No injector field exists for this type, so the call goes to a no-op injector that sets
     * nothing on the activity.
     */
    @Override
    public void in(AdvertisementActivity advertisementActivity) {
        MembersInjectors.noOp().injectMembers(advertisementActivity);
    }

    @Override
    public void in(MsgBoxActivity msgBoxActivity) {
        msgBoxActivityMembersInjector.injectMembers(msgBoxActivity);
    }

    @Override
    public void in(StartActivity startActivity) {
        startActivityMembersInjector.injectMembers(startActivity);
    }

    @Override
    public void in(AboutUsActivity aboutUsActivity) {
        aboutUsActivityMembersInjector.injectMembers(aboutUsActivity);
    }

    public static final class Builder {
        private MineInfoModule mineInfoModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException with MineInfoModule's canonical name if mineInfoModule()
         * was skipped; each successful call creates a separate component around the same module.
         */
        public MineInfoComponent build() {
            if (mineInfoModule == null) {
                throw new IllegalStateException(MineInfoModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerMineInfoComponent(this);
        }

        public Builder mineInfoModule(MineInfoModule mineInfoModule) {
            // Passing null fails here with a NullPointerException instead of being stored, so
            // build() can fail only when the setter was never called.
            this.mineInfoModule = Preconditions.checkNotNull(mineInfoModule);
            return this;
        }
    }
}
