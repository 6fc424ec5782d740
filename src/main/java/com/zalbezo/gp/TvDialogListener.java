package com.zalbezo.gp;

import com.zalbezo.gp.listener.OnIMCallListener;

/** Lets the TV float open again once it is closed. */
public class TvDialogListener implements OnIMCallListener {
    private final EyouSDK sdk;

    public TvDialogListener(EyouSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLittle() {
    }

    @Override
    public void onClose() {
        sdk.isGoshow = true;
    }
}
