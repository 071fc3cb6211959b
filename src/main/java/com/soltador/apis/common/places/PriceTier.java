/*
 * Maps the numeric price tiers 1 to 4 to named levels.
 */
package com.soltador.apis.common.places;

public enum PriceTier {
    INEXPENSIVE(1), NORMAL(2), EXPENSIVE(3), LUXURY(4);

    private int tier;

    private PriceTier(int tier) {
        this.tier = tier;
    }

    /**
     * Any other number, such as 0 or 5, returns null.
     */
    public static PriceTier getByTier(int tier) {
        for (PriceTier priceTier : values()) {
            if (priceTier.tier == tier) {
                return priceTier;
            }
        }
        return null;
    }

}
