/*
 * Stand-in for the Pangle (TT) ad SDK's native express ad (see TTAdSdk): render gives a plain view
 * of the requested size.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onRenderSuccess(View view, float renderWidth, float renderHeight);
        void onRenderFail(View view, String msg, int code);
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * The download listener is dropped, so none of its callbacks fire, while the Pangle SDK
     * reports app download progress through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || destroyed) return;
            TextView view = new TextView(context);
            view.setText("广告");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(230, 236, 245));
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(view, 0);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
