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
     * para2dDimension switches between the 2D and 3D map data for the same flow query.
     */
    List<Map<String, String>> getAllFlow( HttpContext httpContext,String chartType, String resTypeID, String dname, boolean para2dDimension) throws ServiceException;
    
    List<Map<String, String>> getCircleChartData(HttpContext httpContext,String searchType, String indexType) throws ServiceException;
    
    List<Map<String, String>> mapColor( HttpContext httpContext,String chartType, String resTypeID, String property, String valId) throws ServiceException;

    /**
     * Returns the dyeing data as a single string rather than a row list; flowDirection selects the
     * traffic direction.
     */
    String getDyeingData( HttpContext httpContext,boolean para3dDimension, String flowDirection) throws ServiceException;
    
    /**
     * Flow rows are grouped per key; parentId narrows the query to the children of one node.
     */
    List<Map<String, List<Map<String, String>>>> getFlowData( HttpContext httpContext, String rings,String region, String flowDirection, String parentId) throws ServiceException;

    List<Map<String, String>> getRankChartDataForL3VPN( HttpContext httpContext, String chartType, String resTypeID, String searchValue, boolean para2dDimension) throws ServiceException;
    
    List<Map<String, String>> getRankChratData(HttpContext httpContext,String chartType,String resTypeID, String property,boolean para2dDimension ) throws ServiceException;
    
    List<Map<String, String>> getRankChratDataForIP(HttpContext httpContext, String chartType, String resTypeID, String property, boolean para2dDimension) throws ServiceException;
    
    List<Map<String, String>> getServicesFlow(HttpContext httpContext, String chartType,String resTypeID, String serviceName,boolean para2dDimension ) throws ServiceException;
    
    /**
     * Unlike getServicesFlow, this takes a raw paramStr and returns one string.
     */
    String getServiceFlow(HttpContext httpContext, String chartType, String paramStr, String serviceName, boolean para2dDimension) throws ServiceException;

    MapPieResp getPieData( HttpContext httpContext,String chartType, String resTypeID,String region, String pieRingType) throws ServiceException;
    
    DashboardTopN getTopNPW( HttpContext httpContext,String rings,String periodType, boolean para2dDimension) throws ServiceException;

    /**
     * The result maps each pie group to its rows, all built from a single request object.
     */
    Map<String, List<Map<String, String>>> getPieFlowData( HttpContext httpContext, PieDataListReq pieDataListReq) throws ServiceException;
}
