package com.lanmevik.misdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.lanmevik.misdk.Phone;
import com.lanmevik.misdk.R;
import com.xiaomi.ad.mediation.AdStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the ad helpers: loads, shows, reloads and failures. */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        Phone.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private boolean adShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private void closeAd() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);
    }

    @Test
    public void showWithNothingLoadedStartsALoadAndShowsOnlyOnTheNextCall() {
        PopAdHelper pop = new PopAdHelper(activity);
        pop.showAd();
        assertFalse(adShown());
        Phone.idle(0);
        pop.showAd();
        assertTrue(adShown());
    }

    @Test
    public void aClosedAdIsFollowedByANewLoad() {
        RewardedVideoAdHelper reward = new RewardedVideoAdHelper(activity);
        reward.loadAd();
        Phone.idle(0);
        reward.showAd();
        closeAd();
        reward.showAd();
        assertTrue(adShown());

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
        closeAd();
        full.showAd();
        assertTrue(adShown());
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
                told[0] += container.findViewById(R.id.view_ad_view) != null ? "drawn " : "empty ";
            }

            @Override
            public void onFailed() {
                told[0] += "failed ";
            }
        });
        AdStandIn.failNextLoad = true;
        feed.loadAd();
        Phone.idle(0);
        feed.loadAd();
        Phone.idle(0);
        assertEquals("failed drawn ", told[0]);
    }
}
