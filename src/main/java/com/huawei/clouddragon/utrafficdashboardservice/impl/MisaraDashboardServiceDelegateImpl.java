/*
 * Answers the dashboard service-info call with a fixed identifying string, ignoring the HTTP
 * context.
 */
package com.huawei.clouddragon.utrafficdashboardservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.utrafficdashboardservice.delegate.UtrafficDashboardServiceDelegate;

import org.springframework.stereotype.Component;

@Component
public class MisaraDashboardServiceDelegateImpl
    implements UtrafficDashboardServiceDelegate {
  /**
   * Returns the same literal on every call and never throws, despite the declared
   * ServiceException.
   */
  @Override public String getServiceInfo(HttpContext httpContext) throws ServiceException {
    return "MisaraDashboardService!";
  }
}
