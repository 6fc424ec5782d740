package com.zalbezo.gp;

import com.zalbezo.gp.listener.PayFinishListener;

/** The end of a one-time purchase: the next pay may start. */
class PayListener implements PayFinishListener {
    final EyouSDK owner;

    PayListener(EyouSDK sdk) {
        owner = sdk;
    }

    @Override
    public void onFinish() {
        owner.payStatus = true;
    }
}
