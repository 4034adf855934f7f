package com.lanmevik.misdk.ad;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.lanmevik.misdk.http.ConfigApi;
import com.lanmevik.misdk.http.ConfigModel;
import com.lanmevik.misdk.ui.WebViewActivity;
import com.lanmevik.misdk.util.Config;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

/**
 * The game-centre SDK's exit, and the more-games page.
 */
public class InitHelper {

    /**
     * Asks the SDK to exit; when it answers, the activity finishes and the process ends.
     */
    public static void exit(Activity activity) {
        // The activity is finished and the process ends only when the SDK answers.
        MiCommplatform.getInstance().miAppExit(activity, () -> {
            activity.finish();
            Process.killProcess(Process.myPid());
        });
    }

    /**
     * Opens the config's moreUrl over the current activity.
     */
    public static void moreGame() {
        // The page opens over the activity that was on top when this was called, not when the
        // config arrives.
        Activity activity = ActivityUtils.getTopActivity();
        // The config is fetched on each call. On failure nothing opens and the failure is only
        // logged.
        ConfigApi.getAppConfig(activity, Config.GAME_ID, Config.CHANNEL_ID, Config.VERSION, new ConfigApi.Listener() {
            @Override
            public void onSuccess(ConfigModel model) {
                WebViewActivity.start(activity, model.moreUrl);
            }

            @Override
            public void onFail() {
                Log.e("CgSdk", "more game: get app config fail.");
            }
        });
    }
}
