package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 排行柱状图Controller接口类
 */
@Service
public interface IMapChartService {

    /**
     * isSource selects source or destination data. Each result row is a map of string fields.
     */
    List<Map<String, String>> getRankChratData(String resType, String indiId, boolean isSource,
                                               String periodStr) throws ServiceException;

    List<Map<String, String>> getRankChratDataForIP(String resType, String indiId, boolean isSource,
                                                    String periodStr) throws ServiceException;

    /**
     * This method's name spells Chart correctly, unlike its two siblings, so callers must match
     * each spelling exactly.
     */
    List<Map<String, String>> getRankChartDataForL3VPN(String resType, String indiId, boolean isSource,
                                                       String periodStr) throws ServiceException;

}
