/*
 * Stand-in for the Pangle (TT) ad SDK's splash ad (see TTAdSdk): a plain view that shows, ends
 * after TTAdSdk.AD_SECONDS, and is skipped by a tap.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ended;

    TTSplashAd(Context context) {
        view = new TextView(context);
        view.setText("广告 · 点击跳过");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(33, 99, 170));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        handler.post(() -> listener.onAdShow(view, 0));
        // A tap anywhere here counts as a skip and onAdClicked is never called, whereas in the
        // Pangle SDK tapping the ad reports onAdClicked.
        view.setOnClickListener(v -> {
            if (!ended) {
                ended = true;
                listener.onAdSkip();
            }
        });
        handler.postDelayed(() -> {
            if (!ended) {
                ended = true;
                listener.onAdTimeOver();
            }
        }, TTAdSdk.AD_SECONDS * 1000L);
    }
}
