/*
 * Keeps a wall's id and display name, skipping any other JSON property on reading, so larger wall
 * records still map onto these two fields.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Tab page (wall) of a portal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Wall {
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
