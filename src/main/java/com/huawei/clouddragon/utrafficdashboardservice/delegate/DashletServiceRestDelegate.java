/*
 * Same four config operations as the service-path dashlet interface, on the website path, with
 * identical parameters and String results sent as text/plain.
 */
package com.huawei.clouddragon.utrafficdashboardservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

/**
 * Dashlet settings of a user, for the website, on /rest/utrafficdashboardwebsite/v1/dashlet.
 */
@Path("/rest/utrafficdashboardwebsite/v1/dashlet")
public interface DashletServiceRestDelegate {
    @GET
    @Path("config")
    String getConfig(@Context HttpContext httpContext, @QueryParam("instance") String instance)
        throws ServiceException;

    /**
     * config is the raw request body from StringBodyReader, unwrapped only when it starts with a
     * double quote.
     */
    @PUT
    @Path("config")
    String modifyConfig(@Context HttpContext httpContext, @QueryParam("instance") String instance, String config)
        throws ServiceException;

    /**
     * POST and PUT differ only by HTTP method here; both take instance from the query and the body
     * as text.
     */
    @POST
    @Path("config")
    String addConfig(@Context HttpContext httpContext, @QueryParam("instance") String instance, String config)
        throws ServiceException;

    @DELETE
    @Path("config")
    String delConfig(@Context HttpContext httpContext, @QueryParam("instance") String instance)
        throws ServiceException;
}
