/*
 * Checks the ad helpers against a plain Robolectric activity. Load results arrive as main-looper
 * tasks, so each test runs Phone.idle(0) before it expects a loaded ad, and ads that show appear
 * as dialogs read through Phone.shownDialog. AdStandIn.failNextLoad and MMFeedAd.patternType
 * decide how the next load turns out, and Phone.setUp resets both before each test so one test's
 * setting does not carry into the next.
 */
package com.lanmevik.misdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanmevik.misdk.Phone;
import com.lanmevik.misdk.R;
import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the ad helpers: loads, shows, reloads and failures. */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        Phone.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showWithNothingLoadedStartsALoadAndShowsOnlyOnTheNextCall() {
        PopAdHelper pop = new PopAdHelper(activity);
        pop.showAd();
        // The first showAd only starts a load; nothing shows until idle delivers the load and
        // showAd is called a second time.
        assertNull(Phone.shownDialog());
        Phone.idle(0);
        pop.showAd();
        assertNotNull(Phone.shownDialog());
    }

    @Test
    public void aDismissedPopAdIsNotShownAgainBeforeItsReload() {
        PopAdHelper pop = new PopAdHelper(activity);
        pop.setCallback(new PopAdHelper.Callback() {
            @Override
            public void onClose() {
                // Calling showAd from onClose is the case under test: the ad just dismissed must
                // not reappear, so no dialog may show after closeAd.
                pop.showAd();
            }
        });
        pop.loadAd();
        Phone.idle(0);
        pop.showAd();
        Phone.closeAd();
        assertNull(Phone.shownDialog());
    }

    @Test
    public void aClosedAdIsFollowedByANewLoad() {
        RewardedVideoAdHelper reward = new RewardedVideoAdHelper(activity);
        reward.loadAd();
        Phone.idle(0);
        reward.showAd();
        Phone.closeAd();
        // The idle run inside closeAd completes the reload started on close, so this second show
        // finds a fresh ad.
        reward.showAd();
        assertNotNull(Phone.shownDialog());

        int[] closed = {0};
        InterstitialAdHelper full = new InterstitialAdHelper(activity);
        full.setCallback(new InterstitialAdHelper.Callback() {
            @Override
            public void onClosed() {
                closed[0]++;
            }
        });
        full.loadAd();
        Phone.idle(0);
        full.showAd();
        Phone.closeAd();
        full.showAd();
        assertNotNull(Phone.shownDialog());
        // One close must give exactly one onClosed.
        assertEquals(1, closed[0]);
    }

    @Test
    public void feedAdLoadErrorGivesOnFailedAndALoadedAdIsDrawnBeforeOnLoaded() {
        FrameLayout container = new FrameLayout(activity);
        String[] told = {""};
        NativeInsertAdHelper feed = new NativeInsertAdHelper(activity, container);
        feed.setCallback(new NativeInsertAdHelper.Callback() {
            @Override
            public void onLoaded() {
                // Records whether the ad view is already in the container at the moment onLoaded
                // runs.
                told[0] += container.findViewById(R.id.view_ad_view) != null ? "drawn " : "empty ";
            }

            @Override
            public void onFailed() {
                told[0] += "failed ";
            }
        });
        // Only the first load fails; the expected "failed drawn " shows that the second load
        // succeeds and is drawn before onLoaded.
        AdStandIn.failNextLoad = true;
        feed.loadAd();
        Phone.idle(0);
        feed.loadAd();
        Phone.idle(0);
        assertEquals("failed drawn ", told[0]);
    }

    @Test
    public void feedAdOfAnotherPatternIsDrawnWithTheMultiImageLayout() {
        // With pattern type 3 the ad is drawn with a layout whose install button is gone.
        MMFeedAd.patternType = 3;
        FrameLayout container = new FrameLayout(activity);
        new NativeInsertAdHelper(activity, container).loadAd();
        Phone.idle(0);
        assertEquals(View.GONE, container.findViewById(R.id.btn_install).getVisibility());
    }
}
