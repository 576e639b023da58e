/*
 * Names a user role and its type; the annotation makes Jackson skip unknown JSON properties
 * instead of failing the whole read.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Role of a user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Role {
    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
