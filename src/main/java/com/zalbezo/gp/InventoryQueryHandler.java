/*
 * Continues startPurchaseFlow once the helper's inventory query returns. If the inventory holds a
 * purchase for the stored sku that carries a payload, that purchase goes to the server before it
 * is consumed. Otherwise the sku is priced through querySkuDetails, and PriceQueryHandler goes on
 * to request a new order.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.google.IabResult;
import com.zalbezo.gp.google.Inventory;
import com.zalbezo.gp.google.Purchase;
import com.zalbezo.gp.utils.LogUtil;

import java.util.ArrayList;

class InventoryQueryHandler implements IabHelper.OnInventoryQueryListener {
    final GooglePayManager owner;

    InventoryQueryHandler(GooglePayManager manager) {
        owner = manager;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        LogUtil.d("Query inventory finished.");
        if (owner.billingHelper == null) {
            return;
        }

        if (result.isFailure()) {
            owner.showToast("Failed to query inventory: " + result);
            owner.onPayFailed();
            return;
        }

        // Looks up the sku stored by the latest start call, so a second start before this result
        // arrives changes what is looked up.
        Purchase purchase = inventory.getPurchase(owner.sku);
        if ((purchase != null) && (owner.isPurchaseValid(purchase))) {
            LogUtil.d(" inventory query go to callback pay");
            GooglePayManager.callHandlePurchase(owner, purchase);
            return;
        }

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(owner.sku);
        // A null helper service in querySkuDetails means PriceQueryHandler is never called, and
        // this path then ends without a pay callback.
        owner.querySkuDetails(skuList, new PriceQueryHandler(this));
        LogUtil.d("Initial inventory query finished; enabling main UI.");
    }
}
