/*
 * Jackson bean with keys indicatorName and indicatorID from its getters; getIndicatorID yields
 * indicatorID because Jackson lowercases only the leading capital.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * Indicator of a resource type.
 */
public class IndicatorBean {
    private String indicatorName;

    private String indicatorID;

    public String getIndicatorName() {
        return indicatorName;
    }

    public void setIndicatorName(String indicatorName) {
        this.indicatorName = indicatorName;
    }

    public String getIndicatorID() {
        return indicatorID;
    }

    public void setIndicatorID(String indicatorID) {
        this.indicatorID = indicatorID;
    }
}
