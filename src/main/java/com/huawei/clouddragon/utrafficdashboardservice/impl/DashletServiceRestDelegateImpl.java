/*
 * Performs the same four dashlet configuration operations as DashletServiceDelegateImpl, but
 * through the lorronor dashlet service, which takes the HttpContext itself instead of a user ID.
 * The read returns the service's configuration string. Modify, add and delete return the fixed
 * SUCCESS string once the service call returns, so a failure reaches the caller only as an
 * exception from the service.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.DashletServiceRestDelegate;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.lorronor.srv.dashboard.service.inf.IDashletService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 模板管理
 * <p>模板管理</p>
 */
@Component
public class DashletServiceRestDelegateImpl implements DashletServiceRestDelegate
{
    /**
     * 日志工具
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashletServiceRestDelegateImpl.class);
    
    /**
     * Returned by every write method after its service call completes without throwing.
     */
    private static final String SUCCESS = "success";
    
    /**
     * dashlet服务
     */
    @Autowired
    private IDashletService dashletService;
    
    @Override
    public String getConfig(HttpContext httpContext, String instance)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getConfig instance {}", instance);
        // The context is passed on whole, whereas the non-REST delegate extracts the user ID
        // itself.
        return dashletService.getConfig(httpContext, instance);
    }
    
    @Override
    public String modifyConfig(HttpContext httpContext, String instance, String config)
        throws ServiceException
    {
        LOGGER.warn("[Begin]: modifyConfig instance {}", instance);
        dashletService.updateConfig(httpContext, instance, config);
        return SUCCESS;
    }

    @Override
    public String addConfig(HttpContext httpContext, String instance, String config)
        throws ServiceException
    {
        LOGGER.warn("[Begin]: addConfig instance {}", instance);
        dashletService.addConfig(httpContext, instance, config);
        return SUCCESS;
    }
    
    @Override
    public String delConfig(HttpContext httpContext, String instance)
        throws ServiceException
    {
        LOGGER.warn("[Begin]: delConfig instance {}", instance);
        // Callers get SUCCESS whenever deleteConfig returns normally, whatever it did.
        dashletService.deleteConfig(httpContext, instance);
        return SUCCESS;
    }
}
