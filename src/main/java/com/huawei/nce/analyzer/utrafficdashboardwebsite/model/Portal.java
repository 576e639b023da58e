/*
 * Maps a user's portal as read by Jackson: the user id under the JSON key "userid" and that user's
 * list of walls. Keys not declared here are skipped rather than failing deserialization.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Portal {
    /**
     * The lowercase key differs from the field name, so this mapping is what binds it.
     */
    @JsonProperty("userid")
    private String userId;
    @JsonProperty("wallList")
    private List<Wall> wallList;


    /**
     *
     * @return userID
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @return walllist
     */
    public List<Wall> getWallList() {
        return wallList;
    }

    /**
     *
     * @param userId userId
     */
    @JsonProperty("userid")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     *
     * @param wallList wallList
     */
    @JsonProperty("wallList")
    public void setWallList(List<Wall> wallList) {
        this.wallList = wallList;
    }
}
