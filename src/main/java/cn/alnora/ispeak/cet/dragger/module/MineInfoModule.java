/*
 * Module that holds one of seven screens and creates a MineInfoPresenter tied to it. Each
 * constructor fills one field and leaves the rest null; the setters can fill more later.
 * provideMineInfoPresenter walks the fields in a fixed priority order and gives the first non-null
 * screen to a new presenter, so the fields set when it runs decide the result. The module keeps
 * strong references to every screen it is given until the fields are cleared.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.AdvertisementActivity;
import cn.alnora.ispeak.cet.ui.activity.HomeActivity;
import cn.alnora.ispeak.cet.ui.activity.StartActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.AboutUsActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FeedBackActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.MsgBoxActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.PersonageActivity;

import dagger.Provides;

@dagger.Module
public class MineInfoModule {
    /**
     * Every call returns a new presenter; nothing is cached.
     */
    @Provides
    public MineInfoPresenter provideMineInfoPresenter() {
        // Priority order: personageActivity, feedBackActivity, homeActivity,
        // advertisementActivity, msgBoxActivity, startActivity, aboutUsActivity. Example: built
        // with an AboutUsActivity and then given setHomeActivity(h), the presenter is bound to h,
        // because aboutUsActivity is checked last. With all seven null, the last branch passes
        // personageActivity, which is null there.
        return personageActivity != null ? new MineInfoPresenter(personageActivity) : feedBackActivity != null ? new MineInfoPresenter(feedBackActivity) :
                homeActivity != null ? new MineInfoPresenter(homeActivity) : advertisementActivity != null ? new MineInfoPresenter(advertisementActivity) :
                        msgBoxActivity != null ? new MineInfoPresenter(msgBoxActivity) : startActivity != null ? new MineInfoPresenter(startActivity) : aboutUsActivity != null ?
                                new MineInfoPresenter(aboutUsActivity) : new MineInfoPresenter(personageActivity);
    }

    /**
     * None of the constructors takes zero arguments, so the component's builder must be given an
     * instance built for the screen being injected.
     */
    public MineInfoModule(StartActivity mStartActivity) {
        startActivity = mStartActivity;
    }

    /**
     * Fields are package-private and spread through the class; same-package code can assign them
     * directly, which changes the priority result in the same way as the setters.
     */
    StartActivity startActivity;

    public StartActivity getStartActivity() {
        return startActivity;
    }

    public void setStartActivity(StartActivity startActivity) {
        this.startActivity = startActivity;
    }

    public MsgBoxActivity getMsgBoxActivity() {
        return msgBoxActivity;
    }

    public void setMsgBoxActivity(MsgBoxActivity msgBoxActivity) {
        this.msgBoxActivity = msgBoxActivity;
    }

    MsgBoxActivity msgBoxActivity;

    public MineInfoModule(AboutUsActivity mAboutUsActivity) {
        aboutUsActivity = mAboutUsActivity;
    }

    public MineInfoModule(MsgBoxActivity mMsgBoxActivity) {
        msgBoxActivity = mMsgBoxActivity;
    }

    public MineInfoModule(FeedBackActivity mFeedBackActivity) {
        feedBackActivity = mFeedBackActivity;
    }

    public MineInfoModule(PersonageActivity mPersonageActivity) {
        personageActivity = mPersonageActivity;
    }

    public MineInfoModule(HomeActivity mHomeActivity) {
        homeActivity = mHomeActivity;
    }

    public MineInfoModule(AdvertisementActivity advertisementActivity) {
        this.advertisementActivity = advertisementActivity;
    }

    public HomeActivity getHomeActivity() {
        return homeActivity;
    }

    /**
     * Setting a higher-priority screen here takes over presenter creation from the screen the
     * module was built with; setting it to null hands it back.
     */
    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public AdvertisementActivity getAdvertisementActivity() {
        return advertisementActivity;
    }

    public void setAdvertisementActivity(AdvertisementActivity advertisementActivity) {
        this.advertisementActivity = advertisementActivity;
    }

    AdvertisementActivity advertisementActivity;
    HomeActivity homeActivity;
    FeedBackActivity feedBackActivity;
    PersonageActivity personageActivity;

    public FeedBackActivity getFeedBackActivity() {
        return feedBackActivity;
    }

    public void setFeedBackActivity(FeedBackActivity feedBackActivity) {
        this.feedBackActivity = feedBackActivity;
    }

    public PersonageActivity getPersonageActivity() {
        return personageActivity;
    }

    public void setPersonageActivity(PersonageActivity personageActivity) {
        this.personageActivity = personageActivity;
    }

    AboutUsActivity aboutUsActivity;

    public AboutUsActivity getAboutUsActivity() {
        return aboutUsActivity;
    }

    public void setAboutUsActivity(AboutUsActivity aboutUsActivity) {
        this.aboutUsActivity = aboutUsActivity;
    }
}
