/*
 * Posts a form to a URL without blocking and delivers the outcome on the main thread. Both OkHttp
 * callbacks hand their result to mainHandler, so HttpCallback code may touch views. Only status
 * 200 counts as success.
 */
package com.zalbezo.gp.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts through OkHttp. The callback runs on the main thread; id is the HTTP status, or -1
 * when no answer came.
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String url, Map<String, String> params, final HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings, since FormBody.Builder.add does not accept
            // null.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        LogUtil.d("post " + url + " " + params);
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestFailed(call, e, -1);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on OkHttp's worker thread before posting, because reading it
                // blocks.
                final String text = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any other status fails; for example, 404 arrives as onRequestFailed with
                        // IOException("HTTP 404") and id 404, and its body is discarded.
                        if (code == 200) {
                            callback.onRequestSuccess(text, code);
                        } else {
                            callback.onRequestFailed(call, new IOException("HTTP " + code), code);
                        }
                    }
                });
            }
        });
    }
}
