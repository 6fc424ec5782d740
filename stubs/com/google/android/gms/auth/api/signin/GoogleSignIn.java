// Stand-in for Google Play services' GoogleSignIn: the account picker is a screen started for
// result; its answer is the account the run or test sets in `account`.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** The email the picker hands back; null: the player cancels. */
    public static String account;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Intent answer(Intent request) {
        return account == null ? null : new Intent().putExtra("email", account);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        return email == null ? new Task<GoogleSignInAccount>(null, new Exception("12501: sign-in cancelled"))
                : new Task<>(new GoogleSignInAccount(email), null);
    }
}
