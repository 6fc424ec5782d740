/*
 * Runs a ONE store purchase from order to outcome. pay asks the SDK server for an order, then
 * starts the purchase flow with a '$'-joined payload that ends in the server's ey_order_id and the
 * game's ctext. The activity's result must be passed to handleActivityResult so the client can
 * answer through onSuccess or onError. onSuccess splits the payload back into order_info fields,
 * adds the receipt, posts it to "pay/onestore" and consumes the purchase when the answer allows.
 * Every outcome reaches payCallback through tell.
 */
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
 * GooglePayManager's steps on ONE store: order, purchase (payload: GooglePayManager's twelve
 * '$'-joined fields), the server's check ("pay/onestore"), consume, the outcome to payCallback.
 */
public class OneStorePayManager implements PurchaseClient.PurchaseFlowListener {
    /**
     * Tags this flow's activity results; handleActivityResult ignores any other code, so it can
     * share the activity's result dispatch with other handlers.
     */
    static final int REQUEST_CODE = 20001;
    // The order_info keys of the payload's fields
    static final String[] KEYS = {"game_id", "Coin", "ServerId", "Uid", "Lnid", "Amount", "Product", "cp_order_id", "Sku", "CurrencyPayCode", "ey_order_id", "ctext"};
    final Activity activity;
    final PurchaseClient client;
    /**
     * While this is null no outcome is reported, so set it before pay to hear success or failure.
     */
    public PayCallback payCallback;

    public OneStorePayManager(Activity activity) {
        this.activity = activity;
        // Built once with PayConfig's public key and reused by pay, handleActivityResult and
        // consumeAsync.
        client = new PurchaseClient(activity, PayConfig.getInstance(activity).publicKey);
    }

    public void pay(final Activity activity, String serverId, String roleid, String sdkuid, String product, String amount, String cpOrderId, final String sku, String ctext) {
        PayConfig config = PayConfig.getInstance(activity);
        // These are fields 0 to 9 in KEYS order; the trailing "$KRW$" makes index 9 "KRW" and
        // leaves the order id to fill index 10.
        final String payload = config.gameId + "$" + config.coin + "$" + serverId + "$" + roleid + "$" + sdkuid + "$" + amount + "$" + product
                + "$" + cpOrderId + "$" + sku + "$KRW$"; // ONE store sells in KRW
        // An empty ctext becomes the literal "ctext" because String.split drops trailing empty
        // strings, so an empty last field would leave only eleven parts to split.
        final String text = "$" + (ZalbeZoUtil.isNullOrEmpty(ctext) ? "ctext" : ctext);
        PayRequester.getInstance().requestOrder(activity, config.gameId, serverId, roleid, sdkuid, product, amount, cpOrderId, sku, config.coin, ctext, new OrderResponseCallback() {
            @Override
            public void onOrderResponse(String response) {
                JSONObject json = json(response);
                // Only status "1" with code "100" counts as an order; anything else fails at once,
                // including text that is not JSON, which json() turns into an empty object.
                if (json.optString("status").equals("1") && json.optString("code").equals("100")) {
                    String order = json.optJSONObject("data").optString("ey_order_id");
                    // The server's order id goes between the fixed fields and the ctext, which
                    // completes the twelve fields that KEYS names.
                    client.launchPurchaseFlowAsync(activity, REQUEST_CODE, sku, payload + order + text, OneStorePayManager.this);
                } else {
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
        if (resultCode == Activity.RESULT_OK) {
            // The client reads the returned data and answers through onSuccess or onError on this
            // listener.
            client.handlePurchaseData(data);
        } else {
            // A cancelled or failed purchase screen reports failure without contacting the server.
            tell(false);
        }
    }

    @Override
    public void onError(String message) {
        tell(false);
    }

    /** The purchase to the server's check, in GooglePayManager.sendOrderInfo's keys. */
    @Override
    public void onSuccess(final PurchaseClient.PurchaseData purchase) {
        // Recovers the fields pay joined; for "g$c$s1$r9$u7$100$p$o1$sku$KRW$E5$ctext", f[2] is
        // "s1", f[3] is "r9", f[4] is "u7" and f[5] is "100".
        final String[] f = purchase.getDeveloperPayload().split("\\$");
        Map<String, String> info = new LinkedHashMap<>();
        // LinkedHashMap keeps the KEYS order and then the extra pairs in the order spliceParam
        // receives them.
        for (int i = 0; i < KEYS.length; i++) info.put(KEYS[i], f[i]);
        // Flat key/value pairs added after the payload fields; the receipt parts come from the
        // purchase itself.
        String[] more = {"Success", "1", "Mode", "1", "Isfix", "0", "Gorid", purchase.getOrderId(), "hdid", SpUtil.getString(activity, "android_device_id", ""),
                "tax", ZalbeZoUtil.getCurrencyCode(f[9]), "pay_account_region", ZalbeZoUtil.getCurrencyCode(f[9]), "signture", "",
                "OriginalJson", purchase.getPurchaseData(), "package_name", activity.getPackageName(), "receipt_token", purchase.getPurchaseToken()};
        for (int i = 0; i < more.length; i += 2) info.put(more[i], more[i + 1]);
        PayRequester.getInstance().post(activity, "pay/onestore", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                tell(false);
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                JSONObject json = json(response);
                String code = json.optString("code");
                // Status "1" means the server credited the purchase, and only then is success
                // possible, reported after the purchase is consumed.
                final boolean credited = json.optString("status").equals("1");
                if (credited) {
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "successful_recharge"), Toast.LENGTH_SHORT).show();
                    // Recorded under role_server_uid, e.g. "r9_s1_u7", with amount f[5].
                    PayRecordManager.getInstance().recordPayment(activity, f[3] + "_" + f[2] + "_" + f[4], f[5], "oneStore");
                } else {
                    tell(false);
                }
                // Consumed when credited, already credited (409) or refused for good (466).
                if (credited || code.equals("409") || code.equals("466")) {
                    // Any other refusal leaves the purchase unconsumed. After consuming, only a
                    // credited purchase reports again, with success set by whether the consume
                    // worked; a 409 or 466 has already reported failure above.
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

    /**
     * Sends success only when success is true, failure otherwise, and nothing while payCallback is
     * null.
     */
    void tell(boolean success) {
        if (payCallback != null && success) {
            payCallback.onSuccess();
        } else if (payCallback != null) {
            payCallback.onFailure();
        }
    }

    private static JSONObject json(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            // Unparseable text becomes an empty object, so the callers' optString checks read ""
            // and take the failure path.
            return new JSONObject();
        }
    }
}
