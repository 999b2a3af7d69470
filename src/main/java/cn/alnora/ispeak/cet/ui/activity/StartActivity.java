/*
 * Splash screen that sends two presenter requests and counts their answers in pending through
 * successMsg and errorMsg. Once both answers arrive, or as soon as sending the requests throws, it
 * picks the next screen. An advertisement whose display window includes now comes first, then the
 * guide screen if its preference flag is unset, then home when a local user is stored, and login
 * otherwise. Whichever screen is chosen also receives the version fields filled from the "0004"
 * answer, as extras.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Intent;
import android.view.View;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerMineInfoComponent;
import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.modle.bean.StartImage;
import cn.alnora.ispeak.cet.modle.dao.StartImageDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.SharedPreferencesManager;

import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

/**
 * 启动页：取启动广告图和最新版本，有当前有效的广告则进入广告页，否则按是否看过引导、是否已登录跳转
 */
public class StartActivity extends BaseActivity {

    @Inject
    MineInfoPresenter mineInfoPresenter;

    //等待的两个请求：启动图（0002）和版本（0004）
    private int pending = 2;
    /**
     * Defaults that are passed on when no version answer is read.
     */
    private int newVersion = 1;
    private int conpel = 1;
    private String appUrl;
    private String fixBug;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_start, null);
    }

    @Override
    public void initView() {
        setTitleShow(false);
        DaggerMineInfoComponent component = (DaggerMineInfoComponent) DaggerMineInfoComponent.builder()
                .mineInfoModule(new MineInfoModule(this)).build();
        // Injection must come before the presenter calls below, otherwise mineInfoPresenter is
        // still null there.
        component.in(this);
        try {
            mineInfoPresenter.homeViewPager(1);
            mineInfoPresenter.updateVersion(0);
        } catch (ContentException e) {
            e.printStackTrace();
            // Moves on at once, so a failure to send the requests does not leave the splash screen
            // waiting.
            next();
        }
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        // Only an answer tagged "0004" with at least five args changes the version fields; any
        // other success keeps the defaults but still counts as an answer.
        if (args != null && args.length >= 5 && "0004".equals(args[0])) {
            newVersion = Integer.parseInt(args[1]);
            conpel = Integer.parseInt(args[2]);
            appUrl = args[3];
            fixBug = args[4];
        }
        answered();
    }

    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        // A failed request still counts as answered, so navigation happens whether or not the
        // server replies successfully.
        answered();
    }

    /**
     * Each success or error callback subtracts one. With two requests, the second answer takes
     * pending from 1 to 0 and triggers next; any later answer drives it negative and does nothing.
     */
    private void answered() {
        pending--;
        if (pending == 0) {
            next();
        }
    }

    private void next() {
        // Returns without starting anything once finish has already been called on this screen.
        if (isFinishing()) {
            return;
        }
        StartImage ad = currentAd();
        Intent intent;
        if (ad != null) {
            intent = new Intent(this, AdvertisementActivity.class);
            intent.putExtra("imageUrl", ad.getImageUrl());
            intent.putExtra("webUrl", ad.getWebUrl());
        } else if (!(Boolean) SharedPreferencesManager.get(this, "XINSHOU_YINDAO", false)) {
            intent = new Intent(this, NavigationActivity.class);
        } else {
            try {
                // A ContentException from the local user lookup sends the user to login instead of
                // home.
                String userId = UserDao.getInstance().getLocalUser().getUserId();
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("userId", userId);
            } catch (ContentException e) {
                intent = new Intent(this, LoginActivity.class);
            }
        }
        // Every branch gets the same four version extras; appUrl and fixBug stay null when no
        // version answer was read.
        intent.putExtra("newVersion", newVersion);
        intent.putExtra("conpel", conpel);
        intent.putExtra("appUrl", appUrl);
        intent.putExtra("fixBug", fixBug);
        startActivity(intent);
        finish();
    }

    /**
     * 当前时间在展示期内的启动图
     */
    private StartImage currentAd() {
        try {
            long now = System.currentTimeMillis();
            for (StartImage image : StartImageDao.getInstance().getStartImagesBy("1")) {
                // Both ends are inclusive: an image with begin 1000 and end 2000 is shown at now =
                // 2000 but not at 2001. The first match in the order the DAO returns wins.
                if (image.getBeginTimeStamp() <= now && now <= image.getEndTimeStamp()) {
                    return image;
                }
            }
        } catch (ContentException e) {
            // A DAO failure is treated as having no advertisement.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }
}
