// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): shared by its loaders.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

public class AdStandIn {
    /** Set by tests only: the next load answers with an error. */
    public static boolean failNextLoad;

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Answers a load later on the main looper, never inside load(). */
    public static void answer(Runnable loaded, Consumer<MMAdError> failed) {
        boolean fail = failNextLoad;
        failNextLoad = false;
        MAIN.post(() -> {
            if (fail) {
                failed.accept(new MMAdError(-1));
            } else {
                loaded.run();
            }
        });
    }

    /** A plain placeholder that stands for an ad in a container. */
    public static TextView placeholder(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** A plain dialog that stands for a full-screen ad: closing it runs onClose. */
    public static AlertDialog dialog(Activity activity, String text, Runnable onShow, Runnable onClose) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("关闭", null)
                .create();
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        onShow.run();
        return dialog;
    }
}
