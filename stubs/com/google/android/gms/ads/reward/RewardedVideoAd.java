/*
 * A posted failure reaches the listener only when the main looper idles, and never after destroy.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad service's rewarded video, which is not rebuilt. There is no ad network here,
 * so every load fails with no fill, and nothing is ever loaded to show. The failure comes later on
 * the main thread, as a network load's would.
 */
public class RewardedVideoAd {

    private static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }

    public void show() {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
