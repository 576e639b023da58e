package com.misara.cbb.olap.model;

import java.util.List;

/**
 * Stand-in for one time slice of the OLAP answer.
 */
public class MapResult {
    private String time;

    private List<MapDataItem> rows;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<MapDataItem> getRows() {
        return rows;
    }

    public void setRows(List<MapDataItem> rows) {
        this.rows = rows;
    }
}
