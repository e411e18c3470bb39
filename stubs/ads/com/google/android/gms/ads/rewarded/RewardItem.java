// Stand-in for the Google Mobile Ads client: the reward an ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
