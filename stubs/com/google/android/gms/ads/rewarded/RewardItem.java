// Stand-in for AdMob's RewardItem: the reward a rewarded ad hands over.
package com.google.android.gms.ads.rewarded;

/**
 * Empty, unlike AdMob's RewardItem, which gives getType and getAmount.
 */
public class RewardItem {
}
