/*
 * HttpUtil's result: the body text and status, or the call, exception and code.
 */
package com.zalbezo.gp.utils;

import okhttp3.Call;

public interface HttpCallback {
    void onRequestFailed(Call call, Exception exception, int id);

    void onRequestSuccess(String response, int id);
}
