package com.zalbezo.gp.onestore;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.gp.base.PayConfig;
import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.listener.OrderResponseCallback;
import com.zalbezo.gp.listener.PayCallback;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PayRecordManager;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Pay on ONE store, the same steps as GooglePayManager: an order from the SDK server, ONE store's
 * purchase with the order's twelve '$'-joined fields as payload (the order of GooglePayManager's
 * payload), the purchase checked by the server ("pay/onestore"), consumed on its yes, and the
 * outcome told to payCallback.
 */
public class OneStorePayManager {
    static final int REQUEST_CODE = 20001;
    // order_info keys of the payload's fields; the sku (8) is taken from the purchase itself
    static final String[] KEYS = {"game_id", "Coin", "ServerId", "Uid", "Lnid", "Amount", "Product", "cp_order_id", "Sku", "CurrencyPayCode", "ey_order_id", "ctext"};
    final Activity activity;
    final PurchaseClient client;
    public PayCallback payCallback;

    public OneStorePayManager(Activity activity) {
        this.activity = activity;
        client = new PurchaseClient(activity, PayConfig.getInstance(activity).publicKey);
    }

    public void pay(final Activity activity, String serverId, String roleid, String sdkuid, String product, String amount, String cpOrderId, final String sku, String ctext) {
        PayConfig config = PayConfig.getInstance(activity);
        final String payload = config.gameId + "$" + config.coin + "$" + serverId + "$" + roleid + "$" + sdkuid + "$" + amount + "$" + product
                + "$" + cpOrderId + "$" + sku + "$KRW$";
        final String text = ZalbeZoUtil.isNullOrEmpty(ctext) ? "ctext" : ctext;
        PayRequester.getInstance().requestOrder(activity, config.gameId, serverId, roleid, sdkuid, product, amount, cpOrderId, sku, config.coin, ctext, new OrderResponseCallback() {
            @Override
            public void onOrderResponse(String response) {
                JSONObject json = json(response);
                if ("1".equals(json.optString("status")) && "100".equals(json.optString("code"))) {
                    String eyOrderId = json.optJSONObject("data").optString("ey_order_id");
                    client.launchPurchaseFlowAsync(activity, REQUEST_CODE, sku, payload + eyOrderId + "$" + text, purchaseListener);
                } else {
                    Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
                    tell(false);
                }
            }

            @Override
            public void onOrderFailed() {
                tell(false);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return;
        if (resultCode == Activity.RESULT_OK && data != null) {
            client.handlePurchaseData(data);
        } else {
            tell(false);
        }
    }

    final PurchaseClient.PurchaseFlowListener purchaseListener = new PurchaseClient.PurchaseFlowListener() {
        @Override
        public void onSuccess(PurchaseClient.PurchaseData purchase) {
            check(purchase);
        }

        @Override
        public void onError(String message) {
            tell(false);
        }
    };

    /** Sends the purchase to the server for its check, with the keys GooglePayManager.sendOrderInfo uses. */
    void check(final PurchaseClient.PurchaseData purchase) {
        final String[] fields = purchase.getDeveloperPayload().split("\\$");
        Map<String, String> info = new LinkedHashMap<>();
        info.put("Success", "1");
        info.put("Mode", "1");
        for (int i = 0; i < KEYS.length; i++) info.put(KEYS[i], fields[i]);
        info.put("Sku", purchase.getProductId());
        info.put("Isfix", "0");
        info.put("Gorid", purchase.getOrderId());
        info.put("hdid", SpUtil.getString(activity, "android_device_id", ""));
        info.put("tax", ZalbeZoUtil.getCurrencyCode(fields[9]));
        info.put("pay_account_region", ZalbeZoUtil.getCurrencyCode(fields[9]));
        info.put("signture", "");
        info.put("OriginalJson", purchase.getPurchaseData());
        info.put("package_name", activity.getPackageName());
        info.put("receipt_token", purchase.getPurchaseToken());
        PayRequester.getInstance().post(activity, "pay/onestore", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "network_error_request_again"), Toast.LENGTH_LONG).show();
                tell(false);
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                JSONObject json = json(response);
                String code = json.optString("code");
                boolean credited = "1".equals(json.optString("status"));
                if (credited) {
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "successful_recharge"), Toast.LENGTH_SHORT).show();
                    PayRecordManager.getInstance().recordPayment(activity, fields[3] + "_" + fields[2] + "_" + fields[4], fields[5], "oneStore");
                } else {
                    Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
                    tell(false);
                }
                // Consumed when credited, already credited (409) or refused for good (466).
                if (credited || code.equals("409") || code.equals("466")) {
                    client.consumeAsync(purchase, new PurchaseClient.ConsumeListener() {
                        @Override
                        public void onConsumeFinished(PurchaseClient.PurchaseData purchase, boolean consumed) {
                            if (credited) tell(consumed);
                        }
                    });
                }
            }
        }, "order_info", ZalbeZoUtil.spliceParam(info));
    }

    void tell(boolean success) {
        if (payCallback == null) return;
        if (success) {
            payCallback.onSuccess();
        } else {
            payCallback.onFailure();
        }
    }

    static JSONObject json(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
