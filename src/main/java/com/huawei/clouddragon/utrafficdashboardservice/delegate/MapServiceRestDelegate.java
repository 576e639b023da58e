/*
 * Website-facing map chart endpoints under /rest/utrafficdashboardwebsite/v1/map, close to the
 * service-path map interface but without ringport, and with circledata lacking area. Every method
 * except piedatalist takes its body as one unannotated String read by StringBodyReader;
 * piedatalist binds PieDataListReq through Jackson. String results are sent as text/plain, the
 * rest as JSON.
 */
package com.huawei.clouddragon.utrafficdashboardservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardTopN;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapPieResp;
import com.huawei.clouddragon.utrafficdashboardservice.model.PieDataListReq;

import java.util.List;
import java.util.Map;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

/**
 * Map charts of the website, on /rest/utrafficdashboardwebsite/v1/map.
 */
@Path("/rest/utrafficdashboardwebsite/v1/map")
public interface MapServiceRestDelegate {
    /**
     * isCity defaults to false when missing and is true only for true in any letter case.
     */
    @POST
    @Path("allflow")
    List<Map<String, String>> getAllFlow(@Context HttpContext context, String sourchMap,
        @QueryParam("name") String name, @QueryParam("level") String level, @QueryParam("isCity") boolean isCity)
        throws ServiceException;

    /**
     * No area query parameter here, unlike the service-path circledata; sendDataStr is the body.
     */
    @POST
    @Path("circledata")
    List<Map<String, String>> getCircleChartData(@Context HttpContext context,
        @QueryParam("groupbyProp") String groupbyProp, String sendDataStr) throws ServiceException;

    @POST
    @Path("color")
    List<Map<String, String>> mapColor(@Context HttpContext context, String sourchMap,
        @QueryParam("name") String name, @QueryParam("level") String level, @QueryParam("idString") String idString)
        throws ServiceException;

    /**
     * ContentTypeFilter labels the String result text/plain.
     */
    @POST
    @Path("dyeingdata")
    String getDyeingData(@Context HttpContext context, @QueryParam("isCity") boolean isCity, String sourchMap)
        throws ServiceException;

    @POST
    @Path("flowdata")
    List<Map<String, List<Map<String, String>>>> getFlowData(@Context HttpContext context,
        @QueryParam("name") String name, @QueryParam("level") String level,
        @QueryParam("parentShowName") String parentShowName, String sendDataStr) throws ServiceException;

    /**
     * The body binds to sendDataStr here; name, level and parentShowName come from the query
     * string.
     */
    @POST
    @Path("pie")
    MapPieResp getPieData(@Context HttpContext context, String sendDataStr, @QueryParam("name") String name,
        @QueryParam("level") String level, @QueryParam("parentShowName") String parentShowName) throws ServiceException;

    /**
     * Jackson builds PieDataListReq from the JSON body.
     */
    @POST
    @Path("piedatalist")
    Map<String, List<Map<String, String>>> getPieFlowData(@Context HttpContext context, PieDataListReq pieDataListReq)
        throws ServiceException;

    /**
     * The body binds to sourchMap as unparsed text unless it is a quoted JSON string.
     */
    @POST
    @Path("rankchrat")
    List<Map<String, String>> getRankChratData(@Context HttpContext context, String sourchMap,
        @QueryParam("name") String name, @QueryParam("level") String level, @QueryParam("isCity") boolean isCity)
        throws ServiceException;

    @POST
    @Path("rankchratforip")
    List<Map<String, String>> getRankChratDataForIP(@Context HttpContext context, String sourchMap,
        @QueryParam("name") String name, @QueryParam("level") String level, @QueryParam("isCity") boolean isCity)
        throws ServiceException;

    @POST
    @Path("rankchartforl3vpn")
    List<Map<String, String>> getRankChartDataForL3VPN(@Context HttpContext context, String sourchMap,
        @QueryParam("name") String name, @QueryParam("level") String level, @QueryParam("isCity") boolean isCity)
        throws ServiceException;

    @POST
    @Path("serviceflow")
    String getServiceFlow(@Context HttpContext context, String sourchMap, @QueryParam("name") String name,
        @QueryParam("level") String level, @QueryParam("isCity") boolean isCity) throws ServiceException;

    @POST
    @Path("servicesflow")
    List<Map<String, String>> getServicesFlow(@Context HttpContext context, String sourchMap,
        @QueryParam("name") String name, @QueryParam("level") String level, @QueryParam("isCity") boolean isCity)
        throws ServiceException;

    /**
     * The body binds to datafilter; topn is kept as the query text.
     */
    @POST
    @Path("toppw")
    DashboardTopN getTopNPW(@Context HttpContext context, @QueryParam("topn") String topn, String datafilter,
        @QueryParam("isCity") boolean isCity) throws ServiceException;
}
