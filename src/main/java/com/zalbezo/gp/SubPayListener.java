package com.zalbezo.gp;

import com.zalbezo.gp.listener.PayFinishListener;

/** The end of a subscription purchase: the next pay may start. */
class SubPayListener implements PayFinishListener {
    final EyouSDK owner;

    SubPayListener(EyouSDK sdk) {
        owner = sdk;
    }

    @Override
    public void onFinish() {
        owner.payStatus = true;
    }
}
