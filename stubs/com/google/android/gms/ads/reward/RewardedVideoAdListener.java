/*
 * The stub ad only ever calls onRewardedVideoAdFailedToLoad; tests call the other callbacks
 * themselves.
 */
package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad service's rewarded video callbacks, which are not rebuilt.
 */
public interface RewardedVideoAdListener {

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();
}
