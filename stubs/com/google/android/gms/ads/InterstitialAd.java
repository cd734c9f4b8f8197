// Stand-in for AdMob's InterstitialAd (an ad service, not rebuilt). No network: a load is filled,
// or not filled when the system property ads.nofill is true, by a callback posted to the main
// looper; a show of a loaded ad reports opened and then closed to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "interstitial " + adUnitId + " loading");
        main.post(() -> {
            loaded = !Boolean.getBoolean("ads.nofill");
            Log.i("AdMob", "interstitial " + adUnitId + (loaded ? " loaded" : " not filled"));
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void show() {
        Log.i("AdMob", "interstitial " + adUnitId + (loaded ? " shown" : " not shown: not loaded"));
        if (!loaded) return;
        loaded = false;
        // This closes at once after opening; a real AdMob ad stays open until the user closes it.
        main.post(() -> {
            listener.onAdOpened();
            Log.i("AdMob", "interstitial " + adUnitId + " closed");
            listener.onAdClosed();
        });
    }
}
