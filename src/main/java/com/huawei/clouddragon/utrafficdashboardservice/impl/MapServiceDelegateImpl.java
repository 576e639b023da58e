/*
 * Routes each map-page request from the delegate interface to one of eight injected map services,
 * one service call per method, with no data shaping of its own. Every method first writes a begin
 * log line with its arguments, then drops the HttpContext and hands the rest on, often in a
 * different order than it received them, so the argument order of each service call is what
 * matters when editing. No state is kept between calls beyond the Spring-injected service
 * references, and the service result is returned unchanged.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.MapServiceDelegate;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardTopN;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapPieResp;
import com.huawei.clouddragon.utrafficdashboardservice.model.PieDataListReq;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.map.service.inf.IMapChartService;
import com.misara.srv.map.service.inf.IMapCircleService;
import com.misara.srv.map.service.inf.IMapColorService;
import com.misara.srv.map.service.inf.IMapDataService;
import com.misara.srv.map.service.inf.IMapHistoryService;
import com.misara.srv.map.service.inf.IMapPieService;
import com.misara.srv.map.service.inf.IMapServiceFlowService;
import com.misara.srv.map.service.inf.IMapTopNService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Map页面业务编排类
 * <p/>
 *
 */
@Component
public class MapServiceDelegateImpl
        implements MapServiceDelegate {

    /**
     * Shared by all methods; each entry point logs its arguments here before delegating, most at
     * info level and getTopNPW at warn.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapServiceDelegateImpl.class);

    /**
     * 初始化全网流量
     */
    @Autowired
    private IMapDataService mapDataService;

    /**
     * Serves both mapColor and getDyeingData.
     */
    @Autowired
    private IMapColorService mapColorService;

    /**
     * Backs the three rank-chart methods, one service method per chart kind.
     */
    @Autowired
    private IMapChartService mapChartService;

    /**
     * Used only by getTopNPW.
     */
    @Autowired
    private IMapTopNService mapTopNService;

    /**
     * Backs getPieData and getPieFlowData.
     */
    @Autowired
    private IMapPieService mapPieService;

    @Autowired
    private IMapCircleService mapCircleService;

    /**
     * Used only by getRingPortData.
     */
    @Autowired
    private IMapHistoryService mapHistoryService;

    /**
     * Backs getServiceFlow and getServicesFlow, which pass it identical arguments.
     */
    @Autowired
    private IMapServiceFlowService mapFlowService;

    /**
     * sourchMap comes first here but last in the service call; for example ("m", "n", "2", true)
     * reaches getAllFlow as ("n", "2", true, "m").
     */
    @Override
    public List<Map<String, String>> getAllFlow(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.info("[Begin]: getAllFlow: sourchMap {} name {} level {} isCity {}",sourchMap, name, level, isCity);
        return mapDataService.getAllFlow(name, level, isCity, sourchMap);
    }

    /**
     * area is passed on to the circle service but not written to the log.
     */
    @Override
    public List<Map<String, String>> getCircleChartData(HttpContext context, String groupbyProp, String sendDataStr, String area) throws ServiceException {
        LOGGER.info("[Begin]: getCircleChartData: groupbyProp {} sendDataStr{}",groupbyProp, sendDataStr);
        return mapCircleService.getCircleData(groupbyProp, sendDataStr, area);
    }

    /**
     * sourchMap moves from first to last in the service call: (s, n, l, id) becomes mapColor(n, l,
     * id, s).
     */
    @Override
    public List<Map<String, String>> mapColor(HttpContext context, String sourchMap, String name, String level, String idString) throws ServiceException {
        LOGGER.info("[Begin]: mapColor: sourchMap {} name {} level {} idString {}",sourchMap, name, level, idString);
        return mapColorService.mapColor(name, level, idString, sourchMap);
    }

    /**
     * The two arguments swap places: isCity is received first but passed second, after sourchMap.
     */
    @Override
    public String getDyeingData(HttpContext context, boolean isCity, String sourchMap) throws ServiceException {
        LOGGER.info("[Begin]: getDyeingData: isCity {} sourchMap {}",isCity, sourchMap);
        return mapColorService.getDyeingData(sourchMap, isCity);
    }

    /**
     * Arguments pass through in the order received; only the context is dropped.
     */
    @Override
    public List<Map<String, List<Map<String, String>>>> getFlowData(HttpContext context, String name, String level, String parentShowName, String sendDataStr) throws ServiceException {
        LOGGER.info("[Begin]: getFlowData: name {} level {} parentShowName {} sendDataStr {}",name, level, parentShowName, sendDataStr);
        return mapDataService.getData(name, level, parentShowName, sendDataStr);
    }

    /**
     * timeId and sourchMap swap places: getRingPortData(ctx, t, s) calls the history service with
     * (s, t).
     */
    @Override
    public String getRingPortData(HttpContext context, String timeId, String sourchMap) throws ServiceException {
        LOGGER.info("[Begin]: getRingPortData: timeId {} sourchMap {}",timeId, sourchMap);
        return mapHistoryService.getRingPortData(sourchMap, timeId);
    }

    /**
     * sourchMap moves from first to last, as in getAllFlow, so the pie service sees (name, level,
     * parentShowName, sourchMap).
     */
    @Override
    public MapPieResp getPieData(HttpContext context, String sourchMap,  String name, String level, String parentShowName) throws ServiceException {
        LOGGER.info("[Begin]: getPieData: sourchMap {} name {} level {} parentShowName {}",sourchMap, name, level, parentShowName);
        return mapPieService.getPieData(name, level, parentShowName, sourchMap);
    }

    /**
     * The request object is forwarded as is; what the log shows for it depends on its toString.
     */
    @Override
    public Map<String, List<Map<String, String>>> getPieFlowData(HttpContext context, PieDataListReq pieDataListReq) throws ServiceException {
        LOGGER.info("[Begin]: getPieFlowData: pieDataListReq {}",pieDataListReq);
        return mapPieService.getPieFlowData(pieDataListReq);
    }

    /**
     * Same reordering as getAllFlow, with sourchMap moved last; the IP and L3VPN variants below
     * follow the identical pattern.
     */
    @Override
    public List<Map<String, String>> getRankChratData(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.info("[Begin]: getRankChratData: sourchMap {} name {} level {} isCity {}",sourchMap, name, level, isCity);
        return mapChartService.getRankChartData(name, level, isCity, sourchMap);
    }

    @Override
    public List<Map<String, String>> getRankChratDataForIP(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.info("[Begin]: getRankChratDataForIP: sourchMap {} name {} level {} isCity {}",sourchMap, name, level, isCity);
        return mapChartService.getRankChartDataForIP(name, level, isCity, sourchMap);
    }

    @Override
    public List<Map<String, String>> getRankChartDataForL3VPN(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.info("[Begin]: getRankChartDataForL3VPN: sourchMap {} name {} level {} isCity {}",sourchMap, name, level, isCity);
        return mapChartService.getRankChartDataForL3VPN(name, level, isCity, sourchMap);
    }

    /**
     * Returns a single String from the flow service, whereas getServicesFlow below returns a list
     * of maps from the same service for the same arguments.
     */
    @Override
    public String getServiceFlow(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.info("[Begin]: getServiceFlow: sourchMap {} name {} level {} isCity {}",sourchMap, name, level, isCity);
        return mapFlowService.getServiceFlow(name, level, isCity, sourchMap);
    }

    @Override
    public List<Map<String, String>> getServicesFlow(HttpContext context, String sourchMap, String name, String level, boolean isCity) throws ServiceException {
        LOGGER.info("[Begin]: getServiceFlow: sourchMap {} name {} level {} isCity {}",sourchMap, name, level, isCity);
        return mapFlowService.getServicesFlow(name, level, isCity, sourchMap);
    }

    /**
     * topn and indicatorid are passed on unchanged as Strings, in the order received, to
     * filterTopNData.
     */
    @Override
    public DashboardTopN getTopNPW(HttpContext context, String topn, String indicatorid, boolean isCity) throws ServiceException {
        LOGGER.warn("[Begin]: getTopNPW: topn {} datafilter {} isCity {}",topn, indicatorid, isCity);
        return mapTopNService.filterTopNData(topn, indicatorid, isCity);
    }

}
