// Stand-in for the Google Mobile Ads client (not served at the API SdkImpl uses): only the members
// SdkImpl calls. A request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
