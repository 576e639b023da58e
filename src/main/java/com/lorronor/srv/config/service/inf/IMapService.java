/*
 * Declares the queries behind the map view. Each method takes the request's HttpContext first, and
 * most take their criteria as a JSON string (sourchMap or sendDataStr) plus a name and level pair.
 * Results come back as lists of string maps, rows grouped per key, single strings or typed
 * responses.
 */
package com.lorronor.srv.config.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardTopN;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapPieResp;
import com.huawei.clouddragon.utrafficdashboardservice.model.PieDataListReq;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * find将地图中的数据加载到页面
 */
@Service
public interface IMapService {
    
    /**
     * isCity marks a city view of the same flow query.
     */
    List<Map<String, String>> getAllFlow( HttpContext httpContext,String sourchMap, String name, String level, boolean isCity) throws ServiceException;
    
    /**
     * Takes a grouping property and the criteria string, without the name and level pair that most
     * other map queries carry.
     */
    List<Map<String, String>> getCircleChartData(HttpContext httpContext,String groupbyProp, String sendDataStr) throws ServiceException;
    
    /**
     * Has the same inputs as getAllFlow except that idString replaces the isCity flag.
     */
    List<Map<String, String>> mapColor( HttpContext httpContext,String sourchMap, String name, String level, String idString) throws ServiceException;

    /**
     * Returns the dyeing data as a single string rather than a row list; sourchMap is the request
     * body.
     */
    String getDyeingData( HttpContext httpContext,boolean isCity, String sourchMap) throws ServiceException;
    
    /**
     * Flow rows are grouped per key; parentShowName narrows the query to the children of one node.
     */
    List<Map<String, List<Map<String, String>>>> getFlowData( HttpContext httpContext, String name,String level, String parentShowName, String sendDataStr) throws ServiceException;

    /**
     * This method and the two after it share one parameter list and differ only in the ranking
     * they build.
     */
    List<Map<String, String>> getRankChartDataForL3VPN( HttpContext httpContext, String sourchMap, String name, String level, boolean isCity) throws ServiceException;
    
    List<Map<String, String>> getRankChratData(HttpContext httpContext,String sourchMap,String name, String level,boolean isCity ) throws ServiceException;
    
    List<Map<String, String>> getRankChratDataForIP(HttpContext httpContext, String sourchMap, String name, String level, boolean isCity) throws ServiceException;
    
    List<Map<String, String>> getServicesFlow(HttpContext httpContext, String sourchMap,String name, String level,boolean isCity ) throws ServiceException;
    
    /**
     * Unlike getServicesFlow, this returns one string.
     */
    String getServiceFlow(HttpContext httpContext, String sourchMap, String name, String level, boolean isCity) throws ServiceException;

    /**
     * Returns a typed pie response instead of string maps, with the same name, level and
     * parentShowName narrowing as getFlowData.
     */
    MapPieResp getPieData( HttpContext httpContext,String sendDataStr, String name,String level, String parentShowName) throws ServiceException;
    
    /**
     * topn arrives as a string and datafilter carries the filter, with no name or level pair.
     */
    DashboardTopN getTopNPW( HttpContext httpContext,String topn,String datafilter, boolean isCity) throws ServiceException;

    /**
     * Takes a typed request object rather than a JSON string and returns flow rows keyed by group.
     */
    Map<String, List<Map<String, String>>> getPieFlowData( HttpContext httpContext, PieDataListReq pieDataListReq) throws ServiceException;
}
