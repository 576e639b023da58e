package com.misara.srv.dashboard.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;

public interface IDashboardPieRingService {
    /**
     * Builds top-N pie or ring chart data; topNum and timeType arrive as strings, and fileTypes
     * and protocolstack narrow the result.
     */
    public DashboardPieData getPieRingTopN(HttpContext hct, String topNum, String idstr, int desType, String timeType,
                                           String timeIntervalStr, long startTime, long endTime, String protocolstack,
                                           String fileTypes, String nationCode)
                                           throws ServiceException;
}
