/*
 * Tests the config and VIP-code calls against the config server that Phone.setUp points the app
 * at, and the odds in RateUtil. getConfig and postVIPCode clear the shared result fields, make the
 * call, and run the main looper through Phone.until for up to 10 s until a listener sets
 * succeeded. Phone.serve swaps in a server with a body of the test's choosing, which the test
 * stops when it is done.
 */
package com.lanmevik.misdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmevik.misdk.Phone;
import com.lanmevik.misdk.util.Config;
import com.lanmevik.misdk.util.RateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ConfigModel config;
    /**
     * Null means no answer yet, so Phone.until can tell waiting from failure.
     */
    private Boolean succeeded;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    private void getConfig() throws InterruptedException {
        config = null;
        // Cleared so that a previous call's answer cannot end the wait or be asserted on.
        succeeded = null;
        ConfigApi.getAppConfig(context, Config.GAME_ID, Config.CHANNEL_ID, Config.VERSION, new ConfigApi.Listener() {
            @Override
            public void onSuccess(ConfigModel configModel) {
                config = configModel;
                succeeded = true;
            }

            @Override
            public void onFail() {
                succeeded = false;
            }
        });
        Phone.until(() -> succeeded != null);
    }

    private boolean postVIPCode(String code) throws InterruptedException {
        succeeded = null;
        VIPCodeApi.postVIPCode(context, Config.GAME_ID, code, new VIPCodeApi.Listener() {
            @Override
            public void onSuccess() {
                succeeded = true;
            }

            @Override
            public void onFail() {
                succeeded = false;
            }
        });
        Phone.until(() -> succeeded != null);
        // If no answer came within 10 s, succeeded is still null and unboxing it throws, failing
        // the test.
        return succeeded;
    }

    @Test
    public void configServersJsonBecomesAConfigModel() throws Exception {
        getConfig();
        assertEquals("QQ群:10078", config.contact);
        assertEquals(60, config.bannerRestartTime);
        assertArrayEquals(new int[]{700, 3000}, config.interstitialDelyTime);
    }

    @Test
    public void fieldsTheJsonLacksKeepTheirDefaults() throws Exception {
        // JSON with only contact set; the other fields must keep their defaults, e.g. insertRat
        // 100 and 18 delay entries.
        ConfigServer server = Phone.serve("{\"contact\":\"QQ\"}");
        getConfig();
        server.stop();
        assertEquals("QQ", config.contact);
        assertEquals(100, config.insertRat);
        assertEquals(30000, config.fullVideoAdInterval);
        assertEquals(18, config.interstitialDelyTime.length);
    }

    @Test
    public void emptyBodyBadJsonAndNetworkErrorFail() throws Exception {
        // An empty body and a truncated body must both reach onFail rather than give a model.
        for (String body : new String[]{"", "{\"insertRat\": oops"}) {
            ConfigServer server = Phone.serve(body);
            getConfig();
            assertFalse(body, succeeded);
            server.stop();
        }
        // URL_CONFIG still points at the server stopped in the loop, so this request gets a
        // network error and config stays null from the reset.
        getConfig();
        assertFalse(succeeded);
        assertNull(config);
    }

    @Test
    public void onlyABodyOfExactly0IsAValidVIPCode() throws Exception {
        assertTrue(postVIPCode("VIP10078"));
        // The upper-case code succeeds and the lower-case one fails.
        assertFalse(postVIPCode("vip10078"));
        // A URL where the request cannot connect must also give onFail.
        Config.URL_VIP_CODE = "http://127.0.0.1:1/apk/Vipcode2.aspx";
        assertFalse(postVIPCode("VIP10078"));
    }

    @Test
    public void rateGivesRatePlusOneIn100() {
        // Repeated because the result is random: 99 gives 100 chances in 100 and -1 gives 0 in
        // 100, so neither may ever vary.
        for (int i = 0; i < 1000; i++) {
            assertTrue(RateUtil.showAd(99));
            assertFalse(RateUtil.showAd(-1));
        }
    }
}
