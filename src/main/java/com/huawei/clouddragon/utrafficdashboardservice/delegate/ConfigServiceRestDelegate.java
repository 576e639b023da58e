/*
 * Declares the website-facing configuration endpoints under
 * /rest/utrafficdashboardwebsite/v1/config, published by the start class for a bean that directly
 * implements it. Query parameters arrive as strings or ints, the PUT body is read by Jackson,
 * String results go out as text/plain and lists and maps as JSON.
 */
package com.huawei.clouddragon.utrafficdashboardservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.IndicatorBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.RestypeBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.SysCfgPara;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

/**
 * Configuration of the website, on /rest/utrafficdashboardwebsite/v1/config.
 */
@Path("/rest/utrafficdashboardwebsite/v1/config")
public interface ConfigServiceRestDelegate {
    @GET
    @Path("allres")
    List<RestypeBean> getAllRes(@Context HttpContext httpContext) throws ServiceException;

    /**
     * sourchMap comes from the query string as raw text, not from the body, and is null when
     * absent.
     */
    @GET
    @Path("lasttime")
    Map<String, String> getLastTime(@Context HttpContext httpContext, @QueryParam("sourchMap") String sourchMap)
        throws ServiceException;

    @GET
    @Path("indicators")
    List<IndicatorBean> getIndiListByResType(@Context HttpContext httpContext, @QueryParam("resType") String resType)
        throws ServiceException;

    @GET
    @Path("priod")
    String getPriod(@Context HttpContext httpContext) throws ServiceException;

    @GET
    @Path("resindinfo")
    Map<String, List<String>> getResIndInfo(@Context HttpContext httpContext) throws ServiceException;

    @GET
    @Path("regionmap")
    List<SysCfgPara> getRegionMapConfig(@Context HttpContext httpContext) throws ServiceException;

    /**
     * Jackson binds the JSON array body to List<SysCfgPara>; the void result gives a 204 with no
     * body.
     */
    @PUT
    @Path("regionmap")
    void modifyRegionMapConfig(@Context HttpContext httpContext, List<SysCfgPara> para) throws ServiceException;

    /**
     * Missing pageNum or pageSize arrive as 0, while a non-numeric value makes JAX-RS answer 404
     * before the method runs; the String result is sent as text/plain.
     */
    @GET
    @Path("inventory")
    String getInventory(@Context HttpContext context, @QueryParam("resType") String resType,
        @QueryParam("pageNum") int pageNum, @QueryParam("pageSize") int pageSize, @QueryParam("name") String name,
        @QueryParam("orderBy") String orderBy, @QueryParam("order") String order) throws ServiceException;
}
