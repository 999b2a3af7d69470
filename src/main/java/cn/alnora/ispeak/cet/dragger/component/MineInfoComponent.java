/*
 * Dagger component that injects the home, start, advertisement and personal-section screens below
 * with the MineInfoPresenter binding of MineInfoModule.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.ui.activity.AdvertisementActivity;
import cn.alnora.ispeak.cet.ui.activity.HomeActivity;
import cn.alnora.ispeak.cet.ui.activity.StartActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.AboutUsActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.FeedBackActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.MsgBoxActivity;
import cn.alnora.ispeak.cet.ui.activity.minebranch.PersonageActivity;

import dagger.Component;

/**
 * All seven screens share this one component type, so the MineInfoModule given to its builder
 * decides which screen the provided presenter is tied to; each in call injects only the screen
 * passed to it.
 */
@Component(modules = MineInfoModule.class)
public interface MineInfoComponent {
    void in(PersonageActivity mPersonageActivity);
    void in(AboutUsActivity mAboutUsActivity);
    void in(FeedBackActivity mFeedBackActivity);
    void in(HomeActivity mHomeActivity);
    void in(AdvertisementActivity mAdvertisementActivity);
    void in(MsgBoxActivity mMsgBoxActivity);
    void in(StartActivity mStartActivity);
}
