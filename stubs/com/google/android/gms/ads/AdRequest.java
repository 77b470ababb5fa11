// Stand-in for the ad SDK's AdRequest: an empty request, since the stand-in serves no ads.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
