package com.garnelio.cc.module.store.model;

/**
 * Answer of the pay service: payType "0" Alipay with orderInfo, "1" beans, "2" cash.
 */
public class ToPayModel {

    private String payType;
    /**
     * This is only meaningful when payType is "0", so read it only for the Alipay branch.
     */
    private String orderInfo;

    public String getPayType() {
        return payType;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
