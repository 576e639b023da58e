package com.misara.cbb.olap.model;

import java.util.List;

/**
 * Common part of the stand-ins MapInvFilter and MapDataFilter: criteria over condition ids, with the conditions.
 *
 * @param <C> the type of the conditions
 */
public abstract class MapConditions<C extends MapCondition> {
    private String criteria;

    private List<C> condList;

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public List<C> getCondList() {
        return condList;
    }

    public void setCondList(List<C> condList) {
        this.condList = condList;
    }
}
