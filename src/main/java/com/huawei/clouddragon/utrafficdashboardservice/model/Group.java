package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * GROUP mode of the pie/ring TopN: top number, sort type and the property grouped by.
 */
public class Group {
    /**
     * This is an int, so a topNum missing from the JSON reads as 0.
     */
    private int topNum;

    private String sortType;

    private String groupByProperty;

    public int getTopNum() {
        return topNum;
    }

    public void setTopNum(int topNum) {
        this.topNum = topNum;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getGroupByProperty() {
        return groupByProperty;
    }

    public void setGroupByProperty(String groupByProperty) {
        this.groupByProperty = groupByProperty;
    }
}
