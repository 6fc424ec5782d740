/*
 * Offers three sign-in ways and routes each into the server's "user/login" through serverLogin.
 * Facebook and Google results come back to this dialog as its own OnLoginListener. Eyou goes
 * through an EyouLoginDialog that receives this dialog as both of its listeners. A success
 * dismisses the dialog and a failure toasts and shows it again, and either result is then passed
 * to the game's listener.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.google.GoogleSignInManager;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.module.ModuleManager;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.SpUtil;

import org.json.JSONObject;

import java.util.Collections;

import okhttp3.Call;

/** The sign-in ways. Shown when built; auto-login hides it, and a failed way shows it again. */
public class LoginDialog extends Dialog implements OnLoginListener {
    /** Set by EyouSDK.login for EyouLoginDialog's auto-login. */
    public static boolean isEyouLogin;
    private final Activity activity;
    private final OnLoginListener listener;
    private final GoogleSignInClient client;

    public LoginDialog(final Activity activity, OnLoginListener listener, GoogleSignInClient client) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.client = client;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebDialog.button tags each button with its label, so the tag picks the way; any
                // tag other than the Facebook and Google ones opens the Eyou form.
                Object way = v.getTag();
                if (way.equals("login_facebook")) loginFacebook();
                else if (way.equals("login_google")) loginGoogle();
                else new EyouLoginDialog(activity, LoginDialog.this, LoginDialog.this);
            }
        };
        WebDialog.button(root, "login_facebook", onClick);
        WebDialog.button(root, "login_google", onClick);
        WebDialog.button(root, "login_eyou", onClick);
        setContentView(root);
        show();
    }

    public void setAutoLogin(boolean auto) {
        // hide keeps the dialog so onLoginFailed can show it again, and passing false changes
        // nothing.
        if (auto) hide();
    }

    public void loginFacebook() {
        // Registers on the callbackManager that ModuleManager.handleActivityResult feeds, so the
        // result arrives only if the activity forwards its results there.
        LoginManager.getInstance().registerCallback(ModuleManager.getInstance().callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The Facebook user id and access token are sent to the server as the id and
                // secret.
                serverLogin(activity, "facebook", result.getAccessToken().getUserId(), result.getAccessToken().getToken(), LoginDialog.this);
            }

            @Override
            public void onCancel() {
                onLoginFailed("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                onLoginFailed(String.valueOf(error));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void loginGoogle() {
        // This dialog is passed as the listener, so a Google outcome takes the same
        // dismiss-or-show path.
        GoogleSignInManager.getInstance().signIn(activity, client, this);
    }

    /** Sends a signed-in identity to the server; its uid goes to out and the way is remembered. */
    public static void serverLogin(final Context context, final String way, String id, String secret, final OnLoginListener out) {
        PayRequester.getInstance().post(context, "user/login", new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int code) {
                out.onLoginFailed(String.valueOf(exception));
            }

            @Override
            public void onRequestSuccess(String response, int code) {
                JSONObject data = PayRequester.data(response);
                // A missing data object means the server refused, and its message becomes the
                // failure.
                if (data == null) {
                    out.onLoginFailed(PayRequester.message(response));
                    return;
                }
                for (String w : new String[]{"Facebook", "Google", "Eyou"}) {
                    // Stores isFacebookLogin, isGoogleLogin and isEyouLogin, with "1" only for the
                    // way just used, compared ignoring case, so "eyou" sets isEyouLogin to "1" and
                    // the other two to "0".
                    SpUtil.put(context, "is" + w + "Login", w.equalsIgnoreCase(way) ? "1" : "0");
                }
                // optString gives "" when data has no uid.
                out.onLoginSuccessful(data.optString("uid"));
            }
        }, "way", way, "id", id, "secret", secret);
    }

    @Override
    public void onLoginSuccessful(String sdkUid) {
        dismiss();
        listener.onLoginSuccessful(sdkUid);
    }

    @Override
    public void onLoginFailed(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        show();
        listener.onLoginFailed(message);
    }
}
