/*
 * Makes the ad, button, dialog and exit calls it overrides run on the main thread: each override
 * posts the base implementation with runOnUiThread and returns before that work runs. Exceptions
 * from the base call are printed and dropped rather than reaching the caller. ShowToast posts a
 * short toast the same way.
 */
package com.lanmevik.misdk.ui.unity;

import android.widget.Toast;

/**
 * Unit 预览AD游戏入口
 */
public class UnityActivity extends UnityBaseActivity {

    @Override
    public void showBannerAD(final String position) {
        runOnUiThread(() -> {
            try {
                // UnityActivity.super picks the base method; a bare call here would reach this
                // override again and keep re-posting itself.
                UnityActivity.super.showBannerAD(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void closeBanner() {
        runOnUiThread(() -> {
            try {
                // Works on the helper built by the latest showBannerAD; any exception it throws is
                // printed here.
                UnityActivity.super.closeBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //展示插屏广告
    @Override
    public void showInteractionAD(final int type, final String desc) {
        runOnUiThread(() -> {
            try {
                // The base call itself waits the configured delay before loading the insert ad.
                UnityActivity.super.showInteractionAD(type, desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //展示全屏视频广告
    @Override
    public void showFullRewardVideo() {
        runOnUiThread(() -> {
            try {
                // The base call returns without showing if the configured interval has not passed.
                UnityActivity.super.showFullRewardVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //展示激励视频广告
    @Override
    public void showRewardVideo(int rewardType, String desc) {
        runOnUiThread(() -> {
            try {
                // The base class keeps the type and sends it back to Unity when the reward is
                // earned.
                UnityActivity.super.showRewardVideo(rewardType, desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void moreGame() {
        runOnUiThread(() -> {
            try {
                UnityActivity.super.moreGame();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void logout() {
        runOnUiThread(() -> {
            try {
                // onBackPressed in the base class calls logout(), so back presses also arrive
                // through this post.
                UnityActivity.super.logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    //显示文本提示
    public void ShowToast(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Shown for Toast.LENGTH_SHORT; unlike the other wrappers, nothing catches an
                // exception here.
                Toast t = Toast.makeText(UnityActivity.this, text, Toast.LENGTH_SHORT);
                t.show();
            }
        });
    }

    @Override
    public void feedback() {
        runOnUiThread(() -> {
            try {
                UnityActivity.super.feedback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void showFeedbackBtn(int x, int y, int width, int height) {
        runOnUiThread(() -> {
            try {
                // Each call adds a new image button at the given pixel position and size over the
                // window.
                UnityActivity.super.showFeedbackBtn(x, y, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void showMoreGameBtn(int x, int y, int width, int height) {
        runOnUiThread(() -> {
            try {
                UnityActivity.super.showMoreGameBtn(x, y, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void hideFeedBackBtn() {
        runOnUiThread(() -> {
            try {
                UnityActivity.super.hideFeedBackBtn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void hideMoreGameBtn() {
        runOnUiThread(() -> {
            try {
                UnityActivity.super.hideMoreGameBtn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //弹出确认框
    @Override
    public void rewardConfirmDialog(String message, int type, String desc) {
        runOnUiThread(() -> {
            try {
                // Confirming the dialog calls showRewardVideo with the same type and desc.
                UnityActivity.super.rewardConfirmDialog(message, type, desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
