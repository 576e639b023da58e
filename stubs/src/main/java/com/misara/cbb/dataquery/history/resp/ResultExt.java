package com.misara.cbb.dataquery.history.resp;

import java.util.List;

/**
 * Stand-in for one result of a history query.
 */
public class ResultExt {
    private List<RowExt> rows;

    public List<RowExt> getRows() {
        return rows;
    }

    public void setRows(List<RowExt> rows) {
        this.rows = rows;
    }
}
