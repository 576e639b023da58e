package com.misara.cbb.common.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Stand-in for the platform's REST answer helper: a missing or non-2xx answer is a ServiceException with its
 * status; otherwise the body, as text for String and read from JSON for any other type.
 */
public final class RestRspUtil {
    private RestRspUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getContent(RestfulResponse response, Class<T> type) throws ServiceException {
        if (response == null) {
            throw new ServiceException("no response", 500);
        }
        if (response.getStatus() < 200 || response.getStatus() >= 300) {
            throw new ServiceException(response.getResponseContent(), response.getStatus());
        }
        if (type == String.class) {
            return (T) response.getResponseContent();
        }
        return JsonUtil.fromJson(response.getResponseContent(), type);
    }
}
