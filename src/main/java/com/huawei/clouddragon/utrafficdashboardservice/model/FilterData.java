/*
 * Jackson bean pairing a criteria string with its CondData list; both are null when absent from
 * the JSON, and an empty condList stays empty.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import java.util.List;

/**
 * Criteria over condition ids, with the conditions.
 */
public class FilterData {
    private String criteria;

    private List<CondData> condList;

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public List<CondData> getCondList() {
        return condList;
    }

    public void setCondList(List<CondData> condList) {
        this.condList = condList;
    }
}
