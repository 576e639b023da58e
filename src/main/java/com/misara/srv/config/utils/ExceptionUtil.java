package com.misara.srv.config.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * 异常处理类
 */
public final class ExceptionUtil {

    /**
     * 等于
     */
    public static final String EQUAL = "=";

    private ExceptionUtil() {

    }

    /**
     * 构造异常信息
     * 
     * @param msg 异常信息
     * @param errorCode 错误码
     * @param httpCode http status码
     * @return ServiceException 异常
     */
    public static ServiceException infoException(String msg, String errorCode, int httpCode) {
        // The error code goes in the exception id; httpCode is passed as given without range
        // checks.
        ServiceException serviceException = new ServiceException(msg);
        serviceException.setId(errorCode);
        serviceException.setHttpCode(httpCode);
        return serviceException;
    }
}
