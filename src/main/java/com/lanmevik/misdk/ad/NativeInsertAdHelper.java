/*
 * Loads one feed ad through the mediation SDK's MMAdFeed and draws it as a panel inside the
 * caller's FrameLayout, with its own close button. loadAd asks for a single ad, and on success the
 * listener stores it in mAd, sets isLoadSuccess, draws it at once through showAd and then calls
 * the Callback's onLoaded; an error or an empty list clears the flag and calls onFailed instead.
 * showAd picks a renderer by the ad's pattern type. Each renderer inflates a layout, passes it to
 * registerAdView, which swaps it into the container and registers it with the ad, and then fills
 * in text and Glide-loaded images.
 */
package com.lanmevik.misdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.lanmevik.misdk.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class NativeInsertAdHelper {

    private final Activity activity;
    private final FrameLayout mNativeContainer;
    private final MMAdFeed mAdFeed;
    /**
     * Holds the ad from the latest successful load, and the renderers read it back from here.
     * LiveData.setValue must run on the main thread, so this relies on the load listener being
     * called there.
     */
    private final MutableLiveData<MMFeedAd> mAd;
    /**
     * Set to true only in the success branch of the load listener, and to false on every failure.
     * While it is false, showAd starts a new load instead of drawing.
     */
    private boolean isLoadSuccess = false;
    /**
     * May be null, and each use checks for that. A callback set after a load has finished does not
     * receive that load's events.
     */
    private Callback callback;

    /**
     * A class with empty default methods rather than an interface, so callers override only the
     * events they need.
     */
    public static class Callback {
        public void onLoaded(){}
        public void onFailed(){}
    }

    public NativeInsertAdHelper(Activity activity, FrameLayout layoutAdContainer) {
        this.activity = activity;
        mNativeContainer = layoutAdContainer;
        mAd = new MutableLiveData<>();

        mAdFeed = new MMAdFeed(activity, "YOUR_FEED_AD_TAG_ID");
        // The loader is created and onCreate is called here, before any load, so that loadAd can
        // use mAdFeed straight away.
        mAdFeed.onCreate();
    }

    public void loadAd() {
        Log.i("CgSdk", "feed ad load.");
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 240;
        adConfig.imageWidth = 240;
        // Only one ad is requested, and only the first element of the result is ever used.
        adConfig.adCount = 1;

        mAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Log.e("CgSdk", String.format("feed ad loaded fail. code: %d, msg: %s", error.errorCode, error.errorMessage));
                isLoadSuccess = false;
                if(callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // A null or empty list is handled the same way as a load error. The locally built
                // MMAdError is used only for the log line.
                if (ads == null || ads.size() == 0) {
                    MMAdError adError = new MMAdError(-100);
                    Log.e("CgSdk", String.format("feed ad loaded fail. code: %d, msg: %s", adError.errorCode, adError.errorMessage));
                    isLoadSuccess = false;
                    if(callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                Log.i("CgSdk", "feed ad loaded.");
                isLoadSuccess = true;
                // The ad must be stored before showAd runs, because showAd and registerAdView read
                // it back from mAd rather than taking it as an argument.
                mAd.setValue(ads.get(0));
                // A successful load draws the ad straight away, and onLoaded follows after
                // drawing, so callers never need to call show themselves.
                showAd();
                if(callback != null) {
                    callback.onLoaded();
                }
            }
        });
    }

    private void showAd() {
        Log.i("CgSdk", "feed ad call show: " + isLoadSuccess);
        // Both guards fall back to a new load. On the success path the flag is already true and
        // mAd is already set, so this does not recurse.
        if(!isLoadSuccess) { loadAd(); return; }

        MMFeedAd feedAd = mAd.getValue();
        if(feedAd == null) { loadAd(); return; }

        Log.i("CgSdk", "feed ad type: " + feedAd.getPatternType());
        int patternType = feedAd.getPatternType();
        // Pattern types 1, 2 and 4 all use the large-image layout. Any other type, such as a
        // multi-image ad, is drawn by the multi-image renderer.
        if(patternType == 1
                || patternType == 2
                || patternType == 4) {
            showLargeImageAd();
        } else {
            showMultiImageAd();
        }
    }

    // 小图
    private void showTinyImageAd() {
        View adView = LayoutInflater.from(activity).inflate(R.layout.layout_stream_tiny_image, null);
        
        // registerAdView has already placed adView in the container when it returns. It returns
        // null only when mAd is empty, and then the unfilled layout stays in the container.
        MMFeedAd feedAd = registerAdView(adView);
        if (feedAd == null) { return; }

        ImageView imageView = adView.findViewById(R.id.iv_image);

        TextView tvTitle = adView.findViewById(R.id.tv_title);
        tvTitle.setText(feedAd.getTitle());

        // Prefers the icon, then the first entry of the image list. With neither, the image view
        // gets no bitmap.
        if (feedAd.getIcon() != null) {
            Glide.with(activity).load( feedAd.getIcon().getUrl()).into(imageView);
        } else if(feedAd.getImageList().size() > 0) {
            Glide.with(activity).load(feedAd.getImageList().get(0).getUrl()).into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }

        ImageView ivInsertClose = adView.findViewById(R.id.iv_insert_close);
        // ad mark
        ImageView ivAdMarkLogo = adView.findViewById(R.id.iv_ad_mark_logo);
        TextView tvAdMarkText = adView.findViewById(R.id.tv_ad_mark_text);
        ivAdMarkLogo.setImageBitmap(feedAd.getAdLogo());
        tvAdMarkText.setText(feedAd.getDescription());
        // The close button removes only this panel. The ad stays in mAd and isLoadSuccess stays
        // true.
        ivInsertClose.setOnClickListener(v -> {
            Log.i("CgSdk", "feed ad close image click.");
            mNativeContainer.removeView(adView);
        });
    }

    // 大图
    private void showLargeImageAd() {
        View adView = LayoutInflater.from(activity).inflate(R.layout.layout_stream_large_image, null);
        
        MMFeedAd feedAd = registerAdView(adView);
        if (feedAd == null) { return; }

        ImageView imageView = adView.findViewById(R.id.iv_image);

        TextView tvTitle = adView.findViewById(R.id.tv_title);
        tvTitle.setText(feedAd.getTitle());

        // The main picture is the first image in the list. The icon is loaded separately below
        // into iv_icon.
        if (feedAd.getImageList().size() > 0) {
            Glide.with(activity).load( feedAd.getImageList().get(0).getUrl()).into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }

        ImageView ivInsertClose = adView.findViewById(R.id.iv_insert_close);
        // ad mark
        ImageView ivAdMarkLogo = adView.findViewById(R.id.iv_ad_mark_logo);
        TextView tvAdMarkText = adView.findViewById(R.id.tv_ad_mark_text);
        ivAdMarkLogo.setImageBitmap(feedAd.getAdLogo());
        tvAdMarkText.setText(feedAd.getDescription());
        ivInsertClose.setOnClickListener(v -> {
            Log.i("CgSdk", "feed ad close image click.");
            mNativeContainer.removeView(adView);
        });

        ImageView icon = adView.findViewById(R.id.iv_icon);
        TextView tvAppTitle = adView.findViewById(R.id.tv_app_title);

        if (feedAd.getIcon() != null) {
            Glide.with(activity).load(feedAd.getIcon().getUrl()).into(icon);
        } else {
            icon.setImageBitmap(null);
        }
        // The app-title line shows the ad title as well, the same text as tv_title.
        tvAppTitle.setText(feedAd.getTitle());
    }

    // 三图
    private void showMultiImageAd() {
        View adView = LayoutInflater.from(activity).inflate(R.layout.layout_stream_large_image, null);
        
        MMFeedAd feedAd = registerAdView(adView);
        if (feedAd == null) { return; }

        // ad mark
        ImageView ivInsertClose = adView.findViewById(R.id.iv_insert_close);
        ImageView ivAdMarkLogo = adView.findViewById(R.id.iv_ad_mark_logo);
        TextView tvAdMarkText = adView.findViewById(R.id.tv_ad_mark_text);
        ivAdMarkLogo.setImageBitmap(feedAd.getAdLogo());
        tvAdMarkText.setText(feedAd.getDescription());
        ivInsertClose.setOnClickListener(v -> {
            Log.i("CgSdk", "feed ad close image click.");
            mNativeContainer.removeView(adView);
        });

        TextView tvAppTitle = adView.findViewById(R.id.tv_app_title);
        Button btnInstall = adView.findViewById(R.id.btn_install);
        TextView tvTitle = adView.findViewById(R.id.tv_title);

        // Shows the call-to-action text, or an empty string when it is missing. The install button
        // is always hidden.
        if (TextUtils.isEmpty(feedAd.getCTAText())) {
            tvAppTitle.setText("");
        } else {
            tvAppTitle.setText(feedAd.getCTAText());
        }
        btnInstall.setVisibility(View.GONE);
        tvTitle.setText(feedAd.getTitle());

        LinearLayout llMultiImage = adView.findViewById(R.id.ll_multi_image);
        ImageView imageView1 = adView.findViewById(R.id.iv_image);
        ImageView imageView2 = adView.findViewById(R.id.iv_image1);
        ImageView imageView3 = adView.findViewById(R.id.iv_image2);
        MMAdImage adImage1 = null, adImage2, adImage3;

        // 获取三张图的资源，并设置给对应的View控件
        if(feedAd.getImageList().size() > 0) {
            adImage1 = feedAd.getImageList().get(0);
            adImage2 = feedAd.getImageList().size() > 1 ? feedAd.getImageList().get(1) : null;
            adImage3 = feedAd.getImageList().size() > 2 ? feedAd.getImageList().get(2) : null;

            if(adImage1 != null) {
                Glide.with(activity).load( adImage1.getUrl()).into(imageView1);
            }
            if(adImage2 != null) {
                Glide.with(activity).load( adImage2.getUrl()).into(imageView2);
            }
            if(adImage3 != null) {
                Glide.with(activity).load( adImage3.getUrl()).into(imageView3);
            }
        } else {
            // With no images the method returns before the sizing listener is added, leaving the
            // panel with text but no pictures.
            return;
        }

        MMAdImage finalAdImage = adImage1;
        // Sizing waits for a layout pass because the measured width of ll_multi_image is 0 until
        // then.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 按第一张图的宽高比给三个imageView设置宽高
                if (Build.VERSION.SDK_INT >= 16) {
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int width = finalAdImage.mWidth;
                int height = finalAdImage.mHeight;
                int space = dp2px(activity, 2);
                // Each of the three views gets a third of the row width minus one 2 dp space, with
                // its height scaled to the first image's aspect ratio. For example, a 650 px row
                // at density 2 gives (650 - 4) / 3 = 215 px, and a 300x200 image gives round(215 /
                // 300 * 200) = 143 px.
                int childMinWidth = (llMultiImage.getMeasuredWidth() - space) / 3;
                int childMinHeight = Math.round(childMinWidth / (float) width * height);

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
                lp1.width = childMinWidth;
                lp1.height = childMinHeight;
                imageView1.setLayoutParams(lp1);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
                lp2.width = childMinWidth;
                lp2.height = childMinHeight;
                imageView2.setLayoutParams(lp2);

                LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
                lp3.width = childMinWidth;
                lp3.height = childMinHeight;
                imageView3.setLayoutParams(lp3);
            }
        });
    }

    /**
     * Clears the container first, so at most one ad panel is shown at a time, and adds the view
     * before registering it. Returns the ad from mAd, or null when there is none.
     */
    private MMFeedAd registerAdView(View adView) {
        ViewGroup mediaView = adView.findViewById(R.id.vn_container);

        // 可点击的View放入clickViewList列表
        ViewGroup targetView = adView.findViewById(R.id.view_ad_view);
        // Only view_ad_view is registered as clickable. The creative list is empty and the media
        // params are 0 by 0.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(targetView);
        ArrayList<View> creativeViewList = new ArrayList<>();
        FrameLayout.LayoutParams mediaViewParams = new FrameLayout.LayoutParams(0, 0);

        mNativeContainer.removeAllViews();
        mNativeContainer.addView(adView);
        MMFeedAd ad = mAd.getValue();
        if(ad == null) { return null; }
        // The interaction listener only logs, and nothing here reaches the Callback.
        ad.registerView(activity, mediaView, targetView, clickViewList, creativeViewList, mediaViewParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd feedAd) {
                Log.i("CgSdk", "show feed image ad.");
            }
            @Override
            public void onAdClicked(MMFeedAd feedAd) {
                Log.i("CgSdk", "click feed image ad.");
            }
            @Override
            public void onAdError(MMFeedAd feedAd, MMAdError adError) {
                Log.i("CgSdk", String.format("load feed image ad fail. code: %d, msg: %s", adError.errorCode, adError.errorMessage));
            }
        }, null);
        return ad;
    }

    // dp 转 px
    public static int dp2px(Context context, float dpVal) {
        // applyDimension multiplies by the display density, and the cast truncates. For example, 2
        // dp at density 2.75 is 5.5, which becomes 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
