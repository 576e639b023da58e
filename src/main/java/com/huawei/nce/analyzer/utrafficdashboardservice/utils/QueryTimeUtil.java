/*
 * Sets a MapDataReq's time range and period according to a resource type code. For types that
 * MapConfigUtil reports as SQM, the first overload copies start and end when both are 13-digit
 * millisecond strings and otherwise uses the current time. For all other types it hands the raw
 * strings to MapDataReqUtil under one of four type codes, with 2080 as the fallback. The second
 * overload takes the three values from sourchMap and picks 2080 or 2030 from isCity and type.
 */
package com.huawei.nce.analyzer.utrafficdashboardservice.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.srv.config.utils.MapConfigUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.lorronor.srv.config.utils.Period;

import java.util.Map;

/**
 * QueryTimeUtil
 *
 */

public final class QueryTimeUtil {
    private QueryTimeUtil() {
    }
    
    /**
     * setQueryTime
     *
     * @param startTime startTime
     * @param endTime endTime
     * @param period period
     * @param type type
     * @param req req
     * @throws ServiceException  ServiceException
     */
    public static void setQueryTime(String startTime, String endTime, String period, String type, MapDataReq req)
        throws ServiceException {
        if (MapConfigUtil.isSqmResType(type)) {
            // Both values must be exactly thirteen digits; a ten-digit seconds value or a null one
            // sends the request to the current-time branch.
            if (startTime != null && startTime.matches("\\d{13}") && endTime != null && endTime.matches("\\d{13}")) {
                req.setStartTime(Long.parseLong(startTime));
                req.setEndTime(Long.parseLong(endTime));
                req.setPeriod(Period.getPeriod(period).getValue());
            } else {
                // Two separate clock reads, so start and end may differ by a millisecond; the
                // range is otherwise empty.
                req.setStartTime(System.currentTimeMillis());
                req.setEndTime(System.currentTimeMillis());
                req.setPeriod(Period.getPeriod(period).getValue());
            }
        } else if (type.equalsIgnoreCase("3010")) {
            MapDataReqUtil.setQueryTime(req, "3010", startTime, endTime, period);
        } else if (type.equalsIgnoreCase("8004")) {
            MapDataReqUtil.setQueryTime(req, "8004", startTime, endTime, period);
        } else if (type.equalsIgnoreCase("8003")) {
            MapDataReqUtil.setQueryTime(req, "8003", startTime, endTime, period);
        } else {
            MapDataReqUtil.setQueryTime(req, "2080", startTime, endTime, period);
        }
    }
    
    /**
     * setQueryTime
     *
     * @param isCity isCity
     * @param req req
     * @param type type
     * @param sourchMap sourchMap
     * @throws ServiceException ServiceException
     */
    public static void setQueryTime(boolean isCity, MapDataReq req, String type, Map<String, String> sourchMap)
        throws ServiceException {
        // isCity takes precedence over type; a city request uses 2080 whatever its type.
        if (isCity) {
            MapDataReqUtil.setQueryTime(req, "2080", sourchMap.get("startTime"),
                sourchMap.get("endTime"), sourchMap.get("period"));
        } else if ("5001".equals(type)) {
            MapDataReqUtil.setQueryTime(req, "2080", sourchMap.get("startTime"), sourchMap.get("endTime"),
                sourchMap.get("period"));
        } else {
            // Every non-city type other than 5001 is handled as 2030.
            MapDataReqUtil.setQueryTime(req, "2030", sourchMap.get("startTime"), sourchMap.get("endTime"),
                sourchMap.get("period"));
        }
    }
}
