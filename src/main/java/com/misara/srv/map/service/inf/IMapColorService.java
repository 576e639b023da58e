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
     * field chooses which value drives the coloring of each map element.
     */
    List<Map<String, String>> mapColor(String resType, String indiId, String field, String period) throws ServiceException;

    /**
     * Returns the dyeing data as a raw string rather than parsed rows.
     */
    String getDyeingData(String resType, boolean isSource) throws ServiceException;
}
