/*
 * Loads and shows one interstitial ad through MMAdInterstitial. loadAd builds a config from the
 * screen size and hands it to mInsertAdListener, which stores the first ad in mAd and sets
 * isLoadSuccess. Unlike a feed ad, a loaded interstitial is not shown until showAd is called.
 * showAd falls back to loading when nothing is ready, and a dismissal or render failure clears the
 * flag and loads again, so after the first load the helper keeps refilling itself. destroy
 * releases the stored ad, while pause and resume do nothing.
 */
package com.lanmevik.misdk.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lanmevik.misdk.ui.unity.UnityBaseActivity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import java.util.List;

public class PopAdHelper {

    private final Activity activity;
    private final MMAdInterstitial mInterstitialAd;
    private final MutableLiveData<MMInterstitialAd> mAd;
    private boolean isLoadSuccess;
    private Callback callback;

    public PopAdHelper(Activity activity) {
        this.activity = activity;
        mInterstitialAd = new MMAdInterstitial(activity, "YOUR_INTERSTITIAL_AD_TAG_ID");
        mInterstitialAd.onCreate();
        mAd = new MutableLiveData<>();
    }

    public void loadAd() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // The image size is the full screen in pixels, while the view size is a fixed 450 by 300.
        adConfig.imageHeight = dm.heightPixels;
        adConfig.imageWidth = dm.widthPixels;
        adConfig.viewWidth = 450;
        adConfig.viewHeight = 300;
        adConfig.setInsertActivity(activity);

        mInterstitialAd.load(adConfig, mInsertAdListener);
    }

    public void showAd() {

        Log.i("CgSdk", "insert ad call show: " +isLoadSuccess);
        // With nothing loaded, this call only starts a load. The caller has to call showAd again
        // later to display it.
        if(!isLoadSuccess) { loadAd(); return; }

        MMInterstitialAd ad = mAd.getValue();
        if(ad == null) { loadAd(); return; }

        ad.show(new MMInterstitialAd.AdInsertActionListener() {
            @Override
            public void onAdShow() {
                Log.i("CgSdk", "insert ad show.");
            }
            @Override
            public void onAdClicked() {
                Log.i("CgSdk", "insert ad clicked.");
                // A click sets the shared static UnityBaseActivity.isRealBackHome to false.
                UnityBaseActivity.isRealBackHome = false;
            }
            @Override
            public void onAdDismissed() {
                Log.i("CgSdk", "insert ad dismissed.");
                // The flag is cleared first, so a show before the next load finishes starts a
                // load and does not show the spent ad again.
                isLoadSuccess = false;
                if(callback != null) {
                    callback.onClose();
                }
                loadAd();
            }
            @Override
            public void onAdRenderFail(int code, String msg) {
                Log.i("CgSdk", String.format("insert ad render fail. error code: %s, msg: %s", code, msg));
                isLoadSuccess = false;
                // A render failure reloads but does not call onClose.
                loadAd();
            }
        });
    }

    /**
     * Loading notifies no Callback, either on success or on failure. The only way to observe it is
     * through isLoadSuccess via showAd.
     */
    private MMAdInterstitial.InsertAdListener mInsertAdListener = new MMAdInterstitial.InsertAdListener() {
        @Override
        public void onInsertAdLoaded(List<MMInterstitialAd> list) {
            if (list != null && list.size() > 0) {
                mAd.setValue(list.get(0));
                isLoadSuccess = true;
            } else {
                MMAdError error = new MMAdError(-100);
                Log.e("CgSdk", String.format("insert ad load error. code: %d, msg: %s",
                        error.errorCode, error.errorMessage));
                isLoadSuccess = false;
            }
        }

        @Override
        public void onInsertAdLoadError(MMAdError error) {
            Log.e("CgSdk", String.format("insert ad load error. code: %d, msg: %s",
                    error.errorCode, error.errorMessage));
            isLoadSuccess = false;
        }
    };

    public static class Callback {
        public void onClose(){}
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        // Releases only the most recently loaded ad. If none has loaded, this does nothing.
        if(mAd == null) { return;}
        MMInterstitialAd ad = mAd.getValue();
        if(ad == null) { return; }
        ad.onDestroy();
    }
}
