/*
 * Payment outcome as two callbacks without arguments; OneStorePayManager.tell is what calls them.
 */
package com.zalbezo.gp.listener;

public interface PayCallback {
    void onSuccess();

    void onFailure();
}
