/*
 * Keeps a text log of pay starts and server-confirmed payments in the SDK's preferences under one
 * key, and shows it as a list dialog. Each line is stamped with TimeUtil's current minute and
 * appended at the end. Tracking events are not stored here; they are posted to the server through
 * PayRequester.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.zalbezo.gp.base.PayRequester;

/**
 * The local record of spending (pay started) and payments (confirmed by the server), one line
 * each, newest last; and the game's tracking events sent to the server.
 */
public class PayRecordManager {
    private static final String KEY = "pay_records";
    private static PayRecordManager instance;

    /**
     * Synchronized so that concurrent first calls create a single instance. The activity argument
     * is not used.
     */
    public static synchronized void init(Activity activity) {
        if (instance == null) {
            instance = new PayRecordManager();
        }
    }

    public static PayRecordManager getInstance() {
        init(null);
        return instance;
    }

    /**
     * Reads the whole stored text and writes it back with one more line, for example the time, two
     * spaces, then "pay 6.99", followed by a newline.
     */
    private void add(Context context, String line) {
        String records = SpUtil.getString(context, KEY, "");
        SpUtil.putString(context, KEY, records + TimeUtil.getInstance().now() + "  " + line + "\n");
    }

    public void recordPay(Context context, String amount) {
        add(context, "pay " + amount);
    }

    public void recordPayment(Context context, String key, String amount, String way) {
        // The fields are joined in the order way, key, amount, which differs from the order of the
        // parameters.
        add(context, way + " " + key + " " + amount);
    }

    public void showRecord(Activity activity) {
        String records = SpUtil.getString(activity, KEY, "");
        // Splitting an empty string would give one blank item, so an empty record shows an empty
        // list instead.
        new AlertDialog.Builder(activity)
                .setTitle("Payments")
                .setItems(records.isEmpty() ? new String[0] : records.split("\n"), null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void track(Context context, String gameUid, String gameserver, String eventname, String value, String eventattribute) {
        // The arguments after LOG alternate between a parameter name and its value.
        PayRequester.getInstance().post(context, "track", PayRequester.LOG, "uid", gameUid, "server_id", gameserver, "event", eventname, "value", value, "attribute", eventattribute);
    }
}
