/*
 * Describes a user by id, name and type, all strings. The annotation makes Jackson skip unknown
 * properties, so richer user records from another service still deserialize into these three
 * fields.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * User of a role.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
    private String userId;

    private String userName;

    private String type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
