/*
 * Declares one service contract that turns a ring-chart request into top-N rows: topn, ring type,
 * a typed source map and a quality type in, rows grouped per key out.
 */
package com.lorronor.srv.config.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.SourchMap;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * find将柱状图中的数据加载到页面
 */
@Service
public interface IDashboardService {
    List<Map<String, List<Map<String, String>>>> queryRingTopNData(HttpContext httpContext,
        String topn, String ringType, SourchMap sourchMap, String qualityType) throws ServiceException;
}
