package com.zalbezo.gp;

import com.zalbezo.gp.listener.PayCallbackAdapter;

class EmptyPayCallback implements PayCallbackAdapter {
    final PayCallbackHost owner;

    EmptyPayCallback(PayCallbackHost host) {
        super();
        owner = host;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }
}
