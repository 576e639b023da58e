package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardTopN;

import org.springframework.stereotype.Service;

/**
 * 地图
 */
@Service
public interface IMapTopNService {
    /**
     * 过滤topN数据
     */
    DashboardTopN filterTopNData(String topn, String datafilterStr, boolean isCity) throws ServiceException;
}
