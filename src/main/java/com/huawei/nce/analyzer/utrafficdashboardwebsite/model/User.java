/*
 * Binds one user record from JSON, as the user service reads it when looking up a user by name to
 * obtain their roles. Each property is mapped by an explicit key on both field and setter, and
 * keys not listed are ignored. All values are stored as given, with no parsing or checks.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.clouddragon.utrafficdashboardservice.model.Role;

import java.util.List;

/**
 * User model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    @JsonProperty(value = "userId")
    private String userId;

    @JsonProperty(value = "userName")
    private String userName;

    @JsonProperty(value = "description")
    private String description;

    @JsonProperty(value = "fullName")
    private String fullName;

    /**
     * Primitive, so a record without this key reads as false rather than null.
     */
    @JsonProperty(value = "defaultUser")
    private boolean defaultUser;

    /**
     * Also a primitive, so it defaults to false when the key is absent.
     */
    @JsonProperty(value = "stopUse")
    private boolean stopUse;

    /**
     * Held as a string; no set of allowed values is enforced here.
     */
    @JsonProperty(value = "type")
    private String type;

    /**
     * Left as the raw string from the payload; no date format is assumed or checked.
     */
    @JsonProperty(value = "createdTime")
    private String createdTime;

    @JsonProperty(value = "organizationId")
    private String organizationId;

    /**
     * Elements are the imported Role type. The user service reads this list, drops roles whose
     * type is "2", and returns the same list object, so it is changed in place.
     */
    @JsonProperty(value = "roles")
    private List<Role> roles;


    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDescription() {
        return description;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isDefaultUser() {
        return defaultUser;
    }

    public boolean isStopUse() {
        return stopUse;
    }

    public String getType() {
        return type;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * Returns the stored list itself, not a copy, which is what lets callers filter it in place.
     */
    public List<Role> getRoles() {
        return roles;
    }

    /**
     *
     * @param userId1 userId1
     */
    @JsonProperty(value = "userId")
    public void setUserId(String userId1) {
        this.userId = userId1;
    }

    /**
     *
     * @param userName1 userName1
     */
    @JsonProperty(value = "userName")
    public void setUserName(String userName1) {
        this.userName = userName1;
    }

    /**
     *
     * @param description1 description1
     */
    @JsonProperty(value = "description")
    public void setDescription(String description1) {
        this.description = description1;
    }

    /**
     *
     * @param fullName1 fullName1
     */
    @JsonProperty(value = "fullName")
    public void setFullName(String fullName1) {
        this.fullName = fullName1;
    }

    /**
     *
     * @param defaultUser1 defaultUser1
     */
    @JsonProperty(value = "defaultUser")
    public void setDefaultUser(boolean defaultUser1) {
        this.defaultUser = defaultUser1;
    }

    /**
     *
     * @param stopUse1 stopUse1
     */
    @JsonProperty(value = "stopUse")
    public void setStopUse(boolean stopUse1) {
        this.stopUse = stopUse1;
    }

    /**
     *
     * @param type1 type1
     */
    @JsonProperty(value = "type")
    public void setType(String type1) {
        this.type = type1;
    }

    /**
     *
     * @param createdTime1 createdTime1
     */
    @JsonProperty(value = "createdTime")
    public void setCreatedTime(String createdTime1) {
        this.createdTime = createdTime1;
    }

    /**
     *
     * @param organizationId1 organizationId1
     */
    @JsonProperty(value = "organizationId")
    public void setOrganizationId(String organizationId1) {
        this.organizationId = organizationId1;
    }

    /**
     *
     * @param roles1 roles1
     */
    @JsonProperty(value = "roles")
    public void setRoles(List<Role> roles1) {
        this.roles = roles1;
    }
}
