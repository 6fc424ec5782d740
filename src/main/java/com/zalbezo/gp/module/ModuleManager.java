/*
 * Holds the one shared Facebook CallbackManager and gives FcmPush the application context.
 */
package com.zalbezo.gp.module;

import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.zalbezo.gp.push.FcmPush;

/** Third-party modules: the push context, Facebook login's results. */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    /**
     * Facebook login callbacks fire only if the activity's results reach this manager through
     * handleActivityResult.
     */
    public final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static ModuleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The static field keeps the application context, not the activity.
        FcmPush.context = context.getApplicationContext();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
