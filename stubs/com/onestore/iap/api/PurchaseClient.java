// Stand-in for ONE store's in-app billing client: its purchase screen is an activity started for
// result with ACTION, played by answer(), cancelled unless a test sets paid. A purchase stays
// unconsumed until consumeAsync.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PurchaseClient {
    public static final String ACTION = "com.onestore.iap.PURCHASE";
    public static boolean paid;
    static final Set<String> unconsumed = new HashSet<>();
    static int orders;
    PurchaseFlowListener listener;

    /**
     * The key is ignored, so purchase data is never checked against a signature here, unlike ONE
     * store's client, which verifies purchases with it.
     */
    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchase);

        void onError(String message);
    }

    public interface ConsumeListener {
        void onConsumeFinished(PurchaseData purchase, boolean consumed);
    }

    public static class PurchaseData {
        final JSONObject json;

        PurchaseData(String data) throws JSONException {
            json = new JSONObject(data);
        }

        public String getOrderId() { return json.optString("orderId"); }

        public String getProductId() { return json.optString("productId"); }

        public String getDeveloperPayload() { return json.optString("developerPayload"); }

        public String getPurchaseToken() { return json.optString("purchaseToken"); }

        public String getPurchaseData() { return json.toString(); }
    }

    public void launchPurchaseFlowAsync(Activity activity, int requestCode, String productId, String devPayload, PurchaseFlowListener listener) {
        this.listener = listener;
        activity.startActivityForResult(new Intent(ACTION).putExtra("productId", productId).putExtra("developerPayload", devPayload), requestCode);
    }

    /** The purchase screen: null (cancelled) unless paid. */
    public static synchronized Intent answer(Intent request) {
        if (!paid) return null;
        String token = UUID.randomUUID().toString();
        unconsumed.add(token);
        return new Intent().putExtra("purchaseData", new JSONObject(Map.of("orderId", "ONESTORE7_" + (++orders), "productId", request.getStringExtra("productId"),
                "developerPayload", request.getStringExtra("developerPayload"), "purchaseToken", token)).toString());
    }

    public void handlePurchaseData(Intent data) {
        try {
            listener.onSuccess(new PurchaseData(data.getStringExtra("purchaseData")));
        } catch (JSONException e) {
            listener.onError(e.toString());
        }
    }

    /**
     * This finishes at once on the calling thread and calls the listener before returning, whereas
     * the real client reports back asynchronously.
     */
    public void consumeAsync(PurchaseData purchase, ConsumeListener listener) {
        boolean consumed;
        synchronized (PurchaseClient.class) {
            consumed = unconsumed.remove(purchase.getPurchaseToken());
        }
        listener.onConsumeFinished(purchase, consumed);
    }
}
