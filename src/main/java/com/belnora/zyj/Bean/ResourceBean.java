/*
 * Serializable holder of a request timestamp string and a list of KModelCell.KResource entries
 * that grows through addResource.
 */
package com.belnora.zyj.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;

/**
 * 请求所用到的资源
 */
public class ResourceBean implements Serializable {

    private String timestamp = "";//请求时间戳
    /**
     * Starts as an empty list, so addResource works on a new instance. setResources swaps in the
     * caller's list object, and getResources hands back that same list.
     */
    private List<KModelCell.KResource> resources = new ArrayList();

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<KModelCell.KResource> getResources() {
        return resources;
    }

    public void setResources(List<KModelCell.KResource> resources) {
        this.resources = resources;
    }

    public void addResource(KModelCell.KResource KResource) {
        resources.add(KResource);
    }


}
