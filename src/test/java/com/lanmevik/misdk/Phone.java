package com.lanmevik.misdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.lanmevik.misdk.ui.unity.UnityBaseActivity;
import com.lanmevik.misdk.util.Config;
import com.xiaomi.ad.mediation.AdStandIn;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/** The phone's part for the start and the tests: the config server, the looper, started activities. */
public final class Phone {
    private static ConfigServer server;

    /**
     * A fresh phone for each test: utilcode and the stand-ins forget the last test's application and
     * state, and the app's API points at the config server from stubs/, on this machine.
     */
    public static void setUp() throws IOException {
        // utilcode and the test's application are bound afresh for each test.
        Utils.init(RuntimeEnvironment.getApplication());
        AdStandIn.failNextLoad = false;
        MMFeedAd.patternType = 1;
        UnityBaseActivity.isRealBackHome = false;
        // The server starts once and is shared by later tests. Port 0 lets it take any free port.
        if (server == null) {
            server = ConfigServer.start(0, ConfigServer.DATA);
        }
        // Reset on every setUp, because tests point these URLs at other servers or at closed
        // ports.
        Config.URL_CONFIG = server.base() + "GetAds.aspx";
        Config.URL_VIP_CODE = server.base() + "Vipcode2.aspx";
    }

    /** Serves body as the app's config, from a data folder of its own. */
    public static ConfigServer serve(String body) throws IOException {
        // A folder of its own per call, so one test's body never changes the shared server's data.
        Path data = Files.createTempDirectory("config");
        // The file is named by the same game and channel ids the tests call ConfigApi with. The
        // caller must stop the returned server.
        Files.write(data.resolve("ads-" + Config.GAME_ID + "-" + Config.CHANNEL_ID + ".json"),
                body.getBytes(StandardCharsets.UTF_8));
        ConfigServer other = ConfigServer.start(0, data);
        Config.URL_CONFIG = other.base() + "GetAds.aspx";
        return other;
    }

    /** Runs the main looper's tasks that are due within ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until done, waiting up to 10 s for answers from other threads. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give 10 s. It returns without failing on timeout, and the caller's
        // assert reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /** The class name of the next activity that the app started, taken off the list; null if none. */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits for an activity started after an answer from the network, and takes it off the list. */
    public static Intent awaitStarted() throws InterruptedException {
        // Peeks first, so waiting takes nothing off the list. After a timeout this returns null.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The latest dialog while it shows; null if none shows. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Closes the shown stand-in ad with its dialog's button, and runs what closing it posts. */
    public static void closeAd() {
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what closing posts, such as a reload.
        idle(0);
    }

    /** Creates the activity that the app started last, as the system would; null if none. */
    public static Activity startNext() throws ClassNotFoundException {
        // Like nextStarted, this takes the intent off the list, so each started activity is
        // created once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the latest toast, which utilcode shows with a view of its own. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView()).toString();
    }

    /** The texts of the visible text views in view's tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. The order is depth-first, parent before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
