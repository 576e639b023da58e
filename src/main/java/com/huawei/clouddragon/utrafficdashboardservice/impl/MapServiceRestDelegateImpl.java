/*
 * Forwards map-page requests to a single IMapService bean, the one qualified as
 * mapServiceRestImpl, instead of spreading them over several services. Each method logs a fixed
 * warn-level begin message naming the method but not its arguments, then passes the HttpContext
 * and every argument on in the order received and returns the service result unchanged. No state
 * is kept beyond the injected service.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.MapServiceRestDelegate;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardTopN;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapPieResp;
import com.huawei.clouddragon.utrafficdashboardservice.model.PieDataListReq;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.lorronor.srv.config.service.inf.IMapService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Map页面业务编排类
 * <p/>
 *
 */
@Component
public class MapServiceRestDelegateImpl implements MapServiceRestDelegate {

    /**
     * Every method logs its begin line through this logger at warn level.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapServiceRestDelegateImpl.class);

    /**
     * map数据处理
     */
    @Autowired
    @Qualifier("mapServiceRestImpl")
    private IMapService mapService;

    /**
     * The context is forwarded here, whereas MapServiceDelegateImpl drops it before calling its
     * services.
     */
    public List<Map<String, String>> getAllFlow(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.warn("[begin]:to get getAllFlow.");
        return mapService.getAllFlow(context, sourchMap, name, level, isCity);
    }

    /**
     * Takes no area argument, so the service receives only the context, the grouping property and
     * the data string.
     */
    @Override
    public List<Map<String, String>> getCircleChartData(HttpContext context, String groupbyProp, String sendDataStr) throws ServiceException {
        LOGGER.warn("[begin]:to get getCircleChartData.");
        return mapService.getCircleChartData(context, groupbyProp, sendDataStr);
    }

    @Override
    public List<Map<String, String>> mapColor(HttpContext context, String sourchMap, String name, String level, String idString) throws ServiceException {
        LOGGER.warn("[begin]:to get mapColor.");
        return mapService.mapColor(context, sourchMap, name, level, idString);
    }

    /**
     * isCity precedes sourchMap both in this signature and in the service call.
     */
    @Override
    public String getDyeingData(HttpContext context, boolean isCity, String sourchMap) throws ServiceException {
        LOGGER.warn("[begin]:to get getDyeingData.");
        return mapService.getDyeingData(context, isCity, sourchMap);
    }

    @Override
    public List<Map<String, List<Map<String, String>>>> getFlowData(HttpContext context, String name, String level, String parentShowName, String sendDataStr) throws ServiceException {
        LOGGER.warn("[begin]:to get getFlowData.");
        return mapService.getFlowData(context, name, level, parentShowName, sendDataStr);
    }

    /**
     * The second parameter is named sendDataStr, yet it sits where the other delegate takes
     * sourchMap, and it is forwarded in that same position.
     */
    @Override
    public MapPieResp getPieData(HttpContext context, String sendDataStr, String name, String level, String parentShowName) throws ServiceException {
        LOGGER.warn("[begin]:to get getPieData.");
        return mapService.getPieData(context, sendDataStr, name, level, parentShowName);
    }

    /**
     * The pie request object is passed on without being read or checked.
     */
    @Override
    public Map<String, List<Map<String, String>>> getPieFlowData(HttpContext context, PieDataListReq pieDataListReq) throws ServiceException {
        LOGGER.warn("[begin]:to get getPieFlowData.");
        return mapService.getPieFlowData(context, pieDataListReq);
    }

    /**
     * The three rank-chart methods differ only in which service method they call; each argument
     * keeps its place.
     */
    @Override
    public List<Map<String, String>> getRankChratData(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.warn("[begin]:to get getRankChratData.");
        return mapService.getRankChratData(context, sourchMap, name, level, isCity);
    }

    @Override
    public List<Map<String, String>> getRankChratDataForIP(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.warn("[begin]:to get getRankChratDataForIP.");
        return mapService.getRankChratDataForIP(context, sourchMap, name, level, isCity);
    }

    @Override
    public List<Map<String, String>> getRankChartDataForL3VPN(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.warn("[begin]:to get getRankChartDataForL3VPN.");
        return mapService.getRankChartDataForL3VPN(context, sourchMap, name, level, isCity);
    }

    /**
     * getServiceFlow returns a String and getServicesFlow a list of maps; both forward the same
     * five arguments.
     */
    @Override
    public String getServiceFlow(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.warn("[begin]:to get getServiceFlow.");
        return mapService.getServiceFlow(context, sourchMap, name, level, isCity);
    }

    @Override
    public List<Map<String, String>> getServicesFlow(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.warn("[begin]:to get getServicesFlow.");
        return mapService.getServicesFlow(context, sourchMap, name, level, isCity);
    }

    /**
     * datafilter is passed as the third argument, the place that MapServiceDelegateImpl fills with
     * indicatorid.
     */
    @Override
    public DashboardTopN getTopNPW(HttpContext context, String topn, String datafilter, boolean isCity) throws ServiceException {
        LOGGER.warn("[begin]:to get getTopNPW.");
        return mapService.getTopNPW(context, topn, datafilter, isCity);
    }

}
