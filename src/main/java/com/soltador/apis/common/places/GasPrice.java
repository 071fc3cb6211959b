/*
 * Builds gas price records from a grade parameter name, a price, and either a timestamp or a
 * ready-made update message.
 */
package com.soltador.apis.common.places;

import com.soltador.apis.common.utils.TimeInTextUtil;

public class GasPrice {

    public GasType type;
    public float price;
    public String lastUpdatedTimeMessage;
    public long lastUpdatedTime;

    public static GasPrice getPrice(String gasType, float price, long lastUpdatedTime) {
        // Matching is case-sensitive, so an unknown name such as "Regular" leaves type null.
        GasType type = GasType.getByParamName(gasType);
        GasPrice gasPrice = new GasPrice();
        gasPrice.type = type;
        gasPrice.price = price;
        gasPrice.lastUpdatedTime = lastUpdatedTime;
        // A timestamp of zero or less leaves the message null.
        if(lastUpdatedTime > 0){
            gasPrice.lastUpdatedTimeMessage = TimeInTextUtil.getLastUpdatedMessage(lastUpdatedTime);
        }
        return gasPrice;
    }

    /**
     * In this variant lastUpdatedTime stays 0, and the message is taken as given.
     */
    public static GasPrice getPrice(String gasType, float price, String lastUpdatedTimeMessage) {
        GasType type = GasType.getByParamName(gasType);
        GasPrice gasPrice = new GasPrice();
        gasPrice.type = type;
        gasPrice.price = price;
        gasPrice.lastUpdatedTimeMessage = lastUpdatedTimeMessage;
        return gasPrice;
    }
}
