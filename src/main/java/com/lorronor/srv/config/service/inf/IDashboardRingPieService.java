package com.lorronor.srv.config.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;

/**
 * 加载环状图的逻辑
 */
public interface IDashboardRingPieService {
    /**
     * Builds the ring or pie top-N data for one resource type; queryType and aggregateFunc select the
     * view.
     */
    DashboardPieData getPieRingTopN(HttpContext httpContext,
        String resType, String indiId, int period, String queryType,
        String aggregateFunc, long startTime, long endTime, String segment, String group, String filter) throws ServiceException;
}
