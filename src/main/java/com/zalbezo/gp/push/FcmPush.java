package com.zalbezo.gp.push;

import android.content.Context;

public class FcmPush {
    /** The application context, set at SDK start by ModuleManager.init; read for settings and config. */
    public static Context context;
}
