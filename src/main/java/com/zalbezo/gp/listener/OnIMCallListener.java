/*
 * Three lifecycle signals; WebDialog sends onStart when it shows and onClose when it is dismissed.
 */
package com.zalbezo.gp.listener;

public interface OnIMCallListener {
    void onStart();

    void onLittle();

    void onClose();
}
