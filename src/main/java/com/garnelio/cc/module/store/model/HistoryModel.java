/*
 * Read-only data for one recently viewed store: id, name, address and image URL. With no setters,
 * its fields are filled by reflection, as in JSON deserialization.
 */
package com.garnelio.cc.module.store.model;

/**
 * One recently viewed store.
 */
public class HistoryModel {

    private int storeId;
    private String storeName;
    private String storeAddress;
    private String imgUrl;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
