/*
 * Jackson bean written as JSON with keys indiData, throldValue and time, taken from the getter
 * names; unset fields appear as null.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import java.util.List;

/**
 * Bar TopN answer: the indicator rows, the thresholds and the query time.
 */
public class BarTopNRsp {
    private List<ResIndicatorData> indiData;

    private HGThreshold throldValue;

    /**
     * Boxed Long so an unset time serializes as null rather than 0.
     */
    private Long time;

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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
