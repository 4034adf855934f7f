// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): loads interstitial ads.
package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdInterstitial {

    public MMAdInterstitial(Context context, String tagId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, InsertAdListener listener) {
        AdStandIn.answer(() -> listener.onInsertAdLoaded(Collections.singletonList(new MMInterstitialAd(config.insertActivity))),
                listener::onInsertAdLoadError);
    }

    public interface InsertAdListener {
        void onInsertAdLoaded(List<MMInterstitialAd> ads);

        void onInsertAdLoadError(MMAdError error);
    }
}
