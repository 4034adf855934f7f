// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): a feed ad, drawn by the app.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.Collections;
import java.util.List;

public class MMFeedAd {

    /** Set by tests only: the feed ads' pattern type, 1 (a large-image ad) unless a test sets another. */
    public static int patternType = 1;

    public int getPatternType() {
        return patternType;
    }

    public String getTitle() {
        return "示例广告";
    }

    public String getDescription() {
        return "广告";
    }

    public String getCTAText() {
        return "立即下载";
    }

    public MMAdImage getIcon() {
        return new MMAdImage(MMAdImage.PLACEHOLDER, 16, 9);
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage(MMAdImage.PLACEHOLDER, 16, 9));
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    /** Reports the ad shown at once, and a click on targetView as a click on the ad. */
    public void registerView(Context context, ViewGroup mediaView, View targetView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams mediaParams,
                             FeedAdInteractionListener listener, Object videoListener) {
        targetView.setOnClickListener(v -> listener.onAdClicked(this));
        listener.onAdShown(this);
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
