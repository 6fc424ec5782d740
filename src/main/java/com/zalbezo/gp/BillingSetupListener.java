/*
 * Finishes billing-helper setup for a GooglePayManager. A failed setup shows a toast with the
 * result. A successful one, while the owner's billingHelper still exists, sets the owner's
 * asyncInProgress flag and starts an inventory query whose results go to the owner's
 * restoreInventoryListener.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.google.IabResult;
import com.zalbezo.gp.utils.LogUtil;

class BillingSetupListener implements IabHelper.OnSetupFinishedListener {
    final GooglePayManager owner;

    BillingSetupListener(GooglePayManager googlePayManager) {
        owner = googlePayManager;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        LogUtil.d("Setup finished");

        if (!result.isSuccess()) {
            owner.showToast("Problem setting up in-app com.android.vending.billing: " + result);
            return;
        }

        if (owner.billingHelper == null) {
            return;
        }

        LogUtil.d("Setup successful. Querying inventory.");
        owner.asyncInProgress = true;
        try {
            owner.billingHelper.queryInventoryAsync(owner.restoreInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            owner.showToast("Error querying inventory. Another async operation in progress.");
        }
    }
}
