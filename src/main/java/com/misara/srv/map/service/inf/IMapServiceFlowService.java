package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 服务业务量显示Controller接口类
 */
@Service
public interface IMapServiceFlowService {

    /**
     * Returns flow rows for all services of a resource type.
     */
    List<Map<String, String>> getServicesFlow(String name, String level, boolean isCity, String args)
            throws ServiceException;

    /**
     * Returns the flow per service type and time point as a raw string.
     */
    String getServiceFlow(String name, String level, boolean isCity, String args) throws ServiceException;
}
