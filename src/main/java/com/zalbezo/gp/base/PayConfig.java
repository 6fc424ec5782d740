/*
 * Loads the SDK's configuration from an assets properties file into a process-wide singleton.
 * getInstance creates and loads it once under a lock. The public fields then hold the raw strings,
 * and getBaseUrl supplies the prefix that every server path is appended to.
 */
package com.zalbezo.gp.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read once from assets/eyou_config.properties.
 */
public class PayConfig {
    private static final String FILE = "eyou_config.properties";
    private static PayConfig instance;
    private final Context context;
    private String baseUrl;
    public String storeType;
    public String appId;
    public String appKey;
    public String publicKey;
    public String gameId;
    public String coin;
    public String googlePayPath;

    private PayConfig(Context context) {
        // Keeps the application context so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PayConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PayConfig(context);
            instance.load();
        }
        return instance;
    }

    /** Reads the file the first time; later calls keep the values already read. */
    public void load() {
        // baseUrl doubles as the loaded marker, so a file that lacks baseUrl is read again on each
        // call.
        if (baseUrl != null) return;
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(FILE)) {
            p.load(in);
        } catch (IOException e) {
            // A missing or unreadable file is fatal: the exception escapes getInstance.
            throw new IllegalStateException("missing assets/" + FILE, e);
        }
        // Only storeType has a default; an absent key leaves its field null.
        storeType = p.getProperty("storeType", "google");
        appId = p.getProperty("appId");
        appKey = p.getProperty("appKey");
        publicKey = p.getProperty("publicKey");
        gameId = p.getProperty("gameId");
        coin = p.getProperty("coin");
        googlePayPath = p.getProperty("googlePayPath");
        baseUrl = p.getProperty("baseUrl");
    }

    /** The SDK server's address, ending in '/'. */
    public String getBaseUrl() {
        return baseUrl;
    }
}
