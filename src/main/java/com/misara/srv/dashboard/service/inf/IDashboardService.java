package com.misara.srv.dashboard.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.SourchMap;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface IDashboardService {
    /**
     * Each list entry maps a key to rows of string fields, one row per top-N item, filtered by the
     * given SourchMap and area.
     */
    List<Map<String, List<Map<String, String>>>> queryRingTopNData(String topn, String ringType, String qualityType,
                                                                   SourchMap conditionMap, String area)
            throws ServiceException;
}
