/*
 * Pairs a resource type's display name with its type id, both kept as text.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * Resource type.
 */
public class RestypeBean {
    private String resName;

    private String resTypeID;

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResTypeID() {
        return resTypeID;
    }

    public void setResTypeID(String resTypeID) {
        this.resTypeID = resTypeID;
    }
}
