/*
 * Stand-in for the Pangle (TT) ad SDK's loader (see TTAdSdk).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    /**
     * The timeout argument is ignored and onTimeout is never called, whereas the Pangle SDK calls
     * onTimeout when no splash ad arrives within that timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        handler.post(() -> {
            if (TTAdSdk.loadError != null) listener.onError(-1, TTAdSdk.loadError);
            else listener.onSplashAdLoad(TTAdSdk.noAd ? null : new TTSplashAd(context));
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        handler.post(() -> {
            if (TTAdSdk.loadError != null) {
                listener.onError(-1, TTAdSdk.loadError);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            if (!TTAdSdk.noAd) ads.add(new TTNativeExpressAd(context, slot));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        handler.post(() -> {
            if (TTAdSdk.loadError != null) {
                listener.onError(-1, TTAdSdk.loadError);
                return;
            }
            listener.onRewardVideoAdLoad(TTAdSdk.noAd ? null : new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }
}
