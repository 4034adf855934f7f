// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): a splash ad, a plain view in
// the splash container, dismissed after a few seconds.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    static final int SHOW_TIME = 3000;

    public MMAdSplash(Context context, String tagId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        ViewGroup container = config.splashContainer;
        AdStandIn.answer(() -> {
            View ad = AdStandIn.placeholder(container.getContext(), "开屏广告", Color.rgb(0x1e, 0x5a, 0xa0));
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onAdShow();
            AdStandIn.MAIN.postDelayed(() -> {
                container.removeView(ad);
                listener.onAdDismissed();
            }, SHOW_TIME);
        }, listener::onError);
    }

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
