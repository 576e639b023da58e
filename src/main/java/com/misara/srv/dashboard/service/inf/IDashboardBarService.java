/*
 * Declares a Spring-annotated contract returning bar-chart top-N data for one resource type and
 * indicator between startTime and endTime, with failures raised as ServiceException.
 */
package com.misara.srv.dashboard.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.BarTopNRsp;

import org.springframework.stereotype.Service;

@Service
public interface IDashboardBarService {
    BarTopNRsp getBarTopn(String resType, String indiId,
                                 int period, int topNum, String sortType,
                                 long startTime, long endTime, String filter)
            throws ServiceException;
}
