/*
 * Handles the result of the Play purchase flow. A failed result, or a purchase without a developer
 * payload, fails the payment. A valid purchase goes through handlePurchase to the pay server,
 * whose reply decides whether it is consumed.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.google.IabResult;
import com.zalbezo.gp.google.Purchase;
import com.zalbezo.gp.utils.LogUtil;

class PurchaseFinishedHandler implements IabHelper.OnPurchaseFinishedListener {
    final GooglePayManager owner;

    PurchaseFinishedHandler(GooglePayManager manager) {
        owner = manager;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        LogUtil.d("Purchase finished: " + result + ", purchase: " + purchase);
        // After dispose the helper is null, and the result is dropped without any callback.
        if (owner.billingHelper == null) {
            return;
        }

        if (result.isFailure()) {
            owner.onPayFailed();
            return;
        }

        if (!owner.isPurchaseValid(purchase)) {
            owner.showToast("Error purchasing. Authenticity verification failed.");
            owner.onPayFailed();
            return;
        }

        LogUtil.d("Purchase successful.");
        GooglePayManager.callHandlePurchase(owner, purchase);
    }
}
