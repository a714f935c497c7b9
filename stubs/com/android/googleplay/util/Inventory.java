package com.android.googleplay.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing helper's inventory: the purchases that the user owns, by SKU. */
public class Inventory {
    /**
     * Holds purchases only; the real inventory also keeps SKU details.
     */
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    boolean remove(String sku) {
        return purchases.remove(sku) != null;
    }
}
