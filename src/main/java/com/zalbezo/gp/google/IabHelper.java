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
import com.zalbezo.gp.utils.LogUtil;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing, API version 3, over the bound IInAppBillingService. One asynchronous
 * operation runs at a time (a second one throws IabAsyncInProgressException); its result is
 * delivered on the main thread. Purchases are trusted only when their signature verifies against
 * the app's public key (SHA1withRSA, as Play signs them).
 */
public class IabHelper {
    static final String INAPP = "inapp";
    static final String SUBS = "subs";
    // Own result codes: the service call failed; the signature did not verify.
    static final int REMOTE_ERROR = -1001;
    static final int VERIFICATION_FAILED = -1003;

    final Context context;
    final String publicKey;
    final Handler handler = new Handler(Looper.getMainLooper());
    IInAppBillingService service;
    String asyncOperation;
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
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** Binds Play's billing service; a failed bind or a missing service ends in a failure result. */
    public void startSetup(final OnSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response = 3;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(3, context.getPackageName(), INAPP);
                    }
                } catch (Exception e) {
                    response = REMOTE_ERROR;
                }
                listener.onSetupFinished(new IabResult(response, "Billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new IabResult(3, "Billing service unavailable on device"));
        }
    }

    public IInAppBillingService getService() {
        return service;
    }

    /** The owned in-app items and subscriptions whose signatures verify. */
    public void queryInventoryAsync(final OnInventoryQueryListener listener) throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        start("queryInventory", new Job() {
            @Override
            void work() throws Exception {
                query(inventory, INAPP);
                query(inventory, SUBS);
            }

            @Override
            void finish() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    private void query(Inventory inventory, String type) throws Exception {
        Bundle owned = service.getPurchases(3, context.getPackageName(), type, null);
        if (owned.getInt("RESPONSE_CODE") != 0) {
            throw new Exception("getPurchases " + type + ": " + owned.getInt("RESPONSE_CODE"));
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; i < data.size(); i++) {
            if (verify(data.get(i), signatures.get(i))) {
                Purchase purchase = new Purchase(type, data.get(i), signatures.get(i));
                inventory.purchases.put(purchase.getSku(), purchase);
            } else {
                LogUtil.d("Purchase signature verification failed: " + data.get(i));
            }
        }
    }

    /** Buys an in-app item. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        launch(act, sku, INAPP, requestCode, listener, payload);
    }

    /** Buys a subscription. */
    public void launchPurchase(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        launch(act, sku, SUBS, requestCode, listener, payload);
    }

    /** Opens Play's purchase screen; its result comes back through handleActivityResult. */
    private void launch(Activity act, String sku, String type, int requestCode, OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        begin("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, type, payload);
            int response = buy.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                this.requestCode = requestCode;
                purchaseType = type;
                purchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy " + sku);
        } catch (Exception e) {
            result = new IabResult(REMOTE_ERROR, "Unable to buy " + sku + ": " + e);
        }
        asyncOperation = null;
        listener.onPurchaseFinished(result, null);
    }

    /** Takes the purchase screen's result; false when it answers no purchase of this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncOperation = null;
        IabResult result = new IabResult(1, "User canceled");
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Purchase");
            try {
                if (result.isSuccess() && verify(json, signature)) {
                    purchase = new Purchase(purchaseType, json, signature);
                } else if (result.isSuccess()) {
                    result = new IabResult(VERIFICATION_FAILED, "Signature verification failed");
                }
            } catch (Exception e) {
                result = new IabResult(VERIFICATION_FAILED, "Bad purchase data: " + e);
            }
        }
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        start("consume", new Job() {
            @Override
            void work() throws Exception {
                result = new IabResult(service.consumePurchase(3, context.getPackageName(), purchase.getToken()), "Consume " + purchase.getSku());
            }

            @Override
            void finish() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    boolean verify(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void begin(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": " + asyncOperation + " is in progress");
        }
        asyncOperation = operation;
    }

    private void start(String operation, Job job) throws IabAsyncInProgressException {
        begin(operation);
        new Thread(job).start();
    }

    /** An operation run on its own thread; finish() runs on the main thread once the operation has ended. */
    private abstract class Job implements Runnable {
        IabResult result = new IabResult(0, "OK");

        abstract void work() throws Exception;

        abstract void finish();

        @Override
        public void run() {
            try {
                work();
            } catch (Exception e) {
                result = new IabResult(REMOTE_ERROR, String.valueOf(e));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    asyncOperation = null;
                    finish();
                }
            });
        }
    }
}
