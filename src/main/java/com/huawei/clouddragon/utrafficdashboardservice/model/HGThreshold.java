/*
 * Jackson bean with two string fields; the explicit @JsonProperty names keep the JSON keys as hStr
 * and gStr.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Poor (hStr) and good (gStr) threshold of an indicator.
 */
public class HGThreshold {
    private String hStr;

    private String gStr;

    /**
     * Without the annotation Jackson would name the getHStr property hstr, lowercasing the leading
     * capitals, so a client sending hStr would not match.
     */
    @JsonProperty("hStr")
    public String getHStr() {
        return hStr;
    }

    @JsonProperty("hStr")
    public void setHStr(String hStr) {
        this.hStr = hStr;
    }

    @JsonProperty("gStr")
    public String getGStr() {
        return gStr;
    }

    @JsonProperty("gStr")
    public void setGStr(String gStr) {
        this.gStr = gStr;
    }
}
