/*
 * Runs Google sign-in and forwards the account to the SDK's own server login. init must run first
 * so that the stored application context exists. signIn keeps the listener and starts Google's
 * sign-in screen, and handleActivityResult turns the returned intent into a server login or a
 * failure.
 */
package com.zalbezo.gp.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.ui.LoginDialog;

/** Google sign-in; the result (request 9001) goes to the login that started it. */
public class GoogleSignInManager {
    private static final GoogleSignInManager instance = new GoogleSignInManager();
    private Context context;
    private OnLoginListener listener;

    public static GoogleSignInManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void signIn(Activity activity, GoogleSignInClient client, OnLoginListener listener) {
        this.listener = listener;
        activity.startActivityForResult(client.getSignInIntent(), 9001);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens until signIn has stored a listener; requestCode and resultCode are not
        // checked.
        if (listener == null) return;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            // The account's id and email go to the server login under the "google" type.
            LoginDialog.serverLogin(context, "google", task.getResult().getId(), task.getResult().getEmail(), listener);
        } else {
            listener.onLoginFailed(task.getException().getMessage());
        }
    }
}
