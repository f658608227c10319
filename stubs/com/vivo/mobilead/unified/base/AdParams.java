// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.unified.base;

public class AdParams {
    public final String positionId;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        // the stand-in answers at once, in one size and orientation: these options change nothing
        public Builder setFetchTimeout(int timeout) { return this; }
        public Builder setSplashOrientation(int orientation) { return this; }
        public Builder setRefreshIntervalSeconds(int seconds) { return this; }
        public Builder setVideoPolicy(int policy) { return this; }
        public Builder setNativeExpressWidth(int width) { return this; }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
