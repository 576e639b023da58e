/*
 * Looks up the latest time ID that the calculator service holds for a resource specification and
 * period. The inputs are validated first, the period flag is mapped to its period name for the URL
 * path, and the plain-text response body is parsed as a long.
 */
package com.lorronor.srv.config.utils;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.sdk.check.SecurityCheck;

/**
 * 工具类，提供获取时间信息等信息
 */
public final class TimeUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(TimeUtil.class);

    private TimeUtil() {
    }

    /**
     * 获取周期最大的时间id
     * @return long
     * @throws ServiceException 异常信息
     */
    public static long getLatestDateTime(String resSpecId, String periodFlag) throws ServiceException {
        // Both arguments are checked before the URL is built: the specification ID must be numeric
        // and the flag must match a Period constant.
        if (!SecurityCheck.isNumber(resSpecId) || !Period.isSupport(periodFlag)) {
            LOGGER.error("[Commonerror]: getLatestDateTime invalid request");
            throw new ServiceException("wrong peirodMinutes : " + periodFlag);
        }
        try {
            // 向计算服务查询该资源类型在该周期下的最新时间
            RestfulParametes restfulParametes = new RestfulParametes();
            // isSupport has passed, so getPeriod cannot fall back to its default here. Flag "5m"
            // gives the path segment "5".
            String periodName = Period.getPeriod(periodFlag).getPeriodName();
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                    .get("/rest/misara/svc-calculator/v1/datatime/resspecid/" + resSpecId + "/period/"+periodName, restfulParametes);
            // Only status 200 with a body counts as success; 202 is not accepted here.
            if (null == response || 200 != response.getStatus() || null == response.getResponseContent()) {
                LOGGER.error("[ServiceException]: query last timeid failed!");
                throw new ServiceException("query last timeid failed!");
            }
            LOGGER.warn("[Commoninfo]: getLatestDateTime time = {}", response.getResponseContent());
            // The body must be a bare number. A NumberFormatException is unchecked, so it is not
            // caught by the ServiceException handler below.
            long timeid = Long.parseLong(response.getResponseContent());
            LOGGER.warn("[Commoninfo]: max timeid is: {}", timeid);
            return timeid;
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: getLatestDateTime error {}");
            // The status failure above and any ServiceException from the REST call are wrapped in
            // a new ServiceException.
            throw new ServiceException(e);
        }
    }
}
