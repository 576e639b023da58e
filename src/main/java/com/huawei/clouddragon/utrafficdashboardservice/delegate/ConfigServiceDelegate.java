/*
 * Declares one GET endpoint, priod, whose String result ContentTypeFilter sends as text/plain; the
 * start class publishes a bean directly implementing this interface.
 */
package com.huawei.clouddragon.utrafficdashboardservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;

/**
 * Configuration, on /rest/utrafficdashboardservice/v1/config.
 */
@Path("/rest/utrafficdashboardservice/v1/config")
public interface ConfigServiceDelegate {
    @GET
    @Path("priod")
    String getPriodIR(@Context HttpContext httpContext) throws ServiceException;
}
