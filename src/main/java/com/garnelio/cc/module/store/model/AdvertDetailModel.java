/*
 * Getter-only advert detail. Callers branch on getAdType, and only the field that goes with that
 * type can be expected to be filled; the other may be null.
 */
package com.garnelio.cc.module.store.model;

import java.util.List;

/**
 * Advert detail; adType "questionnaire" carries questions, other types an h5Url page.
 */
public class AdvertDetailModel {

    private int id;
    private int storeId;
    private String storeName;
    private String adType;
    private String h5Url;
    /**
     * Null for adverts that carry no questionnaire.
     */
    private List<QuestionModel> questions;

    public int getId() {
        return id;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAdType() {
        return adType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public List<QuestionModel> getQuestions() {
        return questions;
    }
}
