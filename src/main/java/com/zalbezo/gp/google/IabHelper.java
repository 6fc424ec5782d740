/*
 * Wraps the Play billing service for setup, purchase, inventory and consume. startSetup must
 * connect before the other operations, since they call service directly. The busy flag set by
 * begin admits one operation at a time: a purchase from launch until handleActivityResult, a
 * background job until its main-thread finish. Results and purchases reach the caller only through
 * the listener interfaces.
 */
package com.zalbezo.gp.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Play in-app billing (API 3) over IInAppBillingService. One async operation at a time (busy),
 * its result on the main thread. A purchase counts only when its signature verifies against the
 * public key (SHA1withRSA, as Play signs). Own codes: -1001 call failed, -1003 bad signature.
 */
public class IabHelper {
    final Context context;
    final String publicKey;
    /**
     * Set on connect and cleared on disconnect; operations made while it is null fail with -1001
     * inside their try.
     */
    IInAppBillingService service;
    /**
     * True from begin until an operation ends; a second begin meanwhile throws
     * IabAsyncInProgressException.
     */
    boolean busy;
    /**
     * requestCode, purchaseType and purchaseListener are kept by launch for handleActivityResult
     * to match and use.
     */
    int requestCode;
    String purchaseType;
    OnPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        publicKey = base64PublicKey;
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnInventoryQueryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    /** Binds Play's billing service; none: 3 (billing unavailable). */
    public void startSetup(final OnSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // 3 stands when the binder gives no service; an exception from the call gives
                // -1001.
                int response = 3;
                try {
                    // Support is checked for in-app items only, at API 3.
                    if (service != null) response = service.isBillingSupported(3, context.getPackageName(), "inapp");
                } catch (Exception e) {
                    response = -1001;
                }
                listener.onSetupFinished(new IabResult(response, "Billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding fails at once, the listener hears 3 right away.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) listener.onSetupFinished(new IabResult(3, "No billing service"));
    }

    public IInAppBillingService getService() {
        return service;
    }

    public void queryInventoryAsync(final OnInventoryQueryListener listener) throws IabAsyncInProgressException {
        // Filled on the worker thread and handed to the listener even if the query stopped
        // partway.
        final Inventory inventory = new Inventory();
        new Job() {
            @Override
            void work() throws Exception {
                for (String type : new String[]{"inapp", "subs"}) {
                    // The continuation token is null, so only the first batch of each type is
                    // read.
                    Bundle owned = service.getPurchases(3, context.getPackageName(), type, null);
                    // A non-zero code ends the whole job: the result becomes -1001 with this
                    // message, and in-app items already found stay in the inventory.
                    if (owned.getInt("RESPONSE_CODE") != 0) throw new Exception("getPurchases " + owned.getInt("RESPONSE_CODE"));
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    for (int i = 0; i < data.size(); i++) {
                        // Purchases failing verification are left out silently; a later purchase
                        // with the same SKU replaces an earlier one.
                        if (!verify(data.get(i), signatures.get(i))) continue;
                        Purchase purchase = new Purchase(type, data.get(i), signatures.get(i));
                        inventory.purchases.put(purchase.getSku(), purchase);
                    }
                }
            }

            @Override
            void finish() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        }.start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        launch(act, sku, "inapp", requestCode, listener, payload);
    }

    /**
     * Same flow as launchPurchaseFlow, but for subscriptions.
     */
    public void launchPurchase(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        launch(act, sku, "subs", requestCode, listener, payload);
    }

    private void launch(Activity act, String sku, String type, int requestCode, OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        // Throws before touching the service if another operation is running.
        begin();
        IabResult result;
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, type, payload);
            result = new IabResult(buy.getInt("RESPONSE_CODE"), "Buy " + sku);
            if (result.isSuccess()) {
                this.requestCode = requestCode;
                purchaseType = type;
                purchaseListener = listener;
                // busy stays true here; handleActivityResult ends the operation.
                act.startIntentSenderForResult(((PendingIntent) buy.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            result = new IabResult(-1001, "Buy " + sku + ": " + e);
        }
        // Any failure before the buy screen ends the operation at once, and the listener gets a
        // null purchase.
        busy = false;
        listener.onPurchaseFinished(result, null);
    }

    /** The purchase screen's result; false when not for this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so a repeated result is not delivered
        // twice.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        busy = false;
        // Any outcome other than RESULT_OK with data counts as canceled, code 1.
        IabResult result = new IabResult(1, "User canceled");
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // An unverified purchase becomes -1003; a verified one takes Play's RESPONSE_CODE, 0
            // when absent. Missing extras also fail verification, since verify turns any exception
            // into false.
            result = new IabResult(verify(json, signature) ? data.getIntExtra("RESPONSE_CODE", 0) : -1003, "Purchase");
            try {
                if (result.isSuccess()) purchase = new Purchase(purchaseType, json, signature);
            } catch (Exception e) {
                // If building the Purchase throws, the result is -1003 and no purchase is passed
                // on.
                result = new IabResult(-1003, "Bad purchase data");
            }
        }
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        new Job() {
            @Override
            void work() throws Exception {
                // The result is Play's consume response code, 0 meaning consumed.
                result = new IabResult(service.consumePurchase(3, context.getPackageName(), purchase.getToken()), "Consume");
            }

            @Override
            void finish() {
                listener.onConsumeFinished(purchase, result);
            }
        }.start();
    }

    boolean verify(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is base64 X.509 data, decoded on every call; any failure in decoding or
            // verifying returns false rather than throwing.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void begin() throws IabAsyncInProgressException {
        if (busy) throw new IabAsyncInProgressException();
        busy = true;
    }

    /** work() on its own thread, then finish() on the main thread with the operation ended. */
    private abstract class Job implements Runnable {
        /**
         * Starts as OK; work may replace it, and an exception replaces it with -1001.
         */
        IabResult result = new IabResult(0, "OK");

        void start() throws IabAsyncInProgressException {
            begin();
            // Each job runs on a new thread.
            new Thread(this).start();
        }

        abstract void work() throws Exception;

        abstract void finish();

        @Override
        public void run() {
            try {
                work();
            } catch (Exception e) {
                result = new IabResult(-1001, String.valueOf(e));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // busy is cleared before finish, so the listener may start the next operation
                    // from its callback.
                    busy = false;
                    finish();
                }
            });
        }
    }
}
