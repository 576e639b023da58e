package com.lorronor.srv.config.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.BarTopNRsp;

import org.springframework.stereotype.Service;

/**
 * find将柱状图中的数据加载到页面
 */
@Service
public interface IDashboardBarService {
    /**
     * startTime and endTime bound the queried time window; topNum and sortType pick the bars.
     */
    BarTopNRsp getBarTopn(String resType, String indiId,
        int period, int topNum, String sortType, long startTime, long endTime, String filter) throws ServiceException;
}
