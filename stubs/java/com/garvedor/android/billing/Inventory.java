/*
 * Stand-in for the Play billing helper's inventory (Play billing is not served here): owned purchases by
 * SKU; the billing stand-in's inventory is always empty.
 */
package com.garvedor.android.billing;

import java.util.HashMap;
import java.util.Map;

public final class Inventory {
    public final Map<String, Purchase> purchases = new HashMap<>();
}
