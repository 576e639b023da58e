package com.misara.cbb.dataquery.history.req;

import java.util.List;

/**
 * Stand-in for the order of a history query: asc or desc, by the first column.
 */
public class DQOrder {
    private String orderType;

    private List<Column> orderColumn;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public List<Column> getOrderColumn() {
        return orderColumn;
    }

    public void setOrderColumn(List<Column> orderColumn) {
        this.orderColumn = orderColumn;
    }
}
