package com.misara.srv.dashboard.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;

public interface IDashboardPieRingService {
    /**
     * Builds top-N pie or ring chart data; queryType chooses between group and segment, and filter
     * narrows the result.
     */
    public DashboardPieData getPieRingTopN(HttpContext context, String resType, String indiId, int period,
                                           String queryType, String aggregateFunc, long startTime, long endTime,
                                           String segment, String group, String filter)
                                           throws ServiceException;
}
