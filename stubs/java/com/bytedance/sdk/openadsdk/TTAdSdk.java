/*
 * Stand-in for the Pangle (TT) ad SDK (not served): an ad network that is not rebuilt. Loads answer
 * on the main thread with a splash ad that ends after AD_SECONDS (a tap skips it), a native express
 * ad that renders as a plain view, and a reward video whose play ends with the reward verified.
 * loadError makes the next loads fail with that message; noAd makes them deliver no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public static final int AD_SECONDS = 3;

    /** 非空时加载失败并回调此信息 */
    public static String loadError = null;
    /** 为 true 时加载成功但没有广告 */
    public static boolean noAd = false;

    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config);
        return manager;
    }

    public static TTAdManager getAdManager() {
        if (manager == null) throw new IllegalStateException("TTAdSdk.init has not run");
        return manager;
    }
}
