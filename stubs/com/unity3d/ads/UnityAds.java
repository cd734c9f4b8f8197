// Stand-in for Unity Ads (an ad service, not rebuilt). No network: shortly after initialize, on the
// main looper, every placement is ready, or none when the system property ads.nofill is true; a
// show of a ready placement reports start and then finish COMPLETED to the listeners.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        Log.i("UnityAds", "initialize " + gameId);
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Listeners never get onUnityAdsReady here, though Unity Ads calls it when a placement
            // turns ready.
            ready = !Boolean.getBoolean("ads.nofill");
            Log.i("UnityAds", ready ? "placements ready" : "placements not filled");
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        Log.i("UnityAds", "listener added");
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        Log.i("UnityAds", placementId + (ready ? " ready" : " not ready"));
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        Log.i("UnityAds", placementId + " shown");
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("UnityAds", placementId + (ready ? " started and finished" : " show error: not ready"));
            for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                if (!ready) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " not ready");
                    continue;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
