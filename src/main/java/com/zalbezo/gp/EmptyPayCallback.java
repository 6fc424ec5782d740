/*
 * A PayCallback whose success and failure methods do nothing; it holds its SDK host without using
 * it.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.listener.PayCallback;

class EmptyPayCallback implements PayCallback {
    final EyouSDK owner;

    EmptyPayCallback(EyouSDK host) {
        owner = host;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }
}
