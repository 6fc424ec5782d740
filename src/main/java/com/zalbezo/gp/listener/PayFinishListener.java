/*
 * A single callback without arguments that signals a finish.
 */
package com.zalbezo.gp.listener;

public interface PayFinishListener {
    void onFinish();
}
