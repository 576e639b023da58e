/*
 * Jackson bean grouping three FilterData parts under keys invFilter, dataFilter and extFilter;
 * each is null when missing from the JSON.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * Inventory, data and extended filter of a dashboard query.
 */
public class Filter {
    private FilterData invFilter;

    private FilterData dataFilter;

    private FilterData extFilter;

    public FilterData getInvFilter() {
        return invFilter;
    }

    public void setInvFilter(FilterData invFilter) {
        this.invFilter = invFilter;
    }

    public FilterData getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(FilterData dataFilter) {
        this.dataFilter = dataFilter;
    }

    public FilterData getExtFilter() {
        return extFilter;
    }

    public void setExtFilter(FilterData extFilter) {
        this.extFilter = extFilter;
    }
}
