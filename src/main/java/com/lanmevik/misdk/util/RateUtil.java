/*
 * Randomly decides whether to show an ad at a given rate.
 */
package com.lanmevik.misdk.util;

import com.blankj.utilcode.util.LogUtils;

public class RateUtil {
    /**
     * 判断是否需要弹广告
     */
    public static boolean showAd(int rate) {
        int random = (int) (Math.random() * 100);
        LogUtils.d("Rate:" + rate + "   random:" + random);
        // Draws run 0–99, so rate 30 passes 31 in 100 draws; rate 99 or above always passes.
        if (rate >= random) {
            return true;
        } else {
            return false;
        }
    }
}
