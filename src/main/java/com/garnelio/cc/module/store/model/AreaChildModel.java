package com.garnelio.cc.module.store.model;

/**
 * A business area; id 0 stands for all areas.
 */
public class AreaChildModel {

    private int id;
    private String areaName;

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Only the name can be changed; id stays as parsed, so 0 still means all areas.
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
