// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): loads feed ads.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {

    public MMAdFeed(Context context, String tagId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        AdStandIn.answer(() -> listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd())),
                listener::onFeedAdLoadError);
    }

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }
}
