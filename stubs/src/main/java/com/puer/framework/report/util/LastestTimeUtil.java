package com.puer.framework.report.util;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.RestRspUtil;
import com.puer.framework.report.model.Period;

/**
 * Stand-in for the report framework's latest-time lookup: asks the calculator service (the platform stand-in's
 * GET /rest/misara/svc-calculator/v1/datatime/resspecid/{id}/period/{minutes}) over HTTP for the newest data
 * time (epoch ms) of a resource type at a period; an error answer is a ServiceException.
 */
public final class LastestTimeUtil {
    private LastestTimeUtil() {
    }

    public static long getLatestDateTime(String resSpecId, String periodFlag) throws ServiceException {
        int minutes = Period.getPeriod(periodFlag).getValue() / 60;
        return RestRspUtil.getContent(new RestAdapter(RestfulBackendProxy.getRestful()).get(
            "/rest/misara/svc-calculator/v1/datatime/resspecid/" + resSpecId + "/period/" + minutes,
            new RestfulParametes()), Long.class);
    }
}
