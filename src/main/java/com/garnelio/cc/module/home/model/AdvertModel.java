package com.garnelio.cc.module.home.model;

import java.io.Serializable;

/**
 * One advert row of the home grid and the points list; passed on as the "advertModel" extra.
 */
public class AdvertModel implements Serializable {

    /**
     * Every field must stay Serializable, or the "advertModel" extra cannot be written.
     */
    private int advertisementId;
    private String advertisementTitle;
    private String imgUrl;
    private String storeName;
    private String industryName;
    /**
     * An Integer rather than an int, so a missing amount stays null; unboxing it into an int would
     * throw.
     */
    private Integer bean;
    private int readCount;

    public int getAdvertisementId() {
        return advertisementId;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public Integer getBean() {
        return bean;
    }

    public int getReadCount() {
        return readCount;
    }
}
