/*
 * Collects an account and password and sends them to serverLogin as the "eyou" way. A successful
 * login stores both in SpUtil, so a later dialog can sign in without showing when
 * LoginDialog.isEyouLogin is set. A failed login toasts the message, shows the form and tells
 * callback.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

/** Eyou account login. With LoginDialog.isEyouLogin, the stored account signs in unseen. */
public class EyouLoginDialog extends Dialog {
    private final Activity activity;
    private final OnLoginListener callback;

    /**
     * listener hears only a cancel, as onLoginFailed("cancel"), while callback hears each login's
     * outcome; LoginDialog passes itself for both.
     */
    public EyouLoginDialog(final Activity activity, final OnLoginListener listener, OnLoginListener callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText account = WebDialog.field(root, "login_account");
        final EditText password = WebDialog.field(root, "login_password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        WebDialog.button(root, "login_button", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String a = account.getText().toString().trim(), p = password.getText().toString();
                if (a.isEmpty() || p.isEmpty()) {
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "login_empty"), Toast.LENGTH_SHORT).show();
                } else {
                    login(a, p);
                }
            }
        });
        setContentView(root);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onLoginFailed("cancel");
            }
        });
        String saved = SpUtil.getString(activity, "eyou_account", "");
        // Auto-login needs both the flag and a saved account, and the saved password is read with
        // an empty default.
        if (LoginDialog.isEyouLogin && !saved.isEmpty()) {
            login(saved, SpUtil.getString(activity, "eyou_password", ""));
        } else {
            show();
        }
    }


    private void login(final String account, final String password) {
        LoginDialog.serverLogin(activity, "eyou", account, password, new OnLoginListener() {
            @Override
            public void onLoginSuccessful(String sdkUid) {
                SpUtil.put(activity, "eyou_account", account);
                SpUtil.put(activity, "eyou_password", password);
                // The dialog is dismissed before the callback runs, and for LoginDialog that
                // callback dismisses its own dialog too.
                dismiss();
                callback.onLoginSuccessful(sdkUid);
            }

            @Override
            public void onLoginFailed(String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                // Showing the form here means a failed auto-login, which ran without showing
                // anything, brings the form up.
                show();
                callback.onLoginFailed(message);
            }
        });
    }
}
