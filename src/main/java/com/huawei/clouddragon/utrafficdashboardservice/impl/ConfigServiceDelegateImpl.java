/*
 * Answers the config delegate's period request by logging and forwarding to the injected
 * IConfigService, adding no logic of its own; the HTTP context is accepted but not used.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.ConfigServiceDelegate;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.config.service.inf.IConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigServiceDelegateImpl implements ConfigServiceDelegate
{
    /**
     * the logger
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ConfigServiceDelegateImpl.class);
    
    /**
     * Injected by Spring from the config service package imported above, which is a different type
     * from the IConfigService that ConfigServiceRestDelegateImpl uses.
     */
    @Autowired
    private IConfigService configService;
    
    @Override
    public String getPriodIR(HttpContext httpContext)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getPriod");
        // The period string is returned exactly as the config service gives it, and its exceptions
        // propagate unchanged.
        return configService.getPriod();
    }
    
}
