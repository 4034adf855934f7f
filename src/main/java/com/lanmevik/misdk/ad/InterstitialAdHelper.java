/*
 * Loads one full-screen ad sized to the display and shows it on request. loadAd stores the result
 * in mAd and sets isLoadSuccess; showAd shows only when both say an unused ad is ready, and
 * otherwise starts a load, so the caller must call showAd again once the load has finished. The
 * listener attached at show time reports to the optional Callback, and on close it clears the
 * ready flag and starts the next load. destroy releases whatever ad mAd holds.
 */
package com.lanmevik.misdk.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lanmevik.misdk.ui.unity.UnityBaseActivity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * Loads and shows one full-screen ad. Show without a loaded ad starts a load instead; closing the
 * ad starts the next load.
 */
public class InterstitialAdHelper {

    private final Activity activity;
    private final MMAdFullScreenInterstitial mFullScreenAd;
    private final MutableLiveData<MMFullScreenInterstitialAd> mAd;
    /**
     * True only from a successful load until that ad closes; mAd keeps the closed ad, so this flag
     * is what stops it being shown twice.
     */
    private boolean isLoadSuccess;
    private Callback callback;

    public InterstitialAdHelper(Activity activity) {
        this.activity = activity;
        mFullScreenAd = new MMAdFullScreenInterstitial(activity, "YOUR_FULL_SCREEN_AD_TAG_ID");
        mFullScreenAd.onCreate();
        mAd = new MutableLiveData<>();
    }

    public void loadAd() {
        Log.i("CgSdk", "full screen ad load.");
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are in pixels; a 1080x2340 display gives image and view sizes of 1080 wide and
        // 2340 high.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = dm.heightPixels;
        adConfig.imageWidth = dm.widthPixels;
        adConfig.viewWidth = dm.widthPixels;
        adConfig.viewHeight = dm.heightPixels;

        mFullScreenAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                Log.e("CgSdk", String.format("full screen ad load error. code: %d, msg: %s",
                        error.errorCode, error.errorMessage));
                // mAd may still hold an earlier ad here, but the cleared flag keeps showAd from
                // using it.
                isLoadSuccess = false;
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                mAd.setValue(ad);
                // A null ad counts as a failed load.
                isLoadSuccess = ad != null;
            }
        });
    }

    public void showAd() {
        Log.i("CgSdk", "full screen ad call show: " + isLoadSuccess);
        MMFullScreenInterstitialAd ad = mAd.getValue();
        // Each call either shows or starts a load, never both.
        if (!isLoadSuccess || ad == null) { loadAd(); return; }

        // Set on each show, replacing any listener from an earlier show.
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                Log.i("CgSdk", "full screen ad shown.");
                // isRealBackHome is cleared while the ad is on screen, so its close opens no splash.
                UnityBaseActivity.isRealBackHome = false;
                if (callback != null) {
                    callback.onShow();
                }
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                Log.i("CgSdk", "full screen ad closed.");
                // Cleared before the callback runs, so a showAd call made from onClosed starts a
                // load instead of showing the closed ad again.
                isLoadSuccess = false;
                if (callback != null) {
                    callback.onClosed();
                }
                loadAd();
            }
        });
        ad.showAd(activity);
    }

    /**
     * Empty defaults let a caller override only the event it needs.
     */
    public static class Callback {
        public void onShow(){}
        public void onClosed(){}
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing if no ad was ever loaded, and leaves isLoadSuccess as it is.
     */
    public void destroy() {
        MMFullScreenInterstitialAd ad = mAd.getValue();
        if (ad != null) {
            ad.onDestroy();
        }
    }
}
