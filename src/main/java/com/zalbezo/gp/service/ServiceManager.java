package com.zalbezo.gp.service;

import android.app.Activity;

import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.LogUtil;

import okhttp3.Call;

/**
 * Registers the player for push messages with the SDK server.
 */
public class ServiceManager {
    public static void start(Activity activity, String country, String gameid, String sid, String uid) {
        PayRequester.getInstance().post(activity, "push/register", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                LogUtil.d("push register failed " + exception);
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                LogUtil.d("push register " + response);
            }
        }, "country", country, "game_id", gameid, "server_id", sid, "uid", uid);
    }
}
