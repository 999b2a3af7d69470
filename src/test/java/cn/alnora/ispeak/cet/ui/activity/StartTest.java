/*
 * Launches StartActivity and follows each activity it starts to see where a cold start lands. The
 * advertisement screen waits about three seconds, then leads to the guide on the first run, to
 * login while there is no local user, and to home once TestServer.newLocalUser has made one. The
 * StubServer's latest version is changed by one test and restored in tearDown. As a result, the
 * other tests do not see an update dialog.
 */
package cn.alnora.ispeak.cet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.util.SDCardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * J1-J5: launch, splash ad, first-run guide, version update, from the launcher against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        server.setLatestVersion(6, 1, "");
    }

    /** Launches the app and follows its screens while the ad's wait passes. */
    private static Activity launchAndWait() {
        Activity screen = Host.launch(StartActivity.class);
        Host.await(() -> Host.peekStarted() != null);
        screen = Host.follow();
        assertTrue(screen instanceof AdvertisementActivity);
        Host.pass(Duration.ofSeconds(3));
        return Host.follow();
    }

    @Test
    public void firstLaunchShowsTheGuideOnceThenLoginThenHome() {
        // The guide is shown only on the first launch. The second launch goes to login, and home
        // is reached only after a local user exists.
        assertTrue(launchAndWait() instanceof NavigationActivity);
        assertTrue(launchAndWait() instanceof LoginActivity);
        TestServer.newLocalUser();
        assertTrue(launchAndWait() instanceof HomeActivity);
    }

    @Test
    public void skippingTheAdBeforeTheGuideOpensTheGuideAndLeavingItOpensNothing() {
        Host.launch(StartActivity.class);
        Host.await(() -> Host.peekStarted() != null);
        Host.follow().findViewById(R.id.btn_jumpnext).performClick();
        assertTrue(Host.follow() instanceof NavigationActivity);
        Host.launch(StartActivity.class);
        Host.await(() -> Host.peekStarted() != null);
        // The advertisement is closed before its wait ends. When the three seconds then pass,
        // nothing may be started.
        Host.close(Host.follow());
        Host.pass(Duration.ofSeconds(3));
        assertEquals(null, Host.peekStarted());
    }

    @Test
    public void tappingTheAdOpensItsPageAndBackGoesOn() {
        Host.launch(StartActivity.class);
        Host.await(() -> Host.peekStarted() != null);
        Activity ad = Host.follow();
        ad.findViewById(R.id.iv_publicityImage).performClick();
        Intent web = Host.peekStarted();
        assertEquals(AdvertisementWebActivity.class.getName(), web.getComponent().getClassName());
        Activity page = Host.follow();
        WebView webView = (WebView) page.findViewById(R.id.webView_adv);
        // The ad image opens AdvertisementWebActivity, which loads the ad page's address in its
        // WebView.
        assertEquals("http://share.example/front/base/show.shtml", shadowOf(webView).getLastLoadedUrl());
        page.findViewById(R.id.rl_back).performClick();
        // The defaults differ, -1 against -2, so the check fails if either intent lacks the
        // "conpel" extra. Back must pass on the value the advertisement received.
        assertEquals(ad.getIntent().getIntExtra("conpel", -1), Host.peekStarted().getIntExtra("conpel", -2));
        assertTrue(Host.follow() instanceof NavigationActivity);
    }

    @Test
    public void aNewerForcedVersionAsksToUpdateAndDownloadsIt() {
        // Storage permission is granted first because the update is written to SDCardUtil's
        // download directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServer.newLocalUser();
        // The first launch as a logged-in user uses up the guide. The second launch, after the
        // server reports version 8, lands on home with the update dialog.
        launchAndWait();
        server.setLatestVersion(8, 0, "新增题型");
        Activity home = launchAndWait();
        assertTrue(home instanceof HomeActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A forced update must not be dismissible, and its negative button is hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file is named after the new version code, here 8.apk. The started installer intent
        // must carry the APK type and a data URI.
        File apk = new File(SDCardUtil.getInstance().getDownloadDir(), "8.apk");
        Host.await(() -> Host.peekStarted() != null);
        Intent installer = Host.nextStarted();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(apk.length() > 0);
        assertNotNull(installer.getData());
    }
}
