package com.zalbezo.gp;

/** The end of a subscription purchase: as PayListener, the next pay may start. */
class SubPayListener extends PayListener {
    SubPayListener(EyouSDK sdk) {
        super(sdk);
    }
}
