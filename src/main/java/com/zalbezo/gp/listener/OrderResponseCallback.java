/*
 * Order outcome: the server's raw response text, or a failure without arguments.
 */
package com.zalbezo.gp.listener;

public interface OrderResponseCallback {
    void onOrderResponse(String response);

    void onOrderFailed();
}
