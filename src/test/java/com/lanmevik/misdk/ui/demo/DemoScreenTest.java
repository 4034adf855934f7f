/*
 * Clicks the demo screen's buttons and checks what each one shows or starts. open creates the
 * activity and waits until the top banner container has a child, which needs the config answer and
 * a loaded banner. dialogTexts reads the dialog on screen, or gives an empty string when none
 * shows.
 */
package com.lanmevik.misdk.ui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lanmevik.misdk.Phone;
import com.lanmevik.misdk.R;
import com.lanmevik.misdk.ui.WebViewActivity;
import com.lanmevik.misdk.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The demo screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest {
    private AnythinkDemoActivity demo;

    @Before
    public void start() throws Exception {
        Phone.setUp();
    }

    private void open() throws InterruptedException {
        demo = Robolectric.buildActivity(AnythinkDemoActivity.class).setup().get();
        // Phone.until gives up silently after 10 s, so a missing banner shows up only as a failed
        // assertion later.
        Phone.until(() -> demo.mBannerTopContainer.getChildCount() > 0);
    }

    private String dialogTexts() {
        Dialog dialog = Phone.shownDialog();
        return dialog == null ? "" : Phone.texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void getConfigShowsTheTopBannerOrTellsOfTheFailure() throws Exception {
        open();
        assertEquals("[横幅广告]", Phone.texts(demo.mBannerTopContainer).toString());
        // The button fetches the config again from a URL that cannot connect; the failure toast
        // arrives after the network answer, hence the wait.
        Config.URL_CONFIG = "http://127.0.0.1:1/apk/GetAds.aspx";
        demo.findViewById(R.id.btnGetConfig).performClick();
        Phone.until(() -> Phone.toast() != null);
        assertEquals("[获取配置失败]", Phone.toast());
    }

    @Test
    public void popupButtonShowsThePopAd() throws Exception {
        open();
        demo.findViewById(R.id.btnShowPopupAd).performClick();
        assertTrue(dialogTexts().contains("插屏广告"));
    }

    @Test
    public void rewardedButtonAsksThenPlaysTheVideo() throws Exception {
        open();
        demo.findViewById(R.id.btnRewardedAd).performClick();
        // The button first shows a confirm dialog; the video shows only after its confirm is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否观看奖励视频", ((TextView) confirm.findViewById(R.id.tvMsg)).getText().toString());
        confirm.findViewById(R.id.ivConfirm).performClick();
        assertTrue(dialogTexts().contains("激励视频广告"));
    }

    @Test
    public void moreGameFeedbackAndBack() throws Exception {
        open();
        demo.findViewById(R.id.btnMoreGame).performClick();
        // The page starts only after a network answer, so awaitStarted waits for it rather than
        // reading the list at once.
        assertEquals(WebViewActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        demo.findViewById(R.id.btnFeedback).performClick();
        // The feedback dialog shows the config's contact text.
        assertTrue(dialogTexts().contains("QQ群:10078"));
        demo.onBackPressed();
        // Idling lets the back press run through to finishing the activity.
        Phone.idle(0);
        assertTrue(demo.isFinishing());
    }
}
