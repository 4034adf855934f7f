/*
 * Demo screen that ties ad helpers to buttons and loads the remote configuration. onCreate adds
 * top and bottom banner containers over the window's decor view, starts a config request, and
 * creates and loads the pop-up and rewarded video helpers. Each successful config, kept in
 * configModel, rebuilds the top banner and supplies the feedback contact text, and the config
 * button repeats the request. Lifecycle callbacks pause and resume the pop-up helper and destroy
 * both loaded helpers.
 */
package com.lanmevik.misdk.ui.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanmevik.misdk.R;
import com.lanmevik.misdk.ad.BannerAdHelper;
import com.lanmevik.misdk.ad.InitHelper;
import com.lanmevik.misdk.ad.InterstitialAdHelper;
import com.lanmevik.misdk.ad.PopAdHelper;
import com.lanmevik.misdk.ad.RewardedVideoAdHelper;
import com.lanmevik.misdk.http.ConfigApi;
import com.lanmevik.misdk.http.ConfigModel;
import com.lanmevik.misdk.ui.DialogHelper;
import com.lanmevik.misdk.util.Config;

public class AnythinkDemoActivity extends Activity {

    private static final String TAG = "AnythinkDemoActivity";
    /**
     * Created lazily by showProgress and reused on later calls.
     */
    private ProgressDialog progressDialog;

    private PopAdHelper popAdHelper;
    private RewardedVideoAdHelper rewardedVideoAdHelper;
    private InterstitialAdHelper interstitialAdHelper;
    /**
     * Null until the first successful config request, and replaced by each later success.
     */
    private ConfigModel configModel;
    private BannerAdHelper bannerAdHelperTop;

    /**
     * Both containers are created in onCreate before any config arrives, so the success handler
     * can hand the top one to the banner helper.
     */
    public FrameLayout mBannerTopContainer = null;
    public FrameLayout mBannerBottomContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anythink_demo);

        findViewById(R.id.btnGetConfig).setOnClickListener(v -> loadConfig());
        /******************************    添加横幅容器    ***********************************/
        addBannerViewToContentView(Gravity.TOP);
        // The containers must exist before loadConfig, whose success path passes
        // mBannerTopContainer to BannerAdHelper.
        addBannerViewToContentView(Gravity.BOTTOM);

        /**
         * 加载配置
         */
        loadConfig();

        /******************************    激励视频广告    ***********************************/
        popAdHelper = new PopAdHelper(this);
        // The pop-up ad is loaded up front, before its button can call showAd.
        popAdHelper.loadAd();
        findViewById(R.id.btnShowPopupAd).setOnClickListener(v -> {
            popAdHelper.showAd();
        });

        rewardedVideoAdHelper = new RewardedVideoAdHelper(this);
        // Both callback methods are empty, so load and reward events change nothing on this
        // screen.
        rewardedVideoAdHelper.setCallback(new RewardedVideoAdHelper.Callback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onReward() {
            }
        });

        rewardedVideoAdHelper.loadAd();

        findViewById(R.id.btnRewardedAd).setOnClickListener(v -> {
            // The video plays only after the user confirms in this dialog, not directly on the
            // button tap.
            rewardConfirmDialog("是否观看奖励视频", 0, "");
        });

        /******************************      插 屏     ***********************************/
        interstitialAdHelper = new InterstitialAdHelper(this);

        interstitialAdHelper.setCallback(new InterstitialAdHelper.Callback() {
            @Override
            public void onClosed() {
                super.onClosed();

            }
        });

        findViewById(R.id.btnMoreGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InitHelper.moreGame();
            }
        });

        findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackDialog();
            }
        });
    }

    /**
     * 意见反馈
     */
    private void showFeedbackDialog() {
        // Falls back to an empty contact when no config has loaded, for example if the button is
        // tapped before the request answers or after it failed.
        DialogHelper.showFeedbackDialog(this, configModel == null ? "" : configModel.contact);
    }

    /**
     * 加载配置
     */
    private void loadConfig() {

        // On failure configModel keeps its previous value, possibly null, and only a toast
        // appears.
        ConfigApi.getAppConfig(this, Config.GAME_ID, Config.CHANNEL_ID, Config.VERSION, new ConfigApi.Listener() {
            @Override
            public void onSuccess(ConfigModel model) {
                configModel = model;
                onLoadConfigSuccess();
            }

            @Override
            public void onFail() {
                ToastUtils.showShort("获取配置失败");
            }
        });

    }

    /**
     * Runs again on every successful load, each time closing the last top banner helper and creating
     * another.
     */
    private void onLoadConfigSuccess() {
        /******************************     顶部广告    ***********************************/

        if (bannerAdHelperTop != null) {
            bannerAdHelperTop.close();
        }
        // mBannerTopContainer is passed for both container arguments.
        bannerAdHelperTop = new BannerAdHelper(AnythinkDemoActivity.this, 120, mBannerTopContainer, mBannerTopContainer);
        bannerAdHelperTop.showBannerAD("TOP");
        /******************************      悬浮球   ***********************************/
        if (configModel.floatAd) {
        }
    }

    /**
     * Builds a non-cancelable dialog once, then shows it only when it is not already visible;
     * exceptions from show are caught and printed.
     */
    protected void showProgress() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if showProgress never ran; exceptions from dismiss are caught and printed.
     */
    protected void hideProgress() {

        if (progressDialog == null)
            return;
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null checks let onDestroy run even if onCreate stopped before creating the helpers.
        if (popAdHelper != null) {
            popAdHelper.destroy();
        }
        if (rewardedVideoAdHelper != null) {
            rewardedVideoAdHelper.destroy();
        }
    }

    @Override
    protected void onPause() {
        if (popAdHelper != null) {
            popAdHelper.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (popAdHelper != null) {
            popAdHelper.resume();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity is not finished here; the exit handling is left to
        // InitHelper.exit.
        InitHelper.exit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * type and data are unused; confirming plays the rewarded video and closes the dialog.
     */
    protected void rewardConfirmDialog(String msg, int type, String data) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reward, null);


        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        TextView tvMsg = dialogView.findViewById(R.id.tvMsg);
        ImageView ivConfirm = dialogView.findViewById(R.id.ivConfirm);
        ImageView ivCancel = dialogView.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(view -> dialog.dismiss());
        ivConfirm.setOnClickListener(view -> {
            rewardedVideoAdHelper.showAd();
            dialog.dismiss();
        });

        tvMsg.setText(msg);
        // Both cancel routes are turned off, so the dialog closes only through the cancel or
        // confirm image.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The custom view is set after show, so it replaces the default alert content.
        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        // The fixed 300 by 180 dp size is converted to pixels for the screen density, for example
        // 600 by 360 px at density 2.0.
        dialogWindow.setLayout(SizeUtils.dp2px(300), SizeUtils.dp2px(180));
    }

    /**
     * 添加横幅广告Container
     *
     * @param gravity
     */
    private void addBannerViewToContentView(int gravity) {
        // Any gravity other than Gravity.TOP creates and fills the bottom container.
        if (gravity == Gravity.TOP) {
            mBannerTopContainer = new FrameLayout(this);
        } else {
            mBannerBottomContainer = new FrameLayout(this);
        }
        // Containers go into the decor view rather than the layout from setContentView, so they
        // are laid over the activity content.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // For Gravity.BOTTOM this gives BOTTOM | CENTER_HORIZONTAL, placing the wrap-content
        // container centered on the bottom edge.
        lp.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        if (gravity == Gravity.TOP) {
            rootView.addView(mBannerTopContainer, lp);
        } else {
            rootView.addView(mBannerBottomContainer, lp);
        }
    }
}
