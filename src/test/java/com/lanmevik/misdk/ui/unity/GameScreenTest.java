package com.lanmevik.misdk.ui.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lanmevik.misdk.Phone;
import com.lanmevik.misdk.R;
import com.lanmevik.misdk.http.ConfigModel;
import com.lanmevik.misdk.ui.WebViewActivity;
import com.lanmevik.misdk.ui.splash.SplashActivity;
import com.lanmevik.misdk.util.Config;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

/** The game screen: what the game calls on UnityActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The contact text that the tests expect the served config to supply.
     */
    private static final String SERVER_CONTACT = "QQ群:10078";
    /**
     * Both flags are combined because banner() compares a container's gravity for equality, so a
     * top-centred container never matches BOTTOM.
     */
    private static final int TOP = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private static final int BOTTOM = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    /**
     * Kept so that tests can pause and resume the same activity; some tests replace it with one
     * built under other conditions.
     */
    private ActivityController<UnityActivity> controller;
    private UnityActivity game;

    @Before
    public void start() throws Exception {
        Phone.setUp();
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        game = controller.get();
        // Setup only completes once a banner stands in a top-centred container; the tests that
        // follow rely on this.
        Phone.until(() -> banner(TOP) != null);
    }

    private View decor() {
        return game.getWindow().getDecorView();
    }

    /** The stand-in's banner in the container at gravity, or null. */
    private View banner(int gravity) {
        ViewGroup root = (ViewGroup) decor();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof FrameLayout && ((FrameLayout) child).getChildCount() > 0
                    && ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return ((FrameLayout) child).getChildAt(0);
            }
        }
        return null;
    }

    /**
     * The first text in the shown dialog's window, or null when no dialog is shown.
     */
    private String shownAd() {
        Dialog dialog = Phone.shownDialog();
        return dialog == null ? null : Phone.texts(dialog.getWindow().getDecorView()).get(0);
    }

    private List<String> toUnity() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("Unity").forEach(item -> messages.add(item.msg));
        return messages;
    }

    @Test
    public void startShowsThePlayerKeepsTheConfigShowsTheTopBannerAndLogsIn() {
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // Reads the config's value at index 21 to show that the served config, not the default,
        // was kept.
        assertEquals(2, game.GetCustomText()[21]);
        assertEquals("[横幅广告]", Phone.texts(banner(TOP)).toString());
        assertEquals("mi login. finish login process, code: 0, account info: MiAccountInfo{uid=player}",
                ShadowLog.getLogsForTag("CgSdk").stream().filter(item -> item.msg.startsWith("mi login"))
                        .findFirst().get().msg);
    }

    @Test
    public void aFailedLoginIsLogged() {
        // Set before building a second activity, so that only that activity's login fails.
        MiCommplatform.failNextLogin = true;
        Robolectric.buildActivity(UnityActivity.class).setup();
        Phone.idle(0);
        assertTrue(ShadowLog.getLogsForTag("CgSdk").stream().anyMatch(item -> item.msg.endsWith("code: -1, account info: null")));
    }

    @Test
    public void beforeTheConfigArrivesTheGameGetsTheDefaultTextAndAResumeOpensNoSplash() throws Exception {
        // The socket on a free port is never accepted from, so the config request gets no answer
        // while the socket is open; try-with-resources closes it when the test ends.
        try (ServerSocket silent = new ServerSocket(0)) {
            Config.URL_CONFIG = "http://127.0.0.1:" + silent.getLocalPort() + "/apk/GetAds.aspx";
            controller = Robolectric.buildActivity(UnityActivity.class).setup();
            assertArrayEquals(new ConfigModel().customizeText, controller.get().GetCustomText());
            // Even with this flag set, pausing and resuming must not start a splash while the
            // config is still missing.
            UnityBaseActivity.isRealBackHome = true;
            controller.pause().resume();
            assertNull(Phone.nextStarted());
        }
    }

    @Test
    public void configFailureKeepsTheDefaultConfigAndShowsNoBanner() throws Exception {
        // Port 1 on the loopback address, where the test expects nothing to be listening, so the
        // request fails and "config fail." is logged.
        Config.URL_CONFIG = "http://127.0.0.1:1/apk/GetAds.aspx";
        game = Robolectric.buildActivity(UnityActivity.class).setup().get();
        Phone.until(() -> ShadowLog.getLogsForTag("CgSdk").stream().anyMatch(item -> item.msg.endsWith("config fail.")));
        assertArrayEquals(new ConfigModel().customizeText, game.GetCustomText());
        assertNull(banner(TOP));
    }

    @Test
    public void bannerShowsAtTheBottomReloadsEveryRestartTimeAndCloses() {
        game.showBannerAD("BOTTOM");
        Phone.idle(0);
        View first = banner(BOTTOM);
        assertEquals("[横幅广告]", Phone.texts(first).toString());
        // After 60 seconds the shown banner must be another view object, which proves a reload
        // rather than the same view kept.
        Phone.idle(60000);
        assertTrue(banner(BOTTOM) != first);
        game.closeBanner();
        // A further 60 seconds after closing leaves the container empty, so no reload follows a
        // close.
        Phone.idle(60000);
        assertNull(banner(BOTTOM));
    }

    @Test
    public void interactionAdShowsAfterItsTypesDelayAndItsCloseButtonRemovesIt() {
        game.showInteractionAD(1, "");
        // Type 1 waits 3000 ms: nothing shows at 2999 ms and the ad shows one millisecond later.
        Phone.idle(2999);
        assertNull(decor().findViewById(R.id.view_ad_view));
        Phone.idle(1);
        View ad = decor().findViewById(R.id.view_ad_view);
        assertTrue(Phone.texts(ad).contains("示例广告"));
        ad.findViewById(R.id.iv_insert_close).performClick();
        assertNull(decor().findViewById(R.id.view_ad_view));
    }

    @Test
    public void interactionAdTypePastTheDelaysShowsAtOnce() {
        // Type 2 has no delay and shows as soon as the looper runs.
        game.showInteractionAD(2, "");
        Phone.idle(0);
        assertTrue(decor().findViewById(R.id.view_ad_view) != null);
    }

    @Test
    public void finishedRewardVideoTellsTheGameItsType() {
        game.showRewardVideo(2, "");
        assertEquals("激励视频广告", shownAd());
        assertFalse(toUnity().contains("AndroidCallUnity.AndroidSdkResult(success2)"));
        Phone.closeAd();
        assertTrue(toUnity().contains("AndroidCallUnity.AndroidSdkResult(success2)"));
    }

    @Test
    public void rewardConfirmDialogPlaysTheVideoOnConfirmAndClosesOnCancel() {
        game.rewardConfirmDialog("看视频领奖励?", 3, "");
        Dialog confirm = Phone.shownDialog();
        assertEquals("看视频领奖励?", ((TextView) confirm.findViewById(R.id.tvMsg)).getText().toString());
        // Cancelling closes the dialog without playing a video; a second dialog is then opened to
        // test confirming.
        confirm.findViewById(R.id.ivCancel).performClick();
        assertNull(Phone.shownDialog());
        game.rewardConfirmDialog("看视频领奖励?", 3, "");
        Phone.shownDialog().findViewById(R.id.ivConfirm).performClick();
        assertEquals("激励视频广告", shownAd());
        Phone.closeAd();
        assertTrue(toUnity().contains("AndroidCallUnity.AndroidSdkResult(success3)"));
    }

    @Test
    public void fullScreenAdMutesTheGameWhileShown() {
        game.showFullRewardVideo();
        assertEquals("全屏广告", shownAd());
        // While the ad is shown, the only message to the game is the one that mutes the sound.
        assertEquals("[AndroidCallUnity.SetSoundEnabled(0)]", toUnity().toString());
        Phone.closeAd();
        assertEquals("AndroidCallUnity.SetSoundEnabled(1)", toUnity().get(1));
    }

    @Test
    public void fullScreenAdWaitsForItsIntervalFromTheLastClose() throws Exception {
        // A config with a 500 ms interval; a new activity is built so that it reads this config,
        // and the server is stopped once the top banner shows that the config has arrived.
        ConfigServer server = Phone.serve("{\"fullVideoAdInterval\": 500}");
        game = Robolectric.buildActivity(UnityActivity.class).setup().get();
        Phone.until(() -> banner(TOP) != null);
        server.stop();
        game.showFullRewardVideo();
        Phone.closeAd();
        // A second call right after the close, inside the interval, shows nothing.
        game.showFullRewardVideo();
        assertNull(Phone.shownDialog());
        // The test sleeps in real time rather than idling the looper, to let the interval pass
        // before the third call shows the ad.
        Thread.sleep(500);
        game.showFullRewardVideo();
        assertEquals("全屏广告", shownAd());
    }

    @Test
    public void moreGameOpensTheConfigsMorePage() throws Exception {
        game.moreGame();
        Intent page = Phone.awaitStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address comes from the served config.
        assertEquals("https://policy.example:8091/apk/ads/10078/1002/MoreGame.html", page.getStringExtra("url"));
    }

    @Test
    public void backExitsThroughTheSdk() {
        game.onBackPressed();
        // Back does not finish the activity at once; the finish only happens after the looper runs
        // the queued exit step.
        assertFalse(game.isFinishing());
        Phone.idle(0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void feedbackShowsTheConfigsContact() {
        game.feedback();
        assertEquals(SERVER_CONTACT, ((TextView) Phone.shownDialog().findViewById(R.id.tvContact)).getText().toString());
        Phone.shownDialog().findViewById(R.id.feed_ok).performClick();
        assertNull(Phone.shownDialog());
    }

    @Test
    public void feedbackAndMoreGameButtonsStandWhereAskedAndGo() throws Exception {
        ViewGroup root = (ViewGroup) decor();
        game.showFeedbackBtn(10, 20, 100, 50);
        // Each button is added as the decor view's last child, and its margins and size come
        // straight from the four arguments.
        View feedback = root.getChildAt(root.getChildCount() - 1);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) feedback.getLayoutParams();
        assertEquals("10 20 100 50", place.leftMargin + " " + place.topMargin + " " + place.width + " " + place.height);
        feedback.performClick();
        assertEquals(SERVER_CONTACT, ((TextView) Phone.shownDialog().findViewById(R.id.tvContact)).getText().toString());
        game.hideFeedBackBtn();
        // Hiding the button detaches the same view from its parent.
        assertNull(feedback.getParent());

        game.showMoreGameBtn(0, 0, 100, 50);
        View moreGame = root.getChildAt(root.getChildCount() - 1);
        moreGame.performClick();
        assertEquals(WebViewActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        game.hideMoreGameBtn();
        assertNull(moreGame.getParent());
    }

    @Test
    public void showToastShowsTheText() {
        game.ShowToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerIsTheSavedUserIdElsePlayer001() {
        // Without a saved UserId the name is Player001; once one is saved, that value is returned.
        assertEquals("Player001", game.GetPlayer());
        SPUtils.getInstance().put("UserId", "u42");
        assertEquals("u42", game.GetPlayer());
    }

    @Test
    public void purchaseIsAnsweredUnpaid() {
        game.inAppPurchase();
        Phone.idle(0);
        // The purchase answer is logged with -1 only after the looper runs.
        assertTrue(ShadowLog.getLogsForTag("CgSdk").stream().anyMatch(item -> item.msg.equals("onPayProcessListener: -1")));
    }

    @Test
    public void backFromHomeAfter12SecondsShowsTheSplashOverTheGame() throws Exception {
        // Twelve seconds pass in the background before the return from home.
        Phone.idle(12000);
        controller.pause().resume();
        // Peeking leaves the intent queued, so Phone.startNext can then start the splash it
        // describes.
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(splash.getBooleanExtra("INNER_OPEN_SPLASH", false));
        SplashActivity opened = (SplashActivity) Phone.startNext();
        Phone.idle(3000);
        assertTrue(opened.isFinishing());
        assertNull(Phone.nextStarted());
    }

    @Test
    public void returnFromTheLoginTheFullScreenAdOrThePayScreenOpensNoSplash() throws Exception {
        // Set before building the activity, so that the return from the login already counts as a
        // return from home.
        UnityBaseActivity.isRealBackHome = true;
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        game = controller.get();
        Phone.until(() -> banner(TOP) != null);
        controller.pause().resume();
        Phone.idle(12000);
        game.showFullRewardVideo();
        Phone.closeAd();
        controller.pause().resume();
        Phone.idle(12000);
        game.inAppPurchase();
        Phone.idle(0);
        controller.pause().resume();
        // The single check at the end expects no activity to have been started after the three
        // returns from the login, the full-screen ad and the purchase, each made after 12 seconds.
        assertNull(Phone.nextStarted());
    }
}
