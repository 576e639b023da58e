/*
 * Backs the dashboard delegate by forwarding each query to one of three injected services: ring
 * TopN data goes to the general dashboard service, pie/ring TopN to the pie-ring service, and bar
 * TopN to the bar service. Each method logs its inputs and returns the service result unchanged,
 * and no state is kept between calls. Unlike DashboardServiceRestDelegateImpl, it adds no
 * user-area filter: the area for ring data arrives as a parameter, and the bar and pie filters are
 * passed on as given.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.DashboardServiceDelegate;
import com.huawei.clouddragon.utrafficdashboardservice.model.BarTopNRsp;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;
import com.huawei.clouddragon.utrafficdashboardservice.model.SourchMap;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.dashboard.service.inf.IDashboardBarService;
import com.misara.srv.dashboard.service.inf.IDashboardPieRingService;
import com.misara.srv.dashboard.service.inf.IDashboardService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardServiceDelegateImpl implements DashboardServiceDelegate
{
    /**
     * the logger
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashboardServiceDelegateImpl.class);
    @Autowired
    private IDashboardService dashboardService;
    
    @Autowired
    private IDashboardPieRingService dashboardPieRingService;
    
    @Autowired
    private IDashboardBarService dashboardBarService;
    
    @Override
    public List<Map<String, List<Map<String, String>>>> queryRingTopNData(HttpContext httpContext, String topn,
    	String ringType, SourchMap sourchMap, String qualityType, String area) throws ServiceException
    {
        // The array form fills the placeholders in order, and sourchMap is serialized to JSON so
        // that its contents appear in the log.
        LOGGER.info("[Begin]: queryRingTopNData: topn {} ringType {} qualityType {} sourchMap {}",
        	new Object[] {topn, ringType, qualityType, JsonUtil.toJson(sourchMap)});
        
        // The argument order differs from this method's signature: qualityType moves ahead of
        // sourchMap, and area is appended last.
        return dashboardService.queryRingTopNData(topn, ringType, qualityType, sourchMap, area);
    }
    
    @Override
    public DashboardPieData getPieRingTopN(HttpContext context, String resType, String indId, int period,
        String queryType, String aggregatefunc, long startTime, long endTime, String dimensionItem,
        String attributeItem, String jsonFilter)
        throws ServiceException
    {
        LOGGER.info("[Begin]: getPieRingTopN");
        // Of the three forwarded calls, only this one receives the HTTP context, and jsonFilter
        // goes through unchanged.
        return dashboardPieRingService.getPieRingTopN(context,
            resType,
            indId,
            period,
            queryType,
            aggregatefunc,
            startTime,
            endTime,
            dimensionItem,
            attributeItem,
            jsonFilter);
    }
    
    @Override
    public BarTopNRsp getBarTopn(HttpContext context, String resType, String indId, int period, int topN,
        String sort, long startTime, long endTime, String filter)
        throws ServiceException
    {
		// Only the first six arguments are logged, so endTime and filter do not appear here.
		LOGGER.info("[Begin]: getBarTopn: resType {} indiId {} period {} topNum {} sortType {} startTime {}",
			new Object[] {resType, indId, period, topN, sort, startTime});
        // The HTTP context is dropped here; the bar service receives only the query values and the
        // caller's filter as is.
        return dashboardBarService.getBarTopn(resType,
        indId,
            period,
            topN,
            sort,
            startTime,
            endTime,
            filter);
    }
    
}
