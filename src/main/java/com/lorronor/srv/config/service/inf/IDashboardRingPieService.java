package com.lorronor.srv.config.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;

/**
 * 加载环状图的逻辑
 */
public interface IDashboardRingPieService {
    /**
     * Builds the ring or pie top-N data for one resource type; chartType and sortType select the
     * view.
     */
    DashboardPieData getPieRingTopN(HttpContext httpContext,
        String chartType, String resTypeID, int topN, String property,
        String clomeIds, long timeId, long lastTimeId, String cateOver, String searchSource, String sortType) throws ServiceException;
}
