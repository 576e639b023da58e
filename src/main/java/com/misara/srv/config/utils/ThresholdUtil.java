/*
 * Fetches indicator thresholds for a resource type from a REST endpoint, decodes the JSON body
 * into IndicatorThreshold objects and reshapes them for callers. getThresholdValue makes the one
 * remote call; getThresholdMap indexes its result by indicator id, and getHGThreshold picks one
 * indicator through getIndicatorThreshold and then reads the raise values stored at keys 1 and 2
 * into an HGThreshold. parseIndiThresholdMap reads the same two keys but returns a one-entry list
 * of string maps. Only constants and the logger are shared.
 */
package com.misara.srv.config.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.HGThreshold;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.pubbean.threshold.IndicatorThreshold;
import com.misara.cbb.pubbean.threshold.ThresholdValue;
import com.misara.cbb.sdk.json.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阈值工具类.
 * 
 */
public final class ThresholdUtil {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ThresholdUtil.class);

    // high数据
    private static final int HSTR = 1;
    // g数据
    private static final int GSTR = 2;

    /**
     * Private so the class is used only through its static methods.
     */
    private ThresholdUtil() {

    }

    /**
     * 获取后台阈值，并对阈值进行处理.
     * @param type type
     * @return List<IndicatorThreshold> List<IndicatorThreshold>
     */
    public static List<IndicatorThreshold> getThresholdValue(String type) throws ServiceException {
        // Only ServiceException from the REST call is caught and rewrapped; a runtime exception
        // thrown while decoding the body passes straight to the caller.
        try {
            LOGGER.warn("[Commoninfo]: getThreholdValue type: {}", type);
            RestfulParametes restfulParametes = new RestfulParametes();
            // The caller's type is sent as the "type" query parameter.
            restfulParametes.put("type", type);
            RestAdapter adapter = new RestAdapter(RestfulBackendProxy.getRestful());

            // 调用服务
            RestfulResponse response = adapter.get("/rest/misara/svc-alarm/v1/threshold",
                    restfulParametes);
            // The whole response body is logged at info level on every call.
            LOGGER.info("[Commoninfo]: data from service: {}", response.getResponseContent());
            return JSONParser.create().readValue(response.getResponseContent(),
                    new TypeReference<List<IndicatorThreshold>>() {});
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: get map data from srv failed {}");
            // Wraps the original exception so its cause stays attached.
            throw new ServiceException(e);

        }
    }

    /**
     * 根据资源ID获取阈值Map.
     * 
     * @param resTypeID
     *            resTypeID
     * @return Map<Integer, IndicatorThreshold> Map<Integer, IndicatorThreshold>
     * @throws ServiceException
     *             ServiceException
     */
    public static Map<Integer, IndicatorThreshold> getThresholdMap(String resTypeID) throws ServiceException {
        // Each call makes a fresh remote request; nothing is cached.
        List<IndicatorThreshold> thresholdList = getThresholdValue(resTypeID);
        // Keyed by indicator id. If two thresholds share an id, the later one in the list replaces
        // the earlier one.
        Map<Integer, IndicatorThreshold> thresholdMap = new HashMap<Integer, IndicatorThreshold>(thresholdList.size());
        for (IndicatorThreshold threshold : thresholdList) {
            thresholdMap.put(threshold.getIndicatorId(), threshold);
        }
        return thresholdMap;

    }

    /**
     * 解析阈值Map.
     * @param indicatorThreshold indicatorThreshold
     * @return List<Map<String, String>> List<Map<String, String>>
     */
    public static List<Map<String, String>> parseIndiThresholdMap(IndicatorThreshold indicatorThreshold) {
        // A null threshold gives an empty list, not null.
        List<Map<String, String>> thList = new ArrayList<Map<String, String>>();
        if (indicatorThreshold != null) {
            Map<String, String> tempThreshold = new HashMap<String, String>();
            Map<Integer, ThresholdValue> indiThresholdValues = indicatorThreshold.getValues();
            // Requires the values map to have entries at keys 1 and 2; a missing entry makes get
            // return null and the getRaiseValue call throw NullPointerException.
            String hStr = String.valueOf(indiThresholdValues.get(HSTR).getRaiseValue());
            String gStr = String.valueOf(indiThresholdValues.get(GSTR).getRaiseValue());
            // Keys "hStr" and "gStr" hold the raise values from keys 1 and 2.
            tempThreshold.put("hStr", hStr);
            tempThreshold.put("gStr", gStr);
            thList.add(tempThreshold);
        }
        return thList;
    }

    /**
     * 根据资源ID和指标ID获取指标阈值.
     * @param resTypeId
     *            resTypeId
     * @param indicatorId
     *            indicatorId
     * @return HGThreshold HGThreshold
     * @throws ServiceException
     *             ServiceException
     */
    public static HGThreshold getHGThreshold(String resTypeId, String indicatorId) throws ServiceException {
        List<IndicatorThreshold> thresholdList = getThresholdValue(resTypeId);
        IndicatorThreshold indiThreshold = getIndicatorThreshold(thresholdList, indicatorId);
        // When no indicator matches, the result is an empty HGThreshold rather than null.
        return (null != indiThreshold) ? parseIndiThreshold(indiThreshold) : new HGThreshold();
    }

    /**
     * 根据指定的IndicatorId获取指定的IndicatorThreshold.
     * @param thresholdList Object
     * @param indicatorId Object
     * @return IndicatorThreshold IndicatorThreshold
     */
    public static IndicatorThreshold getIndicatorThreshold(List<IndicatorThreshold> thresholdList, String indicatorId) {
        // 参数合法性校验
        if ((null == thresholdList) || (thresholdList.isEmpty())) {
            // Null or empty lists give null, the same as when nothing matches.
            return null;
        }
        if ((null == indicatorId) || (indicatorId.isEmpty())) {
            return null;
        }
        // 匹配指标ID
        for (IndicatorThreshold objThreshold : thresholdList) {
            try {
                // indicatorId is parsed again for each element. For example, with indicatorId
                // "101", the first threshold whose id is 101 is returned; with "abc", every
                // element logs an error and the method ends by returning null.
                if (objThreshold.getIndicatorId() != Integer.parseInt(indicatorId)) {
                    continue;
                }
                return objThreshold;
            } catch (NumberFormatException e) {
                LOGGER.error("[ServiceException]: NumberFormatException: {}", indicatorId);
                continue;
            }
        }
        return null;
    }

    /**
     * Unlike parseIndiThresholdMap, a null raise value leaves the matching HGThreshold field null
     * instead of turning it into a string.
     */
    private static HGThreshold parseIndiThreshold(IndicatorThreshold indicatorThreshold) {
        if (null == indicatorThreshold) {
            return null;
        }
        // These start as null so that a missing raise value is passed on as null.
        String hStr = null;
        String gStr = null;
        Map<Integer, ThresholdValue> indiThresholdValues = indicatorThreshold.getValues();
        Double v = null;
        // 取紧急阈值
        v = indiThresholdValues.get(HSTR).getRaiseValue();
        if (null != v) {
            hStr = String.valueOf(v);
        }

        // 取重要阈值
        v = indiThresholdValues.get(GSTR).getRaiseValue();
        if (null != v) {
            gStr = String.valueOf(v);
        }
        HGThreshold hgThreshold = new HGThreshold();
        hgThreshold.setHStr(hStr);
        hgThreshold.setGStr(gStr);
        return hgThreshold;
    }
}
