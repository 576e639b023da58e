/*
 * Holds the query parameters of a map pie data list request as nine independent String fields,
 * each with a plain getter and setter. Nothing here validates or converts the values, so times,
 * period, level and the resource type stay as text until a caller parses them. toString is the
 * only behaviour beyond field access.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * Request of the map pie data list.
 */
public class PieDataListReq {
    private String name;

    private String level;

    private String parentShowName;

    private String resType;

    private String indicatorid;

    private String qualityType;

    private String startTime;

    private String endTime;

    private String period;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentShowName() {
        return parentShowName;
    }

    public void setParentShowName(String parentShowName) {
        this.parentShowName = parentShowName;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getIndicatorid() {
        return indicatorid;
    }

    public void setIndicatorid(String indicatorid) {
        this.indicatorid = indicatorid;
    }

    public String getQualityType() {
        return qualityType;
    }

    public void setQualityType(String qualityType) {
        this.qualityType = qualityType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Prints all nine fields in declaration order inside PieDataListReq{...}, separated by ", ". A
     * null field appears as the text null, because string concatenation turns a null reference
     * into "null".
     */
    @Override
    public String toString() {
        return "PieDataListReq{" + "name=" + name + ", " + "level=" + level + ", " + "parentShowName=" + parentShowName + ", " + "resType=" + resType + ", " + "indicatorid=" + indicatorid + ", " + "qualityType=" + qualityType + ", " + "startTime=" + startTime + ", " + "endTime=" + endTime + ", " + "period=" + period + "}";
    }
}
