/*
 * Shows a full-screen splash ad, then finishes and, on a normal launch, starts LoadActivity. With
 * the INNER_OPEN_SPLASH extra set to true it only finishes, which uncovers the game that opened
 * it. The ad SDK's skip and dismiss callbacks and the activity's own pause and resume share one
 * canJump flag, so the screen moves on only once the ad is over and the activity is in the
 * foreground. An ad error leaves at once.
 */
package com.lanmevik.misdk.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lanmevik.misdk.R;
import com.lanmevik.misdk.ui.load.LoadActivity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashActivity extends Activity {
    /**
     * Milliseconds given to the SDK as the splash fetch timeout.
     */
    private static final int FETCH_TIME_OUT = 5000;
    private long start;
    private MMAdSplash mAdSplash;
    public boolean canJump = false;
    private boolean innerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = getIntent();
        if (intent != null) {
            innerOpen = intent.getBooleanExtra("INNER_OPEN_SPLASH", false);
        }
        mAdSplash = new MMAdSplash(this, "423e5530eb0c345af3e0178b5c71f2d3");
        mAdSplash.onCreate();
        // The ad's dismiss, skip or error moves on to the next screen.
        loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void loadAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 实例化Config对象
        MMAdConfig adConfig = new MMAdConfig();
        // 设置广告信息流媒体渲染相关属性
        adConfig.supportDeeplink = true;
        // The image and the view are both sized to the full display, in pixels.
        adConfig.imageHeight = dm.heightPixels;
        adConfig.imageWidth = dm.widthPixels;
        adConfig.viewWidth = dm.widthPixels;
        adConfig.viewHeight = dm.heightPixels;
        adConfig.splashAdTimeOut = FETCH_TIME_OUT;
        // 设置广告宿主相关参数
        adConfig.setSplashActivity(this);

        // 设置广告容器
        ViewGroup container = findViewById(R.id.splash_container);
        adConfig.setSplashContainer(container);

        mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {

            @Override
            public void onAdSkip() {
                // 广告跳过的回调。
                Log.i("CgSdk", "splash ad skip.");
                next();
            }

            @Override
            public void onError(MMAdError adError) {
                // 错误回调：广告加载失败的回调。
                Log.e("CgSdk", String.format("splash ad error. code: %d, msg: %s",
                        adError.errorCode, adError.errorMessage));
                toNextActivity();
            }

            @Override
            public void onAdShow() {
                // 曝光回调：广告显示的时候回调。
                long cost = System.currentTimeMillis() - start;
                Log.i("CgSdk", "splash ad show. " + cost);
            }

            @Override
            public void onAdClicked() {
                // 点击回调：广告点击时回调。
                Log.i("CgSdk", "splash ad click.");
            }

            @Override
            public void onAdDismissed() {
                // 广告消失的时候回调。
                Log.i("CgSdk", "splash ad dismissed.");
                next();
            }
        });
        // Taken after load() is called; onAdShow logs the milliseconds from here to the show.
        start = System.currentTimeMillis();
    }

    /**
     * Trace: in the foreground onResume has already set canJump, so a dismiss jumps at once; if
     * the user left, say by clicking the ad, onPause cleared it, the dismiss only sets it, and the
     * next onResume calls next() again to jump.
     */
    private void next() {
        if (canJump) {
            toNextActivity();
        } else {
            canJump = true;
        }
    }

    private void toNextActivity(){
        finish();
        if (!innerOpen) {
            LoadActivity.start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        // Set after the check, so the first resume after onCreate arms the gate instead of
        // jumping.
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back and home are consumed here, so neither key closes the splash; other keys take
            // the default path.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
