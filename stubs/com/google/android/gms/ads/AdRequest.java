/* Stand-in for the ad SDK, which no registry here serves: an ad request carries nothing. */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code every load reports, since no ad service exists here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
