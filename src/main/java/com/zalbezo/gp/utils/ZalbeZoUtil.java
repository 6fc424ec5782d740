package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ZalbeZoUtil {
    private static ZalbeZoUtil instance;

    public static synchronized ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The app's Play Store page: the market link, or the web page where no store app answers. */
    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        start(context, intent);
    }

    /** This app's page in ONE store. */
    public void goOnestore(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/" + context.getPackageName())));
    }

    private void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setAutoLoginStauts(Context context, boolean isAutoLogin) {
        SpUtil.put(context, "isAutoLogin", isAutoLogin);
    }

    /** The more-pay switch the server's service answer stored. */
    public Boolean isOpenMorePay(Context context) {
        return "1".equals(SpUtil.get(context, "isOpenMorePay", "0"));
    }

    /** Whether the currency of the last price query was TWD. */
    public Boolean isTWDCurrency(Context context) {
        return "TWD".equals(SpUtil.get(context, "currency_code", ""));
    }

    /** The region of an ISO 4217 currency code, its first two letters: "KRW" gives "KR". */
    public static String getCurrencyCode(String currencyCode) {
        return currencyCode == null || currencyCode.length() < 2 ? "" : currencyCode.substring(0, 2);
    }

    /** A value the server's answers stored, or null. */
    public static String getDatainfo(Context context, String key) {
        return (String) SpUtil.get(context, key, null);
    }

    /** key=value pairs, URL-encoded and joined by '&'. */
    public static String spliceParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public void clean() {
        instance = null;
    }
}
