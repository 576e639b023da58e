package com.misara.cbb.olap.model;

import java.util.List;

/**
 * Stand-in for the OLAP answer: one result per time slice.
 */
public class MapDataResp {
    private List<MapResult> resultSet;

    public List<MapResult> getResultSet() {
        return resultSet;
    }

    public void setResultSet(List<MapResult> resultSet) {
        this.resultSet = resultSet;
    }
}
