package com.misara.srv.config.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import org.springframework.stereotype.Service;

/**
 * Service接口
 */
@Service
public interface IConfigService {
    /**
     * 获取页面刷新频率
     * 
     * @return 页面刷新频率
     * @throws ServiceException 异常
     */
    String getPriod() throws ServiceException;
}
