// Stand-in for AdMob's MobileAds (an ad service, not rebuilt): set-up is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("AdMob", "initialized");
    }
}
