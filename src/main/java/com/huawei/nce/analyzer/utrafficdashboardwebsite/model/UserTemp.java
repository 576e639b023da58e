/*
 * Carries only a user's name; Jackson skips every other JSON property of the record.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * User of a role, by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTemp {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
