package com.zalbezo.gp.push;

import android.content.Context;

public class FcmPush {
    /** The application context; ModuleManager.init sets it at SDK start. */
    public static Context context;
}
