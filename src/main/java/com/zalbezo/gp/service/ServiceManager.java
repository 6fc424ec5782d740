package com.zalbezo.gp.service;

import android.app.Activity;

import com.zalbezo.gp.base.PayRequester;

/**
 * Registers the player for push messages with the SDK server.
 */
public class ServiceManager {
    public static void start(Activity activity, String country, String gameid, String sid, String uid) {
        PayRequester.getInstance().post(activity, "push/register", PayRequester.LOG, "country", country, "game_id", gameid, "server_id", sid, "uid", uid);
    }
}
