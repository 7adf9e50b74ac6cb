package com.garnelio.cc.module.my.model;

/**
 * One appointment of the user; state 1 to 4 is pending, passed, cancelled, rejected.
 */
public class AppointmengModel {

    private String storeName;
    private String remark;
    private String feedBack;
    private String appTime;
    /**
     * Values outside 1 to 4 have no defined meaning here.
     */
    private int state;

    public String getStoreName() {
        return storeName;
    }

    public String getRemark() {
        return remark;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public String getAppTime() {
        return appTime;
    }

    public int getState() {
        return state;
    }
}
