/*
 * Holds one dashlet's saved settings: an instance string, a config string, the owning user id and
 * the last update time, with the Date copied on the way in and out.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.model;

import java.util.Date;

/**
 * DashletConfig model
 */

public class DashletConfig {
    private Date upDateTime;

    private String instance;

    private String config;

    private String userId;


    /**
     * Returns a fresh clone on each call, so changing the result leaves the stored time untouched.
     */
    public Date getUpDateTime() {
        if (upDateTime != null) {
            Object cloneUpDateTime = upDateTime.clone();
            if (cloneUpDateTime instanceof Date) {
                return (Date) cloneUpDateTime;
            }
        }

        // Reached only when the date is null, which is returned as it is.
        return upDateTime;
    }

    /**
     * Stores a clone, so later edits to the caller's Date object do not reach this config; null
     * clears the field.
     */
    public void setUpDateTime(Date upDateTime1) {
        if (null != upDateTime1) {
            Object cloneUpDateTime = upDateTime1.clone();
            if (cloneUpDateTime instanceof Date) {
                this.upDateTime = (Date) cloneUpDateTime;
            }
        } else {
            this.upDateTime = null;
        }
    }

    public String getInstance() {
        return instance;
    }


    public String getConfig() {
        return config;
    }


    public String getUserId() {
        return userId;
    }


    public void setInstance(String instance1) {
        this.instance = instance1;
    }

    public void setConfig(String config1) {
        this.config = config1;
    }

    public void setUserId(String userId1) {
        this.userId = userId1;
    }
}
