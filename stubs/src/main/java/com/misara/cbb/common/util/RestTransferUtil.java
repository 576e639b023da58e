package com.misara.cbb.common.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * Stand-in for the platform's REST request helper: the JSON text of a request object.
 */
public final class RestTransferUtil {
    private RestTransferUtil() {
    }

    public static String tansferRequest(Object request) throws ServiceException {
        return JsonUtil.toJson(request);
    }
}
