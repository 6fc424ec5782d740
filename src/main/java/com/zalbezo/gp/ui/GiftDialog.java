/*
 * Opens the server's gift page in a WebDialog with game, server and player ids plus ctext; the
 * shorter constructor sends ctext empty.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;

public class GiftDialog extends WebDialog {
    public GiftDialog(Activity activity, String paysid, String servid, String plsyid, String sdkuid) {
        super(activity, null, "gift", "game_id", paysid, "server_id", servid, "uid", plsyid, "ctext", sdkuid);
    }

    public GiftDialog(Activity activity, String paysid, String servid, String plsyid) {
        this(activity, paysid, servid, plsyid, "");
    }
}
