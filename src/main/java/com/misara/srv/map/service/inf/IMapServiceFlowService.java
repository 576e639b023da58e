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
    List<Map<String, String>> getServicesFlow(String resType, String indiId, boolean isSource, String period)
            throws ServiceException;

    /**
     * Returns the flow of one service type as a raw string. The meaning of flag is not fixed by
     * this interface.
     */
    String getServiceFlow(String serviceType, String indiId, boolean flag, String period) throws ServiceException;
}
