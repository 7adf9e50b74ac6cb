/*
 * Getter-only holder for one store row. Nothing here sets the fields, so their values come only
 * from however the object is built; fields never set stay 0, 0.0 or null.
 */
package com.garnelio.cc.module.home.model;

/**
 * One store row of the store lists.
 */
public class StoreModel {

    private int storeId;
    private String storeName;
    private String imgUrl;
    private String businessAreaName;
    private String dis;
    private float avgStar;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBusinessAreaName() {
        return businessAreaName;
    }

    public String getDis() {
        return dis;
    }

    public float getAvgStar() {
        return avgStar;
    }
}
