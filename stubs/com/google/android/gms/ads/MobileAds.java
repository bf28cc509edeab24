// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the ad service is not
// here, so initialising it does nothing but tell the listener so.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(String status);
    }

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete("no ad service");
    }
}
