/*
 * Stand-in for the GDT ad SDK's splash listener (see SplashAD).
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADLoaded(long expireTimestamp);
    void onNoAD(AdError error);
    void onADClicked();
    void onADExposure();
    void onADPresent();
    void onADDismissed();
    void onADTick(long millisUntilFinished);
}
