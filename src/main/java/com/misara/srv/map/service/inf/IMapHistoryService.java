/*
 * Declares one lookup that returns ring port data as a string for a query map and a time id.
 */
package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import org.springframework.stereotype.Service;

/**
 * 地图韧性数据
 */
@Service
public interface IMapHistoryService {
    String getRingPortData(String sourchMapStr, String timeId) throws ServiceException;
}
