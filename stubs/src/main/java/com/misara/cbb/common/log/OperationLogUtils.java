package com.misara.cbb.common.log;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's operation log: writes each record, with the caller and its address, to the log.
 */
public final class OperationLogUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger("operation-log");

    private OperationLogUtils() {
    }

    public static void writeLogString(HttpServletRequest request, LogLevel level, String operationTarget,
        String source, String operation, String detail, LogResult result) {
        LOGGER.info("user={} address={} level={} target={} source={} operation={} detail={} result={}",
            request.getHeader("x-user-name"), request.getRemoteAddr(), level, operationTarget, source, operation,
            detail, result);
    }
}
