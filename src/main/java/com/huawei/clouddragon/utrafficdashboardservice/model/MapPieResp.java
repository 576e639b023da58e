package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * Map pie answer: the pie list and the query information, each as JSON text.
 */
public class MapPieResp {
    /**
     * Both fields hold JSON text, so in the response they appear as escaped strings, not nested
     * objects.
     */
    private String mapPieInfo;

    private String queryInfo;

    public String getMapPieInfo() {
        return mapPieInfo;
    }

    public void setMapPieInfo(String mapPieInfo) {
        this.mapPieInfo = mapPieInfo;
    }

    public String getQueryInfo() {
        return queryInfo;
    }

    public void setQueryInfo(String queryInfo) {
        this.queryInfo = queryInfo;
    }
}
