/*
 * Group of business areas with a short name and its child areas. Unlike the getter-only models, it
 * has setters, so the picker can rename a group, replace its children and keep its selection in
 * click.
 */
package com.garnelio.cc.module.store.model;

import java.util.List;

/**
 * A group of business areas; click is the local selection state of the picker.
 */
public class AreaGroupModel {

    private String shortName;
    private List<AreaChildModel> subBusinessArea;
    /**
     * Starts false, so a new group is unselected. Nothing here clears the flag on other groups, so
     * keeping a single selection is up to the caller.
     */
    private boolean click;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public List<AreaChildModel> getSubBusinessArea() {
        return subBusinessArea;
    }

    public void setSubBusinessArea(List<AreaChildModel> subBusinessArea) {
        this.subBusinessArea = subBusinessArea;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
