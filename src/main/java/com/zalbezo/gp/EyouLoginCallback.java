package com.zalbezo.gp;

import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.ui.LoginDialog;

/** The Eyou login's outcome to the game; a success ends Eyou auto-login mode. */
class EyouLoginCallback implements OnLoginListener {
    final OnLoginListener listener;

    EyouLoginCallback(EyouSDK sdk, OnLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginSuccessful(String sdkUid) {
        LoginDialog.isEyouLogin = false;
        listener.onLoginSuccessful(sdkUid);
    }

    @Override
    public void onLoginFailed(String message) {
        listener.onLoginFailed(message);
    }
}
