/*
 * Handles the pay server's reply to the order request and launches the Play purchase flow. A reply
 * with status "1" and code "100" supplies the server's order ids, and the sku and amount when
 * present. These values are joined with the manager's stored fields into the developer payload
 * that sendOrderInfo later splits. Any other reply, a JSON error or a busy helper fails the
 * payment.
 */
package com.zalbezo.gp;

import android.widget.Toast;

import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.listener.OrderResponseCallback;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayOrderCallback implements OrderResponseCallback {
    /**
     * The manager is reached through owner.owner.owner: PriceQueryHandler, then
     * InventoryQueryHandler, then GooglePayManager.
     */
    final PriceQueryHandler owner;

    PayOrderCallback(PriceQueryHandler handler) {
        owner = handler;
    }

    @Override
    public void onOrderFailed() {
        owner.owner.owner.onPayFailed();
    }

    @Override
    public void onOrderResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            String code = json.optString("code");
            String message = json.optString("message");
            if ((status.equals("1")) && (code.equals("100"))) {
                String data = json.optString("data");
                JSONObject dataJson = new JSONObject(data);
                String eyOrderId = dataJson.optString("ey_order_id");
                String cpOrderId = dataJson.optString("cp_order_id");
                String sku = dataJson.optString("sku");
                String amount = dataJson.optString("amount");
                // An empty sku or amount from the server falls back to the value the caller
                // passed; for example, an amount of "" becomes the stored amount.
                if(ZalbeZoUtil.isNullOrEmpty(amount)) {
                    amount = owner.owner.owner.amount;
                }

                if (ZalbeZoUtil.isNullOrEmpty(sku)) {
                    sku = owner.owner.owner.sku;
                }

                // Keeps the last payload field non-empty by storing "ctext" on the manager itself.
                // String.split drops trailing empty strings, so an empty ctext would leave only
                // eleven fields.
                if(ZalbeZoUtil.isNullOrEmpty(owner.owner.owner.ctext)) {
                    owner.owner.owner.ctext = "ctext";
                }

                // Developer payload: twelve fields joined by '$', split again when the purchase is reported
                String payload = owner.owner.owner.gameId + "$" + owner.owner.owner.coin
                        + "$" + owner.owner.owner.serverId + "$" + owner.owner.owner.roleId
                        + "$" + owner.owner.owner.sdkUid + "$" + amount + "$" + owner.owner.owner.product
                        + "$" + cpOrderId + "$" + sku + "$" + owner.owner.owner.currencyCode + "$" + eyOrderId
                        + "$" + owner.owner.owner.ctext;

                try {
                    LogUtil.d("\u975e\u8ba2\u9605\u8d2d\u4e70");
                    // Request code 10001 must match what the host forwards through
                    // handleActivityResult, and the result then reaches purchaseListener.
                    owner.owner.owner.billingHelper.launchPurchaseFlow(owner.owner.owner.activity, sku, 10001, owner.owner.owner.purchaseListener, payload);
                    return;
                }
                catch(IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    owner.owner.owner.onPayFailed();
                    return;
                }
            }

            owner.owner.owner.onPayFailed();
            Toast.makeText(owner.owner.owner.activity, message + "", Toast.LENGTH_SHORT).show();
        }
        catch(JSONException e) {
            e.printStackTrace();
            owner.owner.owner.onPayFailed();
        }
    }
}
