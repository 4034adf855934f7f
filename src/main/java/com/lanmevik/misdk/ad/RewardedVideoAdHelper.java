/*
 * Loads and shows one rewarded video ad through MMAdRewardVideo. loadAd uses the full-screen
 * config from getAdConfig and mRewardVideoAdListener, which stores the ad, sets isLoadSuccess and
 * calls onLoaded. showAd attaches an interaction listener and then plays the video. A completed
 * video triggers onReward, and closing clears the flag and loads the next ad. Several paths set
 * the shared static UnityBaseActivity.isRealBackHome to false.
 */
package com.lanmevik.misdk.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lanmevik.misdk.ui.unity.UnityBaseActivity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardedVideoAdHelper {
    private static final String TAG = "RewardedVideoAdHelper";
    private final Activity activity;
    private final MMAdRewardVideo mAdRewardVideo;
    private final MutableLiveData<MMRewardVideoAd> mAd;
    private boolean isLoadSuccess;
    private Callback callback;

    public RewardedVideoAdHelper(Activity activity) {
        this.activity = activity;
        mAdRewardVideo = new MMAdRewardVideo(activity, "YOUR_REWARD_VIDEO_AD_TAG_ID");
        mAdRewardVideo.onCreate();
        mAd = new MutableLiveData<>();
    }

    public void loadAd() {
        Log.i("CgSdk", "RewardedVideoAdHelper loadAd");
        mAdRewardVideo.load(getAdConfig(), mRewardVideoAdListener);
    }

    public void showAd() {
        Log.i("CgSdk", "RewardedVideoAdHelper showAd: " + isLoadSuccess);
        // When nothing is loaded, this only starts a load. The caller learns the ad is ready
        // through onLoaded and then has to call showAd again.
        if(!isLoadSuccess) { loadAd(); return; }

        MMRewardVideoAd ad = mAd.getValue();
        if(ad == null) { loadAd(); return; }

        // The listener is attached on every show, before ad.showAd, so the events of this playback
        // reach this helper.
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                Log.i("CgSdk", "reward video ad shown");
                UnityBaseActivity.isRealBackHome = false;
            }
            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Log.i("CgSdk", "reward video ad clicked");
            }
            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                Log.i("CgSdk", String.format("reward video ad error. code: %d, msg: %s", error.errorCode, error.errorMessage));
            }
            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Log.i("CgSdk", "reward video ad complete");
                // The reward is granted when the video completes, not in onAdReward, which only
                // logs. A skip therefore gives no onReward unless completion is also reported.
                if(callback != null) {
                    callback.onReward();
                }
            }
            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Log.i("CgSdk", "reward video ad closed");
                // The flag is cleared before reloading, so a showAd call made during the reload
                // starts another load rather than replaying the closed ad.
                isLoadSuccess = false;
                loadAd();
            }
            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                Log.i("CgSdk", "reward video ad reward");
            }
            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                Log.i("CgSdk", "reward video ad skipped");
            }
        });
        ad.showAd(activity);
    }

    private final MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            Log.i("CgSdk", String.format("reward video ad loaded fail. code: %d, msg: %s", error.errorCode, error.errorMessage));
            isLoadSuccess = false;
            // A load failure notifies no Callback, so callers only ever hear about successful
            // loads.
            UnityBaseActivity.isRealBackHome = false;
        }
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            if (ad != null) {
                mAd.setValue(ad);
                isLoadSuccess = true;
                if(callback != null) {
                    callback.onLoaded();
                }
            } else {
                MMAdError error = new MMAdError(-100);
                Log.i("CgSdk", String.format("reward video ad loaded fail. code: %d, msg: %s", error.errorCode, error.errorMessage));
                isLoadSuccess = false;
                UnityBaseActivity.isRealBackHome = false;
            }
        }
    };

    public static class Callback {
        public void onLoaded(){}
        public void onReward(){}
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private MMAdConfig getAdConfig() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = dm.heightPixels;
        adConfig.imageWidth = dm.widthPixels;
        adConfig.viewWidth = dm.widthPixels;
        adConfig.viewHeight = dm.heightPixels;
        // Asks for one reward with an empty reward name and user id. Both the image size and the
        // view size are the full screen in pixels.
        adConfig.rewardCount = 1;
        adConfig.rewardName = "";
        adConfig.userId = "";
        adConfig.setRewardVideoActivity(activity);
        return adConfig;
    }

    public void destroy() {

    }
}
