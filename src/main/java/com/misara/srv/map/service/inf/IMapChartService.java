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
    List<Map<String, String>> getRankChartData(String name, String level, boolean isCity,
                                               String args) throws ServiceException;

    List<Map<String, String>> getRankChartDataForIP(String name, String level, boolean isCity,
                                                    String args) throws ServiceException;

    List<Map<String, String>> getRankChartDataForL3VPN(String name, String level, boolean isCity,
                                                       String sourchMap) throws ServiceException;

}
