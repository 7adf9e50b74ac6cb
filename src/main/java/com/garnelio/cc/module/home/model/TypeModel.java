package com.garnelio.cc.module.home.model;

import java.io.Serializable;

/**
 * An industry type; passed on as the "tyoeModel" extra and in the "typeModels" argument.
 */
public class TypeModel implements Serializable {

    private int industryId;
    private String industryName;
    private String imgUrl;

    public int getIndustryId() {
        return industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    /**
     * industryName is the only field with a setter, so the name can be changed locally while id
     * and image stay as parsed.
     */
    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
