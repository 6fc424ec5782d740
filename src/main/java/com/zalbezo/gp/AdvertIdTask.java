package com.zalbezo.gp;

import android.content.Context;

import com.game.sdk.AdvertisingIdClientClass;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.SpUtil;

/**
 * Fetches the advertising id off the main thread and stores it as "android_device_id", the
 * device id the pay check sends.
 */
class AdvertIdTask implements Runnable {
    final EyouSDK sdk;
    final Context context;

    AdvertIdTask(EyouSDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            SpUtil.put(context, "android_device_id", AdvertisingIdClientClass.getGoogleAdId(context));
        } catch (Exception e) {
            LogUtil.d("advertising id: " + e);
        }
    }
}
