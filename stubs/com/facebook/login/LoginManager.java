// Stand-in for the Facebook SDK's LoginManager: the login screen is started for result (request
// 64206); its answer is the user id the run or test sets in `account`.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final String ACTION = "com.facebook.FacebookActivity";
    /** The user id the login screen hands back; null: the player cancels. */
    public static String account;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }

    public static Intent answer(Intent request) {
        return account == null ? null : new Intent().putExtra("id", account).putExtra("token", UUID.randomUUID().toString());
    }

    public void logOut() { }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION), 64206);
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.login = callback;
    }
}
