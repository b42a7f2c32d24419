/*
 * Stand-in for the Pangle (TT) ad SDK's config (see TTAdSdk).
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public final String appId;
    public final boolean debug;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
    }

    public static final class Builder {
        private String appId = "";
        private boolean debug;

        public Builder debug(boolean debug) { this.debug = debug; return this; }
        public Builder appId(String appId) { this.appId = appId; return this; }
        /**
         * Settings other than appId and debug are dropped here; the Pangle SDK's builder keeps
         * them in the config.
         */
        public Builder useTextureView(boolean use) { return this; }
        public Builder appName(String name) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean allow) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
