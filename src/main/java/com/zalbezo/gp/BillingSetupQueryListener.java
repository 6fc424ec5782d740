/*
 * Handles the end of billing-helper setup the same way as the plain setup listener, except that
 * queryType picks where the follow-up inventory query reports. A queryType of 1 sends the results
 * to the owner's inventoryListener, and any other value sends them to its
 * restoreInventoryListener.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.google.IabResult;
import com.zalbezo.gp.utils.LogUtil;

class BillingSetupQueryListener implements IabHelper.OnSetupFinishedListener {
    final GooglePayManager owner;
    final int queryType;

    BillingSetupQueryListener(GooglePayManager owner, int queryType) {
        this.owner = owner;
        this.queryType = queryType;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        LogUtil.d("Setup finished");

        if (!result.isSuccess()) {
            owner.showToast("Problem setting up in-app com.android.vending.billing: " + result);
            return;
        }

        // With no helper on the owner there is nothing to query, so it returns quietly without a
        // toast.
        if (owner.billingHelper == null) {
            return;
        }

        LogUtil.d("Setup successful. Querying inventory.");
        owner.asyncInProgress = true;
        try {
            // For example, a listener built with queryType 0 or 2 takes the else branch and uses
            // the restore listener.
            if (queryType == 1) {
                owner.billingHelper.queryInventoryAsync(owner.inventoryListener);

            } else {
                owner.billingHelper.queryInventoryAsync(owner.restoreInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            owner.showToast("Error querying inventory. Another async operation in progress.");
        }
    }
}
