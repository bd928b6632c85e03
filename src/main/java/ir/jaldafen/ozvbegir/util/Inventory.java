/*
 * Maps sku to Purchase. IabHelperMyket fills mPurchases directly from the owned list, and an
 * unknown sku gives false and null.
 */
package ir.jaldafen.ozvbegir.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns (bought and not yet consumed), by sku.
 */
public class Inventory {
    Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) { return mPurchases.containsKey(sku); }
    public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
}
