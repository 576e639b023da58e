package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 地图图元下拉列表数据Controller接口类
 */
@Service
public interface IMapCircleService {
    /**
     * Returns the dropdown rows for map circles of the given resource type, indicator and period.
     */
    List<Map<String, String>> getCircleData(String resType, String indiId, String period) throws ServiceException;
}
