/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves at this API: it serves no ads.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * A request nothing answers, so its settings are accepted and not kept.
 */
public class AdRequest {
    public static class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
