/*
 * Shows a banner ad in a chosen container and keeps replacing it on a main-thread timer.
 * showBannerAD picks the container, then loadAd asks the SDK for a banner drawn into it and
 * schedules loadAd to run again after restartTime seconds. Each loaded banner destroys the one
 * before it and becomes the one held in mAd. close stops the timer and destroys the held banner.
 */
package com.lanmevik.misdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;
import com.xiaomi.ad.mediation.bannerad.MMBannerAd;

import java.util.List;

/**
 * Shows a banner in the top or the bottom container and loads it again every restartTime seconds,
 * until close.
 */
public class BannerAdHelper {

    private final Activity activity;
    private final int restartTime;
    private final FrameLayout mBannerTopContainer;
    private final FrameLayout mBannerBottomContainer;
    private final MMAdBanner mAdBanner;
    /**
     * Holds the banner on screen, so that the next loaded banner or close can destroy it.
     */
    private final MutableLiveData<MMBannerAd> mAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable, so that removeCallbacks can find the pending reload; a new lambda each
     * time would never match.
     */
    private final Runnable reload = this::loadAd;
    private FrameLayout container;
    /**
     * Checked when a load finishes, so a load already under way when close runs shows nothing; it
     * is never reset, so a later showBannerAD still loads and schedules reloads but shows no
     * banner.
     */
    private boolean closed;

    public BannerAdHelper(Activity activity, int restartTime, FrameLayout top, FrameLayout bottom) {
        this.activity = activity;
        this.restartTime = restartTime;
        mBannerTopContainer = top;
        mBannerBottomContainer = bottom;
        mAdBanner = new MMAdBanner(activity, "YOUR_BANNER_AD_TAG_ID");
        mAdBanner.onCreate();
        mAd = new MutableLiveData<>();
    }

    public void showBannerAD(String position) {
        // Any position other than exactly "TOP", null included, selects the bottom container.
        container = "TOP".equals(position) ? mBannerTopContainer : mBannerBottomContainer;
        loadAd();
    }

    private void loadAd() {
        Log.i("CgSdk", "banner ad load.");
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setBannerContainer(container);

        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // An empty or null result leaves the current banner on screen.
                if (closed || list == null || list.size() == 0) {
                    return;
                }
                removeBanner();
                mAd.setValue(list.get(0));
                list.get(0).show(() -> Log.i("CgSdk", "banner ad show."));
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                Log.e("CgSdk", String.format("banner ad load error. code: %d, msg: %s",
                        error.errorCode, error.errorMessage));
            }
        });
        handler.removeCallbacks(reload);
        // Removing the pending reload first keeps at most one queued even if showBannerAD is
        // called again; the reload is queued whether the load succeeds or fails, e.g. restartTime
        // 60 gives 60000 ms, computed in long arithmetic.
        handler.postDelayed(reload, restartTime * 1000L);
    }

    private void removeBanner() {
        MMBannerAd ad = mAd.getValue();
        if (ad != null) {
            ad.destroy();
        }
    }

    public void close() {
        closed = true;
        handler.removeCallbacks(reload);
        removeBanner();
    }
}
