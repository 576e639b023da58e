package com.misara.cbb.dataquery.history.req;

import java.util.ArrayList;

/**
 * Stand-in for the filter of a history query: inventory, data and extended conditions. Adding an inventory
 * condition sets it when there is none, and otherwise ANDs it to the one there.
 */
public class Filter {
    private Condition invFilter;

    private Condition dataFilter;

    private Condition extFilter;

    public Condition getInvFilter() {
        return invFilter;
    }

    public void setInvFilter(Condition invFilter) {
        this.invFilter = invFilter;
    }

    public Condition getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(Condition dataFilter) {
        this.dataFilter = dataFilter;
    }

    public Condition getExtFilter() {
        return extFilter;
    }

    public void setExtFilter(Condition extFilter) {
        this.extFilter = extFilter;
    }

    public void addInvFilter(Condition condition) {
        if (invFilter == null) {
            invFilter = condition;
            return;
        }
        invFilter.setCriteria("(" + invFilter.getCriteria() + ") and (" + condition.getCriteria() + ")");
        if (invFilter.getCondList() == null) {
            invFilter.setCondList(new ArrayList<>());
        }
        invFilter.getCondList().addAll(condition.getCondList());
    }
}
