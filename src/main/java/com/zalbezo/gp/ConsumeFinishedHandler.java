/*
 * Receives the billing helper's consume result and turns it into the manager's pay callbacks: a
 * successful consume fires onPaySuccess and a failed one fires onPayFailed. A consume is only
 * started after the purchase is handled, so this is where a purchase completes.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.google.IabResult;
import com.zalbezo.gp.google.Purchase;
import com.zalbezo.gp.utils.LogUtil;

class ConsumeFinishedHandler implements IabHelper.OnConsumeFinishedListener {
    final GooglePayManager owner;

    ConsumeFinishedHandler(GooglePayManager manager) {
        owner = manager;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        LogUtil.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
        // After dispose the helper is null, and a late consume result is then dropped without any
        // callback.
        if (owner.billingHelper == null) {
            return;
        }

        if (result.isSuccess()) {
            LogUtil.d("Consumption successful. Provisioning.");
            owner.onPaySuccess();
            return;
        }

        owner.onPayFailed();
        LogUtil.d("Consumption faile ");
    }
}
