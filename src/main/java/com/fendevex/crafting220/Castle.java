/*
 * Rotates full-screen ads from three SDKs, Google Mobile Ads, Unity Ads and StartApp, for the
 * activity passed in. The constructor queues SDK setup on the UI thread, and that setup starts
 * loading one interstitial and one rewarded ad. showAOP then steps a counter through four calls
 * and picks a network at random on each call, falling back to another network when the chosen one
 * is not ready. The isInterLoaded and isVideoLoaded flags are set by the load callbacks and
 * cleared once an ad opens or fails, and they decide whether a Google ad is shown. A spinner
 * dialog is raised before each Google ad and dropped after it closes, and the owning activity must
 * forward onResume and onPause.
 */
package com.fendevex.crafting220;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Random;

public class Castle {
    /**
     * Activity used by every SDK call, dialog and runOnUiThread call here; it is set once in the
     * constructor.
     */
    private Activity mAct;
    /**
     * Created inside the setup runnable, and stays null if that runnable throws before creating
     * it.
     */
    private InterstitialAd popup = null;
    private RewardedAd videoAd;
    /**
     * True only between a successful load callback for the current videoAd and that ad opening,
     * closing, failing to show or granting a reward; vidA shows the rewarded ad only while it is
     * true.
     */
    private boolean isVideoLoaded = false;
    /**
     * Set by onAdLoaded and cleared by every other listener event, so popA shows the interstitial
     * only while a loaded ad has not yet been opened.
     */
    private boolean isInterLoaded = false;
    private StartAppAd startApp;
    /**
     * Position in the four-step rotation of showAOP: 0 before a cycle, 1 to 3 mid-cycle, and reset
     * to 0 on the fourth call.
     */
    int count = 0;
    /**
     * Most recently created loading dialog; showDia replaces it and hideDia dismisses it.
     */
    DialogLoading diLoading;

    public Castle(Activity act) {
        try {
            mAct = act;
            // Any exception during setup is swallowed, so construction still returns an object
            // whose ad fields may be null.
            initAOP();
        } catch (Exception e) {
        }
    }

    private void initAOP() {
        // All SDK setup runs on the UI thread; when the constructor is already on that thread,
        // runOnUiThread runs the setup at once.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileAds.initialize(mAct);

                    // The interstitial and its listener are created only once; later code only
                    // reloads it.
                    if (popup == null) {
                        popup = new InterstitialAd(mAct);
                        popup.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                        popup.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                isInterLoaded = false;
                                // Closing the ad starts loading the next one right away, so a
                                // later popA can find isInterLoaded true again; hideDia then
                                // removes the spinner after its 400 ms delay.
                                popup.loadAd(new AdRequest.Builder().build());
                                hideDia();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                isInterLoaded = false;
                            }


                            @Override
                            public void onAdLeftApplication() {
                                isInterLoaded = false;

                            }
                            @Override
                            public void onAdOpened() {
                                isInterLoaded = false;

                            }

                            @Override
                            public void onAdLoaded() {
                                isInterLoaded = true;
                            }
                        });
                    }
                    popup.loadAd(new AdRequest.Builder().build());
                    // The result of this first load reaches the flag only because videoAd holds
                    // the returned object by the time the callback compares against it.
                    videoAd = createAndLoadRewardedAd("ca-app-pub-0000000000000000/2222222222");
                    UnityAds.initialize(mAct, "UNITY_GAME_ID", false);
                    // Every listener method is empty, so Unity events change no state here;
                    // availability is checked with UnityAds.isReady at show time instead.
                    UnityAds.addListener(new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                        }

                        @Override
                        public void onUnityAdsStart(String s) {
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        }
                    });

                    StartAppSDK.init(mAct, "STARTAPP_APP_ID", false);
                    // This instance is kept only for onResume and onPause; showStartApp shows ads
                    // through a fresh instance.
                    startApp = new StartAppAd(mAct);
                    StartAppAd.disableSplash();

                } catch (Exception e) {
                }

            }
        });

    }

    public void showAOP() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Worked cycle: the first call picks interstitial or rewarded; the second
                    // picks Unity rewardedVideo (rewarded fallback) or Unity video (interstitial
                    // fallback); the third picks Unity video (interstitial fallback) or StartApp;
                    // the fourth resets count and tries the interstitial, so the fifth call starts
                    // again at 1.
                    count++;
                    if (count == 2) {
                        if (new Random().nextBoolean()) {
                            if (UnityAds.isReady("rewardedVideo"))
                                UnityAds.show(mAct, "rewardedVideo");
                            else vidA();
                        } else {
                            if (UnityAds.isReady("video"))
                                UnityAds.show(mAct, "video");
                            else popA();
                        }
                    }
                    if (count == 1) {
                        if (new Random().nextBoolean())
                            popA();
                        else vidA();
                    }

                    if (count == 3) {
                        if (new Random().nextBoolean()) {
                            if (UnityAds.isReady("video"))
                                UnityAds.show(mAct, "video");
                            else popA();
                        } else showStartApp();
                    }
                    if (count == 4) {
                        // Count returns to 0 here, so no branch ever sees a value above 4.
                        count = 0;
                        popA();
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    private void popA() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows only when a loaded ad is waiting; the spinner appears first and the ad
                    // 1200 ms later.
                    if (isInterLoaded) {
                        showDia();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    popup.show();
                                } catch (Exception e) {
                                }
                            }
                        }, 1200);
                        // Fallback dismissal: if no close event arrives, the spinner still goes
                        // away about 5400 ms after showDia, 5000 here plus hideDia's 400.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDia();
                            }
                        }, 5000);
                    } else {
                        // With no interstitial ready, a coin flip picks Unity video, which does
                        // nothing when not ready, or StartApp; either way a new interstitial load
                        // starts for a later call.
                        if (new Random().nextBoolean()) {
                            if (UnityAds.isReady("video"))
                                UnityAds.show(mAct, "video");
                        } else
                            showStartApp();

                        popup.loadAd(new AdRequest.Builder().build());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void vidA() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same timing as popA: the spinner now, the rewarded ad after 1200 ms.
                    if (isVideoLoaded) {
                        showDia();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A new callback is built for each show; every event clears
                                // isVideoLoaded, and only the close event loads a replacement and
                                // hides the spinner.
                                RewardedAdCallback adCallback = new RewardedAdCallback() {
                                    @Override
                                    public void onRewardedAdOpened() {
                                        // Ad opened.
                                        isVideoLoaded = false;

                                    }

                                    @Override
                                    public void onRewardedAdClosed() {
                                        // Ad closed.
                                        isVideoLoaded = false;
                                        videoAd = createAndLoadRewardedAd("ca-app-pub-0000000000000000/2222222222");
                                        hideDia();
                                    }

                                    @Override
                                    public void onUserEarnedReward(RewardItem reward) {
                                        // User earned reward.
                                        isVideoLoaded = false;
                                    }

                                    @Override
                                    public void onRewardedAdFailedToShow(int errorCode) {
                                        // Ad failed to display.
                                        isVideoLoaded = false;
                                    }
                                };
                                try {
                                    videoAd.show(mAct, adCallback);
                                } catch (Exception e) {
                                }

                            }
                        }, 1200);
                        // Fallback dismissal after 6000 ms plus hideDia's 400 ms, one second later
                        // than the interstitial path, for when no close event arrives.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDia();
                            }
                        }, 6000);

                    } else {
                        // Same fallback as popA, then a new rewarded ad replaces videoAd so that
                        // its load callback can set the flag again.
                        if (new Random().nextBoolean()) {
                            if (UnityAds.isReady("video"))
                                UnityAds.show(mAct, "video");
                        } else
                            showStartApp();

                        videoAd = createAndLoadRewardedAd("ca-app-pub-0000000000000000/2222222222");
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Starts an asynchronous load and returns the ad at once, before it is ready; callers store
     * the result in videoAd, because both callbacks act only when their ad is the current videoAd.
     */
    public RewardedAd createAndLoadRewardedAd(String idReward) {
        RewardedAd rewardedAd = new RewardedAd(mAct, idReward);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded. A replaced ad's late callback leaves the flag alone.
                if (rewardedAd == videoAd)
                    isVideoLoaded = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                if (rewardedAd == videoAd)
                    isVideoLoaded = false;
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;

    }

    private void showDia() {
        try {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new dialog is built for each show, so diLoading always refers to the
                    // newest one.
                    diLoading = new DialogLoading(mAct);
                    diLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Not cancelable, so the user cannot close the spinner; only hideDia removes
                    // it.
                    diLoading.setCancelable(false);
                    diLoading.show();
                }
            });
        } catch (Exception e) {

        }
    }

    private void hideDia() {
        try {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissal runs 400 ms after the call; if no dialog was ever shown, diLoading
                    // is null and the resulting exception is swallowed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                diLoading.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }, 400);
                }
            });
        } catch (Exception e) {

        }
    }

    private void showStartApp() {
        // A new StartAppAd is made on each call, and its listener ignores every event, so StartApp
        // results never touch the loaded flags or the spinner.
        StartAppAd startAppAd = new StartAppAd(mAct);
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {

            }
        });
    }


    /**
     * Forwards the activity lifecycle; startApp is null until SDK setup has created it, and in
     * that case nothing is forwarded.
     */
    public void onResume() {
        try {
            if (startApp != null)
                startApp.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of onResume; here exceptions are printed rather than swallowed silently.
     */
    public void onPause() {
        try {
            if (startApp != null)
                startApp.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
