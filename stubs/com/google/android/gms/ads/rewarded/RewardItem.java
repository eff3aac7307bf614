// Stand-in for the Google Mobile Ads SDK's reward (com.google.android.gms.ads.rewarded.RewardItem);
// the app only logs it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
