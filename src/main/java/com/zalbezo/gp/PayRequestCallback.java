/*
 * Receives the HTTP result of posting a completed purchase to the pay server. A network failure
 * fails the payment and leaves the purchase unconsumed. Any response, together with the purchase,
 * goes to handleServerResponse, which decides whether the purchase is consumed.
 */
package com.zalbezo.gp;

import android.widget.Toast;

import com.zalbezo.gp.google.Purchase;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

import okhttp3.Call;

class PayRequestCallback implements HttpCallback {
    final GooglePayManager owner;
    /**
     * The purchase that was posted, kept so that the reply can consume it.
     */
    final Purchase purchase;

    PayRequestCallback(GooglePayManager manager, Purchase purchase) {
        owner = manager;
        this.purchase = purchase;
    }

    @Override
    public void onRequestFailed(Call call, Exception exception, int id) {
        owner.onPayFailed();
        LogUtil.d("SECOND_REQUEST Call" + call + "Exception " + exception.toString() + "arg2 " + id);
        LogUtil.d("\u652f\u4ed8\u6210\u529f\uff0c\u63d0\u4ea4\u670d\u52a1\u5668\u5931\u8d25,\u5c1d\u8bd5\u91cd\u65b0\u8bf7\u6c42");
        Toast.makeText(owner.context, MResource.getIdByName(owner.context, "string", "network_error_request_again"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestSuccess(String response, int id) {
        GooglePayManager.callHandleServerResponse(owner, response, purchase);
    }
}
