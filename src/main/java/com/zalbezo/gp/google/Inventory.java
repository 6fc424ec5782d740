package com.zalbezo.gp.google;

import java.util.HashMap;
import java.util.Map;

/** The purchases the user owns, in-app items and subscriptions, by SKU. */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
