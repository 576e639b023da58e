/*
 * Declares the serviceinfo GET endpoint on the service root path, whose String result
 * ContentTypeFilter sends as text/plain.
 */
package com.huawei.clouddragon.utrafficdashboardservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;

/**
 * Service information, on /rest/utrafficdashboardservice/v1.
 */
@Path("/rest/utrafficdashboardservice/v1")
public interface UtrafficDashboardServiceDelegate {
    @GET
    @Path("serviceinfo")
    String getServiceInfo(@Context HttpContext httpContext) throws ServiceException;
}
