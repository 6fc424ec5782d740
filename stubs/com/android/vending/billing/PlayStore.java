// Stand-in for the Play Store's billing service. SKUs and signing key: stubs/settings.properties.
// Its purchase screen (answer) is cancelled unless a test sets paid; purchases stay owned until consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.io.FileReader;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayStore extends IInAppBillingService.Stub {
    public static boolean paid;
    // Owned purchases: {type, json, signature, sku, token}
    static final List<String[]> owned = new CopyOnWriteArrayList<>();
    static int orders;
    final Context context;

    public PlayStore(Context context) {
        this.context = context;
    }

    static String setting(String key) {
        Properties p = new Properties();
        try (FileReader in = new FileReader("stubs/settings.properties")) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return p.getProperty(key);
    }

    static Bundle bundle(int response) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", response);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only apiVersion is checked here; packageName and type are ignored.
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String[] p = String.valueOf(setting("play.sku." + sku)).split(" ");
            if (p.length == 2) details.add(new JSONObject(Map.of("productId", sku, "type", type, "price", p[1] + " " + p[0],
                    "price_amount_micros", Math.round(Double.parseDouble(p[0]) * 1e6), "price_currency_code", p[1], "title", sku)).toString());
        }
        Bundle bundle = bundle(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (setting("play.sku." + sku) == null) return bundle(4);
        for (String[] p : owned) if (p[3].equals(sku)) return bundle(7);
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("type", type)
                .putExtra("payload", developerPayload).putExtra("packageName", packageName);
        Bundle bundle = bundle(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** The purchase screen: null (cancelled) unless paid. */
    public static synchronized Intent answer(Intent buyIntent) {
        if (!paid) return null;
        String sku = buyIntent.getStringExtra("sku");
        String token = UUID.randomUUID().toString();
        String data = new JSONObject(Map.of("orderId", "GPA." + (++orders), "packageName", buyIntent.getStringExtra("packageName"), "productId", sku,
                "purchaseTime", System.currentTimeMillis(), "purchaseState", 0, "developerPayload", buyIntent.getStringExtra("payload"), "purchaseToken", token)).toString();
        String signature;
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(setting("play.signingKey"), Base64.DEFAULT))));
            signer.update(data.getBytes("UTF-8"));
            signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        owned.add(new String[]{buyIntent.getStringExtra("type"), data, signature, sku, token});
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : owned) {
            if (p[0].equals(type)) {
                data.add(p[1]);
                signatures.add(p[2]);
            }
        }
        Bundle bundle = bundle(0);
        // Unlike Play, the answer has no INAPP_PURCHASE_ITEM_LIST and no continuation token:
        // continuationToken is ignored and every owned purchase of the type comes back at once.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Removes a purchase of any type, subscriptions included, whereas Play consumes only
        // in-app items.
        return owned.removeIf(p -> p[4].equals(purchaseToken)) ? 0 : 8;
    }

    public static void reset() {
        owned.clear();
        paid = false;
    }
}
