package com.misara.cbb.olap.model;

/**
 * Stand-in for the WHERE part of an OLAP query: an inventory filter, a data filter and how they combine.
 */
public class MapFilter {
    private MapInvFilter invFilter;

    private MapDataFilter dataFilter;

    private String operator;

    public MapInvFilter getInvFilter() {
        return invFilter;
    }

    public void setInvFilter(MapInvFilter invFilter) {
        this.invFilter = invFilter;
    }

    public MapDataFilter getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(MapDataFilter dataFilter) {
        this.dataFilter = dataFilter;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
