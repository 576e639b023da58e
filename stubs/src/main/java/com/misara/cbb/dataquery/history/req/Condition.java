package com.misara.cbb.dataquery.history.req;

import java.util.List;

/**
 * Stand-in for a filter of a history query: criteria over expression ids, with the expressions.
 */
public class Condition {
    private String criteria;

    private List<Expression> condList;

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public List<Expression> getCondList() {
        return condList;
    }

    public void setCondList(List<Expression> condList) {
        this.condList = condList;
    }
}
