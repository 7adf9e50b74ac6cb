/*
 * Holds one entry of the points record that MyService.getBeanList returns inside ListCommom, with
 * plain getters and setters.
 */
package com.garnelio.cc.module.my.model;

public class BeanDetailModel {

    private String beanOpType;
    private String beanOpCatString;
    /**
     * Number of points for this entry, stored as an int, so it stays 0 until it is set.
     */
    private int beans;
    /**
     * Creation time kept as the raw response string; it is not parsed here.
     */
    private String createTime;

    public String getBeanOpCatString() {
        return beanOpCatString;
    }

    public void setBeanOpCatString(String beanOpCatString) {
        this.beanOpCatString = beanOpCatString;
    }

    public String getBeanOpType() {
        return beanOpType;
    }

    public void setBeanOpType(String beanOpType) {
        this.beanOpType = beanOpType;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
