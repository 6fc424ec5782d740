/*
 * Shows the TV web page as a non-modal dialog above the game, with its own minimise and close
 * buttons. The constructor hands the three ids to WebDialog as key/value pairs for the tv page and
 * wires the two bar buttons. setListener adds further listeners to WebDialog's list.
 */
package com.zalbezo.gp.floats;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.zalbezo.gp.listener.OnIMCallListener;
import com.zalbezo.gp.ui.WebDialog;

/**
 * The TV page over the game (touches outside it reach the game): minimise toggles a small window
 * and full size, close dismisses it. All listeners hear onStart/onLittle/onClose.
 */
public class FloatWebLayout extends WebDialog {
    private boolean little;

    private FloatWebLayout(final Activity activity, OnIMCallListener listener, String... ids) {
        // ids must hold at least three values: game, server and uid, in that order.
        super(activity, listener, "tv", "game_id", ids[0], "server_id", ids[1], "uid", ids[2]);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        button(bar, "float_minimise", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                little = !little;
                View content = activity.findViewById(android.R.id.content);
                // Little halves the content area, e.g. 1080x1920 gives 540x960; -1 restores the
                // full size.
                getWindow().setLayout(little ? content.getWidth() / 2 : -1, little ? content.getHeight() / 2 : -1);
                // Listeners hear onLittle only when shrinking; going back to full size notifies
                // nobody.
                for (OnIMCallListener l : listeners) if (little) l.onLittle();
            }
        });
        button(bar, "float_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static FloatWebLayout create(Activity activity, String paysid, String servid, String plsyid, OnIMCallListener listener) {
        return new FloatWebLayout(activity, listener, paysid, servid, plsyid);
    }

    public void setListener(OnIMCallListener listener) {
        listeners.add(listener);
    }
}
