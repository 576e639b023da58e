/*
 * Carries out get, modify, add and delete of a dashlet instance's configuration for the current
 * user by forwarding to the injected dashlet service. Each call resolves the user ID from the
 * HttpContext through getUserId before the service is invoked. A request without a readable user
 * ID therefore fails with ServiceException and never reaches the service. The service's string
 * result is returned as is.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.DashletServiceDelegate;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.HttpContextUtil;
import com.misara.srv.dashlet.service.inf.IDashletService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashletServiceDelegateImpl implements DashletServiceDelegate
{
    /**
     * the logger
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashletServiceDelegateImpl.class);
    
    @Autowired
    private IDashletService dashletService;
    
    @Override
    public String getConfig(HttpContext httpContext, String instance)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getConfig instance {}", instance);
        return dashletService.getConfig(instance, getUserId(httpContext));
    }
    
    @Override
    public String modifyConfig(HttpContext httpContext, String instance, String config)
        throws ServiceException
    {
        LOGGER.warn("[Begin]: modifyConfig instance {}", instance);
        // The delegate's modify maps to the service's updateConfig, and the returned string comes
        // from the service rather than from a fixed value.
        return dashletService.updateConfig(instance, config, getUserId(httpContext));
    }

    @Override
    public String addConfig(HttpContext httpContext, String instance, String config)
        throws ServiceException
    {
        LOGGER.warn("[Begin]: addConfig instance {}", instance);
        return dashletService.addConfig(instance, config, getUserId(httpContext));
    }
    
    @Override
    public String delConfig(HttpContext httpContext, String instance)
        throws ServiceException
    {
        LOGGER.warn("[Begin]: delConfig instance {}", instance);
        return dashletService.deleteConfig(instance, getUserId(httpContext));
    }
    
    /**
     * Turns the IllegalArgumentException that HttpContextUtil.getUserID throws, when no user ID
     * can be read, into the ServiceException that every delegate method here declares.
     */
    private String getUserId(HttpContext httpContext) throws ServiceException
    {
        String userId;
        try
        {
            userId = HttpContextUtil.getUserID(httpContext);
        }
        catch (IllegalArgumentException e)
        {
            LOGGER.error("[ServiceException]: get userid failed");
            throw new ServiceException("get userid failed!");
        }
        return userId;
    }
}
