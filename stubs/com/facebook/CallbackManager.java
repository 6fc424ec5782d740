// Stand-in for the Facebook SDK's CallbackManager: hands the login screen's result (request
// 64206) to the callback that LoginManager registered.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public FacebookCallback<LoginResult> login;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 64206 || login == null) return;
        if (resultCode == Activity.RESULT_OK && data != null) {
            login.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"), data.getStringExtra("id"))));
        } else {
            login.onCancel();
        }
    }

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }
}
