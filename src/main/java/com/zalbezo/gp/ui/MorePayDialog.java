/*
 * Opens the server's "morepay" page for a server, currency, gift and price, with no listener.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;

public class MorePayDialog {
    public static void show(Activity activity, String paySid, String currencyCode, String giftId, String price) {
        new WebDialog(activity, null, "morepay", "server_id", paySid, "currency", currencyCode, "gift_id", giftId, "price", price);
    }
}
