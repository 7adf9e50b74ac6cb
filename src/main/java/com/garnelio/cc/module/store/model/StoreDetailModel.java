/*
 * Read-only data for one store's detail screen: name, address, three picture fields, phone and
 * coordinates, plus a collected flag. With no setters, values arrive by reflection, as in JSON
 * deserialization.
 */
package com.garnelio.cc.module.store.model;

/**
 * Store detail; latitude and longitude are strings, "0.0" meaning unknown.
 */
public class StoreDetailModel {

    private String storeName;
    private String storeAddress;
    private String storePic;
    private String introPic;
    private String actPic;
    private String tel;
    private String latitude;
    private String longitude;
    /**
     * Exposed as isIsCollect(), the getter name formed by adding "is" to a field that already
     * starts with "is".
     */
    private boolean isCollect;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStorePic() {
        return storePic;
    }

    public String getIntroPic() {
        return introPic;
    }

    public String getActPic() {
        return actPic;
    }

    public String getTel() {
        return tel;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isIsCollect() {
        return isCollect;
    }
}
