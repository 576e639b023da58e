/*
 * Jackson bean holding the slice list under JSON key pieData, null when unset.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import java.util.List;

/**
 * Pie/ring TopN answer.
 */
public class DashboardPieData {
    private List<MapData> pieData;

    public List<MapData> getPieData() {
        return pieData;
    }

    public void setPieData(List<MapData> pieData) {
        this.pieData = pieData;
    }
}
