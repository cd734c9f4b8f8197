// Stand-in for StartApp's StartAppAd (an ad service, not rebuilt). No network: a show reports, on
// the main looper, displayed and then hidden to the listener, or not displayed when the system
// property ads.nofill is true; the lifecycle calls are logged.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        Log.i("StartApp", "splash disabled");
    }

    public void showAd(AdDisplayListener listener) {
        Log.i("StartApp", "interstitial requested");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Boolean.getBoolean("ads.nofill")) {
                Log.i("StartApp", "interstitial not displayed: no fill");
                listener.adNotDisplayed(this);
                return;
            }
            // Hidden follows at once here; a real StartApp ad stays up until the user closes it.
            Log.i("StartApp", "interstitial displayed");
            listener.adDisplayed(this);
            Log.i("StartApp", "interstitial hidden");
            listener.adHidden(this);
        });
    }

    public void onResume() {
        Log.i("StartApp", "resume");
    }

    public void onPause() {
        Log.i("StartApp", "pause");
    }
}
