/*
 * Carries one TopN result row: the resource uuid, its display name, the indicator id and the
 * indicator value. The value is kept as a String, so any numeric ordering or arithmetic has to
 * happen before it is stored here.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * One resource row of a TopN answer.
 */
public class ResIndicatorData {
    /**
     * Indicator value as text; a caller reading it as a number must parse it.
     */
    private String value;

    private String showname;

    private String uuid;

    private String indicatorID;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIndicatorID() {
        return indicatorID;
    }

    public void setIndicatorID(String indicatorID) {
        this.indicatorID = indicatorID;
    }
}
