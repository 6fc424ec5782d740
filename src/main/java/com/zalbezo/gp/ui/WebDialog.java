package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.listener.OnIMCallListener;
import com.zalbezo.gp.utils.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A page in a dialog, shown at once: the SDK's one web view setup. Subclasses add buttons to the
 * bar above it. The listeners hear onStart when it shows and onClose when it is dismissed.
 */
public class WebDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    protected final List<OnIMCallListener> listeners = new ArrayList<>();
    protected final LinearLayout bar;

    public WebDialog(final Activity activity, String url, OnIMCallListener listener) {
        super(activity, android.R.style.Theme_DeviceDefault_NoActionBar);
        if (listener != null) listeners.add(listener);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar = new LinearLayout(activity));
        WebView web = new WebView(activity);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                ResultHandler.reset();
                ResultHandler.pending = callback;
                activity.startActivityForResult(params.createIntent(), ResultHandler.REQUEST_CODE);
                return true;
            }
        });
        root.addView(web, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        setOnShowListener(this);
        setOnDismissListener(this);
        web.loadUrl(url);
        show();
    }

    /** The server's page of that name, the key/value pairs in its query. */
    public WebDialog(Activity activity, OnIMCallListener listener, String page, String... keyValues) {
        this(activity, PayRequester.getInstance().pageUrl(activity, page, keyValues), listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        for (OnIMCallListener l : listeners) l.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        for (OnIMCallListener l : listeners) l.onClose();
    }

    /** Adds a button labelled (and tagged) with the named string. */
    protected static void button(ViewGroup parent, String label, View.OnClickListener onClick) {
        Button button = new Button(parent.getContext());
        button.setText(MResource.getIdByName(parent.getContext(), "string", label));
        button.setOnClickListener(onClick);
        button.setTag(label);
        parent.addView(button);
    }

    /** Adds a text field hinted (and tagged) with the named string. */
    protected static EditText field(ViewGroup parent, String hint) {
        EditText edit = new EditText(parent.getContext());
        edit.setHint(MResource.getIdByName(parent.getContext(), "string", hint));
        edit.setTag(hint);
        parent.addView(edit);
        return edit;
    }
}
