/*
 * Parses JSON request strings from the front end into maps with Jackson type references. A parse
 * failure is logged and turned into a ServiceException carrying 400, so callers can report a bad
 * request.
 */
package com.lorronor.srv.config.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.exception.MisaRaRuntimeException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.sdk.json.JSONParser;

import java.util.List;
import java.util.Map;

/**
 * 将前端传的参数转换成所需要的参数类
 */
public final class ParamConvertUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ParamConvertUtil.class);

    private ParamConvertUtil() {
    }

    /**
     * 将前端传的sourchMapStr转换成Map
     * @param sourchMapStr sourchMapStr
     * @throws ServiceException 转换异常
     */
    public static Map<String, List<String>> convertToMapList(String sourchMapStr) throws ServiceException {
        try {
            // Expects an object of string arrays, for example {"flow":["a","b"]} becomes flow →
            // [a, b].
            return JSONParser.create().readValue(sourchMapStr, new TypeReference<Map<String, List<String>>>() {});
        } catch (MisaRaRuntimeException e) {
            LOGGER.error("[ServiceException]: convertToMapList failed!");
            // Only MisaRaRuntimeException is mapped to the 400 ServiceException.
            throw new ServiceException("convertToMapList failed", 400);
        }
    }

    /**
     * 将前端传的sourchMapStr转换成Map
     * @param sourchMapStr sourchMapStr
     * @throws ServiceException 转换异常
     */
    public static Map<String, String> convertToMap(String sourchMapStr) throws ServiceException {
        try {
            // Each value must be a JSON string; an array value fails the parse and ends in the 400
            // exception below.
            return JSONParser.create().readValue(sourchMapStr, new TypeReference<Map<String, String>>() {});
        } catch (MisaRaRuntimeException e) {
            LOGGER.error("[ServiceException]: convertToMap failed!");
            throw new ServiceException("convertToMap failed", 400);
        }
    }

}
