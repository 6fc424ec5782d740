package com.zalbezo.gp;

/** The same reset as ImListener, for the request with an OnIMCallListener. */
public class ImCallListener extends ImListener {
    public ImCallListener(EyouSDK sdk) {
        super(sdk);
    }
}
