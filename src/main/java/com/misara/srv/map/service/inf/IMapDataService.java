package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 地图上各个模块的通用数据Controller接口类
 */
@Service
public interface IMapDataService {

    /**
     * 返回各性能模块和图元(port、ac、interface...)的数据
     */
    List<Map<String, List<Map<String, String>>>> getData(String areaName, String mapLevel,
                                                         String parentShowName, String sourchMapStr)
        throws ServiceException;

    /**
     * 返回网络中端口的总流量或总链路带宽利用率
     */
    List<Map<String, String>> getAllFlow(String name, String level, boolean isCity, String args)
        throws ServiceException;
}
