/*
 * Looks up the region (city) name of the calling user. getUserCityName parses the OM token from
 * the HTTP request and passes its project ID to getCityNameByProjectId. That method fetches the
 * region record from the UAM regions REST endpoint and reads its "name" field. A missing token, an
 * empty or "global" project ID, an empty response, a missing or non-text name, or a caught
 * service, IO or auth exception all yield null rather than an error.
 */
package com.misara.srv.dashboard.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.exception.AuthServiceException;
import com.huawei.cloudsop.common.tokenhelper.token.CommonTokenManager;
import com.huawei.cloudsop.common.tokenhelper.token.OMToken;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.srv.dashboard.service.inf.IRegionService;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RegionServiceImpl implements IRegionService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegionServiceImpl.class);
    private static final String GET_REGION_URL_HEADER = "/rest/plat/uam/v1/regions/";
    private static final String GLOBAL_REGION_ID = "global";
    /**
     * Single token manager instance shared by all calls to this service.
     */
    private static final CommonTokenManager COMMON_TOKEN_MANAGER = CommonTokenManager.getInstanse();

    @Override
    public String getUserCityName(HttpServletRequest request) {
        String cityName = null;

        try {
            // 解析请求中的OM token
            OMToken token = COMMON_TOKEN_MANAGER.parserOMToken(request);
            if (token != null) {
                LOGGER.warn("ProjectId is {}", token.getProjectId());
                cityName = getCityNameByProjectId(token.getProjectId());
            }
        } catch (ServiceException e) {
            LOGGER.error("get user projectId failed!");
        } catch (IOException e) {
            LOGGER.error("analyze region info to json failed.");
        } catch (AuthServiceException e) {
            LOGGER.error("AuthServiceException .");
        }

        LOGGER.info("cityName: {}", cityName);
        return cityName;
    }

    private String getCityNameByProjectId(String projectId) throws ServiceException, IOException {
        // global projectId is not supported
        if (StringUtils.isEmpty(projectId) || GLOBAL_REGION_ID.equals(projectId)) {
            return null;
        }

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.put("region-id", projectId);

        // The project ID is used both as the last path segment and as the region-id parameter.
        RestfulResponse rsp = new RestAdapter(RestfulBackendProxy.getRestful()).get(GET_REGION_URL_HEADER + projectId,
                restfulParametes);
        String responseContent = rsp.getResponseContent();
        if (StringUtils.isEmpty(responseContent)) {
            return null;
        }

        String cityName = null;
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode regionInfo = objectMapper.readTree(responseContent);
        if (regionInfo != null) {
            JsonNode regionNameNode = regionInfo.get("name");
            if (regionNameNode != null) {
                // Jackson's textValue returns null when the name node is not a string, so a
                // numeric or object name also yields null.
                cityName = regionNameNode.textValue();
            }
        }
        return cityName;
    }
}
