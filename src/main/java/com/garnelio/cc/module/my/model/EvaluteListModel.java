/*
 * Getter-only holder for one evaluation. Its image list is a List<String> of URLs, the shape that
 * EvaluatePhotoAdapter takes.
 */
package com.garnelio.cc.module.my.model;

import java.util.List;

/**
 * One evaluation written by the user; evaluateImages holds image URLs.
 */
public class EvaluteListModel {

    private String storeName;
    private String evaluateContent;
    private String createTime;
    private float evaluateStar;
    /**
     * Null when it was never set; callers should check before building a grid from it.
     */
    private List<String> evaluateImages;

    public String getStoreName() {
        return storeName;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public float getEvaluateStar() {
        return evaluateStar;
    }

    public List<String> getEvaluateImages() {
        return evaluateImages;
    }
}
