// Stand-in for AdMob's RewardedAd (an ad service, not rebuilt). No network: a load is filled, or
// not filled when the system property ads.nofill is true, by a callback posted to the main looper;
// a show of a loaded ad reports opened, the reward and closed to the callback.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        Log.i("AdMob", "rewarded " + adUnitId + " loading");
        main.post(() -> {
            loaded = !Boolean.getBoolean("ads.nofill");
            Log.i("AdMob", "rewarded " + adUnitId + (loaded ? " loaded" : " not filled"));
            if (loaded) callback.onRewardedAdLoaded();
            else callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        Log.i("AdMob", "rewarded " + adUnitId + (loaded ? " shown" : " not shown: not loaded"));
        boolean shown = loaded;
        loaded = false;
        // Reward and close come at once here; in AdMob they wait until the user watches and closes
        // the ad.
        main.post(() -> {
            if (!shown) {
                callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
                return;
            }
            callback.onRewardedAdOpened();
            Log.i("AdMob", "rewarded " + adUnitId + " reward earned");
            callback.onUserEarnedReward(new RewardItem());
            Log.i("AdMob", "rewarded " + adUnitId + " closed");
            callback.onRewardedAdClosed();
        });
    }
}
