package com.misara.cbb.olap.model;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the platform's OLAP query: resource type, inclusive time window (epoch ms), period (s), group-by
 * property ids (and time_id), stat formulas, filter, order and row range.
 */
public class MapDataReq {
    private String type;

    private long startTime;

    private long endTime;

    private int period;

    private List<String> groupBy;

    private List<HashMap<String, String>> stat;

    private MapFilter filter;

    private MapOrder order;

    private MapRange range;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public List<String> getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(List<String> groupBy) {
        this.groupBy = groupBy;
    }

    public List<HashMap<String, String>> getStat() {
        return stat;
    }

    public void setStat(List<HashMap<String, String>> stat) {
        this.stat = stat;
    }

    public MapFilter getFilter() {
        return filter;
    }

    public void setFilter(MapFilter filter) {
        this.filter = filter;
    }

    public MapOrder getOrder() {
        return order;
    }

    public void setOrder(MapOrder order) {
        this.order = order;
    }

    public MapRange getRange() {
        return range;
    }

    public void setRange(MapRange range) {
        this.range = range;
    }
}
