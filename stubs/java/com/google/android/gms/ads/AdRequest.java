package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request (the SDK isn't served here).
 */
public class AdRequest {

    public static class Builder {
        /**
         * The id is ignored and the same builder is returned, whereas the SDK's builder records it
         * as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
