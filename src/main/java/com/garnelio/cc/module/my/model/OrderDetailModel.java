/*
 * Serializable, getter-only holder of one paid order, passed whole between screens as an extra.
 * Every field is a primitive or a String, so it needs no custom serialization code. The money
 * amount is kept as text, while bean counts are ints.
 */
package com.garnelio.cc.module.my.model;

import java.io.Serializable;

/**
 * One paid order of the user; passed on as the "orderDetailModel" extra.
 */
public class OrderDetailModel implements Serializable {

    private int payBillId;
    private int storeId;
    private String storeName;
    private String storeAddress;
    private String industryName;
    private String pic;
    /**
     * Kept as a String, so it is shown exactly as received, and any arithmetic on it needs parsing
     * first.
     */
    private String totalMoney;
    private int payBeans;
    private int backBeans;
    /**
     * A boolean, read through isOut as the bean getter convention names boolean getters.
     */
    private boolean out;
    private int progress;
    /**
     * A String, not a boolean, so callers compare its text; getIsEva returns it unchanged.
     */
    private String isEva;
    private String payBillCode;
    private String payTime;
    private String createTime;

    public int getPayBillId() {
        return payBillId;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getPic() {
        return pic;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public int getPayBeans() {
        return payBeans;
    }

    public int getBackBeans() {
        return backBeans;
    }

    public boolean isOut() {
        return out;
    }

    public int getProgress() {
        return progress;
    }

    public String getIsEva() {
        return isEva;
    }

    public String getPayBillCode() {
        return payBillCode;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getCreateTime() {
        return createTime;
    }
}
