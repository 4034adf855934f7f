// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): a banner, a plain view in the
// banner container.
package com.xiaomi.ad.mediation.bannerad;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdStandIn;

public class MMBannerAd {
    private final ViewGroup container;
    private View view;

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        view = AdStandIn.placeholder(container.getContext(), "横幅广告", Color.rgb(0x2e, 0x7d, 0x32));
        container.addView(view);
        listener.onAdShow();
    }

    public void destroy() {
        container.removeView(view);
    }

    public interface AdBannerActionListener {
        void onAdShow();
    }
}
