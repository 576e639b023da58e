package com.misara.cbb.dataquery.history.req;

import java.util.List;

/**
 * Stand-in for the platform's history top-N query: resource type, period (s), window (epoch ms), indicators,
 * inventory properties, range (1-based, inclusive), order and filter.
 */
public class HistoryDQRequest {
    private boolean topN;

    private String resSpecType;

    private int period;

    private long startTime;

    private long endTime;

    private List<String> indicators;

    private List<String> invProperties;

    private DQRange range;

    private DQOrder order;

    private Filter dqFilter;

    public boolean getTopN() {
        return topN;
    }

    public void setTopN(boolean topN) {
        this.topN = topN;
    }

    public String getResSpecType() {
        return resSpecType;
    }

    public void setResSpecType(String resSpecType) {
        this.resSpecType = resSpecType;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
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

    public List<String> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<String> indicators) {
        this.indicators = indicators;
    }

    public List<String> getInvProperties() {
        return invProperties;
    }

    public void setInvProperties(List<String> invProperties) {
        this.invProperties = invProperties;
    }

    public DQRange getRange() {
        return range;
    }

    public void setRange(DQRange range) {
        this.range = range;
    }

    public DQOrder getOrder() {
        return order;
    }

    public void setOrder(DQOrder order) {
        this.order = order;
    }

    public Filter getDqFilter() {
        return dqFilter;
    }

    public void setDqFilter(Filter dqFilter) {
        this.dqFilter = dqFilter;
    }
}
