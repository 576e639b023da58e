/*
 * Checks the top-N bar chart parameters, then forwards all of them as query parameters of one REST
 * GET. The response content is converted to a BarTopNRsp by RestRspUtil. Numbers and times are
 * sent as decimal strings, and the filter is sent as the caller's raw JSON text.
 */
package com.lorronor.srv.config.service.impl;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.BarTopNRsp;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestRspUtil;
import com.misara.cbb.dataquery.history.req.Filter;
import com.lorronor.srv.config.service.inf.IDashboardBarService;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

/**
 * 排行柱状图服务实现类.
 */
@Component
public class DashboardBarServiceRestImpl implements IDashboardBarService {
    protected static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashboardBarServiceRestImpl.class);
    private static final String DESC = "desc";
    private static final String ASC = "asc";

    /**
     * Validation happens first, so no request is sent with a malformed resType, indiId, sortType
     * or filter.
     */
    @Override
    public BarTopNRsp getBarTopn(String resType, String indiId, int period, int topNum, String sortType,
                                 final long startTime, final long endTime, String filter) throws ServiceException {

        checkParams(resType, indiId, sortType, filter);

        RestfulParametes params = new RestfulParametes();
        params.put("resType", resType);
        params.put("indiId", indiId);
        params.put("period", String.valueOf(period));
        params.put("topNum", String.valueOf(topNum));
        params.put("sortType", sortType);
        params.put("startTime", String.valueOf(startTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("filter", filter);

        RestfulResponse response = (new RestAdapter(RestfulBackendProxy.getRestful()))
            .get("/rest/utrafficdashboardservice/v1/dashboard/bartopn", params);
        return RestRspUtil.getContent(response, BarTopNRsp.class);
    }

    /**
     * resType and indiId must be all digits; NumberUtils.isDigits is false for null and empty
     * strings. sortType may be null, otherwise it must be desc or asc. Only the sortType failure
     * carries code 100400 and HTTP 400.
     */
    private void checkParams(String resType, String indiId, String sortType,
                             String filterStr) throws ServiceException {
        if (!NumberUtils.isDigits(resType)) {
            LOGGER.error("[ServiceException]: invalid resType {}", resType);
            throw new ServiceException("invalid resType");
        }
        if (!NumberUtils.isDigits(indiId)) {
            LOGGER.error("[ServiceException]: invalid indiId {}", indiId);
            throw new ServiceException("invalid indiId");
        }
        if (sortType != null && !sortType.equals(DESC) && !sortType.equals(ASC)) {
            LOGGER.error("[ServiceException]: invalid sortType {}", sortType);
            ServiceException e = new ServiceException("100400", "invalid sortType ");
            e.setHttpCode(400);
            throw e;
        }

        // A null filter skips the check. Only an IllegalArgumentException from parsing is turned
        // into a ServiceException.
        if (filterStr != null) {
            try {
                // 仅用于校验filter格式
                JsonUtil.fromJson(filterStr, Filter.class);
            } catch (IllegalArgumentException e) {
                LOGGER.error("[ServiceException]: invalid filterStr {}", filterStr);
                throw new ServiceException("invalid filterStr");
            }
        }
    }
}
