/*
 * Stand-in for the Pangle (TT) ad SDK's manager (see TTAdSdk).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
