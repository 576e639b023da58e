package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 地图染色Controller接口类
 */
@Service
public interface IMapColorService {
    /**
     * name and level choose the area; sourchMap holds the types, indicators, times and the poor and
     * general percentages that drive the coloring of each map element.
     */
    List<Map<String, String>> mapColor(String name, String level, String idString, String sourchMap) throws ServiceException;

    /**
     * Returns the dyeing data as a raw string rather than parsed rows.
     */
    String getDyeingData(String sourchMapStr, boolean isCity) throws ServiceException;
}
