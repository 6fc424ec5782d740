/*
 * Keeps a purchase's raw JSON and signature exactly as passed in, and parses the JSON once so the
 * getters can read its fields.
 */
package com.zalbezo.gp.google;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as Play reports it: its JSON (INAPP_PURCHASE_DATA) and the signature of that JSON. */
public class Purchase {
    final String itemType;
    final String json;
    final String signature;
    final JSONObject data;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        this.signature = signature;
        // Throws JSONException if json is not a JSON object, so a Purchase never exists without
        // parsed data.
        data = new JSONObject(json);
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        // optString returns "" for a missing key, and every field getter here works the same way.
        return data.optString("productId");
    }

    public String getOrderId() {
        return data.optString("orderId");
    }

    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    public String getPackageName() {
        return data.optString("packageName");
    }

    public String getToken() {
        return data.optString("purchaseToken");
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return json;
    }
}
