// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions of Google Mobile Ads (pre-v20
// API; not served here). The stand-in loader takes the options and ignores them.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;

    private NativeAdOptions() {
    }

    /**
     * Every setter drops its value here; the library's builder keeps each value in the options.
     */
    public static final class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
