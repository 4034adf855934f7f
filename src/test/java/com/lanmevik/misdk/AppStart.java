package com.lanmevik.misdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, with Robolectric as the phone: mvn -q test -Dtest=AppStart. It launches the manifest's
 * launcher activity, runs the main looper and creates each activity that the app starts, printing
 * each screen it reaches and the app's log, until the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Tasks further away than this are not waited for: the app waits for the user. */
    private static final long WAIT_MS = 10000;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Phone.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String shown = "";
        // The loop ends after 40 quiet passes in a row, about 2 s of 50 ms sleeps. A new activity
        // or a task due soon resets the count.
        for (int quiet = 0; quiet < 40; ) {
            Activity next = Phone.startNext();
            // With no new activity, the last one created stays on top.
            top = next != null ? next : top;
            Dialog dialog = ShadowDialog.getLatestDialog();
            String screen = top.getClass().getSimpleName() + " " + Phone.texts(top.getWindow().getDecorView())
                    + (dialog != null && dialog.isShowing()
                    ? "\n==== dialog: " + Phone.texts(dialog.getWindow().getDecorView()) : "");
            // A screen is printed only when it differs from the last one printed.
            if (!screen.equals(shown)) {
                System.out.println("==== screen: " + screen);
                shown = screen;
            }
            // 0 means no task is scheduled.
            long when = looper.getNextScheduledTaskTime().toMillis();
            if (next != null || (when != 0 && when - SystemClock.uptimeMillis() <= WAIT_MS)) {
                quiet = 0;
                looper.runOneTask();
            } else {
                quiet++;
                // The sleep lets network threads answer. idle then runs what they posted.
                Thread.sleep(50);
                looper.idle();
            }
        }
        System.out.println("==== waiting for the user at " + top.getClass().getSimpleName());
    }
}
