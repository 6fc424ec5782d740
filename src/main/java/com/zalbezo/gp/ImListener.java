package com.zalbezo.gp;

import com.zalbezo.gp.listener.PayFinishListener;

/** Lets the next customer-service request start once this one has ended. */
public class ImListener implements PayFinishListener {
    private final EyouSDK sdk;

    public ImListener(EyouSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFinish() {
        sdk.isimshow = true;
    }
}
