package com.misara.cbb.dataquery.history.resp;

import java.util.List;

/**
 * Stand-in for the answer of a history query.
 */
public class HistoryDQResponse {
    private List<ResultExt> resultSet;

    public List<ResultExt> getResultSet() {
        return resultSet;
    }

    public void setResultSet(List<ResultExt> resultSet) {
        this.resultSet = resultSet;
    }
}
