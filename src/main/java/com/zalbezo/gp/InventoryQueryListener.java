/*
 * Receives the result of an async inventory query. On success, it asks the server to create an
 * order from the purchase details stored on the owning GooglePayManager, and hands the reply to a
 * PayOrderListener that launches the purchase. A failed query shows a toast and reports the
 * payment as failed.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.google.IabResult;
import com.zalbezo.gp.google.Inventory;
import com.zalbezo.gp.utils.LogUtil;

class InventoryQueryListener implements IabHelper.OnInventoryQueryListener {
    final GooglePayManager owner;

    InventoryQueryListener(GooglePayManager googlePayManager) {
        owner = googlePayManager;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        LogUtil.d("Query inventory finished.");

        // A null helper ends the flow here without calling onPayFailed.
        if (owner.billingHelper == null) {
            return;
        }

        if (result.isFailure()) {
            owner.showToast("Failed to query inventory: " + result);
            owner.onPayFailed();
            return;
        }

        LogUtil.d("querySuccess");
        PayRequester.getInstance().requestOrder(owner.context, owner.gameId, owner.serverId, owner.roleId, owner.sdkUid, owner.product, owner.amount, owner.coOrderId, owner.sku, owner.coin, owner.ctext, new PayOrderListener(this));
        LogUtil.d("Initial inventory query finished; enabling main UI.");
    }
}
