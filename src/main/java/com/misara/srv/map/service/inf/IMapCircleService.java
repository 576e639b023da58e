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
     * Returns the rows for map circles: per value of groupbyProp, the shares of the resource type and
     * indicators in conditionMapStr, within area when it is given.
     */
    List<Map<String, String>> getCircleData(String groupbyProp, String conditionMapStr, String area) throws ServiceException;
}
