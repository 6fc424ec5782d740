/*
 * Drives a Google Play in-app purchase, from the game's order fields to a purchase that the server
 * has credited and the helper has consumed. startPurchase or startPurchaseFlow stores the order
 * fields in the manager's fields and asks the helper for its inventory. The listener classes then
 * either resume an owned purchase for the sku, or price the sku, request a server order and launch
 * the purchase flow with a '$'-joined payload. sendOrderInfo splits that payload back, posts the
 * order to the pay server, and handleServerResponse decides whether to consume the purchase. The
 * order fields are shared mutable state, so a second start call overwrites the fields of the
 * first.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.zalbezo.gp.base.PayConfig;
import com.zalbezo.gp.google.IabHelper;
import com.zalbezo.gp.google.Purchase;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.PayCallback;
import com.zalbezo.gp.listener.PayFinishListener;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.HttpUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PayRecordManager;
import com.zalbezo.gp.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GooglePayManager {
    /**
     * Used to launch the purchase flow; the constructor sets it from the context, and each start
     * call replaces it.
     */
    Activity activity;
    private IInAppBillingService billingService;
    /**
     * dispose sets this to null; the consume, inventory and purchase handlers check it first and
     * drop late results.
     */
    IabHelper billingHelper;
    Context context;
    /**
     * The start calls query the inventory only while this is true; the constructors set it to
     * false before setup.
     */
    boolean asyncInProgress;
    IabHelper.OnConsumeFinishedListener consumeListener;
    String coOrderId;
    String coin;
    /**
     * Starts empty. PriceQueryHandler fills it from the sku's price_currency_code before the order
     * request, and it becomes payload field ten.
     */
    String currencyCode;
    private boolean enabled;
    /**
     * Lazily built by getInstance. The constructors are public as well, so constructing directly
     * makes a separate manager that getInstance does not return.
     */
    private static GooglePayManager instance;
    IabHelper.OnInventoryQueryListener inventoryListener;
    String product;
    private int payState;
    /**
     * Told onFinish when a start call ends: on rejected input, or later through onPaySuccess or
     * onPayFailed.
     */
    private PayFinishListener payListener;
    /**
     * Optional; while it is null, outcomes reach the caller only through payListener.onFinish.
     */
    private PayCallback payCallback;
    IabHelper.OnPurchaseFinishedListener purchaseListener;
    String roleId;
    String sdkUid;
    String amount;
    String sku;
    String serverId;
    String gameId;
    String ctext;
    /**
     * Set to 1 once construction ends and back to 0 by dispose.
     */
    public int status;
    private int retryCount;
    /**
     * Used by startPurchaseFlow, while startPurchase uses inventoryListener.
     */
    IabHelper.OnInventoryQueryListener restoreInventoryListener;

    // Lets the listener classes of this package reach the private purchase handlers.
    static void callHandlePurchase(GooglePayManager manager, Purchase purchase) {
        manager.handlePurchase(purchase);
    }

    /**
     * Same bridge for the pay server's reply; PayRequestCallback calls it.
     */
    static void callHandleServerResponse(GooglePayManager manager, String response, Purchase purchase) {
        manager.handleServerResponse(response, purchase);
    }

    /**
     * Builds the four listeners around this instance, creates the billing helper from the
     * configured public key and starts setup right away. The context must be an Activity, or the
     * cast throws ClassCastException, and purchases have to wait until setup reports back.
     */
    public GooglePayManager(Context context) {
        asyncInProgress = false;
        enabled = true;
        currencyCode = "";
        status = 0;
        inventoryListener = new InventoryQueryListener(this);
        restoreInventoryListener = new InventoryQueryHandler(this);
        consumeListener = new ConsumeFinishedHandler(this);
        purchaseListener = new PurchaseFinishedHandler(this);
        this.context = context;
        this.activity = ((Activity) context);
        this.status = 1;
        this.asyncInProgress = false;
        LogUtil.i("base64EncodedPublicKey=  " + PayConfig.getInstance(context).publicKey);
        this.billingHelper = new IabHelper(context, PayConfig.getInstance(context).publicKey);
        // asyncInProgress was set to false just above, so setup starts on every construction.
        if(!this.asyncInProgress) {
            this.billingHelper.startSetup(new BillingSetupListener(this));
        }
    }

    /**
     * Same as the one-argument constructor, but setup reports to BillingSetupQueryListener
     * together with the given mode.
     */
    public GooglePayManager(Context context, int mode) {
        this.asyncInProgress = false;
        this.enabled = true;
        this.currencyCode = "";
        this.status = 0;
        this.inventoryListener = new InventoryQueryListener(this);
        this.restoreInventoryListener = new InventoryQueryHandler(this);
        this.consumeListener = new ConsumeFinishedHandler(this);
        this.purchaseListener = new PurchaseFinishedHandler(this);
        this.context = context;
        this.activity = ((Activity)context);
        this.status = 1;
        this.asyncInProgress = false;
        LogUtil.i("base64EncodedPublicKey=  " + PayConfig.getInstance(context).publicKey);
        this.billingHelper = new IabHelper(context, PayConfig.getInstance(context).publicKey);
        if(!this.asyncInProgress) {
            this.billingHelper.startSetup(new BillingSetupQueryListener(this, mode));
        }
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Double-checked lazy creation. The first call's context builds the instance, and the contexts
     * of later calls are ignored.
     */
    public static GooglePayManager getInstance(Context context) {
        if(GooglePayManager.instance == null) {
            synchronized (GooglePayManager.class) {
                if(GooglePayManager.instance == null) {
                    GooglePayManager.instance = new GooglePayManager(context);
                }
            }
        }

        return GooglePayManager.instance;
    }

    /**
     * Shares the instance field with the other getInstance, so mode only takes effect when this is
     * the first call to build the manager.
     */
    public static GooglePayManager getInstance(Context context, int mode) {
        if(GooglePayManager.instance == null) {
            synchronized (GooglePayManager.class) {
                if(GooglePayManager.instance == null) {
                    GooglePayManager.instance = new GooglePayManager(context, mode);
                }
            }
        }

        return GooglePayManager.instance;
    }

    /**
     * Stores the order fields, checks them and starts the inventory query that leads to the
     * purchase. Rejected input ends with payListener.onFinish, but a missing Play Store returns
     * without any callback.
     */
    public void startPurchase(Activity activity, String serverId, String roleId, String sdkUid, String product, String amount, String coOrderId, String sku, String ctext, PayFinishListener listener) {
        this.payState = 1;
        this.payListener = listener;
        this.activity = activity;
        // gameId and coin come from PayConfig, not from the caller.
        this.gameId = PayConfig.getInstance(this.context).gameId;
        this.coin = PayConfig.getInstance(this.context).coin;
        this.product = product;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.amount = amount;
        this.coOrderId = coOrderId;
        this.serverId = serverId;
        this.ctext = ctext;
        this.sku = sku;
        LogUtil.d("sku" + this.sku);
        LogUtil.d("Gameid: " + this.gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + coOrderId + " amount:" + amount + " product:" + product + "coin" + this.coin + "Ctext" + ctext);
        // A null, empty or "0" sku is rejected before anything else; for example, sku "0" ends
        // with onFinish and a toast.
        if((TextUtils.isEmpty(sku)) || (sku.equals("0"))) {
            if(this.payListener != null) {
                this.payListener.onFinish();
            }

            Toast.makeText(this.context, "sku\u4e0d\u80fd\u4e3a0\u6216\u5219NULL", Toast.LENGTH_SHORT).show();
            return;
        }
        // roleId, sdkUid, serverId, coOrderId and amount must all be non-empty; product and ctext
        // may be empty.
        if((!TextUtils.isEmpty(roleId)) && (!TextUtils.isEmpty(sdkUid)) && (!TextUtils.isEmpty(serverId)) && (!TextUtils.isEmpty(coOrderId)) && (!TextUtils.isEmpty(amount))) {
            if(!this.isPlayStoreInstalled()) {
                return;
            }
            // The inventory query runs only while asyncInProgress is true; otherwise the call just
            // reports finish and buys nothing.
            if (this.asyncInProgress) {
                try {
                    this.billingHelper.queryInventoryAsync(this.inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // A busy helper throws instead of queuing the query, so the payment fails at
                    // once.
                    this.showToast("Error querying inventory. Another async operation in progress.");
                    this.onPayFailed();
                }
            } else if(this.payListener != null) {
                this.payListener.onFinish();
            }

            return;
        }

        if(this.payListener != null) {
            this.payListener.onFinish();
        }

        Toast.makeText(this.context, "\u8bf7\u68c0\u67e5\u53c2\u6570\u7c7b\u578b\u662f\u5426\u6b63\u786e", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same checks as startPurchase, but the inventory result goes to restoreInventoryListener.
     * That listener resumes an owned purchase for the sku, or else prices the sku and requests a
     * new order. Unlike startPurchase, this does not set payState.
     */
    public void startPurchaseFlow(Activity activity, String serverId, String roleId, String sdkUid, String product, String amount, String coOrderId, String sku, String ctext, PayFinishListener listener) {
        this.payListener = listener;
        this.activity = activity;
        this.gameId = PayConfig.getInstance(this.context).gameId;
        this.coin = PayConfig.getInstance(this.context).coin;
        this.product = product;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.amount = amount;
        this.coOrderId = coOrderId;
        this.serverId = serverId;
        this.ctext = ctext;
        this.sku = sku;
        LogUtil.d("sku" + this.sku);
        LogUtil.d("Gameid: " + this.gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + coOrderId + " amount:" + amount + " product:" + product + "coin" + this.coin + "Ctext" + ctext);
        if((TextUtils.isEmpty(sku)) || (sku.equals("0"))) {
            if(this.payListener != null) {
                this.payListener.onFinish();
            }

            Toast.makeText(this.context, "sku\u4e0d\u80fd\u4e3a0\u6216\u5219NULL", Toast.LENGTH_SHORT).show();
            return;
        }
        if((!TextUtils.isEmpty(roleId)) && (!TextUtils.isEmpty(sdkUid)) && (!TextUtils.isEmpty(serverId)) && (!TextUtils.isEmpty(coOrderId)) && (!TextUtils.isEmpty(amount))) {
            if(!this.isPlayStoreInstalled()) {
                return;
            }
            if(this.asyncInProgress) {
                try {
                    this.billingHelper.queryInventoryAsync(this.restoreInventoryListener);
                    return;
                }
                catch(IabHelper.IabAsyncInProgressException e) {
                    this.showToast("Error querying inventory. Another async operation in progress.");
                    this.onPayFailed();
                }
                return;
            }

            if(this.payListener != null) {
                this.payListener.onFinish();
            }

            return;
        }

        if(this.payListener != null) {
            this.payListener.onFinish();
        }

        Toast.makeText(this.context, "\u8bf7\u68c0\u67e5\u53c2\u6570\u7c7b\u578b\u662f\u5426\u6b63\u786e", Toast.LENGTH_SHORT).show();
    }

    void showToast(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the billing service, synchronously, for the details of the given skus (API version 3,
     * type "inapp") and passes the DETAILS_LIST JSON strings to the listener when RESPONSE_CODE is
     * 0. If the helper or its service is null, or the remote call throws, the listener is not
     * called, so no pay callback fires from here.
     */
    public void querySkuDetails(ArrayList<String> skuList, OnQueryPricesListener listener) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ITEM_ID_LIST", skuList);
        if(this.billingHelper == null) {
            return;
        }

        if(this.billingHelper != null) {
            // The service binding is read from the helper on each call rather than cached in
            // advance.
            this.billingService = this.billingHelper.getService();
        }

        if(this.billingService == null) {
            return;
        }

        try {
            bundle = this.billingService.getSkuDetails(3, this.context.getPackageName(), "inapp", bundle);
            if(bundle.getInt("RESPONSE_CODE") == 0) {
                listener.querySuccess(bundle.getStringArrayList("DETAILS_LIST"));
                return;
            }

            LogUtil.d("reNum========" + this.retryCount);
            // Any non-zero response code goes to queryFaile, which PriceQueryHandler turns into a
            // payment failure.
            listener.queryFaile();
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult, so the helper can finish the
     * purchase flow it launched with request code 10001. Exceptions are printed, not rethrown.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        try {
            if(this.billingHelper != null) {
                if(this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    LogUtil.d("onActivityResult handled by IABUtil.");
                }

            }

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the Play Store package name among the installed packages; with an empty package
     * list the result is false.
     */
    private boolean isPlayStoreInstalled() {
        ArrayList<String> packageNames = new ArrayList<String>();
        List<PackageInfo> packages = GooglePayManager.getInstalledPackages(this.context);
        int index;
        for(index = 0; index < packages.size(); ++index) {
            packageNames.add(packages.get(index).packageName);
        }

        return packageNames.contains("com.android.vending");
    }

    /**
     * A null purchase fails the payment. Otherwise the purchase goes to the pay server, and it is
     * consumed only according to the server's reply.
     */
    private void handlePurchase(Purchase purchase) {
        if(purchase == null) {
            this.onPayFailed();
            LogUtil.i("purchase null ");
            return;
        }

        this.sendOrderInfo(purchase);
    }

    /**
     * Drops the helper reference and sets status to 0. Callbacks already in flight then see the
     * null helper and return without reporting anything.
     */
    public void dispose() {
        this.status = 0;
        if (this.billingHelper != null) {
            this.billingHelper = null;
        }
    }

    /**
     * Copies the package manager's list (flags 0) into a new ArrayList.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        int index;
        for(index = 0; index < installedPackages.size(); ++index) {
            packages.add(installedPackages.get(index));
        }

        return packages;
    }

    /**
     * Splits the developer payload on '$' and posts its fields, together with the purchase's
     * token, signature and original JSON, to the pay server. PayRequestCallback hands the reply to
     * handleServerResponse.
     */
    private void sendOrderInfo(Purchase purchase) {
        String paydata = purchase.getDeveloperPayload();
        String[] spArray = paydata.split("\\$");
        if(spArray.length < 0 && spArray.length > 12) {
            Toast.makeText(this.context, "paydata length error " + spArray.length, Toast.LENGTH_SHORT).show();
            try {
                this.billingHelper.consumeAsync(purchase, this.consumeListener);
                return;
            }
            catch (IabHelper.IabAsyncInProgressException e) {
                this.showToast("Error consuming gas. Another async operation in progress.");
                return;
            }
        }else {
            try {
                // A payload with no '$' splits into a single field (for example, "abc" gives
                // ["abc"]), and that purchase is consumed at once without being reported to the
                // server.
                if(spArray.length == 1) {
                    this.billingHelper.consumeAsync(purchase, this.consumeListener);
                    return;
                }

            }
            catch(IabHelper.IabAsyncInProgressException e) {
                this.showToast("Error consuming gas. Another async operation in progress.");
                return;
            }

            LogUtil.d("payData.length" + spArray.length);
            // Field order matches the payload that PayOrderCallback builds: gameId, coin,
            // serverId, roleId, sdkUid, amount, product, cpOrderId, sku, currencyCode, eyOrderId,
            // ctext. These reads need all twelve fields. String.split drops trailing empty
            // strings, so an empty last field would shorten the array.
            String payGameid = spArray[0];
            String payCoin = spArray[1];
            String payServiceID = spArray[2];
            String payRole = spArray[3];
            String paySdkUid = spArray[4];
            String payAmount = spArray[5];
            String payProduct = spArray[6];
            String payCoOrderId = spArray[7];
            String paySku = spArray[8];
            String payCurrencyCode = spArray[9];
            String payEyOrderId = spArray[10];
            String payCtext = spArray[11];
            LogUtil.d("payAmout" + payAmount);
            LogUtil.d("payload" + paydata);
            LogUtil.d("purchase ==================sku:" + purchase.getSku());
            LogUtil.d("CurrencyCode=============+" + payCurrencyCode);
            // Device id read from preferences; it is empty if it was never stored.
            String deviceId = SpUtil.getString(this.context, "android_device_id", "");
            HashMap<String, String> orderInfo = new HashMap<String, String>();
            orderInfo.put("Success", "1");
            orderInfo.put("Mode", "1");
            orderInfo.put("game_id", payGameid);
            orderInfo.put("Coin", payCoin);
            orderInfo.put("Product", payProduct);
            orderInfo.put("Uid", payRole);
            orderInfo.put("Amount", payAmount);
            orderInfo.put("cp_order_id", payCoOrderId);
            // Sku and Gorid come from the purchase itself, not from the payload.
            orderInfo.put("Sku", purchase.getSku());
            orderInfo.put("Lnid", paySdkUid);
            orderInfo.put("Isfix", "0");
            orderInfo.put("Gorid", purchase.getOrderId());
            orderInfo.put("ServerId", payServiceID);
            orderInfo.put("ctext", payCtext);
            orderInfo.put("hdid", deviceId);
            // tax and pay_account_region both carry the value ZalbeZoUtil derives from the
            // payload's currency code.
            orderInfo.put("tax", ZalbeZoUtil.getCurrencyCode(payCurrencyCode));
            orderInfo.put("CurrencyPayCode", payCurrencyCode);
            orderInfo.put("signture", purchase.getSignature());
            orderInfo.put("OriginalJson", purchase.getOriginalJson());
            orderInfo.put("package_name", purchase.getPackageName());
            orderInfo.put("receipt_token", purchase.getToken());
            orderInfo.put("pay_account_region", ZalbeZoUtil.getCurrencyCode(payCurrencyCode));
            orderInfo.put("ey_order_id", payEyOrderId);
            // The map is flattened by spliceParam and sent as the single form field order_info.
            String data = ZalbeZoUtil.spliceParam(orderInfo);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("order_info", data);
            // Posts to the base URL plus googlePayPath. The purchase travels in the callback so
            // that the reply can consume it.
            HttpUtil.post(PayConfig.getInstance(this.context).getBaseUrl() + PayConfig.getInstance(this.context).googlePayPath, params, new PayRequestCallback(this, purchase));
        }
    }

    /**
     * Reads the pay server's JSON reply. Status "1" records the payment and consumes the purchase,
     * and the consume result then fires onPaySuccess. Any other status fails the payment. Codes
     * "409" and "466" still consume the purchase, while other codes leave it owned, so a later
     * inventory query for the same sku sends it again through handlePurchase.
     */
    private void handleServerResponse(String response, Purchase purchase) {
        // A null or blank reply shows an error toast and fails the payment.
        if(response != null && !"".equals(response.trim())) {
            LogUtil.d("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e : " + response);
            try {
                JSONObject json = new JSONObject(response);
                String status = json.optString("status");
                String message = json.optString("message");
                String code = json.optString("code");
                if(status.equals("1")) {
                    // The toast text is a string resource looked up by name through MResource.
                    Toast.makeText(this.context, MResource.getIdByName(this.context, "string", "successful_recharge"), Toast.LENGTH_SHORT).show();
                    String payData = purchase.getDeveloperPayload();
                    String[] spArray = payData.split("\\$");
                    if(spArray.length < 0 && spArray.length > 12) {
                        Toast.makeText(this.context, "paydata length error " + spArray.length, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only serverId, roleId, sdkUid and amount are read back. The record key joins
                    // role, server and uid; for example, role "r1", server "s2" and uid "u3" give
                    // "r1_s2_u3".
                    String requestServerId = spArray[2];
                    String requestRole = spArray[3];
                    String requestSdkUid = spArray[4];
                    String requestAmount = spArray[5];
                    PayRecordManager.getInstance().recordPayment(this.context, requestRole + "_" + requestServerId + "_" + requestSdkUid, requestAmount, "googlePay");
                    LogUtil.v("\u8bf7\u6c42\u6210\u529f    mHelper\u662f\u5426\u4e3a\u7a7a: " + (this.billingHelper == null));
                    try {
                        this.billingHelper.consumeAsync(purchase, this.consumeListener);
                        return;
                    }
                    catch(IabHelper.IabAsyncInProgressException e) {
                        this.showToast("Error consuming gas. Another async operation in progress.");
                        return;
                    }
                }

                this.onPayFailed();
                Toast.makeText(this.context, message + "", Toast.LENGTH_SHORT).show();
                // Code "409" consumes the purchase even after onPayFailed, and a successful
                // consume then also fires onPaySuccess.
                if(code.equals("409")) {
                    LogUtil.i("\u670d\u52a1\u7aef\u5df2\u52a0\u8fc7\u5143\u5b9d");
                    try {
                        this.billingHelper.consumeAsync(purchase, this.consumeListener);
                        return;
                    }
                    catch(IabHelper.IabAsyncInProgressException e) {
                        this.showToast("Error consuming gas. Another async operation in progress.");
                        return;
                    }
                }

                // Codes other than "409" and "466" return here without consuming the purchase.
                if(!code.equals("466")) {
                    return;
                }

                LogUtil.i("\u9ed1\u540d\u5355\u652f\u4ed8\u5931\u8d25");
                try {
                    this.billingHelper.consumeAsync(purchase, this.consumeListener);
                    return;
                }
                catch(IabHelper.IabAsyncInProgressException e) {
                    this.showToast("Error consuming gas. Another async operation in progress.");
                }
                return;
            }
            catch(Exception e) {
                e.printStackTrace();
                return;
            }
        }

        Toast.makeText(this.context, MResource.getIdByName(this.context, "string", "request_order_error"), Toast.LENGTH_LONG).show();
        this.onPayFailed();
    }

    /**
     * A purchase counts as valid when it has any developer payload; this does not check the
     * payload's content.
     */
    boolean isPurchaseValid(Purchase purchase) {
        return purchase.getDeveloperPayload() != null;
    }

    /**
     * Notifies payCallback first and then payListener.onFinish; either of them may be null.
     */
    final void onPaySuccess() {
        if(this.payCallback != null) {
            this.payCallback.onSuccess();
        }

        if(this.payListener != null) {
            this.payListener.onFinish();
        }
    }

    /**
     * Failure counterpart of onPaySuccess, with the same order and null checks.
     */
    final void onPayFailed() {
        if(this.payCallback != null) {
            this.payCallback.onFailure();
        }

        if(this.payListener != null) {
            this.payListener.onFinish();
        }
    }
}
