// Stand-in for Google Play services' GoogleSignInAccount: the id is derived from the email.
package com.google.android.gms.auth.api.signin;

import java.util.UUID;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) { this.email = email; }

    public String getId() { return UUID.nameUUIDFromBytes(email.getBytes()).toString(); }

    public String getEmail() { return email; }
}
