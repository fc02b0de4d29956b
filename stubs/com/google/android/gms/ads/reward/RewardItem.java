package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad service's reward, which is not rebuilt.
 */
public interface RewardItem {
}
