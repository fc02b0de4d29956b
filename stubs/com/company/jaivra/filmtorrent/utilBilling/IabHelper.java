/*
 * Answers setup and purchases at once, on the caller's thread. The helper it imitates binds to the
 * store's billing service and delivers purchases through handleActivityResult, which here always
 * returns false.
 */
package com.company.jaivra.filmtorrent.utilBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing helper: the store's billing service is not rebuilt. Setup
 * succeeds, and every purchase answers with the store's error, unpaid, unless a test's own call
 * sets another answer on this helper.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private int purchaseResponse = BILLING_RESPONSE_RESULT_ERROR;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: the store's answer to the purchases that follow.
     */
    public void setPurchaseResponse(int response) {
        this.purchaseResponse = response;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        Purchase purchase = purchaseResponse == BILLING_RESPONSE_RESULT_OK ? new Purchase() : null;
        listener.onIabPurchaseFinished(new IabResult(purchaseResponse, "Purchase of " + sku), purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
