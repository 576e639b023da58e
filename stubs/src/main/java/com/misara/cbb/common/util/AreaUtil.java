package com.misara.cbb.common.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.exception.AuthServiceException;
import com.huawei.cloudsop.common.tokenhelper.token.CommonTokenManager;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;

/**
 * Stand-in for the platform's area helper: the caller's area is the name of the region (project) of its token,
 * as the user management server gives it (GET /rest/plat/uam/v1/regions/{id}); null when the request has no
 * token, its region is global, or the server knows no such region.
 */
public final class AreaUtil {
    private AreaUtil() {
    }

    public static String getArea(HttpContext context) {
        try {
            String projectId = CommonTokenManager.getInstanse().parserOMToken(context.getHttpServletRequest())
                .getProjectId();
            if ("global".equals(projectId)) {
                return null;
            }
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                .get("/rest/plat/uam/v1/regions/" + projectId, new RestfulParametes());
            if (response.getStatus() != 200) {
                return null;
            }
            JsonNode name = JsonUtil.fromJson(response.getResponseContent(), JsonNode.class).get("name");
            return name == null ? null : name.textValue();
        } catch (AuthServiceException | ServiceException e) {
            return null;
        }
    }
}
