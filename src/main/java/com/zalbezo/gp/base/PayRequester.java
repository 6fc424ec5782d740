/*
 * Builds and sends the SDK's server calls and turns their JSON answers into listener calls or
 * stored preferences. post merges key/value varargs into an ordered map, adds app_id and sends the
 * map to a path under PayConfig's base url. data and message pick answers apart, and store copies
 * an answer's data object into SpUtil, which both initService and SdkInitListener rely on.
 */
package com.zalbezo.gp.base;

import android.app.Activity;
import android.content.Context;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCheckBindPhoneListener;
import com.zalbezo.gp.listener.OnIMCallListener;
import com.zalbezo.gp.listener.OrderResponseCallback;
import com.zalbezo.gp.listener.PayFinishListener;
import com.zalbezo.gp.ui.WebDialog;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.HttpUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The SDK server's requests. Every answer is JSON: status "1" for success, a code, a message and
 * a data object.
 */
public class PayRequester {
    /**
     * Created eagerly, so every caller shares one instance and its role fields.
     */
    private static final PayRequester instance = new PayRequester();
    String roleId;
    String sdkUid;

    public static PayRequester getInstance() {
        return instance;
    }

    /** For requests whose answer only goes to the log. */
    public static final HttpCallback LOG = new HttpCallback() {
        @Override
        public void onRequestFailed(Call call, Exception exception, int id) {
            // The url is read from the failed call's own request.
            LogUtil.d(call.request().url() + " failed " + exception);
        }

        @Override
        public void onRequestSuccess(String response, int id) {
            LogUtil.d(response);
        }
    };

    /** Posts the key/value pairs to the server's path, with the app's id added. */
    public void post(Context context, String path, HttpCallback callback, String... keyValues) {
        PayConfig config = PayConfig.getInstance(context);
        Map<String, String> params = pairs(keyValues);
        // Put after the caller's pairs, so it replaces any app_id passed in.
        params.put("app_id", config.appId);
        HttpUtil.post(config.getBaseUrl() + path, params, callback);
    }

    /** The address of one of the server's pages, the key/value pairs in its query. */
    public String pageUrl(Context context, String page, String... keyValues) {
        // Relies on the base url ending in '/'; e.g. page "user" with "uid","7" gives
        // <baseUrl>page/user? followed by spliceParam of {uid=7}.
        return PayConfig.getInstance(context).getBaseUrl() + "page/" + page + "?" + ZalbeZoUtil.spliceParam(pairs(keyValues));
    }

    private static Map<String, String> pairs(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads the values two at a time; an odd trailing key has no value and is dropped, e.g.
        // ("a","1","b") gives {a=1}. A repeated key keeps its first position but takes the last
        // value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The data object of a successful answer; null for a refusal or an unreadable answer. */
    public static JSONObject data(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Any status other than the string or number 1 gives null, and so does a success
            // without a data object.
            return "1".equals(json.optString("status")) ? json.optJSONObject("data") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The message of an answer, or the answer itself when it is no JSON. */
    public static String message(String response) {
        try {
            // An answer without a message field yields an empty string.
            return new JSONObject(response).optString("message");
        } catch (JSONException e) {
            return response;
        }
    }

    public void init(Context context, HttpCallback callback) {
        PayConfig config = PayConfig.getInstance(context);
        // Sends the app key and package name; the callback gets the raw answer.
        post(context, "sdk/init", callback, "app_key", config.appKey, "package", context.getPackageName());
    }

    /**
     * The player's service request. The answer's values are stored by name, its "lock" flag under
     * the uid (c), and the listener hears its switches.
     */
    public void initService(final Context context, String appId, String appKey, String a, String b, final String c, final OnActiveListener listener) {
        post(context, "sdk/service", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                LogUtil.d("initService failed " + exception);
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                JSONObject data = data(response);
                if (data == null) {
                    LogUtil.d("initService refused " + response);
                    return;
                }
                // The whole data object is written to preferences first. Then the lock flag is
                // stored under the uid value itself, defaulting to "0", and onGetSuccess records
                // that a service answer has been stored.
                store(context, data);
                SpUtil.put(context, c, data.optString("lock", "0"));
                SpUtil.put(context, "onGetSuccess", true);
                // Refusals and failures never reach the listener; it hears only an answer that was
                // stored.
                listener.onSuccess(is(data, "isFBshow"), is(data, "isMorePayShow"), is(data, "isFbEffectShow"), is(data, "isEvalShow"), is(data, "isFixDialogShow"));
            }
        }, "app_key", appKey, "game_id", a, "server_id", b, "uid", c);
    }

    private static boolean is(JSONObject data, String key) {
        // True only for "1" or the number 1; "true" or a missing key gives false.
        return "1".equals(data.optString(key));
    }

    /** Stores each value of the answer under its own name. */
    public static void store(Context context, JSONObject data) {
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is written as text, so numbers become their digits and nested objects
            // their JSON text.
            SpUtil.put(context, key, data.optString(key));
        }
    }

    public void setRoleInfo(Context context, String roleId, String sdkUid) {
        this.roleId = roleId;
        this.sdkUid = sdkUid;
    }

    public void requestOrder(Context context, String gameId, String serverId, String roleId, String sdkUid, String product, String amount, String coOrderId, String sku, String coin, String ctext, final OrderResponseCallback callback) {
        post(context, "pay/order", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                // The failure carries no detail to the callback.
                callback.onOrderFailed();
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                // The raw answer is passed on unparsed; the callback must check status itself.
                callback.onOrderResponse(response);
            }
        }, "game_id", gameId, "server_id", serverId, "role_id", roleId, "uid", sdkUid, "product", product,
                "amount", amount, "cp_order_id", coOrderId, "sku", sku, "coin", coin, "ctext", ctext);
    }

    public void openIM(Activity activity, String paysid, String servid, String plsyid, PayFinishListener listener) {
        // Same request, without a call listener for the page.
        openIM(activity, paysid, servid, plsyid, listener, null);
    }

    /** Asks the server for the player's customer-service page and opens it; listener hears the request end. */
    public void openIM(final Activity activity, String paysid, String servid, String plsyid, final PayFinishListener listener, final OnIMCallListener onIMCallListener) {
        post(activity, "im/open", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                // onFinish fires on failure as well as success, so the caller's in-progress flag
                // is cleared either way.
                listener.onFinish();
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                listener.onFinish();
                JSONObject data = data(response);
                // A refusal opens nothing, and no dialog is attached to an activity that is
                // already closing.
                if (data != null && !activity.isFinishing()) {
                    new WebDialog(activity, data.optString("url"), onIMCallListener);
                }
            }
        }, "game_id", paysid, "server_id", servid, "uid", plsyid);
    }

    public void checkBindPhone(Activity activity, String gameid, String channel, String userid, final OnCheckBindPhoneListener listener) {
        post(activity, "phone/check", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                // Network failures report the exception text; refusals report the server's
                // message.
                listener.onFail(String.valueOf(exception));
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                JSONObject data = data(response);
                if (data == null) {
                    listener.onFail(message(response));
                } else {
                    // The bound flag is true only for bind "1"; phone may be empty.
                    listener.onSuccess("1".equals(data.optString("bind")), data.optString("phone"));
                }
            }
        }, "game_id", gameid, "channel", channel, "uid", userid);
    }
}
