package com.misara.srv.dashboard.service.inf;

import javax.servlet.http.HttpServletRequest;

/**
 * Resolves region information for the requesting user.
 */
public interface IRegionService {
    /**
     * function:获取用户所属城市名
     * @param request the HTTP request of the user
     * @return String
     */
    String getUserCityName(HttpServletRequest request);

}
