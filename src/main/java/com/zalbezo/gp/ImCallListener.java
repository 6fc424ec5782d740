/*
 * A customer-service listener that behaves exactly as ImListener.
 */
package com.zalbezo.gp;

public class ImCallListener extends ImListener {
    public ImCallListener(EyouSDK sdk) {
        super(sdk);
    }
}
