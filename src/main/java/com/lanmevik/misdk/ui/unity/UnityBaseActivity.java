/*
 * Hosts the Unity game and layers ads and buttons over its window: onCreate adds the banner and
 * insert containers to the decor view, requests a ConfigModel through ConfigApi, preloads popup,
 * rewarded and interstitial ads, and starts the game-center login. configModel stays null until
 * the config callback. After that it supplies each ad's show rate, checked by RateUtil.showAd,
 * plus delays, intervals and the banner restart time; a failed request leaves the defaults of a
 * new ConfigModel. Results and sound toggles reach the game through UnitySendMessage to the
 * AndroidCallUnity object. The static isRealBackHome flag is set 12 seconds after each resume and
 * cleared before login, pay and the more-games page, and it decides whether onResume reopens the
 * splash.
 */
package com.lanmevik.misdk.ui.unity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lanmevik.misdk.R;
import com.lanmevik.misdk.ad.BannerAdHelper;
import com.lanmevik.misdk.ad.InitHelper;
import com.lanmevik.misdk.ad.InterstitialAdHelper;
import com.lanmevik.misdk.ad.NativeInsertAdHelper;
import com.lanmevik.misdk.ad.PopAdHelper;
import com.lanmevik.misdk.ad.RewardedVideoAdHelper;
import com.lanmevik.misdk.http.ConfigApi;
import com.lanmevik.misdk.http.ConfigModel;
import com.lanmevik.misdk.ui.DialogHelper;
import com.lanmevik.misdk.ui.splash.SplashActivity;
import com.lanmevik.misdk.util.Config;
import com.lanmevik.misdk.util.RateUtil;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Unit 预览Ad游戏入口
 */
public abstract class UnityBaseActivity extends CUnityPlayerActivity {
    /**
     * Unity method that receives the one-argument androidCallUnity messages, such as reward
     * results.
     */
    private static final String ANDROID_SDK_RESULT = "AndroidSdkResult";
    /**
     * Name of the Unity game object that every message goes to.
     */
    private static final String ANDROID_CALL_UNITY = "AndroidCallUnity";
    /**
     * Static, so its value is shared by all instances of this activity; onResume both arms and
     * reads it.
     */
    public static boolean isRealBackHome;
    private ProgressDialog progressDialog;

    /**
     * Unity method that is sent "0" when the interstitial shows and "1" when it closes.
     */
    private static final String SET_SOUND_ENABLED = "SetSoundEnabled";
    private FrameLayout mBannerTopContainer;
    private FrameLayout mBannerBottomContainer;

    private ImageView btnFeedback, btnMoreGame;
    private BannerAdHelper bannerAdHelper;
    private ConfigModel configModel;
    private RewardedVideoAdHelper rewardedVideoAdHelper;
    /**
     * Set when a rewarded video is shown and read in the reward callback, so the reward reports
     * the type of the request it answers.
     */
    private int rewardType = 0;
    private InterstitialAdHelper interstitialAdHelper;
    private PopAdHelper popAdHelper;

    /**
     * Centered, wrap-content container on the decor view that holds the native insert ads.
     */
    FrameLayout mNativeContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        initAD();
        initLogin();

    }

    private void initAD() {
        // The banner containers must exist before loadConfig, whose success callback shows the
        // top banner at once.
        addBannerViewToContentView(Gravity.TOP);
        addBannerViewToContentView(Gravity.BOTTOM);

        // The three preloads below don't read configModel, so they run whether or not the config
        // has arrived.
        loadConfig();
        loadInteractionAd();
        loadRewardVideo();
        loadFullRewardVideoAd();
    }

    private void initLogin() {
        // Stops the return from the login screen from opening the splash.
        isRealBackHome = false;
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                Log.i("CgSdk", String.format("mi login. finish login process, code: %d, account info: %s",
                        code, miAccountInfo));
            }
        });
    }

    /**
     * A new BannerAdHelper is built on every call, and closeBanner uses the latest one; before the
     * config arrives, the null configModel throws and the exception is only logged.
     */
    protected void showBannerAD(final String position) {
        try {
            bannerAdHelper = new BannerAdHelper(this, configModel.bannerRestartTime,
                    mBannerTopContainer, mBannerBottomContainer);
            LogUtils.d("ShowAdBanner " + position);
            if (RateUtil.showAd(configModel.bannerRate)) {
                bannerAdHelper.showBannerAD(position);
            } else {
                LogUtils.d("banner 概率" + configModel.bannerRate);
            }
        } catch (Exception ex) {
            LogUtils.d(ex.getMessage());
        }
    }

    public void closeBanner() {
        bannerAdHelper.close();
    }

    public void showInteractionAD(int type, final String desc) {
        LogUtils.d("showInteractionAD " + type + "  " + desc);
        try {
            int value = 0;
            // type indexes the per-type delay list, in milliseconds: with delays {0, 3000}, type 1
            // waits 3000 ms, while type 7 is past the end and falls back to 0.
            if (type < configModel.interstitialDelyTime.length) {
                value = configModel.interstitialDelyTime[type];
            }
            ThreadUtils.runOnUiThreadDelayed(() -> {
                // The rate is rolled when the delayed task runs, not at call time. Each ad gets a
                // fresh NativeInsertAdHelper in the shared centered container, and desc is only
                // logged.
                if (RateUtil.showAd(configModel.insertRat)) {
                    new NativeInsertAdHelper(UnityBaseActivity.this, mNativeContainer).loadAd();
                } else {
                    LogUtils.d("insert 概率" + configModel.insertRat);
                }
            }, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRewardVideo(int type, final String desc) {
        LogUtils.d("showRewardVideo");
        try {
            if (RateUtil.showAd(configModel.rewardRate)) {
                // rewardType changes only when the rate roll allows the show.
                rewardType = type;
                rewardedVideoAdHelper.showAd();
            } else {
                LogUtils.d("reward 概率" + configModel.rewardRate);
            }
        } catch (Exception ex) {
            LogUtils.d(ex.getMessage());
        }
    }

    /**
     * Starting at 0 makes the first showFullRewardVideo pass the interval check.
     */
    private long fullRewardLastTime = 0;
    public void resetFullVideoInterval() {
        fullRewardLastTime = System.currentTimeMillis();
    }
    public void showFullRewardVideo() {
        long interval = System.currentTimeMillis() - fullRewardLastTime;
        LogUtils.d("showFullRewardVideo: ", "interval: " + configModel.fullVideoAdInterval , "leftTime: " + interval);
        // For example, with fullVideoAdInterval 30000 and a last reset 20000 ms ago, the call
        // returns with nothing shown.
        if (interval < configModel.fullVideoAdInterval) return;
        // Reset before the rate roll, so a roll that shows nothing still starts a new interval;
        // onClosed resets it again, so a shown ad's interval counts from its close.
        resetFullVideoInterval();
        if (RateUtil.showAd(configModel.fullRate)) {
            interstitialAdHelper.showAd();
        }
    }


    public void showFloatIconAd() {
        LogUtils.d("showFloatIconAd");

    }

    public void GetGamePlatformReward(final String msg) {

    }

    private void loadRewardVideo() {
        rewardedVideoAdHelper = new RewardedVideoAdHelper(this);
        rewardedVideoAdHelper.setCallback(new RewardedVideoAdHelper.Callback() {
            @Override
            public void onReward() {
                // For example, a rewardType of 2 sends "success2" to the AndroidSdkResult method.
                androidCallUnity("success" + rewardType);
            }
        });
        rewardedVideoAdHelper.loadAd();
    }

    int interactionCount = 0;

    private void loadInteractionAd() {
        mNativeContainer = new FrameLayout(UnityBaseActivity.this);
        // Added to the decor root after the window's existing content, like the banner containers
        // and buttons, so it draws over that content.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        rootView.addView(mNativeContainer, flp);

        popAdHelper = new PopAdHelper(UnityBaseActivity.this);
        popAdHelper.setCallback(new PopAdHelper.Callback() {
            @Override
            public void onClose() {
                // Reloading after every close keeps a popup ad loaded for the next show.
                popAdHelper.loadAd();
            }
        });
        popAdHelper.loadAd();
    }

    private void loadFullRewardVideoAd() {
        interstitialAdHelper = new InterstitialAdHelper(this);
        interstitialAdHelper.setCallback(new InterstitialAdHelper.Callback() {
            @Override
            public void onShow() {
                // Mutes the game while the interstitial shows; onClosed sends "1" to turn the
                // sound back on.
                androidCallUnity(SET_SOUND_ENABLED, "0");
            }

            @Override
            public void onClosed() {
                androidCallUnity(SET_SOUND_ENABLED, "1");
                resetFullVideoInterval();
            }
        });
        interstitialAdHelper.loadAd();
    }

    public void androidCallUnity(final String returnStr){
        androidCallUnity(ANDROID_SDK_RESULT, returnStr);
    }

    public void androidCallUnity(final String method, final String msg) {
            try {
                // Exceptions from UnitySendMessage are printed and dropped, so callers such as the
                // ad callbacks never see them.
                UnityPlayer.UnitySendMessage(ANDROID_CALL_UNITY, method, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void loadConfig() {
        ConfigApi.getAppConfig(this, Config.GAME_ID, Config.CHANNEL_ID, Config.VERSION, new ConfigApi.Listener() {
            @Override
            public void onSuccess(ConfigModel model) {
                Log.i("CgSdk", "get app config success.");
                configModel = model;
                // Only the success path shows the top banner; after a failure, no banner appears
                // until the game asks for one.
                showBannerAD("TOP");
            }

            @Override
            public void onFail() {
                Log.e("CgSdk", "get app config fail.");
                // A failed request falls back to a default ConfigModel, so configModel is no
                // longer null afterwards.
                configModel = new ConfigModel();
            }
        });
    }

    protected void showProgress() {
        // Created once and reused; it is not cancelable, so it stays up until hideProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void hideProgress() {
        // Calling hideProgress before any showProgress does nothing.
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy and releases only the popup and interstitial helpers.
        if(popAdHelper!=null)
            popAdHelper.destroy();
        if(interstitialAdHelper!=null)
            interstitialAdHelper.destroy();
    }

    @Override
    protected void onPause(){
        // The popup helper is paused before super.onPause, and onResume resumes it after the
        // splash check.
        if(popAdHelper!=null)
            popAdHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //点击home再回来走SplashActivity
        ThreadUtils.runOnUiThreadDelayed(() -> {
            isRealBackHome = true;
        }, 12000);
        // configModel is null until the config request finishes; the splash then waits for a later
        // resume.
        if (isRealBackHome && configModel != null && configModel.isHomeSplash) {
            // Trace: a resume at 0 s posts a task that sets the flag at 12 s; if the user leaves
            // at 20 s and comes back, this branch opens the splash with INNER_OPEN_SPLASH true.
            // Leaving before 12 s finds the flag still false, unless an earlier resume's task has
            // already set it.
            Intent it = new Intent(this, SplashActivity.class);
            it.putExtra("INNER_OPEN_SPLASH", true);
            startActivity(it);
            // Cleared so the next resume doesn't reopen the splash, until a pending 12-second task
            // sets the flag again.
            isRealBackHome = false;
        }
        if(popAdHelper!=null)
            popAdHelper.resume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back goes to logout instead of finishing the activity.
        logout();
    }

    protected void moreGame() {
        // Clears the flag so that coming back from the more-games page doesn't open the splash.
        isRealBackHome = false;
        InitHelper.moreGame();
    }

    protected void logout() {
        InitHelper.exit(this);
    }

    protected void feedback() {
        LogUtils.i("feedback");
        // Passes the contact from the config, or "" before the config arrives.
        DialogHelper.showFeedbackDialog(this, configModel == null ? "" : configModel.contact);
    }

    protected void showFeedbackBtn(int x, int y, int width, int height) {
        // Each call adds a new button; the field keeps only the latest one, which is the one
        // hideFeedBackBtn removes.
        btnFeedback = createBtn(x, y, width, height);
        btnFeedback.setImageResource(R.drawable.btn_feedback);
        btnFeedback.setOnClickListener((v) -> feedback());
    }

    protected void showMoreGameBtn(int x, int y, int width, int height) {
        btnMoreGame = createBtn(x, y, width, height);
        btnMoreGame.setImageResource(R.drawable.btn_moregame);
        btnMoreGame.setOnClickListener((v) -> moreGame());
    }

    protected void hideFeedBackBtn() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        rootView.removeView(btnFeedback);
    }

    protected void hideMoreGameBtn() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        rootView.removeView(btnMoreGame);
    }

    private ImageView createBtn(int x, int y, int width, int height) {
        ImageView image = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // x and y become the left and top margins and width and height the layout size, all in
        // pixels, on the decor root.
        params.leftMargin = x;
        params.topMargin = y;
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        rootView.addView(image, params);
        return image;
    }

    protected void rewardConfirmDialog(String message, int type, String desc) {
        LogUtils.d("rewardConfirmDialog", message, type, desc);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reward, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        TextView tvMessage = dialogView.findViewById(R.id.tvMsg);
        ImageView ivConfirm = dialogView.findViewById(R.id.ivConfirm);
        ImageView ivCancel = dialogView.findViewById(R.id.ivCancel);
        // Cancel only dismisses; confirm first requests the rewarded video with the same type and
        // desc.
        ivCancel.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        ivConfirm.setOnClickListener((v) -> {
            showRewardVideo(type, desc);
            dialog.dismiss();
        });

        tvMessage.setText(message);
        // Neither back nor a touch outside closes the dialog, so one of its two buttons must be
        // used.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show(), so the inflated layout replaces the content the AlertDialog builds
        // when it is shown.
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        // An empty BitmapDrawable replaces the default window background, and the window is then
        // sized to 300 by 180 dp.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setLayout(SizeUtils.dp2px(300), SizeUtils.dp2px(180));
    }

    public int[] GetCustomText() {
        // Before the config arrives, the game gets the default text, as after a failure.
        return configModel == null ? new ConfigModel().customizeText : configModel.customizeText;
    }

    public String GetPlayer() {
        // Returns the saved "UserId", or "Player001" when none is stored.
        return SPUtils.getInstance().getString("UserId", "Player001");
    }

    private void addBannerViewToContentView(final int gravity) {
        // Gravity.TOP fills the top container and any other value fills the bottom one; both are
        // centered horizontally.
        if (gravity == Gravity.TOP) {
            mBannerTopContainer = new FrameLayout(this);
        } else {
            mBannerBottomContainer = new FrameLayout(this);
        }

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        if (gravity == Gravity.TOP) {
            rootView.addView(mBannerTopContainer, flp);
        } else {
            rootView.addView(mBannerBottomContainer, flp);
        }

    }

    //购买：调用miUniPay购买免费商品
    public void inAppPurchase() {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // A random UUID gives each purchase call its own order id; one unit of the fixed product
        // code is requested, and the result code is only logged.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        miBuyInfo.setProductCode("free.product");
        miBuyInfo.setCount(1);

        // Stops the return from the pay screen from opening the splash.
        isRealBackHome = false;
        MiCommplatform.getInstance().miUniPay(this, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                Log.i("CgSdk", "onPayProcessListener: " + code);
            }
        });
    }
}
