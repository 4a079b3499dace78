// Stand-in for the AdMob ads SDK: initializing it does nothing, as no ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
