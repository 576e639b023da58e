/*
 * Website-facing dashboard endpoints under /rest/utrafficdashboardwebsite/v1/dashboard: ring, pie
 * and bar TopN queries as on the service path, plus sharing a tab page and listing roles and
 * users. Bodies are read and results written as JSON by Jackson.
 */
package com.huawei.clouddragon.utrafficdashboardservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.model.BarTopNRsp;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;
import com.huawei.clouddragon.utrafficdashboardservice.model.Role;
import com.huawei.clouddragon.utrafficdashboardservice.model.ShareVO;
import com.huawei.clouddragon.utrafficdashboardservice.model.SourchMap;
import com.huawei.clouddragon.utrafficdashboardservice.model.User;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

/**
 * Dashboard of the website, on /rest/utrafficdashboardwebsite/v1/dashboard.
 */
@Path("/rest/utrafficdashboardwebsite/v1/dashboard")
public interface DashboardServiceRestDelegate {
    /**
     * Like the service-path ringtopn but without an area parameter; the ringType query value binds
     * to type and SourchMap is the JSON body.
     */
    @POST
    @Path("ringtopn")
    List<Map<String, List<Map<String, String>>>> queryRingTopNData(@Context HttpContext httpContext,
        @QueryParam("topn") String topn, @QueryParam("ringType") String type, SourchMap sourchMap,
        @QueryParam("qualityType") String qualityType) throws ServiceException;

    /**
     * ShareVO is built from the JSON body; the void result gives a 204 with no body.
     */
    @POST
    @Path("tabpage/share")
    void shareTabPage(@Context HttpContext httpContext, ShareVO shareVO) throws ServiceException;

    @GET
    @Path("roles")
    List<Role> getRoles(@Context HttpContext context) throws ServiceException;

    /**
     * roleName is optional on the query string and null when missing.
     */
    @GET
    @Path("users")
    List<User> getUsers(@Context HttpContext context, @QueryParam("roleName") String roleName)
        throws ServiceException;

    /**
     * Missing int or long query values arrive as 0 and non-numeric ones give 404; indiId, segment,
     * group and filter bind to indId, dimensionItem, attributeItem and jsonFilter.
     */
    @GET
    @Path("pieringtopn")
    DashboardPieData getPieRingTopN(@Context HttpContext context, @QueryParam("resType") String resType,
        @QueryParam("indiId") String indId, @QueryParam("period") int period, @QueryParam("queryType") String queryType,
        @QueryParam("aggregateFunc") String aggregatefunc, @QueryParam("startTime") long startTime,
        @QueryParam("endTime") long endTime, @QueryParam("segment") String dimensionItem,
        @QueryParam("group") String attributeItem, @QueryParam("filter") String jsonFilter) throws ServiceException;

    /**
     * topNum binds to topN and sortType to sort; startTime and endTime are 0 when missing.
     */
    @GET
    @Path("bartopn")
    BarTopNRsp getBarTopn(@Context HttpContext context, @QueryParam("resType") String resType,
        @QueryParam("indiId") String indId, @QueryParam("period") int period, @QueryParam("topNum") int topN,
        @QueryParam("sortType") String sort, @QueryParam("startTime") long startTime,
        @QueryParam("endTime") long endTime, @QueryParam("filter") String filter) throws ServiceException;
}
