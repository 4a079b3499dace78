// Stand-in for the AdMob ads SDK: an ad request, which the stand-in never sends.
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
