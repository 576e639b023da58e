/*
 * Parses JSON strings into a map of string lists, a flat string map or a MapReq object, and turns
 * any parse failure it catches into a logged ServiceException with status 400. The two map methods
 * go through the shared JSONParser and catch its runtime exception, while the MapReq method uses a
 * new Jackson ObjectMapper and catches IOException. Nothing is shared between calls except the
 * logger.
 */
package com.misara.srv.config.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.exception.MisaRaRuntimeException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.sdk.json.JSONParser;
import com.misara.srv.map.model.MapReq;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 参数转换工具类
 * 
 */
public final class ParamConvertUtil
{
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ParamConvertUtil.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private ParamConvertUtil()
    {
        
    }
    
    /**
     * 将源字符串转换为Map
     * @param sourchMapStr sourchMapStr
     * @return Map Map
     * @throws ServiceException ServiceException
     */
    public static Map<String, List<String>> convertToMapList(String sourchMapStr) throws ServiceException {
        try
        {
            // The anonymous TypeReference subclass keeps the generic arguments at runtime, so
            // values come back as lists of strings and not as untyped objects.
            return JSONParser.create().readValue(sourchMapStr, new TypeReference<Map<String, List<String>>>()
            {
            });
        }
        catch (MisaRaRuntimeException e)
        {
            LOGGER.error("[ServiceException]: convertToMapList failed!");
            // Callers see only the message and status 400 here; the caught exception's details go
            // no further than this method.
            throw new ServiceException("convertToMapList failed", 400);
        }
    }

    /**
     * 将源字符串转换为Map
     * @param sourchMapStr sourchMapStr
     * @return Map Map
     * @throws ServiceException ServiceException
     */
    public static Map<String, String> convertToMap(String sourchMapStr) throws ServiceException {

        try
        {
            // Same parsing as convertToMapList, but every value must be a plain string.
            return JSONParser.create().readValue(sourchMapStr, new TypeReference<Map<String, String>>()
            {
            });
        }
        catch (MisaRaRuntimeException e)
        {
            LOGGER.error("[ServiceException]: convertToMap failed!");
            throw new ServiceException("convertToMap failed", 400);
        }

    }

    /**
     * mapRepStr to MapReq
     * @param mapRepStr mapRepStr
     * @return MapReq
     * @throws ServiceException
     *             ServiceException
     */
    public static MapReq convertMapRep(String mapRepStr) throws ServiceException
    {
        try
        {
            // A new ObjectMapper with default settings is built on each call. Jackson's parse and
            // mapping errors extend IOException, so the catch below covers them.
            return new ObjectMapper().readValue(mapRepStr, MapReq.class);
        }
        catch (IOException e)
        {
            LOGGER.error("[ServiceException]: convertMapRep failed!");
            throw new ServiceException("convertMapRep failed!", 400);
        }

    }
}
