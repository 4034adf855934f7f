// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): an interstitial ad, a plain dialog.
package com.xiaomi.ad.mediation.interstitialad;

import android.app.Activity;

import com.xiaomi.ad.mediation.AdStandIn;

public class MMInterstitialAd {
    private final Activity activity;

    MMInterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void show(AdInsertActionListener listener) {
        AdStandIn.dialog(activity, "插屏广告", listener::onAdShow, listener::onAdDismissed);
    }

    public void onDestroy() {
    }

    public interface AdInsertActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }
}
