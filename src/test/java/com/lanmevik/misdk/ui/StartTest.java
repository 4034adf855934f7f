/*
 * Tests the launch path. SplashActivity shows its ad and starts LoadActivity 3000 ms later, at
 * once on a load error, or only once resumed if it was paused. LoadActivity shows the consent
 * dialog unless the "first" preferences already hold "f" = 1, asks for permissions unless they are
 * granted, and starts UnityActivity 3000 ms later. Phone.nextStarted and Phone.startNext read the
 * activities the app started, and Phone.idle moves the main looper's clock.
 */
package com.lanmevik.misdk.ui;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanmevik.misdk.Phone;
import com.lanmevik.misdk.R;
import com.lanmevik.misdk.ui.load.LoadActivity;
import com.lanmevik.misdk.ui.splash.SplashActivity;
import com.lanmevik.misdk.ui.unity.UnityActivity;
import com.xiaomi.ad.mediation.AdStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The launch: SplashActivity, then LoadActivity's consent and permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    private void agreedBefore() {
        // commit writes synchronously, so LoadActivity sees the stored consent as soon as it is
        // created.
        app.getSharedPreferences("first", Activity.MODE_PRIVATE).edit().putInt("f", 1).commit();
    }

    private void grant() {
        // Granting all three keeps LoadActivity from starting its permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launchShowsTheSplashAdAndGoesOnWhenItIsDismissed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One child in the container means the splash ad was added.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        Phone.idle(2900);
        assertNull(Phone.nextStarted());
        // 2900 ms start nothing; the next 100 reach 3000 ms and LoadActivity starts, pinning the
        // delay from both sides.
        Phone.idle(100);
        assertEquals(LoadActivity.class.getName(), Phone.nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLoadErrorGoesOnAtOnce() {
        AdStandIn.failNextLoad = true;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // No idle is needed: the failed load starts LoadActivity during setup.
        assertEquals(LoadActivity.class.getName(), Phone.nextStarted());
    }

    @Test
    public void splashDismissedWhilePausedGoesOnOnlyWhenResumed() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause();
        // While paused, even the full 3000 ms starts nothing; resume then starts LoadActivity
        // without further idling.
        Phone.idle(3000);
        assertNull(Phone.nextStarted());
        splash.resume();
        assertEquals(LoadActivity.class.getName(), Phone.nextStarted());
    }

    @Test
    public void consentIsSavedAndTheGameStartsAfterTheMetaDataTime() {
        grant();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.privace_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, app.getSharedPreferences("first", Activity.MODE_PRIVATE).getInt("f", 0));
        // Agreeing must pass consent to the game SDK, seen as the first log under its tag.
        assertEquals("user agreed", ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
        // The same 3000 ms boundary as the splash, this time before UnityActivity starts.
        Phone.idle(2900);
        assertNull(Phone.nextStarted());
        Phone.idle(100);
        assertEquals(UnityActivity.class.getName(), Phone.nextStarted());
        assertTrue(load.isFinishing());
    }

    @Test
    public void laterRunsSkipTheConsentDialog() {
        agreedBefore();
        grant();
        Robolectric.buildActivity(LoadActivity.class).setup();
        // With consent stored, no dialog of any kind was created.
        assertNull(ShadowDialog.getLatestDialog());
        Phone.idle(3000);
        assertEquals(UnityActivity.class.getName(), Phone.nextStarted());
    }

    @Test
    public void deniedPermissionsShowTheToastAndGoOn() throws Exception {
        agreedBefore();
        Robolectric.buildActivity(LoadActivity.class).setup();
        // Without granted permissions LoadActivity starts an activity that requests them;
        // startNext creates it as the system would.
        Activity request = Phone.startNext();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Every requested permission is denied, one result per entry.
        java.util.Arrays.fill(denied, PERMISSION_DENIED);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Phone.idle(0);
        assertEquals("[应用缺少必要的权限！请点击\"权限\"，打开所需要的权限]", Phone.toast());
        // Denial still goes on to the game after the usual 3000 ms.
        Phone.idle(3000);
        assertEquals(UnityActivity.class.getName(), Phone.nextStarted());
    }

    @Test
    public void policyLinksOpenTheirPages() throws Exception {
        // No stored consent, so the dialog with the policy links shows.
        Robolectric.buildActivity(LoadActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.privace_text_url).performClick();
        // The page's content holds the WebView that WebViewActivity.onCreate made, whose last
        // loaded URL is the first policy page.
        WebViewActivity page = (WebViewActivity) Phone.startNext();
        assertEquals("https://policy.example:8091/apk/ads/10078/1002/PrivacyPolicy.html",
                shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                        .getLastLoadedUrl());
        // The second link is checked only through the started intent's "url" extra, without
        // creating the page.
        dialog.findViewById(R.id.privace_text_url2).performClick();
        assertEquals("https://policy.example:8091/apk/ads/10078/1002/PrivacyPolicy2.html",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
