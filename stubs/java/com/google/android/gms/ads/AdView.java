// Stand-in for the AdMob ads SDK, which is not served from Maven Central: a banner slot that loads
// no ad and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This always measures 0 by 0, while the SDK view measures to its ad size.
        setMeasuredDimension(0, 0);
    }
}
