/*
 * Request body holding resource period values and a map filter. Both fields start non-null, as an
 * empty list and a new MapFilter, but the setters store whatever is passed, including null.
 */
package com.misara.srv.map.model;

import com.misara.cbb.olap.model.MapFilter;

import java.util.ArrayList;
import java.util.List;

public class MapReq {
    private List<Integer> resPeriodInfo = new ArrayList<>();
    private MapFilter filter = new MapFilter();

    public List<Integer> getResPeriodInfo() {
        return resPeriodInfo;
    }

    public MapFilter getFilter() {
        return filter;
    }


    public void setResPeriodInfo(List<Integer> resPeriodInfo) {
        this.resPeriodInfo = resPeriodInfo;
    }

    public void setFilter(MapFilter filter) {
        this.filter = filter;
    }
}
