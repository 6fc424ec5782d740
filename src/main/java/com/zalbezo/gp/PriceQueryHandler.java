/*
 * Receives the sku price details and turns them into a server order request. For each details JSON
 * string, it stores the price currency code on the manager and in preferences, then asks
 * PayRequester for an order using the manager's stored fields. PayOrderCallback continues from the
 * reply. An empty list or a failed query fails the payment.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class PriceQueryHandler implements OnQueryPricesListener {
    final InventoryQueryHandler owner;

    PriceQueryHandler(InventoryQueryHandler handler) {
        owner = handler;
    }

    @Override
    public void querySuccess(ArrayList<String> details) {
        LogUtil.d("querySuccess");
        if (details.size() == 0) {
            owner.owner.onPayFailed();
            LogUtil.i("queryFaile responseList \u4e3a 0 ");
        } else {
            Iterator<String> iterator = details.iterator();
            // querySkuDetails is given a single sku here, yet each entry returned starts its own
            // order request.
            while (iterator.hasNext()) {
                String detail = iterator.next();
                try {
                    JSONObject detailJson = new JSONObject(detail);
                    // getString throws when the key is absent; the entry is then skipped and no
                    // callback fires for it.
                    owner.owner.currencyCode = detailJson.getString("price_currency_code");
                    SpUtil.putString(owner.owner.context, "currency_code", owner.owner.currencyCode);
                    LogUtil.d("currency_code" + owner.owner.currencyCode);
                    PayRequester.getInstance().requestOrder(owner.owner.context, owner.owner.gameId, owner.owner.serverId, owner.owner.roleId, owner.owner.sdkUid, owner.owner.product, owner.owner.amount, owner.owner.coOrderId, owner.owner.sku, owner.owner.coin, owner.owner.ctext, new PayOrderCallback(this));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void queryFaile() {
        owner.owner.onPayFailed();
        LogUtil.i("queryFaile");
    }
}
