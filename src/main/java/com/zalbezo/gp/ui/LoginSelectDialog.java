/*
 * A LoginDialog with a title, which is set after the super constructor has already shown the
 * dialog.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;

/** The first run's LoginDialog, with a welcome title. */
public class LoginSelectDialog extends LoginDialog {
    public LoginSelectDialog(Activity activity, OnLoginListener listener, GoogleSignInClient client) {
        super(activity, listener, client);
        setTitle(MResource.getIdByName(activity, "string", "login_select_title"));
    }
}
