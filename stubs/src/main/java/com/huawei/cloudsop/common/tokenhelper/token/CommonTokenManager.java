package com.huawei.cloudsop.common.tokenhelper.token;

import com.huawei.cloudsop.common.tokenhelper.exception.AuthServiceException;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the token helper: the token of a request is the header x-project-id, as a signed-in gateway sets
 * it (global = no region); a request without it is an AuthServiceException.
 */
public final class CommonTokenManager {
    private static final CommonTokenManager INSTANCE = new CommonTokenManager();

    private CommonTokenManager() {
    }

    public static CommonTokenManager getInstanse() {
        return INSTANCE;
    }

    public OMToken parserOMToken(HttpServletRequest request) throws AuthServiceException {
        String projectId = request.getHeader("x-project-id");
        if (projectId == null || projectId.isEmpty()) {
            throw new AuthServiceException("header x-project-id is missing");
        }
        return new OMToken(projectId);
    }
}
