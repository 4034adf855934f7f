/*
 * Shared static settings: identifiers, display text, endpoint URLs, a version string and a key
 * name.
 */
package com.lanmevik.misdk.util;

public class Config {
    public static final String CHANNEL_ID = "1002";
    public static final String GAME_ID = "10078";
    public static final String APP_TITLE = "像素沙盒世界3D";
    public static final String APP_DESC = "一起创造世界吧!";
    /**
     * Left non-final, so the URLs and the version can be reassigned at runtime.
     */
    public static String URL_VIP_CODE = "https://api.example:8091/apk/Vipcode2.aspx";
    public static String VERSION = "2";
    public static String URL_CONFIG = "https://api.example:8091/apk/GetAds.aspx";
    public static final String SP_AGREE_NEVER_TIP = "agreeNeverTip";
}
