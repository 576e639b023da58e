/*
 * Reads a request's parameter map in one pass and keeps typed copies of the values it needs.
 * Numeric keys are taken as resource ids, and their list values are collected as indicator
 * strings. The startTime, endTime and period keys are stored as strings, and a null value for any
 * of them fails with a 400 ServiceException. check returns this for chaining, and the getters hold
 * results only after check has run.
 */
package com.huawei.nce.analyzer.utrafficdashboardservice.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.config.utils.ParamCheckUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * RegionMapParamCheck
 *
 */

public class RegionMapParamCheck {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RegionMapParamCheck.class);
    
    private static final String BAD_REQUEST = "bad request";
    
    /**
     * The parameter map passed in, kept as given and returned by getMap.
     */
    private final Map<String, Object> map;
    
    private String resId;
    
    private String startTime;
    
    private String endTime;
    
    private String period;
    
    /**
     * Grows across calls; running check twice adds the same indicators again.
     */
    private final List<String> indiList = new ArrayList<>();
    
    public RegionMapParamCheck(Map<String, Object> map) {
        this.map = map;
    }
    
    /**
     * check
     *
     * @return RegionMapParamCheck
     * @throws ServiceException  ServiceException
     */
    public RegionMapParamCheck check() throws ServiceException {
        // Iteration order is the map's; with several numeric keys, resId ends as the last one seen
        // while indiList collects the values of all of them.
        final Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Object> entry = iterator.next();
            final String key = entry.getKey();
            Object obj = entry.getValue();
            // Keys that are neither numeric nor one of the three time keys are ignored.
            if (StringUtils.isNumeric(key)) {
                checkResId(key, obj);
            } else if ("startTime".equals(key)) {
                checkStartTime(obj);
            } else if ("endTime".equals(key)) {
                checkEndTime(obj);
            } else if ("period".equals(key)) {
                checkPeriod(obj);
            }
        }
        return this;
    }
    
    private <T> void checkPeriod(T obj) throws ServiceException {
        if (obj == null) {
            LOGGER.error("[Commonerror]: period is Illegal");
            // A present but null period is rejected, while a missing period key leaves the field
            // null without an error.
            throw new ServiceException(BAD_REQUEST, 400);
        }
        // Any object is accepted and stored through toString, e.g. Long 15 becomes "15".
        period = obj.toString();
    }
    
    private <T> void checkEndTime(T obj) throws ServiceException {
        if (obj == null) {
            LOGGER.error("[Commonerror]: endTime is Illegal");
            throw new ServiceException(BAD_REQUEST, 400);
        }
        endTime = obj.toString();
    }
    
    private <T> void checkStartTime(T obj) throws ServiceException {
        if (obj == null) {
            LOGGER.error("[Commonerror]: startTime is Illegal");
            throw new ServiceException(BAD_REQUEST, 400);
        }
        startTime = obj.toString();
    }
    
    private <T> void checkResId(String key, T obj) throws ServiceException {
        // Stored before validation, so on failure resId already holds the rejected key.
        resId = key;
        // A key that passes isNumeric is checked again with ParamCheckUtil.filterInt, and a key
        // rejected there fails with 400.
        if (!ParamCheckUtil.filterInt(resId)) {
            LOGGER.error("[Commonerror]: resID is Illegal {}", resId);
            throw new ServiceException(BAD_REQUEST, 400);
        }
        // A value that is not a List adds no indicators; each element must be non-null, since
        // toString is called on it.
        if (obj instanceof List) {
            final List<?> list = (List<?>) obj;
            for (final Object str : list) {
                indiList.add(str.toString());
            }
        }
    }
    
    public Map<String, Object> getMap() {
        return map;
    }
    
    public String getResId() {
        return resId;
    }
    
    public String getStartTime() {
        return startTime;
    }
    
    public String getEndTime() {
        return endTime;
    }
    
    public String getPeriod() {
        return period;
    }
    
    /**
     * Returns the live internal list, not a copy.
     */
    public List<String> getIndiList() {
        return indiList;
    }
}
