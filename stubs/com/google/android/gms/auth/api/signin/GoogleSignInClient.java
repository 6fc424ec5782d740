// Stand-in for Google Play services' GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() { return new Intent(GoogleSignIn.ACTION); }

    /**
     * The task has already succeeded, and nothing is signed out.
     */
    public Task<Void> signOut() { return new Task<>(null, null); }
}
