/*
 * Serializable group of accessories under a category name.
 */
package com.belnora.zyj.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of accessories (糖类, 代糖 ...).
 */
public class AccessoryCatograyBean implements Serializable {

    private String catogray;
    private List<AccessoryBean> dataList;

    public AccessoryCatograyBean(String catogray, List<AccessoryBean> dataList) {
        this.catogray = catogray;
        // Keeps the caller's list itself, not a copy.
        this.dataList = dataList;
    }

    public String getCatogray() {
        return catogray;
    }

    /**
     * Returns the held list, so changes to it change this group.
     */
    public List<AccessoryBean> getDataList() {
        return dataList;
    }
}
