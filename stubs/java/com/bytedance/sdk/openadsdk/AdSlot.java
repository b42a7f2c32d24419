/*
 * Stand-in for the Pangle (TT) ad SDK's ad request (see TTAdSdk).
 */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public final String codeId;
    public final float expressWidth;
    public final float expressHeight;
    public final String rewardName;
    public final int rewardAmount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
    }

    public static final class Builder {
        private String codeId = "";
        private float expressWidth;
        private float expressHeight;
        private String rewardName = "";
        private int rewardAmount;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }
        /**
         * The deep-link, image size, ad count, user ID and orientation setters drop their
         * argument, while the Pangle SDK's builder keeps them in the slot.
         */
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setAdCount(int count) { return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { expressWidth = width; expressHeight = height; return this; }
        public Builder setRewardName(String name) { rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { rewardAmount = amount; return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public AdSlot build() { return new AdSlot(this); }
    }
}
