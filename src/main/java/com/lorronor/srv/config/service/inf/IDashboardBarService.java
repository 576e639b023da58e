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
     * timeId and lastTimeId bound the compared time points; topN and offset page the bars.
     */
    BarTopNRsp getBarTopn(String resTypeID, String clomeIds,
        int topN, int offset, String keyword, long timeId, long lastTimeId, String exps) throws ServiceException;
}
