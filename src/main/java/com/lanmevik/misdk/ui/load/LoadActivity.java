/*
 * Splash and consent screen that decides when UnityActivity opens. onCreate shows splash.png from
 * the assets full screen, then reads the "f" flag from the "first" preferences: while it is 0 the
 * privacy dialog appears, and accepting stores 1 so later launches go straight on. Continuing
 * tells MiCommplatform the user agreed, requests phone and storage permissions on Android 6.0 and
 * later, and then GoActivity opens UnityActivity at once or after a delay from the activity's
 * "time" metadata. Back presses are ignored both on this screen and in the dialog.
 */
package com.lanmevik.misdk.ui.load;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanmevik.misdk.R;
import com.lanmevik.misdk.ui.WebViewActivity;
import com.lanmevik.misdk.ui.unity.UnityActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LoadActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The splash is set before any dialog, so it stays visible behind the privacy dialog and
        // during the permission request.
        init();
        SharedPreferences sharedPreferences = this.getSharedPreferences("first",
                Activity.MODE_PRIVATE);
        int agreed = sharedPreferences.getInt("f", 0);
        // 0 is also the default when the key was never written, so a first launch sees the dialog.
        if (agreed == 0) {
            try {
                showBackDialog();
            } catch (Exception e) {
                Log.e("yy", "showBackDialog Exception " + e.getMessage());
                // If the dialog cannot be shown, the flow continues as if the user had agreed,
                // without saving the flag.
                checkGoActivity();
            }

        } else {
            checkGoActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkStartFromGameCenter(intent);
    }

    /**
     * 是否从游戏中心启动，目前始终返回 false
     *
     * @param intent
     * @return
     */
    private boolean checkStartFromGameCenter(Intent intent) {
        return false;
    }

    private void checkGoActivity() {
        // This runs on every pass, including launches where the flag was already saved.
        MiCommplatform.getInstance().onUserAgreed(LoadActivity.this);
        // Runtime permissions only exist from Android 6.0 (API 23), so older devices go straight
        // to GoActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            GoActivity();
        }
    }

    private void GoActivity() {
        try {
            // Bundle.getInt returns 0 when the "time" key is absent from this activity's manifest
            // metadata, which means an immediate start.
            int time = this.getPackageManager()
                    .getActivityInfo(this.getComponentName(),
                            PackageManager.GET_META_DATA).metaData.getInt("time");
            final Intent intent = new Intent(LoadActivity.this,
                    UnityActivity.class);
            Log.i("SplashActivity", "time " + time);

            if (time == 0) {
                Log.i("SplashActivity", "to OldUnityActivity");
                startActivity(intent);
                finish();
            } else {
                // init runs again here, rebuilding the splash view before the wait.
                init();

                // The metadata value is in seconds; for example time 3 gives a 3000 ms delay
                // before UnityActivity starts and this activity finishes.
                new Handler().postDelayed(() -> {
                    startActivity(intent);
                    finish();
                }, time * 1000);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails only the trace is printed, and the splash stays on screen with
            // no navigation.
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, such as a missing asset or running out of memory while
     * decoding, so the splash ImageView is simply left empty; try-with-resources closes the stream
     * in every case.
     */
    public static Drawable loadImageFromAsserts(final Context ctx, String name) {
        try (InputStream is = ctx.getResources().getAssets().open(name)) {
            return Drawable.createFromStream(is, null);
        } catch (IOException e) {
            if (e != null) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            if (e != null) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void init() {
        ImageView splash = new ImageView(LoadActivity.this);
        splash.setImageDrawable(loadImageFromAsserts(this, "splash.png"));
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        splash.setAdjustViewBounds(true);

        // A white RelativeLayout fills the screen and centers the image, which spans the full
        // width with FIT_XY scaling.
        RelativeLayout bk = new RelativeLayout(getApplicationContext());
        bk.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bk.addView(splash, lp);

        setContentView(bk);
    }

    /**
     * checkAndRequestPermission
     */
    private void checkAndRequestPermission() {
        PermissionUtils.permission("PHONE", "STORAGE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (permissionsGranted.size() == 3) {
                            LoadActivity.this.GoActivity();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        // On denial the app still moves on to UnityActivity, then shows a toast
                        // asking the user to grant the permissions.
                        LoadActivity.this.GoActivity();
                        ToastUtils.showShort("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限");
                    }
                }).request();
    }

    /**
     * Back is ignored so the splash cannot be left before the flow moves on.
     */
    @Override
    public void onBackPressed() {
    }

    public void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Consumes only the first back key event, so together with setCancelable(false) back never
        // closes the dialog; other keys keep default handling.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
                return true;
            else {
                return false; // 默认返回 false
            }
        });


        final AlertDialog dialog = builder.create();
        // Shown before the custom view is set on its window, the same order the other dialogs here
        // use.
        dialog.show();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert_layout, null);

        TextView tv1 = dialogView.findViewById(R.id.privace_text_url);
        TextView tv2 = dialogView.findViewById(R.id.privace_text_url2);
        // Each link opens a policy page in WebViewActivity while the dialog stays open underneath.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(LoadActivity.this,
                        "https://policy.example:8091/apk/ads/10078/1002/PrivacyPolicy.html");
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(LoadActivity.this,
                        "https://policy.example:8091/apk/ads/10078/1002/PrivacyPolicy2.html");
            }
        });

        TextView tvOk = dialogView.findViewById(R.id.privace_dialog_sure);
        TextView cancelTV = dialogView.findViewById(R.id.privace_dialog_cancel);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SharedPreferences sharedPreferences = getSharedPreferences("first",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("f", 1);
                // apply writes asynchronously, and checkGoActivity runs right away without waiting
                // for the write.
                editor.apply();
                checkGoActivity();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Declining finishes the activity and ends the whole process with System.exit(0),
                // so the flag is never saved and the dialog returns on the next launch.
                finish();
                System.exit(0);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.getWindow().setContentView(dialogView);
    }
}
