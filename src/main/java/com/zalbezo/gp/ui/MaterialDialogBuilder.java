/*
 * Wraps AlertDialog.Builder with chained setters; show builds the dialog and rewires its positive
 * button.
 */
package com.zalbezo.gp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** A plain AlertDialog; the positive button's listener decides whether it closes. */
public class MaterialDialogBuilder {
    private final AlertDialog.Builder builder;
    private View.OnClickListener positive;
    private AlertDialog dialog;

    public MaterialDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MaterialDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MaterialDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        // A null handler still makes the builder create the button, and the real listener is
        // attached in show.
        builder.setPositiveButton(text, null);
        positive = listener;
        return this;
    }

    public void show() {
        dialog = builder.show();
        // Setting the button's own listener replaces AlertDialog's handler, which would dismiss
        // the dialog; getButton returns the button only after the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positive);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
