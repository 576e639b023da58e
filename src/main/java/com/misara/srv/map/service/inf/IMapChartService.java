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
     * isCity selects the city view, one level further down. Each result row is a map of string fields.
     */
    List<Map<String, String>> getRankChratData(String name, String level, boolean isCity,
                                               String args) throws ServiceException;

    List<Map<String, String>> getRankChratDataForIP(String name, String level, boolean isCity,
                                                    String args) throws ServiceException;

    /**
     * This method's name spells Chart correctly, unlike its two siblings, so callers must match
     * each spelling exactly.
     */
    List<Map<String, String>> getRankChartDataForL3VPN(String name, String level, boolean isCity,
                                                       String sourchMap) throws ServiceException;

}
