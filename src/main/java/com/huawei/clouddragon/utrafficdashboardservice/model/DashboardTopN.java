/*
 * Same indiData and throldValue shape as BarTopNRsp but without time, written as JSON by Jackson
 * through its getters.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import java.util.List;

/**
 * TopN PW answer: the indicator rows and the thresholds.
 */
public class DashboardTopN {
    private List<ResIndicatorData> indiData;

    private HGThreshold throldValue;

    public List<ResIndicatorData> getIndiData() {
        return indiData;
    }

    public void setIndiData(List<ResIndicatorData> indiData) {
        this.indiData = indiData;
    }

    public HGThreshold getThroldValue() {
        return throldValue;
    }

    public void setThroldValue(HGThreshold throldValue) {
        this.throldValue = throldValue;
    }
}
