// Stand-in for the phone maker's game-centre SDK (sign-in and billing are not rebuilt): logs in at
// once (fails only when a test asks), never takes a payment, and lets the player exit.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = -1;
    public static final int PAY_NOT_PAID = -1;
    /** Set by tests only: the next login fails and answers with no account. */
    public static boolean failNextLogin;
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "user agreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        boolean fail = failNextLogin;
        failNextLogin = false;
        main.post(() -> listener.finishLoginProcess(fail ? LOGIN_FAILED : LOGIN_SUCCESS, fail ? null : new MiAccountInfo("player")));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "pay " + buyInfo);
        // Always answers not paid, and unlike the real SDK no payment screen opens.
        main.post(() -> listener.finishPayProcess(PAY_NOT_PAID));
    }

    public void miAppExit(Activity activity, OnExitListener listener) {
        main.post(listener::onExit);
    }
}
