package com.zalbezo.gp;

import android.content.Context;

import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.LogUtil;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * The server's answer to PayRequester.init: its switches (isShowFloat, isShowBBS, isShowContact, ...)
 * are stored by name for the SDK's later calls.
 */
class SdkInitListener implements HttpCallback {
    final EyouSDK sdk;
    final Context context;

    SdkInitListener(EyouSDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onRequestFailed(Call call, Exception exception, int id) {
        LogUtil.d("sdk init failed " + exception);
    }

    @Override
    public void onRequestSuccess(String response, int id) {
        JSONObject data = PayRequester.data(response);
        if (data != null) {
            PayRequester.store(context, data);
        }
    }
}
