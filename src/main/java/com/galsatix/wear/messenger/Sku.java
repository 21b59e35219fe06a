/*
 * Product entry pairing a billing SKU id with whether purchases of it must be consumed.
 */
package com.galsatix.wear.messenger;

class Sku {
    public Sku(String name, boolean consumable) {
        sku = name;
        this.consumable = consumable;
    }
    public String sku;
    public boolean consumable;
}
