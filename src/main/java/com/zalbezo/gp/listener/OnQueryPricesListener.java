/*
 * Query outcome: a list of detail strings, or a failure without arguments.
 */
package com.zalbezo.gp.listener;

import java.util.ArrayList;

public interface OnQueryPricesListener {
    void querySuccess(ArrayList<String> details);

    void queryFaile();
}
