package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.ConfigServiceRestDelegate;
import com.huawei.clouddragon.utrafficdashboardservice.model.IndicatorBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.RestypeBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.SysCfgPara;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.dashboard.service.inf.IRegionService;
import com.lorronor.srv.config.service.inf.IConfigService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Config service rest delegate
 * <p>
 * Config service rest delegate
 * </p>
 */
@Component
public class ConfigServiceRestDelegateImpl implements ConfigServiceRestDelegate
{
    
    /**
     * The Constant LOGGER.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ConfigServiceRestDelegateImpl.class);
    
    /**
     * The RegionService
     */
    @Autowired
    IRegionService regionService;
    
    /**
     * This IConfigService is the lorronor one, not the same-named interface used by
     * ConfigServiceDelegateImpl.
     */
    @Autowired
    private IConfigService configService;
    
    /**
     * get all supported resource types
     * 
     * @return the supported resource types
     * @throws ServiceException
     */
    @Override
    public List<RestypeBean> getAllRes(HttpContext httpContext)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getAllRes");
        // The HTTP context is not used; the result is the same for every caller.
        return configService.getSupportResList();
    }
    
    @Override
    public Map<String, String> getLastTime(HttpContext httpContext, String sourchMap)
        throws ServiceException
    {
        // The raw sourchMap string is logged before being handed unchanged to the config service.
        LOGGER.info("[Begin]: getLastTime sourchMap {}", sourchMap);
        return configService.getLastTime(sourchMap);
    }
    
    /**
     * get IndicatorBeans by ResType
     * 
     * @return the indicators of the resource type
     * @throws ServiceException
     */
    @Override
    public List<IndicatorBean> getIndiListByResType(HttpContext httpContext, String resType)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getIndiListByResType resType {}", resType);
        return configService.getIndiListByResType(resType);
    }
    
    /**
     * get the time span
     * 
     * @return the period
     * @throws ServiceException
     */
    @Override
    public String getPriod(HttpContext httpContext)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getPriod");
        return configService.getPriod();
    }
    
    /**
     * get all resources and indicators info
     * 
     * @return : Map<String,List<String>> list
     * @throws ServiceException
     */
    @Override
    public Map<String, List<String>> getResIndInfo(HttpContext httpContext)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getResIndInfo");
        return configService.getResIndInfo();
    }
    
    /**
     * get region map config
     * 
     * @return the region map configuration parameters
     * @throws ServiceException
     */
    @Override
    public List<SysCfgPara> getRegionMapConfig(HttpContext httpContext)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getRegionMapConfig ");
        return configService.getRegionMapConfig();
    }
    
    /**
     * modify the region map configuration parameters
     * 
     * @param para the configuration parameters
     */
    @Override
    public void modifyRegionMapConfig(HttpContext httpContext, List<SysCfgPara> para)
        throws ServiceException
    {
        LOGGER.info("[Begin]: modifyRegionMapConfig para = {}", para);
        // The update is delegated without validation here; any ServiceException raised by the
        // config service reaches the caller.
        configService.modifyRegionMapConfig(para);
    }
    
    /**
     * get inventory, limited to the user's city.
     * 
     * @param resType the resourceType
     * @param pageNum the page number
     * @param pageSize the page size
     * @param name the name of search
     * @param orderBy the name property of the resObj which will be sort by
     * @param order the direction of sort
     * @return the inventory
     */
    @Override
    public String getInventory(HttpContext context, String resType, int pageNum, int pageSize, String name, String orderBy, String order)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getInventory resType {}", resType);
        
        // The city is resolved from the servlet request, so a context without an HTTP request
        // cannot be used here.
        String area = regionService.getUserCityName(context.getHttpServletRequest());
        LOGGER.warn("User's city is {}", area);
        
        // Unlike the other methods in this class, the inventory query is scoped to the user's
        // city, which is passed as the last argument.
        return configService.getInventory(resType, pageNum, pageSize, name, orderBy, order, area);
    }
    
}
