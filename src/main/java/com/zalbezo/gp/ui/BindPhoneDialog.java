/*
 * Builds a two-field form that binds a phone to userid. The first button posts the phone to
 * "phone/code" with no listener, so only a refusal shows, as a toast. The second button posts the
 * phone and code to "phone/bind", passes the outcome to the listener and dismisses the dialog on
 * success. Empty fields are stopped on the device with a toast.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.MResource;

import okhttp3.Call;

/** Phone number and the code the server texts to it; the listener hears the bind's outcome. */
public class BindPhoneDialog extends Dialog {
    public BindPhoneDialog(Activity activity, String gameid, String channel, final String userid, final OnBindPhoneListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText phone = WebDialog.field(root, "bind_phone_hint");
        WebDialog.button(root, "bind_send_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(phone)) send("phone/code", null, "uid", userid, "phone", text(phone));
            }
        });
        final EditText code = WebDialog.field(root, "bind_code_hint");
        WebDialog.button(root, "bind_bind", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(phone) && filled(code)) send("phone/bind", listener, "uid", userid, "phone", text(phone), "code", text(code));
            }
        });
        setContentView(root);
        show();
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private boolean filled(EditText edit) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        boolean filled = text(edit).length() > 0;
        if (!filled) Toast.makeText(getContext(), MResource.getIdByName(getContext(), "string", "bind_empty"), Toast.LENGTH_SHORT).show();
        return filled;
    }

    /** A refusal or failure is toasted; the bind's outcome goes to its listener. */
    private void send(String path, final OnBindPhoneListener listener, final String... keyValues) {
        PayRequester.getInstance().post(getContext(), path, new HttpCallback() {
            @Override
            public void onRequestFailed(Call call, Exception exception, int id) {
                // A transport failure goes through the same handling as a refused response, with
                // the exception's text in place of the response.
                onRequestSuccess(String.valueOf(exception), id);
            }

            @Override
            public void onRequestSuccess(String response, int id) {
                String message = PayRequester.message(response);
                // A missing data object means refusal; the server's message is toasted and, for
                // the bind, also given to the listener.
                if (PayRequester.data(response) == null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    if (listener != null) listener.onFail(message);
                } else if (listener != null) {
                    // keyValues runs uid, userid, phone, number, code, so index 3 is the phone
                    // number that was just bound.
                    listener.onSuccess(keyValues[3]);
                    dismiss();
                }
            }
        }, keyValues);
    }
}
