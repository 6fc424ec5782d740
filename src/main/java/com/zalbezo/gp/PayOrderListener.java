/*
 * Turns the server's create-order reply into a Google Play purchase on the GooglePayManager
 * reached through owner.owner. A successful reply supplies order ids, gaps are filled from the
 * manager, and the purchase is launched with a "$"-joined payload. A rejected order, unparsable
 * JSON, a busy billing helper and a failed request all end in onPayFailed.
 */
package com.zalbezo.gp;

import android.widget.Toast;

import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.listener.OrderResponseCallback;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayOrderListener implements OrderResponseCallback {
    final InventoryQueryListener owner;

    PayOrderListener(InventoryQueryListener inventoryQueryListener) {
        owner = inventoryQueryListener;
    }

    @Override
    public void onOrderResponse(String json) {
        try {
            JSONObject result = new JSONObject(json);
            String status = result.optString("status");
            String code = result.optString("code");
            String message = result.optString("message");
            // Success needs both status "1" and code "100"; any other reply shows the server's
            // message as a toast.
            if (status.equals("1") && code.equals("100")) {
                // The data field is read as a string and then parsed as its own JSON object.
                JSONObject data = new JSONObject(result.optString("data"));
                String eyOrderId = data.optString("ey_order_id");
                String cpOrderId = data.optString("cp_order_id");
                String sku = data.optString("sku");
                String amount = data.optString("amount");
                if (ZalbeZoUtil.isNullOrEmpty(amount)) {
                    amount = owner.owner.amount;
                }
                if (ZalbeZoUtil.isNullOrEmpty(sku)) {
                    sku = owner.owner.sku;
                }
                // An empty ctext is replaced with the literal "ctext" on the manager itself, not
                // only in this payload.
                if (ZalbeZoUtil.isNullOrEmpty(owner.owner.ctext)) {
                    owner.owner.ctext = "ctext";
                }
                // Joins twelve fields in this order: game id, coin, server id, role id, sdk uid,
                // amount, product, the server's cp order id, sku, currency code, the server's
                // order id and ctext. For example, when the reply's amount is empty, the manager's
                // amount fills the sixth field.
                String payload = owner.owner.gameId + "$" + owner.owner.coin + "$" + owner.owner.serverId
                        + "$" + owner.owner.roleId + "$" + owner.owner.sdkUid + "$" + amount
                        + "$" + owner.owner.product + "$" + cpOrderId + "$" + sku
                        + "$" + owner.owner.currencyCode + "$" + eyOrderId + "$" + owner.owner.ctext;
                try {
                    LogUtil.d("订阅购买");
                    // EyouSDK.onActivityResult forwards request code 10001 to GooglePayManager.
                    owner.owner.billingHelper.launchPurchase(owner.owner.activity, sku, 10001, owner.owner.purchaseListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    owner.owner.onPayFailed();
                }
            } else {
                owner.owner.onPayFailed();
                Toast.makeText(owner.owner.activity, message + "", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.owner.onPayFailed();
        }
    }

    @Override
    public void onOrderFailed() {
        owner.owner.onPayFailed();
    }
}
